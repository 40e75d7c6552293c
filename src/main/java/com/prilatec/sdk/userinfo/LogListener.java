package com.prilatec.sdk.userinfo;

public interface LogListener {
    /**
     * Receives the network name, log type and session id of one log event.
     */
    void onRead(String networkName, String logType, String sessionId);
}
