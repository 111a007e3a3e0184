// Stand-in for Unity's UnityPlayerActivity: a plain activity where the game would run.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
