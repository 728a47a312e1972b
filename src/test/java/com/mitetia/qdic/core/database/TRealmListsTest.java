/*
 * Checks the favorites and history lists kept in the dictionary's Realm. They are written two
 * ways: through blocking addSync calls, and through asynchronous add calls whose callbacks come
 * back on the main looper. Only words in the dictionary are stored, matching ignores case and
 * surrounding spaces, and repeated adds of a word keep a single entry.
 */
package com.mitetia.qdic.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitetia.qdic.TestHost;
import com.mitetia.qdic.core.models.Favorite;
import com.mitetia.qdic.core.models.History;

import io.realm.Realm;
import io.realm.Sort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TRealmListsTest {
    private Realm realm;
    private TRealmFavorite favorites;
    private TRealmHistory history;

    @Before
    public void setUp() {
        TestHost.setUp();
        // Both lists share this one Realm instance, which the queries below also read.
        realm = Realm.getDefaultInstance();
        favorites = new TRealmFavorite(realm);
        history = new TRealmHistory(realm);
    }

    @Test
    public void favoritesAreAddedFoundExpandedAndRemoved() {
        // Spaces and capitals are dropped, so " Lion " and the later "lion" make one entry, which
        // is found again as "LION".
        favorites.addSync(" Lion ");
        favorites.addSync("book", true, new Date(1000));
        favorites.addSync("lion");
        // A word missing from the dictionary is not stored.
        favorites.addSync("unknown");
        assertTrue(favorites.exists("LION"));
        assertFalse(favorites.exists("unknown"));

        List<String> groups = new ArrayList<>();
        for (Favorite item : favorites.getAll(realm, Sort.DESCENDING)) groups.add(item.getGroup());
        // Two groups, not four: the second lion and the unknown word added nothing.
        assertEquals(List.of("lion", "book"), groups);
        // Book carries the earliest date, one second after the epoch, so it comes first by date in
        // ascending order.
        assertEquals("book", favorites.getAllByDate(realm, Sort.ASCENDING).get(0).getGroup());
        assertTrue(favorites.getOne("book").isExpanded());

        favorites.setExpandAll(false);
        assertFalse(favorites.getOne("book").isExpanded());

        Favorite removed = favorites.remove("lion");
        assertEquals("lion", removed.getWord().getText());
        assertFalse(favorites.exists("lion"));
        // Removing an entry that is already gone returns null.
        assertNull(favorites.remove("lion"));

        favorites.removeAll();
        assertTrue(favorites.getAll(realm, Sort.ASCENDING).isEmpty());
    }

    @Test
    public void asyncAddReportsTheNewEntry() {
        Object[] added = {null};
        favorites.add("eat", (e, item) -> added[0] = item);
        TestHost.waitFor(() -> added[0] != null);
        assertEquals("eat", ((Favorite) added[0]).getGroup());

        Object[] response = {null};
        history.add("go", (e, item) -> response[0] = item);
        TestHost.waitFor(() -> response[0] != null);
        assertEquals("go", ((History) response[0]).getGroup());
        history.add("go", (e, item) -> response[0] = item);
        // Checked without waiting: for a word already in history, add reports false at once.
        assertEquals(false, response[0]);
    }

    /** Both transactions finish before either callback runs on the main looper. */
    private static void finishInBackground() {
        try {
            // Sleeping blocks the main looper, so the background transactions complete before any
            // callback is delivered, and the callbacks then run back to back.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void closeAsyncAddsEachReportTheirOwnEntryAndWriteAWordOnce() {
        List<Object> first = new ArrayList<>();
        List<Object> second = new ArrayList<>();
        favorites.add("eat", (e, item) -> first.add(item));
        favorites.add("lion", (e, item) -> second.add(item));
        finishInBackground();
        TestHost.waitFor(() -> !first.isEmpty() && !second.isEmpty());
        assertEquals("eat", ((Favorite) first.get(0)).getGroup());
        // Each callback receives its own word, not the entry from the other add.
        assertEquals("lion", ((Favorite) second.get(0)).getGroup());

        // an unknown word writes nothing and reports nothing
        first.clear();
        favorites.add("unknown", (e, item) -> first.add(item));
        TestHost.waitFor(() -> !first.isEmpty());
        // The unknown word still gets a callback, and it carries null.
        assertNull(first.get(0));

        List<Object> historyAdds = new ArrayList<>();
        history.add("go", (e, item) -> historyAdds.add(item));
        history.add("unknown", (e, item) -> historyAdds.add(item));
        finishInBackground();
        TestHost.waitFor(() -> historyAdds.size() == 2);
        assertEquals("go", ((History) historyAdds.get(0)).getGroup());
        // The callbacks keep the order of the adds.
        assertNull(historyAdds.get(1));

        // a double tap
        favorites.add("book", null);
        favorites.add("book", null);
        history.add("book", null);
        history.add("book", null);
        finishInBackground();
        TestHost.waitFor(() -> favorites.exists("book"));
        // Three favorites (eat, lion, book) and two history entries (go, book): the repeated adds
        // wrote book once in each list.
        assertEquals(3, favorites.getAll(realm, Sort.ASCENDING).size());
        assertEquals(2, history.getAll(realm, Sort.ASCENDING).size());
    }

    @Test
    public void historyIsAddedOnceFoundAndCleared() {
        assertTrue(history.addSync("eat"));
        // Differs from eat only in case, so it is refused.
        assertFalse(history.addSync("Eat"));
        history.addSync("go", true, new Date(5000));
        // An entry can be fetched either by its text or by its numeric id.
        long id = history.getOne("go").getId();
        assertEquals("go", history.getOne(id).getGroup());
        // Dated five seconds after the epoch, go sorts before eat by date.
        assertEquals("go", history.getAllByDate(realm, Sort.ASCENDING).get(0).getGroup());

        assertEquals("go", history.remove(id).getGroup());
        assertNull(history.getOne("go"));
        history.removeAll();
        assertTrue(history.getAll(realm, Sort.ASCENDING).isEmpty());
    }
}
