package com.prilatec.sdk;

public class AdOption {
    private static AdOption instance;

    private boolean useMute;
    private boolean isChildDirected;
    private String cuid;
    private boolean useServerSideCallback;
    private boolean isChangedUser;
    private boolean isDirect;

    /**
     * Mute defaults to true here, while reset() sets it to false. Ad classes also make their own
     * option objects.
     */
    public AdOption() {
        useMute = true;
        isChildDirected = false;
        cuid = "";
        useServerSideCallback = false;
        isChangedUser = false;
    }

    public static AdOption getInstance() {
        if (instance == null) {
            instance = new AdOption();
        }
        return instance;
    }

    public boolean isUseMute() {
        return useMute;
    }

    public void setUseMute(boolean mute) {
        this.useMute = mute;
    }

    public boolean isMute() {
        return useMute;
    }

    public void setMute(boolean mute) {
        this.useMute = mute;
    }

    public boolean isDirect() {
        return isDirect;
    }

    public void setDirect(boolean direct) {
        isDirect = direct;
    }

    public String getUserId() {
        return cuid;
    }

    public void setUserId(String userId) {
        this.cuid = userId;
    }

    public boolean isChildDirected() {
        return isChildDirected;
    }

    /**
     * Sets whether the app should be marked as child-directed for all ad requests  going forward.
     * TRUE if you want to mark the app as child-directed for advertising purposes
     */
    public void setChildDirected(boolean childDirected) {
        isChildDirected = childDirected;
    }

    public String getCuid() {
        return cuid;
    }

    /**
     * Set custom user ID If used server side callback, cuid can be used as an Unique Id
     */
    public void setCuid(String cuid) {
        // if cuid has changed from previous user id, isChangedUser
        if (useServerSideCallback && !cuid.equals(this.cuid)) {
            this.isChangedUser = true;
        } else {
            this.isChangedUser = false;
        }
        this.cuid = cuid;
    }

    public boolean getUseServerSideCallback() {
        return useServerSideCallback;
    }

    /**
     * Server to server reward method.
     */
    public void setUseServerSideCallback(boolean useServerSideCallback) {
        this.useServerSideCallback = useServerSideCallback;
    }

    /**
     * Leaves cuid, the server side callback setting and isChangedUser unchanged.
     */
    public void reset() {
        this.useMute = false;
        this.isChildDirected = false;
    }

    public boolean isChangedUser() {
        return isChangedUser;
    }

    @Override
    public String toString() {
        return "AdOption{" +
                "useMute=" + useMute +
                ", isChildDirected=" + isChildDirected +
                ", cuid='" + cuid + '\'' +
                ", useServerSideCallback=" + useServerSideCallback +
                ", isChangedUser=" + isChangedUser +
                '}';
    }
}
