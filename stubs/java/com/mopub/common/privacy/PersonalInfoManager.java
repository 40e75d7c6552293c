// Stand-in for the MoPub SDK (com.mopub.common.privacy), in stubs/, written for this project from
// its callers. Logs each consent change.
package com.mopub.common.privacy;

import android.util.Log;

public class PersonalInfoManager {
    private static final String TAG = "MoPub";

    public PersonalInfoManager() {
    }

    /**
     * Only logs; MoPub records consent.
     */
    public void grantConsent() {
        Log.d(TAG, "PersonalInfoManager consent granted");
    }

    public void revokeConsent() {
        Log.d(TAG, "PersonalInfoManager consent revoked");
    }
}
