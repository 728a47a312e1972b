/*
 * Acts as the process-wide application object: on startup it stores itself in a static singleton,
 * builds the configuration, crash and analytics helpers, opens the database and starts the
 * background service. Screens later call initializeActivityResources to create the billing helper
 * and the speech service, and call dispose to release them. The billing callback keeps the
 * purchase state in mPremium and also broadcasts it as a sticky event. Other code reaches all
 * these objects through the getters on getInstance().
 */
package com.mitetia.qdic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import com.mitetia.qdic.Helpers.AppOpenManager;
import com.mitetia.qdic.Helpers.IabUtils;
import com.mitetia.qdic.config.LocaleManager;
import com.mitetia.qdic.config.TConfiguration;
import com.mitetia.qdic.core.TVoiceService;
import com.mitetia.qdic.core.database.TRealm;
import com.mitetia.qdic.events.EIabStateChanged;
import com.mitetia.qdic.firebase.Analytics;
import com.mitetia.qdic.firebase.Crash;
import com.mitetia.qdic.interfaces.IIabStateChanged;
import com.mitetia.qdic.service.QdtServiceController;

import org.greenrobot.eventbus.EventBus;

public class App extends MultiDexApplication {
    private static App mInstance;
    private TConfiguration mConfig;
    private Context mContext;
    private Crash mCrash;
    private TRealm mRealm;
    private TVoiceService mVoiceService;
    private MainActivity mMainActivity = null;
    private Analytics mAnalytics = null;
    private static boolean isAdsInitialized = false;
    private IabUtils mIab = null;
    private boolean mActivityRecreate = false;
    /**
     * Purchase state: -1 until the billing callback has reported, then 1 for premium and 0
     * otherwise.
     */
    private int mPremium = -1;
    private static AppOpenManager appOpenManager = null;
    private static String TAG = "APP_START";

    /**
     * Returns null until onCreate has run, because only onCreate assigns mInstance.
     */
    public static App getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initialize so that code called during initialization can already use
        // getInstance().
        mInstance = this;
        initialize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's locale setting after the system configuration changes.
        LocaleManager.setLocale(this);
    }

    private void initialize() {
        this.mContext = getApplicationContext();
        appOpenManager = new AppOpenManager(this);
        if (this.mConfig == null) {
            this.mConfig = new TConfiguration(this);
            this.mCrash = new Crash();
        }
        if (this.mAnalytics == null) {
            this.mAnalytics = new Analytics(this.mContext);
        }
        // Both steps share one try block, so an exception while opening the database also skips
        // starting the service, and any exception is dropped without leaving onCreate.
        try {
            initializeDatabase(this);
            QdtServiceController.startService(this);
        } catch (Exception e) {
        }
    }

    public void initializeDatabase(Context context) {
        if (this.mRealm == null) {
            this.mRealm = new TRealm(this.mContext);
            this.mRealm.initialize();
            // setup runs only when the configuration reports that this is not the first run and
            // the database reports it is not ready; on the first run it is skipped.
            if (!this.mConfig.isFirstRun() && !this.mRealm.isReady()) {
                this.mRealm.setup(null);
            }
        }
    }

    /**
     * Creates the billing helper and a new speech service; until this runs, getIab and
     * getVoiceService return null.
     */
    public void initializeActivityResources() {
        setupIab(this.mContext);
        initializeVoice();
    }

    public void shutdownVoice() {
        if (this.mVoiceService != null) {
            this.mVoiceService.shutdown();
            this.mVoiceService = null;
        }
    }

    public void initializeVoice() {
        String engine = this.mConfig.getMainPref().getSpeechEngine();
        int rate = this.mConfig.getMainPref().getSpeechRate();
        // Each call builds a fresh service from the current speech engine and rate preferences and
        // overwrites the field.
        this.mVoiceService = new TVoiceService(this, engine, rate, null);
    }

    private void setupIab(Context context) {
        this.mIab = new IabUtils(context);
        this.mIab.setOnIabStateChanged(new IIabStateChanged() {
            @Override
            public void IabStateChanged(boolean premium) {
                // Stored before posting, so a subscriber that reads isPremium or getPurchaseState
                // on receiving the event sees the new value.
                App.this.mPremium = premium ? 1 : 0;
                // Sticky posting keeps the last event, so subscribers that register later still
                // receive the current purchase state.
                EventBus.getDefault().postSticky(new EIabStateChanged(premium));
            }
        });
        this.mIab.init();
    }

    public void updateLanguage(int code) {
        this.mConfig.getMainPref().setLanguage(code);
    }

    public MainActivity getActivity() {
        return this.mMainActivity;
    }

    public void initializeAdsSdk(boolean result) {
        isAdsInitialized = result;
    }

    public boolean isAdsInitialized() {
        return isAdsInitialized;
    }

    public boolean isPremium() {
        // Returns false both for a non-premium purchase and while the state is still unknown (-1).
        return this.mPremium == 1;
    }

    public int getPurchaseState() {
        return this.mPremium;
    }

    public IabUtils getIab() {
        return this.mIab;
    }

    public boolean isTabletView() {
        return getResources().getBoolean(R.bool.isTabletLayout);
    }

    public void setMainActivity(MainActivity activity) {
        this.mMainActivity = activity;
    }

    public Activity getMainActivity() {
        return this.mMainActivity;
    }

    public TConfiguration getConfig() {
        return this.mConfig;
    }

    public Analytics getAnalytics() {
        return this.mAnalytics;
    }

    public Crash getCrash() {
        return this.mCrash;
    }

    public TRealm getDB() {
        return this.mRealm;
    }

    public TVoiceService getVoiceService() {
        return this.mVoiceService;
    }

    public void setActivityRecreate(boolean recreate) {
        this.mActivityRecreate = recreate;
    }

    public void dispose() {
        try {
            // When the activity is only being recreated, the speech service is left running so the
            // new activity can keep using it.
            if (this.mVoiceService != null && !this.mActivityRecreate) {
                this.mVoiceService.shutdown();
            }
            if (this.mIab != null) {
                this.mIab.dispose();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Closes the database instance only when both the wrapper and its inner instance exist.
        if (this.mRealm != null && this.mRealm.getRealm() != null) {
            this.mRealm.getRealm().close();
        }
    }
}
