package com.prilatec.sdk.arpm.interfaces;

public interface CallbackItemTouch {
    /**
     * Reports an item moved from position fromPos to position toPos.
     */
    void itemTouchOnMove(int fromPos, int toPos);
}
