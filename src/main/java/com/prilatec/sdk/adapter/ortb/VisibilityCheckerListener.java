/*
 * Receives visibility results. The default onResult ignores them, so subclasses override it.
 */
package com.prilatec.sdk.adapter.ortb;

public abstract class VisibilityCheckerListener {

    public void onResult(boolean isViewable, double percentage) {}

}
