/*
 * Immutable pair of a placement name and a mode, both set once by the constructor. The placement
 * type is always 0 because no constructor or setter gives it any other value.
 */
package com.cyratra.android;

/**
 * FOR INTERNAL USE.
 */
public class MetaPlacementProperties{

    private final String mPlacement;
    private final String mMode;
    private final int mPlacementType;

    public MetaPlacementProperties(String placement, String mode) {
        mPlacement = placement;
        mMode = mode;
        mPlacementType = 0;
    }

    public String getPlacement() {
        return mPlacement;
    }

    public String getMode() {
        return mMode;
    }

    public int getPlacementType() {
        return mPlacementType;
    }
}
