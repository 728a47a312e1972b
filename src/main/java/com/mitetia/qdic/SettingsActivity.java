/*
 * Shows the app's settings as a single preference fragment and applies each change at once:
 * language, font size, speech rate, voice engine and the background translation service. The
 * activity's onCreate stores itself and the voice service in static fields. The fragment's
 * onCreate then fills the static preference fields, attaches one shared change listener to them
 * and calls updateSummary to show the stored values. The listener and updateSummary both work
 * through these statics, so they depend on both onCreate methods having run. Each change is saved
 * to the app's main preferences and, where needed, passed on to the voice service or the service
 * controller.
 */
package com.mitetia.qdic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mitetia.qdic.Helpers.AppCompatPreferenceActivity;
import com.mitetia.qdic.Helpers.SeekBarPreference;
import com.mitetia.qdic.Helpers.Utils;
import com.mitetia.qdic.config.LocaleManager;
import com.mitetia.qdic.core.TLanguage;
import com.mitetia.qdic.core.TVoiceService;
import com.mitetia.qdic.interfaces.ISeekBarValueChanged;
import com.mitetia.qdic.service.QdtServiceController;

import java.util.List;

public class SettingsActivity extends AppCompatPreferenceActivity {

    /**
     * These statics are shared by the activity, its fragment and the static listener; each new
     * activity or fragment instance overwrites them.
     */
    private static TVoiceService mVoiceService;
    private static ListPreference mVoiceEngine, mFontSize, mLanguage;
    private static SeekBarPreference mSpeechRateBar;
    private static Activity mContext;
    private static SwitchPreference mTService;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the stored locale before any resources are read, so this
        // screen's strings appear in the chosen language.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    /**
     * Turns a speech rate into its hint text, with 5 as the normal point: 3 gives the slow hint, 5
     * the normal hint and 7 the fast hint.
     */
    private static String getSpeechRateState(int value) {
        String state = Utils.getString(mContext, R.string.prefs_voice_hint_normal);

        if (value < 5) {
            state = Utils.getString(mContext, R.string.prefs_voice_hint_slow);
        } else if (value > 5) {
            state = Utils.getString(mContext, R.string.prefs_voice_hint_fast);
        }

        return state;
    }

    private static boolean isXLargeTablet(Context context) {
        // True only when the size bits of screenLayout are extra-large or above; onIsMultiPane
        // uses this to decide whether headers and content share the screen.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Only attaches the shared listener and does not fire it for the current value, so the first
     * summaries come from updateSummary.
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
    }

    /**
     * One listener serves all five preferences and dispatches on the preference key. It returns
     * true in every case, so the framework stores each new value after this handler has acted on
     * it.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            switch (preference.getKey()) {
                case "prefs_language":

                    // The list value is a position: 0 selects Arabic and any other number selects
                    // English, so "1" gives English and the locale code "en".
                    int lanPos = Integer.parseInt(stringValue);
                    int newLang = TLanguage.NONE;
                    String lanName = "";

                    if (lanPos == 0) {
                        newLang = TLanguage.ARABIC;
                        lanName = Utils.getString(mContext,
                                R.string.prefs_language_arabic);
                    } else {
                        newLang = TLanguage.ENGLISH;
                        lanName = Utils.getString(mContext,
                                R.string.prefs_language_english);
                    }

                    App.getInstance().getConfig().getMainPref()
                            .setLanguage(newLang);
                    mLanguage.setSummary(lanName);

                    String lanCode = newLang == TLanguage.ENGLISH ? "en"
                            : "ar";

                    LocaleManager.setNewLocale(mContext, lanCode);

                    // The locale is saved first; then MainActivity starts with NEW_TASK and
                    // CLEAR_TASK, which drops the current task so every screen is rebuilt in the
                    // new language.
                    Intent startIntent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(startIntent
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    break;

                case "prefs_font_size":
                    int fontSizePos = Integer.parseInt(stringValue);

                    // Saved before updateSummary runs because updateSummary reads the size back
                    // from the main preferences rather than from this value.
                    App.getInstance().getConfig().getMainPref().setFontSize(fontSizePos);

                    updateSummary();

                    break;

                case "prefs_speech_rate":
                    int speechRate = Integer.parseInt(stringValue);

                    App.getInstance().getConfig().getMainPref()
                            .setSpeechRate(speechRate);

                    // The new rate reaches speech immediately only when a voice service exists;
                    // otherwise it is just stored.
                    if (mVoiceService != null) {
                        mVoiceService.setSpeechRate(speechRate);
                    }

                    // The summary is the number followed by its hint in brackets; for example 3
                    // becomes "3 (" plus the slow hint plus ")".
                    mSpeechRateBar.setSummary(speechRate + " ("
                            + getSpeechRateState(speechRate) + ")" );

                    break;

                case "prefs_voice_engine":
                    String engineName = value.toString();
                    App.getInstance().getConfig().getMainPref()
                            .setSpeechEngine(engineName);

                    // The engine is switched and the summary updated only when no engine is set or
                    // the chosen name differs from the one in use; picking the current engine
                    // again only saves the name.
                    if (mVoiceService.getEngine() == null
                            || !mVoiceService.getEngine().equals(engineName)) {
                        mVoiceService.setEngine(engineName, null);

                        mVoiceEngine.setSummary(engineName);
                    }

                    break;

                case "prefs_service":
                    // The switch delivers a Boolean. The flag is saved first, then true starts the
                    // translation service and false stops it.
                    boolean enabled = (boolean) value;

                    App.getInstance().getConfig().getMainPref()
                            .setTranslationService(enabled);

                    if (enabled) {
                        QdtServiceController.startService(mContext);
                    } else {
                        QdtServiceController.stopService(mContext);
                    }

                    break;

            }

            if (preference instanceof SeekBarPreference) {
                return true;
            }

            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both statics are assigned before super.onCreate, so they are already set when the
        // fragment that the superclass opens reads them.
        mContext = this;
        mVoiceService = App.getInstance().getVoiceService();

        // When the check finds no fragment extra, the general fragment's class name is put into
        // the intent, so the superclass opens it directly instead of a header list.
        if (getIntent().getStringArrayExtra(EXTRA_SHOW_FRAGMENT) == null) {
            getIntent().putExtra(EXTRA_SHOW_FRAGMENT,
                    GeneralPreferenceFragment.class.getName());
        }

        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(Utils.getString(this, R.string.prefs_title));
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int id = item.getItemId();

        // For the Up button the superclass gets the first chance to handle it, and the activity
        // finishes only if it declines; either way the event counts as handled.
        if (id == android.R.id.home) {
            if (!super.onMenuItemSelected(featureId, item)) {
                finish();
            }

            return true;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onIsMultiPane() {
        return isXLargeTablet(this);
    }

    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only GeneralPreferenceFragment may be loaded by name, so any other fragment name
        // arriving in an intent is refused.
        return GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    /**
     * Rebuilds every summary from stored values rather than from a just-changed value. Arabic maps
     * to list index 0 and anything else to index 1 with the English name. Any exception is caught
     * and ignored, so a failure part-way leaves the later summaries as they were.
     */
    private static void updateSummary() {
        try {
            String lanName = Utils.getString(mContext,
                    R.string.prefs_language_english);

            int lanPos = 1;

            if (App.getInstance().getConfig().getMainPref().getLanguage() == TLanguage.ARABIC) {
                lanName = Utils.getString(mContext,
                        R.string.prefs_language_arabic);
                lanPos = 0;
            }

            String fontName = Utils.getString(mContext,
                    R.string.prefs_font_normal);

            // Stored positions 0 to 3 map to small, normal, large and huge; any other value keeps
            // the normal name set above.
            int fontPos = App.getInstance().getConfig().getMainPref().getFontSize();
            switch (fontPos) {
                case 0:
                    fontName = Utils.getString(mContext, R.string.prefs_font_small);
                    break;
                case 1:
                    fontName = Utils.getString(mContext, R.string.prefs_font_normal);
                    break;
                case 2:
                    fontName = Utils.getString(mContext, R.string.prefs_font_large);
                    break;
                case 3:
                    fontName = Utils.getString(mContext, R.string.prefs_font_huge);
                    break;
            }

            // Sets the list's selected entry as well as the summary, keeping the list in line with
            // the language in the main preferences.
            mLanguage.setValueIndex(lanPos);
            mLanguage.setSummary(lanName);

            mFontSize.setSummary(fontName);

            TVoiceService voiceService = App.getInstance().getVoiceService();
            // The engine summary is the stored name if there is one, else the service's default
            // engine, else null when no voice service exists.
            String defaultVoiceEngineName = voiceService == null ? null : voiceService.getDefaultEngine();
            String voiceEngineName = PreferenceManager.getDefaultSharedPreferences(mContext).getString("prefs_voice_engine",
                    defaultVoiceEngineName);
            mVoiceEngine.setSummary(voiceEngineName);

            int defaultSpeechRate = 5;
            // With 5 as the default rate, a device that has never saved a rate shows "5 (" plus
            // the normal hint plus ")".
            int speechRate = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("prefs_speech_rate", defaultSpeechRate);

            mSpeechRateBar.setSummary(speechRate + " ("
                    + getSpeechRateState(speechRate) + ")");
        } catch (Exception ex) {
        }
    }

    /**
     * This fragment shows general preferences only.
     */
    @SuppressWarnings("deprecation")
    public static class GeneralPreferenceFragment extends PreferenceFragment {

        /**
         * Created only by initAds, and so stays null for premium users; that is why every
         * lifecycle callback checks it before use.
         */
        AdView mAdBanner;

        @BindView(R.id.activity_settings_ad_banner_container)
        LinearLayout mAdBannerContainer;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The theme is set on the host activity before the preferences are inflated from
            // pref_general.
            getActivity().setTheme(R.style.Base_Theme_QDictionary_ActionBar);

            addPreferencesFromResource(R.xml.pref_general);

            // These lookups fill the activity's static fields, which the shared listener and
            // updateSummary both use.
            mLanguage = (ListPreference) findPreference("prefs_language");
            mFontSize = (ListPreference) findPreference("prefs_font_size");
            mTService = (SwitchPreference) findPreference("prefs_service");
            mVoiceEngine = (ListPreference) findPreference("prefs_voice_engine");
            mSpeechRateBar = (SeekBarPreference) findPreference("prefs_speech_rate");

            bindPreferenceSummaryToValue(mLanguage);
            bindPreferenceSummaryToValue(mFontSize);
            bindPreferenceSummaryToValue(mTService);
            bindPreferenceSummaryToValue(mVoiceEngine);
            bindPreferenceSummaryToValue(mSpeechRateBar);

            // From API level Q on, the service switch is disabled and removed from the screen,
            // after its listener was attached; the static field still refers to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mTService.setEnabled(false);
                mTService.setShouldDisableView(true);

                getPreferenceScreen().removePreference(mTService);
            }

            // The engine list gets its entries here, before updateSummary fills in the summaries.
            initPreferences();

            updateSummary();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The fragment inflates its own layout, activity_settings, which holds the banner
            // container. Binding has to come before initAds, because initAds adds the banner to
            // mAdBannerContainer.
            View parent = inflater.inflate(R.layout.activity_settings, container, false);

            ButterKnife.bind(this, parent);

            if (!App.getInstance().isPremium()) {
                initAds();
            }

            return parent;
        }

        private void initAds() {
            // The null check means each fragment instance creates at most one banner.
            if (mAdBanner == null) {
                AdRequest.Builder adRequest = new AdRequest.Builder();

                String adId = Utils.getString(getActivity(), R.string.ad_banner);

                mAdBanner = new AdView(getActivity());
                LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mAdBanner.setLayoutParams(adParams);
                mAdBanner.setAdUnitId(adId);
                mAdBanner.setAdSize(AdSize.BANNER);

                mAdBannerContainer.addView(mAdBanner);

                mAdBanner.loadAd(adRequest.build());
            }
        }

        // preparing the Voice Engine/Speech Rate preference
        private void initPreferences() {
            ListPreference lp = (ListPreference) findPreference("prefs_voice_engine");
            setListPreferenceData(lp);

            // Speech rate
            mSpeechRateBar.setSeekBarChangeListener(new ISeekBarValueChanged() {
                @Override
                public void onChange(int value) {
                    // Shows the value and its hint on two lines, for example "7", a line break,
                    // then the fast hint; the summary is set separately by the shared change
                    // listener.
                    mSpeechRateBar.setText(value + "\n" + getSpeechRateState(value));
                }
            });
        }

        @SuppressWarnings("deprecation")
        private void setListPreferenceData(ListPreference lp) {
            if (App.getInstance().getVoiceService() == null) {
                return;
            }

            String defaultValue = App.getInstance().getVoiceService().getDefaultEngine();
            String[][] repository = App.getInstance().getVoiceService().getEngines();

            if (repository == null || repository.length == 0)
                return;

            String[] entries = repository[0];
            String[] entryValues = repository[1];

            if (entries == null || entries.length <= 0)
                return;

            lp.setEntries(entries);
            lp.setEntryValues(entryValues);

            // The default engine is applied only when no value has been chosen yet, so a stored
            // choice is kept.
            if (lp.getValue().length() == 0 && defaultValue != null)
                lp.setValue(defaultValue);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onResume() {
            super.onResume();

            if (mAdBanner != null) {
                mAdBanner.resume();
            }

            // Once the fragment's view is attached, the padding of its parent container is
            // removed.
            if (null != getView() && null != getView().getParent()) {
                View parent = (View) getView().getParent();
                parent.setPadding(0, 0, 0, 0);
            }
        }

        @Override
        public void onPause() {
            // The banner is paused, resumed and destroyed along with the fragment, and only if one
            // was created.
            super.onPause();

            if (mAdBanner != null) {
                mAdBanner.pause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            if (mAdBanner != null) {
                mAdBanner.destroy();
            }
        }
    }
}
