// Stand-in for Unity's UnityPlayer: the engine that loads this code is not rebuilt here.
// UnitySendMessage writes what Unity would receive to the log, tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
