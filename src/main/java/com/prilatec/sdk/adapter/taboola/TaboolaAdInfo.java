/*
 * Splits an AdEntry's ad code into the six Taboola settings that InterstitialTaboolaAdapter needs
 * to build a classic unit.
 */
package com.prilatec.sdk.adapter.taboola;

import com.prilatec.sdk.AdEntry;

public class TaboolaAdInfo {
    final String publisherName;
    final String placement;
    final String mode;
    final String pageUrl;
    final String pageType;
    final String targetType;
    final String appstoreId;

    public TaboolaAdInfo(AdEntry adEntry) throws Exception {
        // Splits on a literal '|', escaped because split takes a regex; for
        // "pub|plc|mode|url|type|tgt" the fields map in that order and extra fields are ignored.
        // Fewer than six, including trailing empty fields that split drops, throws
        // ArrayIndexOutOfBoundsException.
        String[] taboolaAdCodeArr = adEntry.getAdcode().split("\\|");
        this.publisherName = taboolaAdCodeArr[0];
        this.placement = taboolaAdCodeArr[1];
        this.mode = taboolaAdCodeArr[2];
        this.pageUrl = taboolaAdCodeArr[3];
        this.pageType = taboolaAdCodeArr[4];
        this.targetType = taboolaAdCodeArr[5];
        // Never filled from the ad code; it only appears in toString.
        this.appstoreId = "";
    }

    @Override
    public String toString() {
        return "TaboolaAdInfo{" +
                "publisherName='" + publisherName + '\'' +
                ", placement='" + placement + '\'' +
                ", mode='" + mode + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", pageType='" + pageType + '\'' +
                ", targetType='" + targetType + '\'' +
                ", appstoreId='" + appstoreId + '\'' +
                '}';
    }
}
