/*
 * Exercises the favorites and history tabs of the main activity under Robolectric, checking both
 * the rows shown and the Realm stores behind them. setUp writes dated words through TRealmFavorite
 * and TRealmHistory before the activity starts, so the first load already holds them. The list
 * helper switches the ViewPager to a tab and returns its RecyclerView once that list has rows, and
 * the rows helper reads the adapter's items, with letter or date headers mixed in among the words.
 * Any action that makes a fragment rebuild its list is wrapped in reloaded, so later asserts read
 * the new adapter and not the old one.
 */
package com.mitetia.qdic.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mitetia.qdic.App;
import com.mitetia.qdic.MainActivity;
import com.mitetia.qdic.R;
import com.mitetia.qdic.TestHost;
import com.mitetia.qdic.core.database.TRealmFavorite;
import com.mitetia.qdic.core.database.TRealmHistory;
import com.mitetia.qdic.views.adapters.ExSimpleAdapter;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** On a tall screen, so every row of the lists is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ListsTest {
    /**
     * 12 hours in milliseconds (12 × 3,600,000 = 43,200,000), so each seeded time sits mid-day and
     * a time-zone offset of under 12 hours keeps it on the same calendar day under the date
     * headers.
     */
    private static final long NOON = 43200000L;
    /**
     * 400 days of 86,400,000 ms plus NOON; "eat" is written 1000 ms after "lion", so both fall
     * under one day header while "eat" is the newer of the two.
     */
    private static final long DAY_400 = 86400000L * 400 + NOON;
    private MainActivity activity;
    private TRealmFavorite favorites;
    private TRealmHistory history;

    @Before
    public void setUp() {
        TestHost.setUp();
        Realm realm = Realm.getDefaultInstance();
        favorites = new TRealmFavorite(realm);
        history = new TRealmHistory(realm);
        // noon of 1 January 1970, and of 5 February 1971
        favorites.addSync("book", true, new Date(NOON));
        favorites.addSync("lion", false, new Date(DAY_400));
        favorites.addSync("eat", false, new Date(DAY_400 + 1000));
        history.addSync("go", false, new Date(NOON));
        history.addSync("big", false, new Date(DAY_400));
        // Started only after seeding, so the lists' first load already contains the seeded words.
        activity = TestHost.startMainActivity();
        // Unpaid, the billing library retries its connection at 1, 3, 7... seconds, up to every
        // 15 minutes, and each report reloads the lists: the host's clock moves past the
        // retries, so none falls inside a test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
    }

    /**
     * Tab 0 holds the translate views, 1 the favorites, 2 the history. Each fragment the manager
     * holds is searched because the pager keeps more than one alive, and the one whose view has
     * the given id is the match. The wait needs at least one item, so this cannot fetch a list
     * that is already empty; a missing id ends in AssertionError.
     */
    private RecyclerView list(int tab, int recycler) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments whose view is not yet created are skipped instead of failing on null.
            View view = fragment.getView() == null ? null : fragment.getView().findViewById(recycler);
            if (view != null) {
                TestHost.waitFor(() -> view.getVisibility() == View.VISIBLE && ((RecyclerView) view).getAdapter() != null
                        && ((RecyclerView) view).getAdapter().getItemCount() > 0);
                return (RecyclerView) view;
            }
        }
        throw new AssertionError("no list");
    }

    /**
     * Headers and words both come from getItem(i).toString(), so by-name sorting yields pairs such
     * as "B", "Book", where the word is capitalized on display.
     */
    private static List<String> rows(RecyclerView list) {
        ExSimpleAdapter adapter = (ExSimpleAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) rows.add(adapter.getItem(i).toString());
        return rows;
    }

    /** The row's view, laid out by the host. */
    private static View row(RecyclerView list, int position) {
        // Waits until the RecyclerView has bound a holder at that adapter position; a row that is
        // never laid out has no holder and no itemView to return.
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the rows the fragment loads anew after an event. */
    private static void reloaded(RecyclerView list, Runnable event) {
        // The fragment sets a new adapter on each reload, so a change of adapter identity marks
        // the reload. The item-count check skips an empty adapter, which also means this cannot
        // wait for a reload that ends in no rows.
        RecyclerView.Adapter<?> before = list.getAdapter();
        event.run();
        TestHost.waitFor(() -> list.getAdapter() != before && list.getAdapter().getItemCount() > 0);
    }

    /**
     * choice is the index of the item clicked in the sort dialog; the favorites tests pass 3 and
     * the history test passes 2 for sorting by date.
     */
    private void sortBy(int choice, RecyclerView list) {
        reloaded(list, () -> {
            shadowOf(activity).clickMenuItem(R.id.action_sort);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dialog).clickOnItem(choice);
        });
    }

    @Test
    public void favoritesShowByNameAndByDateWithHeaders() {
        RecyclerView list = list(1, R.id.fragment_favorites_recyclerview);
        assertEquals(List.of("B", "Book", "E", "Eat", "L", "Lion"), rows(list));

        sortBy(3, list);
        // By date, the newest day comes first and so does the newest word within a day: "eat"
        // (DAY_400 + 1000) is listed before "lion" (DAY_400), and the noon entry's day comes last.
        assertEquals(List.of("February 5, 1971", "Eat", "Lion", "January 1, 1970", "Book"), rows(list));
    }

    /**
     * button is one of the DialogInterface BUTTON constants: the negative one leaves the store as
     * it is, the positive one clears it.
     */
    private void confirmClearAll(int button) {
        shadowOf(activity).clickMenuItem(R.id.action_clear_all);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TestHost.click(dialog.getButton(button));
    }

    @Test
    public void favoritesAreDeletedInEditModeAndClearedAfterConfirming() {
        RecyclerView list = list(1, R.id.fragment_favorites_recyclerview);
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        // Position 1 is "Book", just under its "B" header at position 0.
        View delete = row(list, 1).findViewById(R.id.fragment_favorites_recyclerview_item_delete);
        // The delete button only appears once edit mode reaches the bound rows, so the click waits
        // for it.
        TestHost.waitFor(() -> delete.getVisibility() == View.VISIBLE);
        TestHost.click(delete);
        assertFalse(favorites.exists("book"));
        // Deleting the only word under a letter drops that letter's header as well.
        assertEquals(List.of("E", "Eat", "L", "Lion"), rows(list));

        confirmClearAll(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(favorites.exists("lion"));
        confirmClearAll(DialogInterface.BUTTON_POSITIVE);
        assertFalse(favorites.exists("lion"));
        // rows is used here rather than list, which would wait for rows that never come.
        assertTrue(rows(list).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_favorites_empty_message).getVisibility());
    }

    @Test
    public void favoritesExpandAndCollapseOneAndAll() {
        RecyclerView list = list(1, R.id.fragment_favorites_recyclerview);
        // Position 5 is "Lion" in the by-name list B, Book, E, Eat, L, Lion.
        View lion = row(list, 5);
        assertEquals(View.GONE, lion.findViewById(R.id.fragment_favorites_recyclerview_item_contents).getVisibility());
        TestHost.click(lion.findViewById(R.id.fragment_favorites_recyclerview_item_header));
        // The expanded state is written to the store after the tap, so the test polls for it.
        TestHost.waitFor(() -> favorites.getOne("lion").isExpanded());

        reloaded(list, () -> shadowOf(activity).clickMenuItem(R.id.action_collapse_all));
        assertFalse(favorites.getOne("lion").isExpanded());
        assertFalse(favorites.getOne("book").isExpanded());
        reloaded(list, () -> shadowOf(activity).clickMenuItem(R.id.action_expand_all));
        assertTrue(favorites.getOne("eat").isExpanded());
        // Position 3 is "Eat"; once every row is expanded, its translation text is bound.
        TextView translation = row(list, 3).findViewById(R.id.fragment_favorites_recyclerview_item_text);
        assertEquals("أكل", translation.getText().toString());
    }

    @Test
    public void aFavoriteOpensInTheTranslateTabWhoseStarEmptiesWhenItIsDeleted() {
        RecyclerView list = list(1, R.id.fragment_favorites_recyclerview);
        // Tapping a favorite's contents switches the pager to tab 0 and fills the translate field
        // with the word.
        TestHost.click(row(list, 5).findViewById(R.id.fragment_favorites_recyclerview_item_contents));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Lion", ((TextView) activity.findViewById(R.id.fragment_translate_text)).getText().toString());
        ImageButton star = activity.findViewById(R.id.fragment_translate_result_favorite);
        // Held to compare identity: the star's drawable object changes when the word stops being a
        // favorite.
        Drawable filled = star.getDrawable();

        // The list is fetched again because list switches the pager back to tab 1.
        list = list(1, R.id.fragment_favorites_recyclerview);
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        View delete = row(list, 5).findViewById(R.id.fragment_favorites_recyclerview_item_delete);
        TestHost.waitFor(() -> delete.getVisibility() == View.VISIBLE);
        TestHost.click(delete);
        // Deleting on the favorites tab updates the star on the translate tab, and a tap on that
        // star adds the word again.
        assertNotSame(filled, star.getDrawable());
        TestHost.click(star);
        assertTrue(favorites.exists("lion"));
    }

    @Test
    public void historyShowsByNameAndDateAndIsEditedAndCleared() {
        // History sits on tab 2.
        RecyclerView list = list(2, R.id.fragment_history_recyclerview);
        assertEquals(List.of("B", "Big", "G", "Go"), rows(list));
        sortBy(2, list);
        // Unlike the favorites, the history's date order puts the oldest day first, so "Go" is
        // listed before "Big".
        assertEquals(List.of("January 1, 1970", "Go", "February 5, 1971", "Big"), rows(list));

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        // Position 1 is "Go", right under the first day header.
        View delete = row(list, 1).findViewById(R.id.fragment_history_recyclerview_item_delete);
        TestHost.waitFor(() -> delete.getVisibility() == View.VISIBLE);
        TestHost.click(delete);
        assertFalse(history.exists("go"));
        assertEquals(List.of("February 5, 1971", "Big"), rows(list));

        confirmClearAll(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(history.exists("big"));
        confirmClearAll(DialogInterface.BUTTON_POSITIVE);
        assertFalse(history.exists("big"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_history_empty_message).getVisibility());
    }

    @Test
    public void anEditTapWhileTheHistoryReloadsTakesEffectOnceItIsLoaded() {
        RecyclerView list = list(2, R.id.fragment_history_recyclerview);
        // Edit is tapped inside the same event as the sort, before the new adapter arrives; the
        // test checks that edit mode still reaches the rows of the reloaded list.
        reloaded(list, () -> {
            shadowOf(activity).clickMenuItem(R.id.action_sort);
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            shadowOf(activity).clickMenuItem(R.id.action_edit);
        });
        View delete = row(list, 1).findViewById(R.id.fragment_history_recyclerview_item_delete);
        TestHost.waitFor(() -> delete.getVisibility() == View.VISIBLE);
    }

    /**
     * Tapping a history word's text opens an options dialog; the tests show that option 0 opens
     * the word on the translate tab and option 1 copies it.
     */
    private void chooseHistoryOption(RecyclerView list, int position, int option) {
        TestHost.click(row(list, position).findViewById(R.id.fragment_history_recyclerview_item_text));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(option);
    }

    @Test
    public void aHistoryWordIsViewedOrCopied() {
        RecyclerView list = list(2, R.id.fragment_history_recyclerview);
        // In by-name order position 1 is "Big" and position 3 is "Go".
        chooseHistoryOption(list, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Big", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        chooseHistoryOption(list, 3, 0);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Go", ((TextView) activity.findViewById(R.id.fragment_translate_text)).getText().toString());
    }
}
