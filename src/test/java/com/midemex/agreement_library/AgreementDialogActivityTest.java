/*
 * Drives the consent dialog that the manifest names as the launcher activity, under Robolectric,
 * through five paths: confirming without the tick, ticking then confirming, launching with consent
 * already stored, opening the agreement pages from its links, and opening it from AgreementTools.
 * Outcomes are read from the activity's shadow: the next started intent, the latest toast and the
 * isFinishing flag. Consent is read from the "agreement" int in the "mineF" preferences file.
 */
package com.midemex.agreement_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midemex.mine.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The file the dialog is expected to record consent in, under key "agreement" with value 1.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("mineF", Context.MODE_PRIVATE);

    /**
     * Starts whichever activity the manifest's launcher intent names, and setup takes it through
     * create, start and resume; the manifest must have a launcher entry, or the intent is null.
     */
    private Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text that contains the query, ignoring case, so the
        // loop below keeps only an exact match.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view with text " + text);
    }

    private static void clickSpan(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        // Spans are looked up on the second character of the text, so a span that merely ends
        // where the text starts is not picked; the text must sit inside a ClickableSpan, or
        // indexing the result fails.
        int at = spanned.toString().indexOf(text);
        spanned.getSpans(at + 1, at + 2, ClickableSpan.class)[0].onClick(view);
    }

    private static int icon(Activity activity) {
        ImageView image = activity.findViewById(R.id.agreement_dialog_agreement_tips_img);
        // The resource the drawable was created from shows which tick icon is displayed:
        // ic_select_n at launch, ic_select_s after a tick.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void confirmWithoutTickShowsToastAndStoresNothing() throws Exception {
        Activity dialog = launch();
        assertEquals(R.drawable.ic_select_n, icon(dialog));
        click(dialog, app.getString(R.string.Agree));

        assertEquals(app.getString(R.string.PleaseAgreeAgreement), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("agreement"));
        // With nothing started and the activity not finishing, the dialog stays open for another
        // try.
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void tickThenConfirmStoresConsentAndStartsTheStartActivity() throws Exception {
        Activity dialog = launch();
        TextView tips = dialog.findViewById(R.id.agreement_dialog_agreement_tips);
        dialog.findViewById(R.id.agreement_dialog_agreement_tips_img).performClick();
        assertEquals(R.drawable.ic_select_s, icon(dialog));
        // Clicking the linked phrase flips the same tick as the image, so two clicks bring it back
        // to ticked.
        clickSpan(tips, "我已同意并知晓");
        assertEquals(R.drawable.ic_select_n, icon(dialog));
        clickSpan(tips, "我已同意并知晓");
        assertEquals(R.drawable.ic_select_s, icon(dialog));

        click(dialog, app.getString(R.string.Agree));
        assertEquals(1, prefs.getInt("agreement", 0));
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void launchWithConsentStoredGoesStraightToTheStartActivity() throws Exception {
        // commit writes synchronously, so the stored consent is already there when the dialog is
        // created.
        prefs.edit().putInt("agreement", 1).commit();
        Activity dialog = launch();
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void agreementLinksInBothTextsOpenTheirPages() throws Exception {
        Activity dialog = launch();
        String service = app.getString(R.string.ServiceAgreementTips);
        String privacy = app.getString(R.string.PrivacyPolicyTips);
        for (int id : new int[] {R.id.agreement_dialog_content, R.id.agreement_dialog_agreement_tips}) {
            TextView text = dialog.findViewById(id);
            clickSpan(text, service);
            // getNextStartedActivity removes the intent it returns, so each call sees the page for
            // the next link in click order.
            Intent page = shadowOf(dialog).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(service, page.getStringExtra("title"));
            assertEquals("file:///android_asset/user_agreement.html", page.getStringExtra("url"));
            clickSpan(text, privacy);
            page = shadowOf(dialog).getNextStartedActivity();
            assertEquals(privacy, page.getStringExtra("title"));
            assertEquals("file:///android_asset/privacy_policy.html", page.getStringExtra("url"));
        }
    }

    @Test
    public void agreementToolsInitOpensTheDialog() {
        // The game activity only serves as the context that AgreementTools starts the dialog from.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        new AgreementTools().init(game);
        assertEquals(AgreementDialogActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
