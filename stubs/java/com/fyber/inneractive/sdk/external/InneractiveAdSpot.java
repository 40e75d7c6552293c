// Stand-in for the Fyber ad network SDK (com.fyber.inneractive.sdk.external), in
// stubs/, written for this project from its callers. An ad spot: a request answers on the main
// looper, success, or NO_FILL when the spot id or the app id contains "nofill", the project-wide
// rule; then the spot's unit controller shows the ad.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
    private InneractiveUnitController controller;
    private RequestListener listener;
    private boolean ready;

    InneractiveAdSpot() {
    }

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    public void addUnitController(InneractiveUnitController controller) {
        this.controller = controller;
        controller.spot = this;
    }

    public void setRequestListener(RequestListener listener) {
        this.listener = listener;
    }

    public void requestAd(final InneractiveAdRequest request) {
        InneractiveAdManager.post(() -> {
            String appId = InneractiveAdManager.getAppId();
            if (listener == null) {
                return;
            }
            if (request.spotId.contains("nofill") || (appId != null && appId.contains("nofill"))) {
                listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            } else {
                ready = true;
                listener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    /** Drops the ad and the listener: a request still to answer answers nothing. */
    public void destroy() {
        ready = false;
        listener = null;
    }
}
