// Stand-in for the AdPopcorn SSP SDK (com.igaworks.ssp), in stubs/, written for this project:
// the banner sizes, in dp (the adaptive one is shown as 320x50).
package com.igaworks.ssp;

public enum AdSize {
    BANNER_320x50(320, 50),
    BANNER_320x100(320, 100),
    BANNER_300x250(300, 250),
    BANNER_ADAPTIVE_SIZE(320, 50);

    public final int width;
    public final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
