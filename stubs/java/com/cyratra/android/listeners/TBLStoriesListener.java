// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android.listeners;

/**
 * The callbacks of a stories unit: those of the classic unit it shows its stories in.
 */
public abstract class TBLStoriesListener extends TBLClassicListener {
}
