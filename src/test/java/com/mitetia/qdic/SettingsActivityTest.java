/*
 * Exercises the settings screen by calling each preference's change listener directly, then
 * checking what reaches MainPreferences, the summaries and the voice service. A language change is
 * followed into the MainActivity restart it requests, and the settings screen is reopened to check
 * its own strings. Text-to-speech engines are Robolectric's ShadowTextToSpeech instances, which
 * the test marks ready by hand through initEngine.
 */
package com.mitetia.qdic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.mitetia.qdic.config.MainPreferences;
import com.mitetia.qdic.core.TLanguage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity activity;
    private PreferenceFragment fragment;
    /**
     * Read once, when the test object is built; every test checks saved values through this same
     * object.
     */
    private final MainPreferences prefs = App.getInstance().getConfig().getMainPref();

    @Before
    public void setUp() {
        // Prepared before each screen is built; only the language test also copies the dictionary,
        // because it opens MainActivity.
        App.getInstance().initializeActivityResources();
        openSettings();
    }

    private void openSettings() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preferences fragment is taken as the first framework fragment the activity holds.
        fragment = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
    }

    private Preference change(String key, Object value) {
        Preference preference = fragment.findPreference(key);
        // Calls the listener as the framework would on a change; a false return, meaning the value
        // was refused, fails the test.
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
        return preference;
    }

    /** Starts the restart that the language change asked for. */
    private MainActivity restart(Activity from) {
        // The language change itself starts MainActivity, and it must clear the task so that no
        // screen in the old language stays behind it.
        Intent restart = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return Robolectric.buildActivity(MainActivity.class, restart).setup().get();
    }

    @Test
    public void arabicThenEnglishRestartsInEachLanguage() {
        // The restart opens MainActivity, so the dictionary is copied and the first run is marked
        // done, as for a later start.
        TestHost.setUp();
        App.getInstance().getConfig().setFirstRun(false);
        Preference language = change("prefs_language", "0");
        assertEquals(TLanguage.ARABIC, prefs.getLanguage());
        // The summary is still in English, because this settings screen was built before the
        // change.
        assertEquals("Arabic", language.getSummary());
        MainActivity main = restart(activity);
        assertEquals("ترجمة", main.getString(R.string.tabs_translate));
        // Arabic lays the window out right to left, and the app-wide resources switch as well as
        // the new activity's.
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getWindow().getDecorView().getLayoutDirection());
        assertEquals("ترجمة", App.getInstance().getString(R.string.tabs_translate));

        // Reopened so that the settings screen is built in the new language.
        openSettings();
        assertEquals("اللغة", fragment.findPreference("prefs_language").getTitle());
        change("prefs_language", "1");
        assertEquals(TLanguage.ENGLISH, prefs.getLanguage());
        main = restart(activity);
        assertEquals("Translate", main.getString(R.string.tabs_translate));
        assertEquals(View.LAYOUT_DIRECTION_LTR, main.getWindow().getDecorView().getLayoutDirection());
        assertEquals("Translate", App.getInstance().getString(R.string.tabs_translate));
        openSettings();
        assertEquals("Language", fragment.findPreference("prefs_language").getTitle());
    }

    @Test
    public void fontSizeIsSavedAndNamed() {
        // Sizes arrive as strings: "3" is saved as the number 3 and named Huge.
        Preference fontSize = change("prefs_font_size", "3");
        assertEquals(3, prefs.getFontSize());
        assertEquals("Huge", fontSize.getSummary());
    }

    @Test
    public void speechRateAndVoiceEngineGoToTheVoiceService() {
        // The speech rate arrives as an Integer, not a string, and its summary adds a word for the
        // speed.
        Preference rate = change("prefs_speech_rate", 7);
        assertEquals(7, prefs.getSpeechRate());
        assertEquals("7 (fast)", rate.getSummary());

        change("prefs_voice_engine", "engine.test");
        assertEquals("engine.test", prefs.getSpeechEngine());
    }

    /** The engine that the voice service asked for last reports that it is ready. */
    private static TextToSpeech initEngine() {
        // Robolectric records each TextToSpeech that is created; the latest one belongs to the
        // engine just chosen.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Robolectric never calls onInit by itself, so firing it with SUCCESS is what reports the
        // engine as ready.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    @Test
    public void anEngineWithArabicAfterOneWithoutReadsArabic() {
        // Availability is recorded on the shadow class, so it holds for every engine created
        // afterwards; at first only English is available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        change("prefs_voice_engine", "engine.english");
        initEngine();
        assertFalse(App.getInstance().getVoiceService().isTTSLanguageSupported(TLanguage.ARABIC));

        // With Arabic added, the next engine created reports both languages.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ar"));
        change("prefs_voice_engine", "engine.both");
        TextToSpeech both = initEngine();
        assertTrue(App.getInstance().getVoiceService().isTTSLanguageSupported(TLanguage.ARABIC));
        assertTrue(App.getInstance().getVoiceService().isTTSLanguageSupported(TLanguage.ENGLISH));

        // picking the engine in use keeps it
        change("prefs_voice_engine", "engine.both");
        // No new TextToSpeech was created, so the last instance is still the one from engine.both.
        assertEquals(both, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void theVoiceEngineRowOpensAnEmptyListWithoutAnEngine() {
        ListPreference engine = (ListPreference) fragment.findPreference("prefs_voice_engine");
        ListAdapter rows = fragment.getPreferenceScreen().getRootAdapter();
        // Walks the adapter rows from the top to the position that holds this exact preference
        // object.
        int position = 0;
        while (rows.getItem(position) != engine) position++;
        ListView list = fragment.getView().findViewById(android.R.id.list);
        list.performItemClick(null, position, 0);
        assertTrue(engine.getDialog().isShowing());
        // No text-to-speech engine is installed on the host, so the dialog opens with no entries.
        assertEquals(0, engine.getEntries().length);
    }

    @Test
    public void theServiceSwitchIsGoneOnNewerSdksAndTheBannerShows() {
        // This preference is absent on the SDK the tests run on.
        assertNull(fragment.findPreference("prefs_service"));
        ViewGroup banner = activity.findViewById(R.id.activity_settings_ad_banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
