// Stand-in for the Vungle ad network SDK (com.vungle.ads), in stubs/, written for this project
// from its callers.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
