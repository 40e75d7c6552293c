/*
 * Holds the ad payload of a server reply, which Gson fills from JSON keys that match the field
 * names, and carries it between Android components as a Parcelable. The three logo getters turn
 * scheme-less URLs into https ones and keep the change in the field, so a later toString or
 * parceling shows the prefixed value. Only the first entry of the detail list is exposed.
 */
package com.prilatec.sdk.adapter.mobwith.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MobwithAdData implements Parcelable {
    private String zone;
    private String adType;
    private int adCnt;
    private String logoDefault;
    private String logoSub;
    private String logoUrl;
    private String siteUrl;
    public String impUrl;
    private List<MobwithDetailAdData> data;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method without the other misreads every field after it.
     */
    protected MobwithAdData(Parcel in) {
        zone = in.readString();
        adType = in.readString();
        adCnt = in.readInt();
        logoDefault = in.readString();
        logoSub = in.readString();
        logoUrl = in.readString();
        siteUrl = in.readString();
        impUrl = in.readString();
        data = new ArrayList<>();
        in.readList(data, MobwithDetailAdData.class.getClassLoader());
    }

    public static final Creator<MobwithAdData> CREATOR = new Creator<MobwithAdData>() {
        @Override
        public MobwithAdData createFromParcel(Parcel in) {
            return new MobwithAdData(in);
        }

        @Override
        public MobwithAdData[] newArray(int size) {
            return new MobwithAdData[size];
        }
    };

    public String getZone() {
        return zone;
    }

    public String getAdType() {
        return adType;
    }

    public int getAdCnt() {
        return adCnt;
    }

    public String getLogoDefault() {
        if(logoDefault != null && !logoDefault.isEmpty() && !logoDefault.contains("https:") && !logoDefault.contains("http:")) {
            logoDefault = "https:" + logoDefault;
        }

        return logoDefault;
    }

    public String getLogoSub() {
        if(logoSub != null && !logoSub.isEmpty() && !logoSub.contains("https:") && !logoSub.contains("http:")) {
            logoSub = "https:" + logoSub;
        }

        return logoSub;
    }

    public String getLogoUrl() {
        if(logoUrl != null && !logoUrl.isEmpty() && !logoUrl.contains("https:") && !logoUrl.contains("http:")) {
            logoUrl = "https:" + logoUrl;
        }

        return logoUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getImpUrl() {
        return impUrl;
    }

    public MobwithDetailAdData getMobiwithDetailAdData() {
        // Returns the first detail entry, or null when the list is absent or empty, so callers
        // must check for null.
        if(data != null && data.size() > 0) {
            return data.get(0);
        }
        return null;
    }

    @Override
    public String toString() {
        return "MobwithDefaultAdData{" +
                "zone='" + zone + '\'' +
                ", adType='" + adType + '\'' +
                ", adCnt=" + adCnt +
                ", logoDefault='" + logoDefault + '\'' +
                ", logoSub='" + logoSub + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", siteUrl='" + siteUrl + '\'' +
                ", impUrl='" + impUrl + '\'' +
                ", data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(zone);
        parcel.writeString(adType);
        parcel.writeInt(adCnt);
        parcel.writeString(logoDefault);
        parcel.writeString(logoSub);
        parcel.writeString(logoUrl);
        parcel.writeString(siteUrl);
        parcel.writeString(impUrl);
        // The list is read back by readList into a fresh ArrayList, using the detail class's
        // loader.
        parcel.writeList(data);
    }
}
