package com.prilatec.sdk;

/**
 * Receives events of a banner beyond load, fail and click, with the ad's info.
 */
public interface AdExtraEventListner {

    /**
     * Extra events a banner can report.
     */
    enum ExtarEventType {
        /** The ad finished what it was showing. */
        COMPLETE
    }

    /**
     * ExtarEventType has only COMPLETE, so that is the one non-null value eventType can carry.
     */
    void onExtraEvent(ExtarEventType eventType, BMAdInfo adInfo);
}
