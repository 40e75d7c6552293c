// Stand-in for the Fyber ad network SDK (com.fyber.inneractive.sdk.external), in
// stubs/, written for this project from its callers.
// The video of a full-screen ad: it reports onCompleted when the ad is watched to its end.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    VideoContentListener listener;

    public InneractiveFullscreenVideoContentController() {
    }

    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }

    /** The placeholder has no overlay to place. */
    public void setOverlayOutside(boolean outside) {
    }
}
