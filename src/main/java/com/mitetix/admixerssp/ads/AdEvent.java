package com.mitetix.admixerssp.ads;

/**
 * What happened to an ad after it was received.
 */
public enum AdEvent {
    /**
     * Passed to AdListener.onEventAd for an ad on screen.
     */
    CLICK, DISPLAYED, CLOSE, LEFT_CLICK, RIGHT_CLICK, SKIPPED, COMPLETION
}
