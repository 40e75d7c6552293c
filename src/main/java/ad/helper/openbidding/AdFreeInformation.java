/*
 * Wraps the SDK's AdFrequency object to report whether ads should be shown and to pass status
 * changes on to one registered listener. A single lazily created instance keeps the Context it was
 * first given. getAdFreeStatus reads the current status on each call. setOnAdFreeListener stores
 * the listener and registers a change listener that looks up the stored one each time a change
 * arrives. Two private helpers install listeners that forward changes either to the Unity object
 * BidmadManager or to a native method.
 */
package ad.helper.openbidding;

import android.content.Context;

import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.AdFrequencyEventListener;
import com.unity3d.player.UnityPlayer;

public class AdFreeInformation {
    public static final int STATUS_AD_BLOCK = 0;
    public static final int STATUS_AD_SHOWABLE = 1;
    private static int STATUS = STATUS_AD_SHOWABLE;

    private static AdFreeInformation adFreeInformation = null;
    private Context mContext;
    private AdFreeEventListener mListener = null;

    private AdFreeInformation(Context _context) {
        mContext = _context;
    }

    /**
     * Not synchronized, and once the instance exists the Context passed on later calls is ignored.
     */
    public static AdFreeInformation getInstance(Context _context) {
        if(adFreeInformation == null) {
            adFreeInformation = new AdFreeInformation(_context);
        }
        return adFreeInformation;
    }

    public interface AdFreeEventListener {
        void onAdStatus(boolean isAdFree);
    }

    /**
     * @return STATUS_AD_BLOCK(0) 또는 STATUS_AD_SHOWABLE(1)
     *              0 - 광고 비노출 사용자
     *              1 - 광고 노출 사용자
     */
    public int getAdFreeStatus() {
        return AdFrequency.getInstance(mContext).getFrequencyStatus();
    }

    /**
     * 광고 비노출 사용자 여부에 따른 값을 listener를 통해 받을 수 있습니다.
     */
    public void setOnAdFreeListener(AdFreeEventListener _listener) {
        mListener = _listener;

        if (_listener != null) {
            AdFrequency.getInstance(mContext).setChangeListener(new AdFrequencyEventListener() {
                @Override
                public void onChanged(boolean isAdBlock) {
                    // The field is read when the change arrives, so a later call with a new
                    // listener redirects changes. After setOnAdFreeListener(null) this check drops
                    // them.
                    AdFreeEventListener listener = mListener;
                    if (listener != null) {
                        listener.onAdStatus(isAdBlock);
                    }
                }
            });
        }
    }


    private void setOnAdFreeWithUnityListener() {
        // An existing listener is kept and registered again; the Unity forwarder is created only
        // when none is set.
        if(mListener == null) {
            mListener = new AdFreeEventListener() {
                @Override
                public void onAdStatus(boolean isAdFree) {
                    UnityPlayer.UnitySendMessage("BidmadManager", "OnAdFree", String.valueOf(isAdFree));
                }
            };
        }

        setOnAdFreeListener(mListener);
    }

    private void setOnAdFreeCbListener() {
        setOnAdFreeListener(new AdFreeEventListener() {
            @Override
            public void onAdStatus(boolean isAdFree) {
                onAdFreeCb(String.valueOf(isAdFree));
            }
        });
    }

    /**
     * Implemented in native code; it receives the status as the string "true" or "false".
     */
    private native void onAdFreeCb(String isAdFree);

}
