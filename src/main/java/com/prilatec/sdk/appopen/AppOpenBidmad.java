package com.prilatec.sdk.appopen;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.arpm.model.ARPMEntry;

/**
 * Base for a per-network app-open adapter, built by reflection from the module with the chosen
 * entry and label entry.
 */
public abstract class AppOpenBidmad {
    protected AppOpenModule mAppOpen;
    protected AdEntry mAdEntry;

    /**
     * Subclasses must keep this exact signature: AppOpenModule looks it up by reflection with
     * these three types and passes null for labelEntry.
     */
    public AppOpenBidmad(AppOpenModule appOpen, AdEntry adEntry, ARPMEntry labelEntry) {
        this.mAppOpen = appOpen;
        this.mAdEntry = adEntry;
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract boolean isLoaded();
}
