/*
 * Holds one ad creative's delivery data as string fields with getters and setters, and reorders a
 * list of such entries for serving. processNewAdList walks the list and finds each run of
 * consecutive entries with the same numeric price. It hands each run of two or more to
 * getPartialSort, which works on a copy of the list. getPartialSort moves the last
 * ADS.AD_GOOGLE_ADMOB_OB entry of the run to the run's head and puts the rest in ascending order
 * of the order field. The caller's list is then refilled from the copy and every entry's order is
 * renumbered from 1, while two comparators compare entries by order ascending and by parsed price
 * descending.
 */
package com.prilatec.sdk;

import com.prilatec.sdk.defined.ADS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdEntry {

    /**
     * Banner size keys written in "WIDTHxHEIGHT" form.
     */
    public static final String BANNER_320x50 = "320x50";
    public static final String BANNER_300x250 = "300x250";
    public static final String BANNER_320x100 = "320x100";
    public static final String BANNER_ADAPTIVE = "0x0";
    public static final String BANNER_COLLAPSIBLE = "0x50";
    public static String MALE = "m";
    public static String FEMALE = "f";

    //Unique code assigned to all types of ads. This can be used for end-to-end ad tracking
    private String bannerid = "";
    //Unique code assigned to group ads (same as bannerid for backfill and direct ads)
    private String campaignid = "";
    //Creative identifier
    private String zoneid = "";
    //Creative Width
    private String width = "";
    //Creative Height
    private String height = "";
    //HTML tags or Image URL that should be loaded and display ad
    private String adcode = "";
    private String pubid = "";
    private String adtype = "";
    private String logurl = "";
    //When Creative is clicked, this advertiser index is sent to the link server.
    private String advidx = "";
    private String areaidx = "";
    //Sort order by Creative effective price range
    private int order = 0;
    //Creative Price
    private String price = "";

    private String adid = "";
    private String uuid = "";
    private String ssid = "";
    private String region = "";
    private String realzoneid = "";
    private String passback = "";
    /**
     * Weight starts at 100 and weightorder at 0; inside this class they are read only by their
     * getters and toString.
     */
    private int weight = 100;
    private int weightorder = 0;

    //code and version that created Creative
    private String obhversion = "";
    //Creative country (doesn't affect display, reference only)
    private String country = "";
    //Returns wheter bSize is Y or N
    private String bSize = "";
    //ADFormat
    private String adFormat = "";
    //Gender is represented by male (m) or female (f)
    private String gender = "";
    //age
    private int age = -1;
    //Keyword list used for ad delivery
    private String keyword = "";
    private String cuid = "";
    private boolean crossCall = false;
    private String directNo = "";
    private boolean preBanner = false;
    private String publishercode = "";
    private String mediacode = "";
    private String sectioncode = "";

    /**
     * constructor
     */
    public AdEntry(String zoneid) {
        // Only zoneid is set here. Every other String field keeps its empty-string default, order
        // stays 0, weight 100, age -1, and both booleans are false.
        this.zoneid = zoneid;
    }

    public String getBannerid() {
        return bannerid;
    }

    public void setBannerid(String bannerid) {
        this.bannerid = bannerid;
    }

    public String getCampaignid() {
        return campaignid;
    }

    public void setCampaignid(String campaignid) {
        this.campaignid = campaignid;
    }

    public String getZoneid() {
        return zoneid;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getPubid() {
        return pubid;
    }

    public void setPubid(String pubid) {
        this.pubid = pubid;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getLogurl() {
        return logurl;
    }

    public void setLogurl(String logurl) {
        this.logurl = logurl;
    }

    public String getAdvidx() {
        return advidx;
    }

    public void setAdvidx(String advidx) {
        this.advidx = advidx;
    }

    public String getAreaidx() {
        return areaidx;
    }

    public void setAreaidx(String areaidx) {
        this.areaidx = areaidx;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getbSize() {
        return bSize;
    }

    public void setbSize(String bSize) {
        this.bSize = bSize;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRealzoneid() {
        return realzoneid;
    }

    public void setRealzoneid(String realzoneid) {
        this.realzoneid = realzoneid;
    }

    public String getPassback() {
        return passback;
    }

    public void setPassback(String passback) {
        this.passback = passback;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeightorder() {
        return weightorder;
    }

    public void setWeightorder(int weightorder) {
        this.weightorder = weightorder;
    }

    public String getObhversion() {
        return obhversion;
    }

    public void setObhversion(String obhversion) {
        this.obhversion = obhversion;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public boolean isCrossCall() {
        return crossCall;
    }

    public void setCrossCall(boolean crossCall) {
        this.crossCall = crossCall;
    }

    public String getDirectNo() {
        return directNo;
    }

    public boolean isPreBanner() {
        return preBanner;
    }

    public void setPreBanner(boolean preBanner) {
        this.preBanner = preBanner;
    }

    public void setPublishercode(String publishercode) {
        this.publishercode = publishercode;
    }

    public void setMediacode(String mediacode) {
        this.mediacode = mediacode;
    }

    public void setSectioncode(String sectioncode) {
        this.sectioncode = sectioncode;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    /**
     * Sorted according to Order.
     */
    public static List<AdEntry> processNewAdList(List<AdEntry> adEntries) {
        // Work on a copy of the incoming list
        List<AdEntry> originalAdEntries = new ArrayList<AdEntry>(adEntries);

        // An exception in the first loop, such as a NumberFormatException from a price that is not
        // a number, is caught before adEntries is cleared. The caller's list is then returned
        // unchanged, with its old order values.
        try {
            // endIdx lets the final run be closed even when its price matches the one before. For
            // an empty list it is -1, neither loop runs, and the cleared list is returned empty.
            final int endIdx = adEntries.size() - 1;
            // sIdx..eIdx is the inclusive index range of the current run of equal prices; -1 means
            // no run has started yet.
            int sIdx = -1;
            int eIdx = -1;
            int loopCnt = 0;

            double cFP = 0;
            // -1 marks that no price has been seen yet, so the first entry's price seeds lFP.
            double lFP = -1;

            for (AdEntry entry : adEntries) {
                cFP = Double.parseDouble(entry.getPrice());

                if (lFP == -1) {
                    lFP = cFP;
                }

                if (lFP == cFP) {
                    if (sIdx == -1) {
                        sIdx = loopCnt;
                    }
                    eIdx = loopCnt;
                }

                // A run ends when the price changes or the last entry is reached. Only adjacent
                // equal prices are grouped, and single-entry runs (idxCount 0) stay in place.
                // Example with prices 3,3,2,2,2: at index 2 the range 0..1 is sorted and a new run
                // starts at 2. At index 4, the last, eIdx is 4 and the range 2..4 is sorted.
                if (lFP != cFP || endIdx == loopCnt) {
                    lFP = cFP;
                    int idxCount = eIdx - sIdx;
                    if (idxCount > 0) {
                        // getPartialSort rewrites the copy in place and returns it, so each run
                        // keeps its slots in the list and only its members move among them.
                        originalAdEntries = getPartialSort(originalAdEntries, sIdx, eIdx);
                    }
                    sIdx = loopCnt;
                    eIdx = sIdx;
                }
                loopCnt++;
            }

            // The caller's own list object is cleared and refilled, so the returned list is the
            // same instance that was passed in. It now holds the copy's order, with order set to
            // 1, 2, 3 and so on by position.
            adEntries.clear();
            int i = 1;
            for (AdEntry entry : originalAdEntries) {
                entry.setOrder(i);
                adEntries.add(entry);
                i++;
            }

        } catch (Exception e) {
            LogUtil.write_Log("", "Bidmad Sort processNewAdList Exception");
            e.printStackTrace();
        }

        return adEntries;
    }

    /**
     * comparator ascending order of order
     */
    public static class CompareOrderAsc implements Comparator<AdEntry> {
        @Override
        public int compare(AdEntry o1, AdEntry o2) {
            // Ascending by order. Collections.sort is stable, so entries with equal order keep
            // their existing sequence.
            return Integer.valueOf(o1.getOrder()).compareTo(o2.getOrder());
        }
    }

    /**
     * comparator descending order of FP
     */
    public static class CompareFPDesc implements Comparator<AdEntry> {
        @Override
        public int compare(AdEntry o1, AdEntry o2) {
            // The arguments are swapped so higher prices come first. Each call parses both price
            // strings and throws NumberFormatException if either is not a number.
            return Double.compare(Double.parseDouble(o2.getPrice()), Double.parseDouble(o1.getPrice()));
        }
    }

    /**
     * sort by order
     */
    private static List<AdEntry> getPartialSort(List<AdEntry> adEntryList, int s, int e) {
        // Rearranges positions s..e (inclusive) of adEntryList in place and returns the same list.
        // Exceptions, such as an IndexOutOfBoundsException for a range past the list end, are
        // logged, and the list is returned as far as it was rewritten.
        try {
            List<AdEntry> otherEntries = new ArrayList<>();
            int mediationIdx = -1;
            for(int i = s; i < (e + 1); i++) {
                AdEntry entry = adEntryList.get(i);
                // priority bidding
                if (entry.getAdtype().equals(ADS.AD_GOOGLE_ADMOB_OB)) {
                    // When a second ADS.AD_GOOGLE_ADMOB_OB entry appears, the earlier one joins
                    // otherEntries, so only the last such entry in the range gets the head slot.
                    // Example: types X, G, Y, G at indexes 0..3 leave mediationIdx at 3 and
                    // otherEntries as X, Y, G(1).
                    if (mediationIdx != -1) {
                        otherEntries.add(adEntryList.get(mediationIdx));
                    }
                    mediationIdx = i;
                } else {
                    // only non-priority bidding is target of sorting
                    otherEntries.add(entry);
                }
            }
            // "Order" ascending order of sufficient ad list
            Collections.sort(otherEntries, new CompareOrderAsc());
            // priority bidding is sorted first in upper order
            if (mediationIdx != -1) {
                // Get existing highest mediation object
                AdEntry entry = adEntryList.get(mediationIdx);
                // after delete existing object
                adEntryList.remove(s);
                // insert corresponding object at sort index
                adEntryList.add(s, entry);
                // +1 in start index
                s++;
            }

            // Each remove-then-add at s replaces one slot, so the range keeps its size. The head
            // entry, if any, plus otherEntries.size() slots add up to exactly e - s + 1.
            for(int i = 0; i < otherEntries.size(); i++) {
                AdEntry entry = otherEntries.get(i);
                // after delete existing object
                adEntryList.remove(s);
                // insert corresponding object at sort index
                adEntryList.add(s, entry);
                // +1 in start index
                s++;
            }
        } catch (Exception exception) {
            LogUtil.write_Log("", "Bidmad Sort Exception");
            exception.printStackTrace();
        }
        return adEntryList;
    }

    /**
     * The text leaves out cuid, crossCall, directNo, preBanner, publishercode, mediacode and
     * sectioncode.
     */
    @Override
    public String toString() {
        return "AdEntry{" +
                "bannerid='" + bannerid + '\'' +
                ", campaignid='" + campaignid + '\'' +
                ", zoneid='" + zoneid + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", adcode='" + adcode + '\'' +
                ", pubid='" + pubid + '\'' +
                ", adtype='" + adtype + '\'' +
                ", logurl='" + logurl + '\'' +
                ", advidx='" + advidx + '\'' +
                ", areaidx='" + areaidx + '\'' +
                ", order=" + order +
                ", price='" + price + '\'' +
                ", adid='" + adid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", ssid='" + ssid + '\'' +
                ", region='" + region + '\'' +
                ", realzoneid='" + realzoneid + '\'' +
                ", passback='" + passback + '\'' +
                ", weight=" + weight +
                ", weightorder=" + weightorder +
                ", obhversion='" + obhversion + '\'' +
                ", country='" + country + '\'' +
                ", bSize='" + bSize + '\'' +
                ", adFormat='" + adFormat + '\'' +
                ", gender='" + gender + '\'' +
                ", age=" + age +
                ", keyword='" + keyword + '\'' +
                '}';
    }
}
