/*
 * Drives the translate tab of the main activity through its text field, its suggestion list and
 * its result list, and checks what ends up in the history and favorite stores. type sets text and
 * waits for suggestions, and searchKey fires the keyboard's search action and runs the main
 * looper's pending work. Suggestions are read as text from SimpleRecyclerViewAdapter and
 * translations as ExSimpleAdapter item strings. Further tests cover the details panel, the
 * favorite star, the options and web dialogs, copying, text-to-speech and speech-recognition
 * results.
 */
package com.mitetia.qdic.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetia.qdic.App;
import com.mitetia.qdic.MainActivity;
import com.mitetia.qdic.R;
import com.mitetia.qdic.TestHost;
import com.mitetia.qdic.core.database.TRealmFavorite;
import com.mitetia.qdic.core.database.TRealmHistory;
import com.mitetia.qdic.views.SimpleRecyclerViewAdapter;
import com.mitetia.qdic.views.adapters.ExSimpleAdapter;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/** On a tall screen, so every row of the lists is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TranslateFragmentTest {
    private MainActivity activity;
    private EditText text;
    private RecyclerView search;
    private RecyclerView result;
    private TRealmHistory history;
    private TRealmFavorite favorites;

    @Before
    public void setUp() {
        TestHost.setUp();
        // Both stores share the default Realm instance and are opened before the activity starts.
        history = new TRealmHistory(Realm.getDefaultInstance());
        favorites = new TRealmFavorite(Realm.getDefaultInstance());
        activity = TestHost.startMainActivity();
        // The views are looked up once, right after start, and every helper reads through these
        // fields.
        text = activity.findViewById(R.id.fragment_translate_text);
        search = activity.findViewById(R.id.fragment_translate_search_recyclerview);
        result = activity.findViewById(R.id.fragment_translate_result_recyclerview);
    }

    private List<String> suggestions() {
        SimpleRecyclerViewAdapter adapter = (SimpleRecyclerViewAdapter) search.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) rows.add(adapter.get(i).getText());
        return rows;
    }

    private List<String> translations(RecyclerView list) {
        ExSimpleAdapter adapter = (ExSimpleAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) rows.add(adapter.getItem(i).toString());
        return rows;
    }

    /**
     * Setting the text starts the suggestion lookup, which finishes later; since the wait needs a
     * non-empty list, only input that has suggestions can be passed here.
     */
    private List<String> type(String word) {
        text.setText(word);
        TestHost.waitFor(() -> !suggestions().isEmpty());
        return suggestions();
    }

    /**
     * The search action translates the text directly. idle runs only work already posted to the
     * main looper, so results are read right after it with no polling.
     */
    private void searchKey(String word) {
        text.setText(word);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(RecyclerView list, int position) {
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void typingSuggestsAndPickingTranslatesIntoHistory() {
        // Suggestions for the prefix "boo" come in this order, not in alphabetical order.
        assertEquals(List.of("book", "boot", "books", "bookshop", "bookcase"), type("boo"));
        // Picking a suggestion translates it and writes it to history; the history write completes
        // later, so the test waits for it.
        TestHost.click(row(search, 0));
        TestHost.waitFor(() -> history.exists("book"));
        assertEquals(List.of("كتاب"), translations(result));
        assertEquals("book", text.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_translate_result).getVisibility());

        // Clearing empties the field, the suggestions and the results together.
        TestHost.click(activity.findViewById(R.id.fragment_translate_clear));
        assertEquals("", text.getText().toString());
        assertTrue(suggestions().isEmpty());
        assertTrue(translations(result).isEmpty());
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1000dp")
    public void onATabletBothPanesShowSideBySide() {
        assertTrue(App.getInstance().isTabletView());
        type("boo");
        // Row 1 is "boot", the second suggestion.
        TestHost.click(row(search, 1));
        TestHost.waitFor(() -> history.exists("boot"));
        assertEquals(List.of("حذاء"), translations(result));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_translate_search).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_translate_result).getVisibility());
        assertEquals(List.of("book", "boot", "books", "bookshop", "bookcase"), suggestions());
    }

    @Test
    public void arabicWordsFindTheirAlefHamzaSpellings() {
        // Typed without the hamza, the word is still found under its hamza spelling.
        assertEquals(List.of("أسد"), type("اسد"));
        searchKey("أسد");
        assertEquals(List.of("Lion"), translations(result));
    }

    @Test
    public void theSearchKeyTranslatesWithoutHistoryAndUnknownWordsShowNothing() {
        // Unlike a picked suggestion, the search key translates without writing to history.
        searchKey("lion");
        assertEquals(List.of("أسد"), translations(result));
        assertFalse(history.exists("lion"));

        // A word with no entry leaves the result list empty rather than keeping the previous
        // result.
        searchKey("qwerty");
        assertTrue(translations(result).isEmpty());
    }

    /**
     * Searches the word, opens the details panel, reads each row as its section label (toString)
     * and its body (RvFavoriteItem.getText) joined by ": ", then closes the panel and checks that
     * it is hidden again.
     */
    private List<String> details(String word) {
        searchKey(word);
        View button = activity.findViewById(R.id.fragment_translate_result_details);
        assertEquals(View.VISIBLE, button.getVisibility());
        TestHost.click(button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_translate_result_details_panel).getVisibility());
        RecyclerView list = activity.findViewById(R.id.fragment_translate_details_recyclerview);
        ExSimpleAdapter adapter = (ExSimpleAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(adapter.getItem(i).toString() + ": " + ((com.mitetia.qdic.views.adapters.RvFavoriteItem) adapter.getItem(i)).getText());
        }
        TestHost.click(activity.findViewById(R.id.fragment_translate_result_details_close));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fragment_translate_result_details_panel).getVisibility());
        return rows;
    }

    @Test
    public void detailsShowPluralsVerbFormsAndAntonyms() {
        // Each section is one row; the verb's forms share a single body, separated by newlines.
        assertEquals(List.of("Noun: Plural: Books"), details("book"));
        assertEquals(List.of("Verb: Infinitive: Write\nSimple past: Wrote\nPast participle: Written\nPresent participle: Writing"), details("write"));
        assertEquals(List.of("Verb: left Simple past of Leave", "Antonyms: Right"), details("left"));
        assertEquals(List.of("Antonyms: Small"), details("big"));
        searchKey("lion");
        // A word without details hides the details button, leaving it INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fragment_translate_result_details).getVisibility());
    }

    @Test
    public void theFavoriteButtonAddsAndRemoves() {
        searchKey("book");
        ImageButton favorite = activity.findViewById(R.id.fragment_translate_result_favorite);
        // Kept for identity checks: adding swaps in another drawable, and removing brings back
        // this same object.
        Drawable empty = favorite.getDrawable();
        TestHost.click(favorite);
        assertTrue(favorites.exists("book"));
        assertNotSame(empty, favorite.getDrawable());
        TestHost.click(favorite);
        assertFalse(favorites.exists("book"));
        assertSame(empty, favorite.getDrawable());
    }

    @Test
    public void theOptionsDialogsAddToFavoritesAndOpenTheWeb() {
        searchKey("lion");
        // Tapping a result row opens its options; item 0 stores the translated word, not the
        // searched one, as a favorite.
        TestHost.click(row(result, 0));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestHost.waitFor(() -> favorites.exists("أسد"));

        // Each web dialog choice starts one activity, and getNextStartedActivity consumes them in
        // order: items 2 and 1 view a page named after the word, and item 0 starts a web search.
        TestHost.click(activity.findViewById(R.id.fragment_translate_result_web));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("http://en.wikipedia.org/wiki/lion", shadowOf(activity).getNextStartedActivity().getDataString());
        TestHost.click(activity.findViewById(R.id.fragment_translate_result_web));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("http://en.wiktionary.org/wiki/lion", shadowOf(activity).getNextStartedActivity().getDataString());
        TestHost.click(activity.findViewById(R.id.fragment_translate_result_web));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void copyingATranslationIsMarkedInternal() {
        searchKey("lion");
        // Besides copying, the copy button sets the config's internal-copy flag, which the
        // clipboard service checks.
        TestHost.click(row(result, 0).findViewById(R.id.recyclerview_translate_item_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("أسد", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(App.getInstance().getConfig().isInternalCopy());
    }

    @Test
    public void speakReadsTheWordOnceOrSeveralTimes() {
        searchKey("lion");
        // A short click speaks the word once.
        TestHost.click(activity.findViewById(R.id.fragment_translate_result_speak));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("lion", tts.getLastSpokenText());

        activity.findViewById(R.id.fragment_translate_result_speak).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.SeekBar) dialog.findViewById(R.id.dialog_read_seek_bar)).setProgress(3);
        assertEquals("3", ((TextView) dialog.findViewById(R.id.dialog_read_progress)).getText().toString());
        // Cleared so that the next assertion proves the positive button spoke again.
        tts.clearLastSpokenText();
        TestHost.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("lion", tts.getLastSpokenText());
    }

    /** Confirms the read-times dialog of the word with the number of reads. */
    private void readTimes(int times) {
        activity.findViewById(R.id.fragment_translate_result_speak).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.SeekBar) dialog.findViewById(R.id.dialog_read_seek_bar)).setProgress(times);
        TestHost.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void repeatedReadsRunTheirCountAndASingleReadEndsThem() {
        searchKey("lion");
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine is reported as initialized before any read is asked for.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        readTimes(3);
        // Three reads are spoken for a count of 3.
        TestHost.waitFor(() -> shadowOf(engine).getSpokenTextList().size() == 3);

        readTimes(3);
        // A single click during the second run of three ends that run. The total is 3 from the
        // first run, 1 from the second before it is stopped and 1 from the click: 3 + 1 + 1 = 5.
        TestHost.click(activity.findViewById(R.id.fragment_translate_result_speak));
        // The wait runs on real wall-clock time, 1.5 s, to leave room for any read that should not
        // come.
        long end = System.currentTimeMillis() + 1500;
        TestHost.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(5, shadowOf(engine).getSpokenTextList().size());
    }

    @Test
    public void aSpeechResultTranslatesOrSuggests() {
        // The speech button starts the speech recognizer for a result.
        TestHost.click(activity.findViewById(R.id.fragment_translate_speech_to_text));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());

        ArrayList<String> heard = new ArrayList<>(List.of("lion"));
        // A heard word that has a translation is handled like a picked suggestion: it is
        // translated and stored in history.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        TestHost.waitFor(() -> history.exists("lion"));
        assertEquals(List.of("أسد"), translations(result));

        TestHost.click(activity.findViewById(R.id.fragment_translate_clear));
        TestHost.click(activity.findViewById(R.id.fragment_translate_speech_to_text));
        request = shadowOf(activity).getNextStartedActivityForResult();
        // A heard prefix fills the field and shows suggestions, and nothing is written to history.
        heard = new ArrayList<>(List.of("boo"));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        TestHost.waitFor(() -> !suggestions().isEmpty());
        assertEquals("boo", text.getText().toString());
        assertFalse(history.exists("boo"));
    }
}
