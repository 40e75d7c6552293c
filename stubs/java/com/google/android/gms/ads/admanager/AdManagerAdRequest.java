// Stand-in for Google Mobile Ads (com.google.android.gms.ads.admanager), in stubs/, written for
// this project from its callers.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.Collections;

public final class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest() {
        super(Collections.<Class<?>, Bundle>emptyMap());
    }

    /**
     * Has no setters, unlike the SDK's builder.
     */
    public static final class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
