/*
 * Builds fully qualified adapter class names from a package prefix, a network's package segment
 * and class stem, and the "Adapter" suffix, then loads those classes by reflection.
 * getAdNetworkPath looks the segment and stem up in Adapter.adaptedMap by network id. checkAdapter
 * and resetAdapter instead take the lowercased enum constant name as the segment and the
 * constant's VALUE as the stem. checkAdapter emits one Adapter for each probed network whose class
 * has a Context constructor, and resetAdapter calls reset on a fresh instance of one adapter in
 * the background. A static string holds an adapters version for any caller to set and read.
 */
package com.prilatec.sdk.adapters;

import android.content.Context;

import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.Reflection;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.ReflectionFactor.ClassNameNetwork;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Constructor;
import java.util.EnumSet;
import java.util.Locale;

public class AdapterUtil {
    public static final String ADAPTER_END_NAME = "Adapter";

    /**
     * Null until setVersions is called; one value is shared process-wide and the last write wins.
     */
    private static String AdaptersVersion;

    /**
     * Builds NETWORK_ADAPTER + "." + packages + "." + adTypeName + name + "Adapter"; throws
     * NullPointerException when networkId has no adaptedMap entry.
     */
    public static String getAdNetworkPath(String adTypeName, String networkId) {
        AdapterEntry adapterEntry = Adapter.adaptedMap.get(networkId);
        StringBuilder sb = new StringBuilder();
        sb.append(ReflectionFactor.PackageName.NETWORK_ADAPTER.VALUE);
        sb.append(".");
        sb.append(adapterEntry.getPackages());
        sb.append(".");
        // adTypeName is joined to the entry name with no separator: "Banner" and "Foo" give
        // prefix.packages.BannerFooAdapter.
        sb.append(adTypeName);
        sb.append(adapterEntry.getName());
        sb.append(ADAPTER_END_NAME);
        return sb.toString();
    }

    public static Observable<Adapter> checkAdapter(final Context mContext) {
        // Every network constant is probed except the three removed below.
        EnumSet<ReflectionFactor.ClassNameNetwork> allOf = EnumSet.allOf(ClassNameNetwork.class);
        allOf.remove(ClassNameNetwork.ADMANAGER);
        allOf.remove(ClassNameNetwork.APPLOVINMAX);
        allOf.remove(ClassNameNetwork.ADOP);
        return Observable.fromIterable(allOf)
                .flatMap((Function<ClassNameNetwork, ObservableSource<Adapter>>) network -> {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(ReflectionFactor.PackageName.NETWORK_ADAPTER.VALUE);
                    stringBuffer.append(".");
                    // Locale.ROOT keeps the lowercasing independent of the device locale, so the
                    // package segment never changes with language settings.
                    stringBuffer.append(network.name().toLowerCase(Locale.ROOT));
                    stringBuffer.append(".");
                    stringBuffer.append(network.VALUE);
                    stringBuffer.append(ADAPTER_END_NAME);
                    // defer runs the reflective lookup only at subscription, on the io scheduler.
                    // A missing constructor yields an empty stream, so that network is skipped. A
                    // constructor that throws emits an error, and flatMap then ends the whole
                    // merged stream with it.
                    return Observable.defer(() -> {
                        Constructor constructor = Reflection.getConstructor(stringBuffer.toString(), Context.class);
                        if (constructor != null) {
                            try {
                                return Observable.just((Adapter) new Reflection().createInstance(constructor, mContext));
                            } catch (Exception e) {
                                return Observable.error(e);
                            }
                        }
                        return Observable.empty();
                    }).subscribeOn(Schedulers.io());
                }).subscribeOn(Schedulers.io());
    }

    public static void resetAdapter(final Context mContext, ClassNameNetwork mClassName) {
        // Nothing is returned to the caller, so the work cannot be cancelled. A null constructor
        // is not allowed to pass through fromCallable and arrives as an error. That error, and any
        // failure in createInstance or reset, goes to the error callback and is only logged.
        Observable.fromCallable(() -> {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(ReflectionFactor.PackageName.NETWORK_ADAPTER.VALUE);
            stringBuffer.append(".");
            stringBuffer.append(mClassName.name().toLowerCase(Locale.ROOT));
            stringBuffer.append(".");
            stringBuffer.append(mClassName.VALUE);
            stringBuffer.append(ADAPTER_END_NAME);
            return Reflection.getConstructor(stringBuffer.toString(), Context.class);
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(constructor -> ((Adapter) new Reflection().createInstance(constructor, mContext)).reset(), throwable -> LogUtil.write_Log(AdapterUtil.class.getName(), "Adapter Reset Failed : " + throwable.getMessage()));
    }

    public static void setVersions(String mAdaptersVersion) {
        AdaptersVersion = mAdaptersVersion;
    }

    public static String getVersions() {
        return AdaptersVersion;
    }
}
