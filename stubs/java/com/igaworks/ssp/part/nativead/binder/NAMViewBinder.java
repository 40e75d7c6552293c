// Stand-in for the AdPopcorn SSP SDK (com.igaworks.ssp.part.nativead.binder), in stubs/, written
// for this project from its callers: the id of the view that the native ad is rendered in.
package com.igaworks.ssp.part.nativead.binder;

public class NAMViewBinder {
    public final int viewId;

    private NAMViewBinder(int viewId) {
        this.viewId = viewId;
    }

    public static class Builder {
        private final int viewId;

        public Builder(int viewId) {
            this.viewId = viewId;
        }

        public NAMViewBinder build() {
            return new NAMViewBinder(viewId);
        }
    }
}
