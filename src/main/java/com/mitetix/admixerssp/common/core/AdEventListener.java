/*
 * Callback that receives an ad event as type, code, integer data and object.
 */
package com.mitetix.admixerssp.common.core;

public interface AdEventListener {
    void handleSingleEvent(int evt_type, int evt_code, int data, Object obj);
}
