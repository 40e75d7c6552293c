// Stand-in for the Vungle ad network SDK (com.vungle.ads.internal.protos), in stubs/, written for
// this project from its callers: the error reasons, by number.
package com.vungle.ads.internal.protos;

public final class Sdk {
    private Sdk() {
    }

    public static final class SDKError {
        private SDKError() {
        }

        public enum Reason {
            AD_NO_FILL(1),
            AD_NOT_LOADED(2);

            private final int number;

            Reason(int number) {
                this.number = number;
            }

            public int getNumber() {
                return number;
            }
        }
    }
}
