/*
 * Describes a loaded ad by network name, ad type, banner size and zone. It also copies the zone's
 * VPC and VPI from BMAdValueRegistry when the object is built.
 */
package com.prilatec.sdk;

import android.util.Size;

import com.prilatec.sdk.models.BMAdValue;
import com.prilatec.sdk.registries.BMAdValueRegistry;

public class BMAdInfo {

    private String adNetworkName;
    private String adType;
    private Size bannerAdSize;
    private String zoneId;
    private double VPC;
    private double VPI;

    public BMAdInfo(String adNetworkName, String adType, Size bannerAdSize, String zoneId) {
        this.adNetworkName = adNetworkName;
        this.adType = adType;
        this.bannerAdSize = bannerAdSize;
        this.zoneId = zoneId;
        // If the registry has no value for the zone, or the lookup throws, VPC and VPI keep their
        // default 0.0. Later registry changes do not reach an existing object.
        try {
            BMAdValue bmAdValue = BMAdValueRegistry.getInstance().get(zoneId);
            if(bmAdValue != null) {
                this.VPC = bmAdValue.getVPC();
                this.VPI = bmAdValue.getVPI();
            } else {
                LogUtil.write_Log("BMAdInfo", "empty BMAdValue");
            }
        } catch (Exception e) {
            LogUtil.write_Log("BMAdInfo", "error BMAdValue");
        }
    }

    public String getAdNetworkName() {
        return adNetworkName;
    }

    public String getAdType() {
        return adType;
    }

    public Size getBannerAdSize() {
        return bannerAdSize;
    }

    public String getZoneId() {
        return zoneId;
    }

    public double getVPC() {
        return VPC;
    }

    public double getVPI() {
        return VPI;
    }
}
