// Stand-in for the MoPub SDK (com.mopub.common), in stubs/, written for this project from its
// callers.
package com.mopub.common;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    private static PersonalInfoManager personalInfoManager;

    private MoPub() {
    }

    public static synchronized PersonalInfoManager getPersonalInformationManager() {
        if (personalInfoManager == null) {
            personalInfoManager = new PersonalInfoManager();
        }
        return personalInfoManager;
    }
}
