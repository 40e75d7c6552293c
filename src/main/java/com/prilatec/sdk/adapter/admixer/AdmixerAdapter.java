/*
 * Registers the AdMixer network's metadata and initializes the AdMixer SDK with ad units fetched
 * from the server. init stores the entry under TAG and then starts intiSDK. intiSDK fetches a JSON
 * list on the io scheduler, groups ad units by mediaKey, and initializes AdMixer with the units of
 * one media key. That sets the static isInitialize flag, which AdViewAdmixerAdapter checks before
 * every banner load. init returns before the fetch completes, so the flag stays false until then.
 */
package com.prilatec.sdk.adapter.admixer;

import android.content.Context;

import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterEntry;
import com.prilatec.sdk.defined.ApiUrl;
import com.mitetix.admixerssp.common.AdMixer;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdmixerAdapter extends Adapter {
    /**
     * Written from an io-scheduler thread and read by banner loads; true only after
     * AdMixer.initialize returns, and set to false on an empty result or a stream error.
     */
    public static boolean isInitialize=false;
    public static final String TAG="6b7647ea-b1c7-11ed-b4f4-026864a21938";
    private Context mContext;
    public AdmixerAdapter(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public void init() {
        super.init();

        AdapterEntry adapterEntry = new AdapterEntry();
        adapterEntry.setName(ReflectionFactor.ClassNameNetwork.ADMIXER.VALUE);
        adapterEntry.setPackages(ReflectionFactor.ClassNameNetwork.ADMIXER.name().toLowerCase());
        adapterEntry.setVersion("1.0.9.0");
        adaptedMap.put(TAG,adapterEntry);

        intiSDK();
    }

    private void intiSDK() {
        try {

            // The fetch and parse run inside the callable. Parse errors are caught there, so the
            // callable returns whatever map it has built, possibly empty, instead of signalling an
            // error.
            Observable.fromCallable(() -> {
                        Map<String,ArrayList<String>> idList = new HashMap<>();

                        try {
                            LogUtil.write_Log(TAG,"init enter : ");
                            String admixerInitApiUrl = ApiUrl.getUrl("MiteTixInit");
                            String hostDomain = ApiUrl.getDomain();
                            JSONArray resultArray = ConnectionUtil.getJSONArrayFromUrl(ConnectionUtil.makeUrl(admixerInitApiUrl, hostDomain));
                            // A null response is turned into an exception so it takes the same
                            // logging path and leaves the map empty.
                            if (resultArray==null){
                                throw new Exception("MiteTix ad unit null");
                            }
                            // For example,
                            // [{mediaKey:A,adunit:u1},{mediaKey:A,adunit:u2},{mediaKey:B,adunit:u3}]
                            // groups into {A:[u1,u2], B:[u3]}. If a later element lacks either
                            // key, getString throws and only the earlier elements stay in the map.
                            for (int i=0;i<resultArray.length();i++) {
                                JSONObject jObject = resultArray.getJSONObject(i);
                                String mediaKey=jObject.getString("mediaKey");
                                String adUnit=jObject.getString("adunit");

                                // Repeated ad units under the same key are added again, not
                                // removed.
                                ArrayList<String> adunitList=idList.get(mediaKey);
                                if (adunitList==null){
                                    adunitList=new ArrayList<>();
                                }
                                adunitList.add(adUnit);
                                idList.put(mediaKey,adunitList);
                            }
                        } catch (Exception e) {
                            LogUtil.write_Log(TAG,"BaseAuthTask parsing error : " + e.getMessage());
                        }

                        return idList;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(idList ->{
                                if (idList.size()>0){
                                    // Only one media key is used: the first in HashMap iteration
                                    // order, which is unspecified when the server returns several
                                    // keys.
                                    String mediaKey=idList.keySet().iterator().next();
                                    ArrayList<String> adunitList=idList.get(mediaKey);

                                    AdMixer.getInstance().initialize(mContext, mediaKey, adunitList);
                                    isInitialize=true;
                                }else{
                                    // An empty map, whether from a null response, a parse error or
                                    // an empty array, leaves the SDK uninitialized.
                                    isInitialize=false;
                                }
                                LogUtil.write_Log(TAG,"init end : "+isInitialize);

                            },
                            error -> {
                                // Errors that reach the stream also leave the flag false, so
                                // banner loads keep failing until init runs again.
                                LogUtil.write_Log(TAG,"BaseAuthTask error : " + error.toString());
                                isInitialize=false;
                            });
        } catch (Exception e){
            // This catch covers only building and subscribing the stream; work on the io thread
            // reports through the handlers above.
            e.printStackTrace();
        }
    }

    @Override
    protected String getSdkVersion() {
        AdapterEntry adapterEntry=adaptedMap.get(TAG);
        // Throws NullPointerException if init has not yet registered the entry under TAG.
        return Objects.requireNonNull(adapterEntry).getVersion();
    }
}
