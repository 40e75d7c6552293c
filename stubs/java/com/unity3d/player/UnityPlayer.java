// Stand-in for the Unity player (com.unity3d.player, Unity classes.jar), in stubs/, written for
// this project from its callers. Prints each message instead of sending it to a game object.
package com.unity3d.player;

public class UnityPlayer {
    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
