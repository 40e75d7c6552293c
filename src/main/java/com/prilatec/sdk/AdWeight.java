package com.prilatec.sdk;

import android.content.Context;

import com.prilatec.sdk.defined.ADS;

import java.util.List;
import java.util.Random;

/**
 * Picks the entry a waterfall starts with. The ad list is in waterfall order; entries that share
 * the same order value are alternatives, and one of them is drawn in proportion to its weight.
 */
public class AdWeight {

    private static final String TAG = "AdWeight";

    private final List<AdEntry> mAdList;
    private final String mAdType;
    private final Random mRandom = new Random();

    /**
     * @param context the module's context (an Activity or the application context)
     * @param adList the zone's ad list in waterfall order
     * @param adType format name, used in the log
     */
    public AdWeight(Context context, List<AdEntry> adList, String adType) {
        this.mAdList = adList;
        this.mAdType = adType;
    }

    /**
     * Draws the entry to try from the group of equal order that starts at index.
     * The group is the run of entries from index whose order equals entry's order. One entry is
     * drawn with the chance weight / sum of the group's weights; a group whose weights add up to
     * 0 (or less) has no hit and the draw moves on to the next group down the list.
     * The returned entry's weightorder is set to its position in the list, so the caller can go
     * on with the waterfall from there.
     *
     * @param entry the current waterfall entry, normally the one at index
     * @param index position in the list where the draw starts
     * @return the drawn entry, or null when no group from index to the end of the list has a hit
     */
    public AdEntry applyWeight(AdEntry entry, int index) {
        if (mAdList == null || mAdList.isEmpty()) {
            LogUtil.write_Log(TAG, mAdType + " ad list is empty");
            return null;
        }

        int size = mAdList.size();
        int start = Math.max(index, 0);
        if (start >= size) {
            return null;
        }

        // With a null entry, the group is the one at start. Otherwise entry's order is used even
        // when entry is not at index.
        int order = entry != null ? entry.getOrder() : mAdList.get(start).getOrder();
        while (start < size) {
            int end = start;
            // A group is a contiguous run only: a later entry with the same order, after a
            // different one, is not part of it.
            while (end < size && mAdList.get(end).getOrder() == order) {
                end++;
            }

            // This continue cannot repeat, because order now equals the order at start and the
            // next pass finds at least that entry.
            if (end == start) {
                // The entry at start has another order: the group is the one found there.
                order = mAdList.get(start).getOrder();
                continue;
            }

            int hit = draw(start, end);
            if (hit >= 0) {
                AdEntry weightEntry = mAdList.get(hit);
                // This writes into the shared list entry, so the caller reads the drawn index back
                // from getWeightorder().
                weightEntry.setWeightorder(hit);
                LogUtil.write_Log(TAG, mAdType + " order " + order + " hit : " + ADS.getNetworkName(weightEntry.getAdtype())
                        + " (index " + hit + ", weight " + weightEntry.getWeight() + ")");
                return weightEntry;
            }

            LogUtil.write_Log(TAG, mAdType + " order " + order + " no hit");
            // A group with no hit is skipped as a whole, and the draw tries the next group down
            // the list.
            start = end;
            if (start < size) {
                order = mAdList.get(start).getOrder();
            }
        }

        return null;
    }

    /**
     * Draws one position in [start, end) by weight; negative weights count as 0.
     * Returns -1 when the weights of the range add up to 0.
     */
    private int draw(int start, int end) {
        // The sum is a long so that many large int weights cannot overflow.
        long total = 0;
        for (int i = start; i < end; i++) {
            total += Math.max(mAdList.get(i).getWeight(), 0);
        }
        if (total <= 0) {
            return -1;
        }

        // nextDouble() is below 1, so roll lies in [0, total). With weights 3, 0, 1 the total is
        // 4: rolls 0 to 2 pick the first entry and roll 3 picks the third.
        long roll = (long) (mRandom.nextDouble() * total);
        long sum = 0;
        for (int i = start; i < end; i++) {
            int weight = Math.max(mAdList.get(i).getWeight(), 0);
            sum += weight;
            // The weight > 0 check keeps a zero-weight entry from being picked when the running
            // sum has not grown.
            if (weight > 0 && roll < sum) {
                return i;
            }
        }
        return -1;
    }
}
