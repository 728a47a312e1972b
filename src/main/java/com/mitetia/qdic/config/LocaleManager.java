package com.mitetia.qdic.config;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.mitetia.qdic.App;
import com.mitetia.qdic.core.TLanguage;

import java.util.Locale;

/**
 * Applies the interface language saved in the main preferences (NONE keeps the system's).
 */
public class LocaleManager {

    /**
     * Returns a context in the saved language's locale. Only the application's own resources are
     * moved to it in place: an activity's resources may be shared with other screens.
     */
    public static Context setLocale(Context context) {
        int language = App.getInstance().getConfig().getMainPref().getLanguage();
        if (language == TLanguage.NONE) return context;
        return updateResources(context, language == TLanguage.ARABIC ? "ar" : "en");
    }

    public static Context setNewLocale(Context context, String code) {
        App.getInstance().updateLanguage(TLanguage.getLanguageId(code));
        updateResources(App.getInstance(), code);
        return updateResources(context, code);
    }

    public static String getSystemLanguage() {
        return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
    }

    @SuppressWarnings("deprecation")
    private static Context updateResources(Context context, String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        if (context == context.getApplicationContext()) {
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return context.createConfigurationContext(config);
    }
}
