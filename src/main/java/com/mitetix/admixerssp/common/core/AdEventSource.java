/*
 * Base class holding one listener. dispatchEvent forwards all four values, and dispatchSimpleEvent
 * sends data 0 with a null object. Both do nothing while no listener is set.
 */
package com.mitetix.admixerssp.common.core;

abstract class AdEventSource {

    protected AdEventListener listener;

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void dispatchEvent(int type, int evt, int data, Object obj) {
        if (this.listener == null)
            return;

        this.listener.handleSingleEvent(type, evt, data, obj);
    }

    public void dispatchSimpleEvent(int type, int event_code) {
        if (this.listener == null)
            return;

        this.listener.handleSingleEvent(type, event_code, 0, null);
    }
}
