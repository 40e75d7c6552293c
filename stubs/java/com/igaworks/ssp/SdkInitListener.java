// Stand-in for the AdPopcorn SSP SDK (com.igaworks.ssp), in stubs/, written for this project.
package com.igaworks.ssp;

public interface SdkInitListener {
    void onInitializationFinished();
}
