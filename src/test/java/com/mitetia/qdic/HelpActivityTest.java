/*
 * Checks the help screen, which loads a bundled asset page into a WebView and switches between
 * page, progress and error message as load callbacks arrive. The callbacks are invoked by hand on
 * the screen's WebViewClient, first as a failed load and then as a successful reload started by
 * the reload button.
 */
package com.mitetia.qdic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void showsTheHelpPageAndReloadsAfterAFailure() throws Exception {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.activity_help_webview);
        View progress = activity.findViewById(R.id.activity_help_progress);
        View message = activity.findViewById(R.id.activity_help_message);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/help.html", url);
        // The asset is read directly to confirm the bundled page holds the expected section.
        try (InputStream page = activity.getAssets().open("help.html")) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(true, html.contains("Favorites and history"));
        }

        // The host's web view reports the load: first a failure, then after reload a success.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        // An error reported between start and finish must leave the error message up after
        // onPageFinished, with both the page and the progress hidden.
        client.onReceivedError(web, null, null);
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        // Loading another URL first means the check below can only pass if the reload click loaded
        // the help page again.
        web.loadUrl("about:blank");
        TestHost.click(activity.findViewById(R.id.activity_help_reload));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, message.getVisibility());
        // A new start after reload shows the progress, and the finish that follows without an
        // error shows the page and hides the progress.
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
    }
}
