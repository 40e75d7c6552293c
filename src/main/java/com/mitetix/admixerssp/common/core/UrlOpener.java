/*
 * Opens a URL with an ACTION_VIEW intent, preferring apps named in the shared packageNames list.
 * isPackageInstalled checks a package through PackageManager. openUrl uses it to pick the first
 * installed preferred package for URLs starting with "http". Otherwise it falls back to the first
 * activity that resolves the intent.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.mitetix.admixerssp.common.AdMixerLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class UrlOpener {
    /**
     * Filled elsewhere; entries are cast to String when read, so each must be a package name
     * string.
     */
    public static ArrayList packageNames = new ArrayList();

    public static boolean isPackageInstalled(Context ctx, String name) {
        PackageManager pm = ctx.getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static boolean openUrl(Context context, String url) {
        com.mitetix.admixerssp.common.AdMixerLog.d("Opening Url : " + url);
        if (!url.contains(":"))
            url = "http://" + url;
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean success = false;

            try {
                if (!packageNames.isEmpty() && url.startsWith("http")) {
                    Iterator it = packageNames.iterator();
                    while (it.hasNext()) {
                        String packageName = (String) it.next();
                        // success stops further launches, so only the first installed package in
                        // list order is started; the loop still walks the rest.
                        if (!success && UrlOpener.isPackageInstalled(context, packageName)) {
                            intent.setPackage(packageName);
                            AdMixerLog.d("Opening packageName :" + packageName);
                            context.startActivity(intent);
                            success = true;
                        }
                    }
                }
            } catch (Exception e) {
                // A fresh intent drops any package set before the failure, so the fallback below
                // resolves it without a fixed target.
                AdMixerLog.w("Internal Landing Error");
                intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(url));
            }
            if (!success) {
                List matches = context.getPackageManager()
                        .queryIntentActivities(intent, 0);

                if (!matches.isEmpty()) {
                    intent.setClassName(
                            ((ResolveInfo) matches.get(0)).activityInfo.packageName,
                            ((ResolveInfo) matches.get(0)).activityInfo.name);
                    AdMixerLog.d("Opening packageName :" + ((ResolveInfo) matches.get(0)).activityInfo.packageName);
                    context.startActivity(intent);
                }
            }

            // true is returned even when no activity matched. false comes only from an exception
            // while parsing or starting.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
