/*
 * Hands a term to other apps, either as a general web search or as a browser view of its Wikipedia
 * or Wiktionary page.
 */
package com.mitetia.qdic.Helpers;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class WebUtils {
    public static void findOnWeb(Context context, String query) {
        try {
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, query);
            // If no app handles web search, the failure is logged and the call returns.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e("AC", "No activity found to handle intent.");
        }
    }

    public static void findOnWikipedia(Context context, String term) {
        try {
            // The term is appended to the page path as given, with no encoding.
            String url = "http://en.wikipedia.org/wiki/" + term;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // Any exception, including having no app to open the page, is ignored.
            context.startActivity(i);
        } catch (Exception ex) {
        }
    }

    public static void findOnWiktionary(Context context, String term) {
        try {
            // Builds the page address the same way as findOnWikipedia, and failures are likewise
            // ignored.
            String url = "http://en.wiktionary.org/wiki/" + term;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        } catch (Exception ex) {
        }
    }
}
