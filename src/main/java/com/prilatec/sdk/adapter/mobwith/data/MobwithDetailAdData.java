/*
 * Holds one product ad from the server reply: product fields, advertiser logos and texts, discount
 * and prices, a nested set of mobile images and ten custom strings. Gson fills it by matching JSON
 * keys to field names. It travels between components as a Parcelable whose constructor and
 * writeToParcel mirror each other field by field. Two logo getters add an https: prefix and store
 * it, and the regular-price getter formats the number for display instead of returning the stored
 * text.
 */
package com.prilatec.sdk.adapter.mobwith.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

/**
 * @details Model class of the ad part
 */
public class MobwithDetailAdData implements Parcelable {
    private String pCode; //제품 코드
    private String pNm; //제품 명
    private String pImg; //제품 이미지
    private String pUrl; //제품 URL
    private String aLogoDefault; //광고 로고 디폴드 이미지
    private String aLogoSub; //광고 로고 서브 이미지
    private String aNm; //광고 명
    private String aTitle; //광고 타이틀
    private String aUrl; //광고 URL
    private String desc; //상품 설명
    private String descWeb; //상품 설명 WEB
    private String aDesc1; //광고 설명 1
    private String aDesc2; //광고 설명 2
    private String aDesc3; //광고 설명 3
    private String pimgBkg; //제품 이미지 배경 값
    private String remarks; //비고
    /**
     * Discount is kept as an int, while both prices stay strings and are parsed only when
     * getpPrice formats them.
     */
    private int dcRate; //할인 %
    private String pDcPrice; //할인 가격
    private String pPrice; //정상가격
    /**
     * A nested Parcelable. It is null when the reply omits it, and parceling carries that null
     * through.
     */
    private MobwithMobileImageData mobile; //모바일 광고용 이미지.

    /**
     * Ten opaque strings that no getter here interprets; they are only copied, parceled and
     * printed.
     */
    private String custom01;
    private String custom02;
    private String custom03;
    private String custom04;
    private String custom05;
    private String custom06;
    private String custom07;
    private String custom08;
    private String custom09;
    private String custom10;

    /**
     * Restores fields in the exact sequence writeToParcel uses, with dcRate read as an int and
     * mobile as a nested Parcelable through its own class loader. Changing one side alone shifts
     * every later field.
     */
    protected MobwithDetailAdData(Parcel in) {
        pCode = in.readString();
        pNm = in.readString();
        pImg = in.readString();
        pUrl = in.readString();
        aLogoDefault = in.readString();
        aLogoSub = in.readString();
        aNm = in.readString();
        aTitle = in.readString();
        aUrl = in.readString();
        desc = in.readString();
        descWeb = in.readString();
        aDesc1 = in.readString();
        aDesc2 = in.readString();
        aDesc3 = in.readString();
        pimgBkg = in.readString();
        remarks = in.readString();
        dcRate = in.readInt();
        pDcPrice = in.readString();
        pPrice = in.readString();
        mobile = in.readParcelable(MobwithMobileImageData.class.getClassLoader());
        custom01 = in.readString();
        custom02 = in.readString();
        custom03 = in.readString();
        custom04 = in.readString();
        custom05 = in.readString();
        custom06 = in.readString();
        custom07 = in.readString();
        custom08 = in.readString();
        custom09 = in.readString();
        custom10 = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling, so it must stay
     * public static final under this name.
     */
    public static final Creator<MobwithDetailAdData> CREATOR = new Creator<MobwithDetailAdData>() {
        @Override
        public MobwithDetailAdData createFromParcel(Parcel in) {
            return new MobwithDetailAdData(in);
        }

        @Override
        public MobwithDetailAdData[] newArray(int size) {
            return new MobwithDetailAdData[size];
        }
    };

    public String getpCode() {
        return pCode;
    }

    public String getpNm() {
        return pNm;
    }

    public String getpImg() {
        return pImg;
    }

    public String getpUrl() {
        return pUrl;
    }

    public String getaLogoDefault() {
        if(aLogoDefault != null && !aLogoDefault.isEmpty() && !aLogoDefault.contains("https:") && !aLogoDefault.contains("http:")) {
            aLogoDefault = "https:" + aLogoDefault;
        }

        return aLogoDefault;
    }

    public String getaLogoSub() {
        // Follows the same prefix rule as getaLogoDefault; null and empty values are returned
        // untouched.
        if(aLogoSub != null && !aLogoSub.isEmpty() && !aLogoSub.contains("https:") && !aLogoSub.contains("http:")) {
            aLogoSub = "https:" + aLogoSub;
        }

        return aLogoSub;
    }

    public String getaNm() {
        return aNm;
    }

    public String getaTitle() {
        return aTitle;
    }

    public String getaUrl() {
        return aUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescWeb() {
        return descWeb;
    }

    public String getaDesc1() {
        return aDesc1;
    }

    public String getaDesc2() {
        return aDesc2;
    }

    public String getaDesc3() {
        return aDesc3;
    }

    public String getPimgBkg() {
        return pimgBkg;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getDcRate() {
        return dcRate;
    }

    public String getpDcPrice() {
        // Returned as stored, without the grouping and suffix that getpPrice adds.
        return pDcPrice;
    }

    public String getpPrice() {
        // Formats the stored price for display, so "125000" becomes "125,000원" with the default
        // locale's grouping separator. Null or empty is returned as is. Text that is not an int,
        // such as "12.5", "1,000" or a value past 2147483647, makes parseInt throw
        // NumberFormatException. The field keeps its raw text.
        if(pPrice != null && !pPrice.isEmpty()) {
            DecimalFormat myFormatter = new DecimalFormat("#,###");
            return myFormatter.format(Integer.parseInt(pPrice)) + "원";
        }
        return pPrice;
    }

    public MobwithMobileImageData getMobileImage() {
        return mobile;
    }

    public String getCustom01() {
        return custom01;
    }

    public String getCustom02() {
        return custom02;
    }

    public String getCustom03() {
        return custom03;
    }

    public String getCustom04() {
        return custom04;
    }

    public String getCustom05() {
        return custom05;
    }

    public String getCustom06() {
        return custom06;
    }

    public String getCustom07() {
        return custom07;
    }

    public String getCustom08() {
        return custom08;
    }

    public String getCustom09() {
        return custom09;
    }

    public String getCustom10() {
        return custom10;
    }

    @Override
    public String toString() {
        // Prints raw field values, so pPrice appears unformatted and logo URLs appear prefixed
        // only if their getter has already run.
        return "MobiwithDetailAdData{" +
                "pCode='" + pCode + '\'' +
                ", pNm='" + pNm + '\'' +
                ", pImg='" + pImg + '\'' +
                ", pUrl='" + pUrl + '\'' +
                ", aLogoDefault='" + aLogoDefault + '\'' +
                ", aLogoSub='" + aLogoSub + '\'' +
                ", aNm='" + aNm + '\'' +
                ", aTitle='" + aTitle + '\'' +
                ", aUrl='" + aUrl + '\'' +
                ", desc='" + desc + '\'' +
                ", descWeb='" + descWeb + '\'' +
                ", aDesc1='" + aDesc1 + '\'' +
                ", aDesc2='" + aDesc2 + '\'' +
                ", aDesc3='" + aDesc3 + '\'' +
                ", pimgBkg='" + pimgBkg + '\'' +
                ", remarks='" + remarks + '\'' +
                ", dcRate=" + dcRate +
                ", pDcPrice='" + pDcPrice + '\'' +
                ", pPrice='" + pPrice + '\'' +
                ", mobile=" + mobile +
                ", custom01='" + custom01 + '\'' +
                ", custom02='" + custom02 + '\'' +
                ", custom03='" + custom03 + '\'' +
                ", custom04='" + custom04 + '\'' +
                ", custom05='" + custom05 + '\'' +
                ", custom06='" + custom06 + '\'' +
                ", custom07='" + custom07 + '\'' +
                ", custom08='" + custom08 + '\'' +
                ", custom09='" + custom09 + '\'' +
                ", custom10='" + custom10 + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pCode);
        parcel.writeString(pNm);
        parcel.writeString(pImg);
        parcel.writeString(pUrl);
        parcel.writeString(aLogoDefault);
        parcel.writeString(aLogoSub);
        parcel.writeString(aNm);
        parcel.writeString(aTitle);
        parcel.writeString(aUrl);
        parcel.writeString(desc);
        parcel.writeString(descWeb);
        parcel.writeString(aDesc1);
        parcel.writeString(aDesc2);
        parcel.writeString(aDesc3);
        parcel.writeString(pimgBkg);
        parcel.writeString(remarks);
        parcel.writeInt(dcRate);
        parcel.writeString(pDcPrice);
        parcel.writeString(pPrice);
        parcel.writeParcelable(mobile, i);
        parcel.writeString(custom01);
        parcel.writeString(custom02);
        parcel.writeString(custom03);
        parcel.writeString(custom04);
        parcel.writeString(custom05);
        parcel.writeString(custom06);
        parcel.writeString(custom07);
        parcel.writeString(custom08);
        parcel.writeString(custom09);
        parcel.writeString(custom10);
    }
}
