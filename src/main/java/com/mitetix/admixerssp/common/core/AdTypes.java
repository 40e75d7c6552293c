package com.mitetix.admixerssp.common.core;

/**
 * Ad kinds as the core names them.
 */
public class AdTypes {

    public enum InterstitialAdType {
        Basic, Popup
    }
}
