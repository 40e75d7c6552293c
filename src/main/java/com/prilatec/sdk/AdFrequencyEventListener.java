package com.prilatec.sdk;

/**
 * Receives the new value whenever the ad-blocking state changes; true means ads are blocked.
 */
public interface AdFrequencyEventListener {
    void onChanged(boolean isAdBlock);
}
