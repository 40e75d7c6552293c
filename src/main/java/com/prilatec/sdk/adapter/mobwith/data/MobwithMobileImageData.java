/*
 * Holds eight mobile image strings, one per number pair in the field names, which Gson fills from
 * JSON keys spelled exactly like the fields, including the leading m. It is nested inside the
 * detail ad object and parceled with it. The getters return the strings unchanged, with none of
 * the https: prefixing that the logo getters apply.
 */
package com.prilatec.sdk.adapter.mobwith.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MobwithMobileImageData implements Parcelable {
    private String mImg250_250;
    private String mImg120_600;
    private String mImg728_90;
    private String mImg320_100;
    private String mImg720_120;
    private String mImg160_600;
    private String mImg300_250;
    private String mImg320_480;

    /**
     * Reads the eight strings in the same order writeToParcel writes them; reordering either side
     * swaps values between variants without any error.
     */
    protected MobwithMobileImageData(Parcel in) {
        mImg250_250 = in.readString();
        mImg120_600 = in.readString();
        mImg728_90 = in.readString();
        mImg320_100 = in.readString();
        mImg720_120 = in.readString();
        mImg160_600 = in.readString();
        mImg300_250 = in.readString();
        mImg320_480 = in.readString();
    }

    /**
     * The detail ad object's readParcelable uses this to rebuild the nested value.
     */
    public static final Creator<MobwithMobileImageData> CREATOR = new Creator<MobwithMobileImageData>() {
        @Override
        public MobwithMobileImageData createFromParcel(Parcel in) {
            return new MobwithMobileImageData(in);
        }

        @Override
        public MobwithMobileImageData[] newArray(int size) {
            return new MobwithMobileImageData[size];
        }
    };

    /**
     * Getter names drop the m prefix that the fields and JSON keys carry; each getter returns null
     * when the reply omitted its key.
     */
    public String getImg250_250() {
        return mImg250_250;
    }

    public String getImg120_600() {
        return mImg120_600;
    }

    public String getImg728_90() {
        return mImg728_90;
    }

    public String getImg320_100() {
        return mImg320_100;
    }

    public String getImg720_120() {
        return mImg720_120;
    }

    public String getImg160_600() {
        return mImg160_600;
    }

    public String getImg300_250() {
        return mImg300_250;
    }

    public String getImg320_480() {
        return mImg320_480;
    }

    @Override
    public String toString() {
        return "MobwithMobileImageData{" +
                "mImg250_250='" + mImg250_250 + '\'' +
                ", mImg120_600='" + mImg120_600 + '\'' +
                ", mImg728_90='" + mImg728_90 + '\'' +
                ", mImg320_100='" + mImg320_100 + '\'' +
                ", mImg720_120='" + mImg720_120 + '\'' +
                ", mImg160_600='" + mImg160_600 + '\'' +
                ", mImg300_250='" + mImg300_250 + '\'' +
                ", mImg320_480='" + mImg320_480 + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null string is written as a null marker and read back as null.
        parcel.writeString(mImg250_250);
        parcel.writeString(mImg120_600);
        parcel.writeString(mImg728_90);
        parcel.writeString(mImg320_100);
        parcel.writeString(mImg720_120);
        parcel.writeString(mImg160_600);
        parcel.writeString(mImg300_250);
        parcel.writeString(mImg320_480);
    }
}
