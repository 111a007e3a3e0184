package com.midemex.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.midemex.qq_library.LoginActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import tool.midemex.unitytools.Vibrator;

/**
 * The start: plays the host's part, as a device and the Unity game would. Run it with
 * mvn -B test -Dtest=UnityHostExample; what Unity got is printed under the tag "Unity".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Sends Log output to stdout, so the lines tagged Unity show in the test output.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();

        // The device launches the manifest's launcher activity: the consent dialog.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Launches the manifest's launcher activity. The run only works while that is the consent
        // dialog.
        Activity dialog = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // A first-time user ticks the box and confirms.
        dialog.findViewById(R.id.agreement_dialog_agreement_tips_img).performClick();
        buttonWithText(dialog, app.getString(R.string.Agree)).performClick();

        // The game starts, and its scripts call into the plug-in.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        // Init must come before the other Vibrator calls, which do nothing without it. Its result
        // is printed.
        Vibrator vibrator = new Vibrator();
        System.out.println("Vibrator.Init: " + vibrator.Init(game));
        vibrator.StartVibrator(200);
        QQAutoManager manager = new QQAutoManager();
        // LoginObject names the Unity object whose onLogin gets the result.
        manager.init("LoginObject", game);
        // With no saved token, Login opens LoginActivity instead of answering at once.
        manager.Login();

        // The login screen opens; the player picks tourist mode.
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.tourist_mode_box).performClick();
        System.out.println("login screen finishing: " + login.isFinishing());
    }

    /**
     * Same whole-text match as the click helper in AgreementDialogActivityTest, but returns the
     * view instead of clicking it.
     */
    private static View buttonWithText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((android.widget.TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
