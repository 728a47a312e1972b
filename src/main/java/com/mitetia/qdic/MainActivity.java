/*
 * Hosts the main screen: a navigation drawer, a toolbar whose action items depend on the selected
 * tab, and a three-page ViewPager of translate, favorites and history fragments, with a banner and
 * interstitial ads on top. onCreate stores any word shared into the app, starts the ad consent
 * flow, configures Firebase messaging and analytics, then builds the UI. The activity talks to its
 * fragments only through EventBus: it posts tab, sort and action events and, while started,
 * receives tab, purchase-state and translation-fragment events. Ads are set up only when consent
 * allows, the app-wide ads SDK flag is set, the purchase state is known and the user is not
 * premium. Opening settings, help or backup first passes through showInterstitial, which runs the
 * navigation after the ad or at once.
 */
package com.mitetia.qdic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mitetia.qdic.Helpers.Utils;
import com.mitetia.qdic.enums.ListSortType;
import com.mitetia.qdic.events.EActionClicked;
import com.mitetia.qdic.events.EIabStateChanged;
import com.mitetia.qdic.events.ESortOrderChanged;
import com.mitetia.qdic.events.ETabSelect;
import com.mitetia.qdic.events.ETabSelected;
import com.mitetia.qdic.events.ETranslationFragmentCreated;
import com.mitetia.qdic.events.ETranslationHandler;
import com.mitetia.qdic.fragments.FavoritesFragment;
import com.mitetia.qdic.fragments.HistoryFragment;
import com.mitetia.qdic.fragments.TranslateFragment;
import com.mitetia.qdic.interfaces.ITaskCompleted;
import com.mitetia.qdic.views.SimpleTab;
import com.mitetia.qdic.views.ViewPagerAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {
    /**
     * Log tag for consent errors, which are only logged and never stop the activity.
     */
    private static String TAG = "M_ACTIVITY";
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.activity_ad_banner_container)
    LinearLayout mAdBannerContainer;
    // google admob ads
    AdView mAdBanner;
    TextView mNavHeaderVersion;
    private MenuItem mClearAllAction;
    private MenuItem mExpandAllAction;
    private MenuItem mCollapseAllAction;
    private MenuItem mEditAction;
    private MenuItem mSortAction;
    /**
     * Alias for the activity, used inside anonymous listeners where this would refer to the
     * listener instead.
     */
    private MainActivity baseRef = this;
    /**
     * Tabs in page order: 0 translate, 1 favorites, 2 history; updateMenuItems and
     * onTranslationFragmentCreated depend on translate being page 0.
     */
    private SimpleTab[] mTabs = new SimpleTab[3];
    /**
     * Holds one loaded interstitial until it is shown; it is cleared when shown or when loading
     * fails, and only the next setupAds call requests another.
     */
    private InterstitialAd mAdInterstitial;
    private int mInterstitialCount;
    /**
     * Word received through a share or process-text intent, kept until
     * onTranslationFragmentCreated forwards it and resets both fields.
     */
    private String postTranslationWord = null;
    private boolean postTranslationAddToHistory = false;
    private boolean mAdBannerLoaded = false;
    private boolean isUiInitialized = false;
    private boolean isAdsInitialized = false;
    private boolean isAdsSetupCompleted = false;
    private ConsentInformation consentInformation;
    /**
     * Ensures the ads SDK is initialized once, since both the immediate consent check and the
     * consent-form callback in handleGDPRConsent can reach initializeMobileAdsSdk.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create new activity resources
        App.getInstance().initializeActivityResources();
        // Normal os-style activity setup
        setContentView(R.layout.activity_main);
        // Makes this activity reachable through the application object.
        App.getInstance().setMainActivity(this);
        // Fills the @BindView fields from the layout; it must run after setContentView and before
        // setupUi or anything else that reads those fields.
        ButterKnife.bind(this);
        // handle words passed by the launching intent
        handleActions(null);

        // Started before the UI is built; the consent update and form run asynchronously, so ads
        // may appear later than the rest of the screen.
        handleGDPRConsent();

        setupFirebase();
        setupUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void setupFirebase() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        // Subscribes to a general topic and to one named by the app version string, so pushes can
        // target all users or a single release.
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.default_push_notification_topic));
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.app_version));
    }


    /**
     * check for gdpr consent and show form if needed
     */
    private void handleGDPRConsent() {
        // Refreshes consent information, shows the form only if the SDK says it is needed, and
        // starts the ads SDK once ads may be requested.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        consentInformation.requestConsentInfoUpdate(this, params,
                () -> {

                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {

                                // A form error is logged but does not stop the flow; canRequestAds
                                // is still checked because consent from an earlier session may
                                // already allow ads.
                                if (loadAndShowError != null) {

                                    Log.w(TAG, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }

                            }
                    );
                },
                requestConsentError -> {

                    // A failed update is only logged; ads can still start from the check below
                    // when a stored consent allows them.
                    Log.w(TAG, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });
        // Checked at once, without waiting for the update, so consent saved on a previous launch
        // starts ads immediately; the atomic flag stops the later callback from initializing
        // twice.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the old value, so only the first caller sees false and continues;
        // every later call returns here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(this);
        // Sets the app-wide flag that setupAds checks first, so it must be called before setupAds
        // or the setup would return early.
        App.getInstance().initializeAdsSdk(true);
        setupAds();

    }

    /// <summary>
    /// setup and deploy ads if user not purchased premium item
    /// </summary>
    public void setupAds() {
        // do not setup ads if were not initialized
        if (!App.getInstance().isAdsInitialized()) {
            return;
        }
        // do not setup ads while purchase state is unknown
        if (App.getInstance().getPurchaseState() == -1) {
            return;
        }
        // do not setup ads is user purchased premium
        if (App.getInstance().isPremium()) {
            return;
        }
        // if user not purchased premium show ads :)
        if (mAdBanner == null) {
            // The banner is built in code, stretched to the container width and appended to the
            // layout container, then loaded.
            AdRequest.Builder builder = new AdRequest.Builder();
            String adUnit = Utils.getString(this, R.string.ad_banner);
            mAdBanner = new AdView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            mAdBanner.setLayoutParams(params);
            mAdBanner.setAdUnitId(adUnit);
            mAdBanner.setAdSize(AdSize.BANNER);
            // The failure handler only calls super, so a failed banner stays empty and is not
            // retried while mAdBanner is set.
            mAdBanner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            });
            mAdBannerContainer.addView(mAdBanner);
            mAdBanner.loadAd(builder.build());
        }
        // load interstitial ad if not loaded yet
        if (mAdInterstitial == null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            String adUnit = Utils.getString(this, R.string.ad_interstitial);
            // Loading is asynchronous: the field is filled in the callback, so a showInterstitial
            // call before it completes simply runs its callback without an ad.
            InterstitialAd.load(this, adUnit, builder.build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    mAdInterstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mAdInterstitial = null;
                }
            });
        }
        // setup completed
        isAdsSetupCompleted = true;
    }

    /**
     * If no interstitial is held or the user is premium, the callback runs at once. Otherwise the
     * ad is shown and the callback runs after it is dismissed or fails to show, so the caller's
     * navigation happens in every case. The callback receives null for both error and result.
     */
    public void showInterstitial(ITaskCompleted callback) {
        if (mAdInterstitial == null || App.getInstance().isPremium()) {
            if (callback != null) {
                callback.onCompleted(null, null);
            }
        } else {
            mAdInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (callback != null) {
                        callback.onCompleted(null, null);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    if (callback != null) {
                        callback.onCompleted(null, null);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The held ad is dropped as soon as it shows, since an interstitial is shown
                    // once; the next one comes from a later setupAds call.
                    mAdInterstitial = null;
                }
            });
            mAdInterstitial.show(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items are kept in fields so updateMenuItems can change their visibility when the
        // tab changes.
        getMenuInflater().inflate(R.menu.main_actions, menu);
        mEditAction = menu.findItem(R.id.action_edit);
        mSortAction = menu.findItem(R.id.action_sort);
        mExpandAllAction = menu.findItem(R.id.action_expand_all);
        mCollapseAllAction = menu.findItem(R.id.action_collapse_all);
        mClearAllAction = menu.findItem(R.id.action_clear_all);
        updateMenuItems();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the drawer and returns true directly; every other case falls through to the
        // superclass call at the end.
        switch (item.getItemId()) {
            case android.R.id.home:
                // go to nav bar
                Utils.hideSoftKeyBoard(this);
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.action_sort:
                showSortOptionsDlg();
                break;
            case R.id.menu_preferences:
                // open preferences activity
                App.getInstance().getAnalytics().log("open_settings");
                // create intent to open settings
                final Intent intent = new Intent(this, SettingsActivity.class);
                // show setting interstitial
                showInterstitial(new ITaskCompleted() {
                    @Override
                    public void onCompleted(Exception error, Object result) {
                        baseRef.startActivity(intent);
                    }
                });
                break;
            case R.id.action_edit:
            case R.id.action_expand_all:
            case R.id.action_collapse_all:
            case R.id.action_clear_all:
                // Edit, expand, collapse and clear are not handled here; the menu id is posted in
                // EActionClicked for the subscribers to act on.
                EventBus.getDefault().post(new EActionClicked(item.getItemId()));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The four labels must stay in the order of ListSortType's constants: the checked row is the
     * current order's ordinal and a tapped row index is mapped back through ListSortType.values().
     * For example, if the current order has ordinal 2, the third label is shown checked, and
     * tapping row 3 stores values()[3].
     */
    private void showSortOptionsDlg() {
        // get resources
        final CharSequence[] items = {
                Utils.getString(this, R.string.app_mnu_sort_name_asc),
                Utils.getString(this, R.string.app_mnu_sort_name_desc),
                Utils.getString(this, R.string.app_mnu_sort_date_asc),
                Utils.getString(this, R.string.app_mnu_sort_date_desc),
        };
        // get current index
        int idx = App.getInstance().getConfig().getSortOrder().ordinal();
        // create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Utils.getString(this, R.string.app_mnu_sort_dialog_title));
        builder.setSingleChoiceItems(items, idx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // set new sort order value
                App.getInstance().getConfig().setSortOrder(ListSortType.values()[item]);
                // post new order event
                EventBus.getDefault().post(new ESortOrderChanged(ListSortType.values()[item]));
                // dismiss dialog
                dialog.dismiss();
            }
        });
        // create alert dialog and show it
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    //#region ui helpers
    private void setupUi() {
        // The toolbar must become the support action bar first, or getSupportActionBar would
        // return null.
        setSupportActionBar(mToolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        setupDrawerContent(mNavigationView);
        // Tabs are built before setupViewPager, which reads their fragments and titles from mTabs.
        initializeTabs();
        setupViewPager(mViewPager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page with its title; setupTabLayout
        // relies on those tabs existing and replaces them with icon views, so it must run after.
        tabLayout.setupWithViewPager(mViewPager);

        if (App.getInstance().isTabletView()) {
            setupTabLayout(tabLayout);
        }
        // set app version on navbar header
        setNavBarHeader(App.getInstance().getConfig().getVersionName());
        // now ui is initialized
        isUiInitialized = true;
    }

    private void setNavBarHeader(String subtitle) {
        // The version text is looked up in the first header view of the drawer; if the view is
        // absent the text is left unset.
        View headerView = mNavigationView.getHeaderView(0);
        mNavHeaderVersion = headerView.findViewById(R.id.nav_header_version);
        if (mNavHeaderVersion != null) mNavHeaderVersion.setText(subtitle);
    }

    private void initializeTabs() {
        mTabs[0] = new SimpleTab(new TranslateFragment(), Utils.getString(this, R.string.tabs_translate), R.drawable.ic_translate_white);
        mTabs[1] = new SimpleTab(new FavoritesFragment(), Utils.getString(this, R.string.tabs_favorites), R.drawable.ic_bookmark_white);
        mTabs[2] = new SimpleTab(new HistoryFragment(), Utils.getString(this, R.string.tabs_history), R.drawable.ic_history_white);
    }

    private void setupViewPager(ViewPager viewPager) {
        if (viewPager == null) return;
        // create view pager adapter
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // setup fragments to view pager
        for (int i = 0; i < mTabs.length; i++) {
            adapter.addFragment(mTabs[i].getFragment(), mTabs[i].getText());
        }
        // set view pager items to highest
        viewPager.setOffscreenPageLimit(mTabs.length);
        // set view pager adapter
        viewPager.setAdapter(adapter);
        // setup page change events
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // log selected tab
                App.getInstance().getAnalytics().log("app_tab_select", String.valueOf(position));
                // This activity subscribes to the same event in onTabSelected, which refreshes the
                // toolbar actions for the new page.
                EventBus.getDefault().post(new ETabSelected(position));
                // The keyboard is kept only on the translate page, index 0.
                if (position > 0) {
                    Utils.hideSoftKeyBoard(baseRef);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Update menu items by eventbus
     */
    @Subscribe
    public void onTabSelected(ETabSelected event) {
        updateMenuItems();
    }

    /**
     * Shows all five actions on favorites, all but expand and collapse on history, and hides every
     * action on translate. Returns early while the menu is not yet created, because a tab event
     * can arrive before onCreateOptionsMenu.
     */
    private void updateMenuItems() {
        // on init menu is null so carefull
        if (mEditAction == null) return;
        // switch over tab
        switch (mViewPager.getCurrentItem()) {
            case 0:
                break;
            case 1:
                // show favorites items
                mEditAction.setVisible(true);
                mSortAction.setVisible(true);
                mExpandAllAction.setVisible(true);
                mCollapseAllAction.setVisible(true);
                mClearAllAction.setVisible(true);
                break;
            case 2:
                // show history items
                mEditAction.setVisible(true);
                mSortAction.setVisible(true);
                mExpandAllAction.setVisible(false);
                mCollapseAllAction.setVisible(false);
                mClearAllAction.setVisible(true);
                break;
        }

        if (mViewPager.getCurrentItem() == 0) {
            mSortAction.setVisible(false);
            mEditAction.setVisible(false);
            mExpandAllAction.setVisible(false);
            mCollapseAllAction.setVisible(false);
            mClearAllAction.setVisible(false);
        }


    }

    private void setupTabLayout(TabLayout tabLayout) {
        for (int i = 0; i < mTabs.length; i++) {
            // Each custom tab view shows only the tab's icon; it is inflated without a parent and
            // attached by setCustomView.
            View view = LayoutInflater.from(this).inflate(R.layout.tab_layout, null, false);
            ((ImageView) view.findViewById(R.id.tab_layout_icon)).setImageResource(mTabs[i].getIcon());
            // getTabAt(i) exists because setupWithViewPager already created one tab per page in
            // the same order as mTabs.
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }


    private void setupDrawerContent(NavigationView navigationView) {
        if (mNavigationView == null) return;
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.nav_rate:
                                // rate app
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=com.mitetia.qdic"));
                                // startActivity throws when no app can open the store link; the
                                // exception is swallowed, and the analytics event is logged only
                                // on success.
                                try {
                                    baseRef.startActivity(i);
                                    App.getInstance().getAnalytics().log("app_rate");
                                } catch (Exception e) {
                                }
                                break;
                            case R.id.nav_backup:
                                baseRef.BackupAndRestore();
                                break;
                            case R.id.nav_buy:
                                try {
                                    // Starts the purchase flow for the ads-removal product; any
                                    // exception is swallowed and the outcome is not handled in
                                    // this method.
                                    App.getInstance().getIab().getBillingProcessor().purchase(baseRef, App.getInstance().getIab().getAdsRemovalProduct());
                                    App.getInstance().getAnalytics().log("app_start_buy");
                                } catch (Exception ex) {
                                }
                                break;
                            case R.id.nav_suggestions:
                                // send email to write suggestions
                                Intent intentEmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto", getString(R.string.app_support_email), null));
                                // The subject carries the app version name and the Android release
                                // so suggestions identify the build and OS.
                                intentEmail.putExtra(Intent.EXTRA_SUBJECT, "Q Dictionary (" + App.getInstance().getConfig().getVersionName() + "," + Build.VERSION.RELEASE + ")");
                                startActivity(Intent.createChooser(intentEmail, "Send email..."));
                                App.getInstance().getAnalytics().log("app_send_email");
                                break;
                            case R.id.nav_share:
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_store_link));
                                startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_share)));
                                App.getInstance().getAnalytics().log("app_share");
                                break;
                            case R.id.nav_help:
                                App.getInstance().getAnalytics().log("app_open_help");
                                // create help intent
                                final Intent intent = new Intent(baseRef, HelpActivity.class);
                                // show interstitial ad
                                showInterstitial(new ITaskCompleted() {
                                    @Override
                                    public void onCompleted(Exception error, Object result) {
                                        baseRef.startActivity(intent);
                                    }
                                });
                                break;
                            case R.id.nav_our_apps:
                                baseRef.OtherAppsDialog();
                                break;
                            case R.id.nav_about:
                                baseRef.ShowAboutDialog();
                                break;

                        }
                        // close drawer menu
                        mDrawerLayout.closeDrawers();
                        // return true if item id is selected
                        return true;
                    }
                });
    }


    /**
     * Shows the about layout in a dialog whose only button closes it.
     */
    public void ShowAboutDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(baseRef);
        LayoutInflater inflater = getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.dialog_about, null))
                // Add action buttons
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Shows the other-apps layout; the install button opens a store page and swallows any failure
     * to start it, cancel just closes.
     */
    public void OtherAppsDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(baseRef);
        LayoutInflater inflater = getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.dialog_other_apps, null))
                // Add action buttons
                .setPositiveButton(getString(R.string.app_install), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // set intent
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=com.mitetia.edic"));
                        try {
                            baseRef.startActivity(i);
                            App.getInstance().getAnalytics().log("app_other_apps");
                        } catch (Exception e) {
                        }
                    }
                })
                .setNegativeButton(getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * show backup intent
     */
    public void BackupAndRestore() {
        // Same pattern as settings and help: logs the event, then opens the backup screen only
        // after the interstitial finishes or is skipped.
        App.getInstance().getAnalytics().log("app_open_backup");
        // create backup intent
        final Intent intent = new Intent(baseRef, BackupActivity.class);
        // show interstitial ad
        showInterstitial(new ITaskCompleted() {
            @Override
            public void onCompleted(Exception error, Object result) {
                baseRef.startActivity(intent);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A word from the new intent is only stored; it is forwarded when an
        // ETranslationFragmentCreated event next arrives.
        handleActions(intent);
    }

    /**
     * Accepts two entry paths. ACTION_SEND with text/plain prefers a "word" extra and falls back
     * to EXTRA_TEXT, leaving add-to-history false. ACTION_PROCESS_TEXT on Android 6 and later
     * reads EXTRA_PROCESS_TEXT and also requests adding to history. Example: sharing "  hello "
     * stores "hello"; other actions leave the pending word unchanged.
     */
    private void handleActions(Intent myIntent) {
        if (myIntent == null) myIntent = getIntent();
        String action = myIntent.getAction();
        String type = myIntent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String word = myIntent.getStringExtra("word");
                if (word == null)
                    word = myIntent.getStringExtra(Intent.EXTRA_TEXT);
                if (word != null)
                    postTranslationWord = word.trim();
            }
        } else if (Intent.ACTION_PROCESS_TEXT.equals(action) && type != null) {
            boolean hasProcessText = myIntent.hasExtra(Intent.EXTRA_PROCESS_TEXT);
            // add support for Android 6+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasProcessText) {
                    String word = myIntent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT).toString();
                    if (word != null) {
                        // allow also to add to history
                        postTranslationAddToHistory = true;
                        postTranslationWord = word.trim();
                    }
                }
            }
        }
    }

    /**
     * Premium users get the premium label after the version in the drawer header and no buy item.
     * Otherwise the buy item is shown and setupAds is tried, which itself returns early until the
     * ads SDK is ready and the purchase state is known.
     */
    public void updatePurchaseState() {
        // if user purchased premium item
        if (App.getInstance().isPremium()) {
            // change nav header sub title
            if (mNavigationView != null) {
                setNavBarHeader(App.getInstance().getConfig().getVersionName() + " " + getString(R.string.app_premium));
                mNavigationView.getMenu().findItem(R.id.nav_buy).setVisible(false);
            }
        } else {
            if (mNavigationView != null)
                mNavigationView.getMenu().findItem(R.id.nav_buy).setVisible(true);
            setupAds();
        }
    }

    /**
     * Sticky, so the last posted state is delivered right after registration in onStart, even if
     * it was posted while the activity was stopped or before it started.
     */
    @Subscribe(sticky = true)
    public void onIabStateChanged(EIabStateChanged event) {
        updatePurchaseState();
    }


    @Subscribe
    public void onTranslationFragmentCreated(ETranslationFragmentCreated event) {
        // Posted sticky so the translate fragment gets the word even if it subscribes later; the
        // fields are then reset so the same word is not sent twice.
        if (postTranslationWord != null) {
            EventBus.getDefault().postSticky(new ETranslationHandler(postTranslationWord, postTranslationAddToHistory));
            // Switches to the translate page so the user sees the result.
            mViewPager.setCurrentItem(0);
            postTranslationWord = null;
            postTranslationAddToHistory = false;
        }
    }

    @Subscribe
    public void onTabChangeRequested(ETabSelect event) {
        // Indexes at or past the tab count are ignored.
        if (event.getIndex() >= mTabs.length) return;
        mViewPager.setCurrentItem(event.getIndex());
    }

    //#endregion

    //#region Activity life cycle
    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; the sticky purchase-state event
        // covers changes made in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is paused and resumed with the activity.
        if (mAdBanner != null) mAdBanner.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdBanner != null) mAdBanner.resume();
        App.getInstance().initializeVoice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdBanner != null) mAdBanner.destroy();
        // Releases the app-wide resources created by initializeActivityResources in onCreate.
        App.getInstance().dispose();
    }
    //#endregion

    private String getNightModeValue(int mode) {
        // Maps an AppCompatDelegate night mode to a label; any mode not listed yields "NIGHT_NO".
        switch (mode) {
            case AppCompatDelegate.MODE_NIGHT_AUTO_TIME:
                return "NIGHT_AUTO";
            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                return "FOLLOW_SYSTEM";
            case AppCompatDelegate.MODE_NIGHT_NO:
                return "NIGHT_NO";
            case AppCompatDelegate.MODE_NIGHT_YES:
                return "NIGHT_YES";
        }
        return "NIGHT_NO";
    }
}
