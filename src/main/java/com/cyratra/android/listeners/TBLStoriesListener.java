package com.cyratra.android.listeners;

/**
 * The callbacks of a stories unit: those of the classic unit it shows its stories in.
 */
public abstract class TBLStoriesListener extends TBLClassicListener {
}
