/*
 * Opens WebViewActivity with a title and an asset page, then checks its header, progress bar, back
 * key and close. The web view's clients are called by hand, because Robolectric's WebView loads
 * nothing and fires no callbacks itself.
 */
package com.midemex.agreement_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.midemex.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The url extra is the page that gets loaded, and the title extra becomes the header text.
     */
    private static WebViewActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", title).putExtra("url", "file:///android_asset/user_agreement.html");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pageLoadsWithProgressTitleHistoryAndClose() {
        WebViewActivity activity = open("《服务协议》");
        WebView web = activity.findViewById(R.id.web_view);
        TextView title = activity.findViewById(R.id.web_view_title);
        View progress = activity.findViewById(R.id.web_view_progress_bar);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("file:///android_asset/user_agreement.html", shadow.getLastLoadedUrl());
        assertEquals("《服务协议》", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());

        // The progress bar shows from page start until page finish.
        shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, progress.getVisibility());
        // A received page title replaces the header text, and an empty one hides the header.
        shadow.getWebChromeClient().onReceivedTitle(web, "服务协议");
        assertEquals("服务协议", title.getText().toString());
        shadow.getWebChromeClient().onReceivedTitle(web, "");
        assertEquals(View.GONE, title.getVisibility());

        // Two history entries make going back possible, so the back key is expected to go back one
        // page, return true and keep the activity open.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("file:///android_asset/privacy_policy.html");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The close path is given null and must still finish the activity without its argument.
        activity.onCancel(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyTitleHidesTheHeader() {
        // An empty title extra hides the header from the start.
        WebViewActivity activity = open("");
        assertEquals(View.GONE, activity.findViewById(R.id.web_view_title).getVisibility());
    }
}
