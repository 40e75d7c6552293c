// Stand-in for the Unity Ads SDK (com.unity3d.ads.metadata), in stubs/, written for this project
// from its callers: the player's entries of MetaData.
package com.unity3d.ads.metadata;

import android.content.Context;

public class PlayerMetaData extends MetaData {
    public PlayerMetaData(Context context) {
        super(context);
    }

    public void setServerId(String serverId) {
        set("player.server_id", serverId);
    }
}
