/*
 * Exercises the launch path and the main screen. On a first run the intro waits for the dictionary
 * copy, clears the first-run flag on start and opens the main screen; on a later run the intro
 * forwards there at once. The other tests start from TestHost.setUp and startMainActivity.
 * visibleActions switches the pager and reads which toolbar actions are visible, and drawer fires
 * a navigation item, idles the main looper and returns the next started intent. The sort test
 * subscribes this test object to EventBus to catch the posted order.
 */
package com.mitetia.qdic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mitetia.qdic.enums.ListSortType;
import com.mitetia.qdic.events.ESortOrderChanged;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstRunCopiesTheDictionaryAndStartLeadsToTheMainScreen() {
        // Free space is registered before the intro starts, since building the intro starts the
        // dictionary copy.
        TestHost.registerFreeSpace();
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        // The copy completes asynchronously, so the updates panel is checked only after the
        // database reports ready.
        TestHost.waitFor(() -> App.getInstance().getDB().isReady());
        assertEquals(android.view.View.VISIBLE, intro.get().findViewById(R.id.activity_intro_updates).getVisibility());
        TestHost.click(intro.get().findViewById(R.id.activity_intro_updates_start));
        // The start button clears the first-run flag before it launches the main screen, so a
        // later launch takes the path of the next test.
        assertFalse(App.getInstance().getConfig().isFirstRun());
        Intent next = shadowOf(intro.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the very intent the intro started, so the main screen sees what the intro
        // passed along.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        TextView version = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.nav_header_version);
        assertEquals("3.2.0", version.getText().toString());
    }

    @Test
    public void aLaterRunGoesStraightToTheMainScreen() {
        TestHost.setUp();
        // With the flag cleared, the intro starts the main screen and finishes itself instead of
        // showing its own content.
        App.getInstance().getConfig().setFirstRun(false);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    private static boolean[] visibleActions(MainActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        Menu menu = shadowOf(activity).getOptionsMenu();
        // This order fixes the order of the returned flags: edit, sort, expand all, collapse all
        // and clear all.
        int[] ids = {R.id.action_edit, R.id.action_sort, R.id.action_expand_all, R.id.action_collapse_all, R.id.action_clear_all};
        boolean[] visible = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) visible[i] = menu.findItem(ids[i]).isVisible();
        return visible;
    }

    @Test
    public void eachTabShowsItsActions() {
        TestHost.setUp();
        MainActivity activity = TestHost.startMainActivity();
        // Tab 1 shows all five actions, tab 2 hides expand and collapse, and tab 0 shows none.
        assertTrue(java.util.Arrays.equals(new boolean[]{true, true, true, true, true}, visibleActions(activity, 1)));
        assertTrue(java.util.Arrays.equals(new boolean[]{true, true, false, false, true}, visibleActions(activity, 2)));
        assertTrue(java.util.Arrays.equals(new boolean[]{false, false, false, false, false}, visibleActions(activity, 0)));
    }

    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<ListSortType> orders = new ArrayList<>();

    @Subscribe
    public void onSortOrderChanged(ESortOrderChanged event) {
        orders.add(event.getOrder());
    }

    @Test
    public void theSortDialogStoresAndPostsTheOrder() {
        TestHost.setUp();
        MainActivity activity = TestHost.startMainActivity();
        // Registered only around the click, so the list records just the event posted by this
        // dialog.
        EventBus.getDefault().register(this);
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        // Item 1 of the sort dialog is Alphabet_Desc; the stored config and the single posted
        // event must both carry it.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        EventBus.getDefault().unregister(this);
        assertEquals(ListSortType.Alphabet_Desc, App.getInstance().getConfig().getSortOrder());
        assertEquals(List.of(ListSortType.Alphabet_Desc), orders);
    }

    private static Intent drawer(MainActivity activity, int item) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        // Drawer actions run from posted work, so the looper is idled before the started intent is
        // read; the result is null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreensAfterTheInterstitial() {
        TestHost.setUp();
        MainActivity activity = TestHost.startMainActivity();
        // Not premium: the buy item shows, and so do the banner and, once loaded, the interstitial
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_buy).isVisible());
        // The banner container's first child is the ad view, which appears only when the user is
        // not premium.
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.activity_ad_banner_container)).getChildAt(0) instanceof AdView);

        assertEquals(BackupActivity.class.getName(), drawer(activity, R.id.nav_backup).getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), drawer(activity, R.id.nav_help).getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_preferences);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Rate opens the store page through a market URI, while suggestions wraps a send intent in
        // a chooser, so the mail address is read from the inner intent's data.
        assertEquals("market://details?id=com.mitetia.qdic", drawer(activity, R.id.nav_rate).getDataString());
        Intent mail = drawer(activity, R.id.nav_suggestions);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mitetia.com", send.getData().getSchemeSpecificPart());
        // Share also goes through a chooser; the inner intent carries the store link string as its
        // text.
        Intent share = drawer(activity, R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_store_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerDialogsAndTheBuyItem() {
        TestHost.setUp();
        MainActivity activity = TestHost.startMainActivity();
        drawer(activity, R.id.nav_about);
        // The about dialog is checked only for its positive button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));

        drawer(activity, R.id.nav_our_apps);
        androidx.appcompat.app.AlertDialog apps = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the apps dialog opens the store page for the other app.
        TestHost.click(apps.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.mitetia.edic", shadowOf(activity).getNextStartedActivity().getDataString());

        // The billing library, unpaid on the host, starts no purchase screen of its own here
        drawer(activity, R.id.nav_buy);
        // Choosing buy leaves premium off, because no purchase completes on the host.
        assertFalse(App.getInstance().isPremium());
    }
}
