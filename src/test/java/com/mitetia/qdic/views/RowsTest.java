/*
 * Drives the app's list adapters by hand under Robolectric. Each test makes one holder and binds
 * different rows into it in turn, then checks that the later row's state replaces what the earlier
 * one left behind. Search rows go through SimpleRecyclerViewAdapter, and favorite rows through
 * RvFavoriteItem with an ExSimpleAdapter. The last test checks that row equality turns on the id
 * alone.
 */
package com.mitetia.qdic.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.mitetia.qdic.App;
import com.mitetia.qdic.R;
import com.mitetia.qdic.views.adapters.ExSimpleAdapter;
import com.mitetia.qdic.views.adapters.RvFavoriteItem;
import com.mitetia.qdic.views.adapters.RvHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Rows bound into holders that showed other rows before, as a scrolled list recycles them. */
@RunWith(RobolectricTestRunner.class)
public class RowsTest {
    /**
     * The app theme is applied so that layouts inflated and colors read in these tests resolve
     * their theme attributes as they do in the app.
     */
    private final ContextThemeWrapper context = new ContextThemeWrapper(App.getInstance(), R.style.AppTheme);
    /**
     * Serves only as the parent for creating and inflating row views; no row is attached to it.
     */
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void searchRowsKeepTheirOwnIconColorAndHighlight() {
        int blue = Color.BLUE;
        // Blue is the text color the adapter is given for rows that are not selected; row 1 must
        // show it after binding.
        SimpleRecyclerViewAdapter adapter = new SimpleRecyclerViewAdapter(context, blue);
        adapter.add(new SimpleItem("book", new ColorDrawable(Color.RED)));
        adapter.add(new SimpleItem("boot", null));
        SimpleRecyclerViewAdapter.ItemHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Binding row 0 first leaves a red icon in the holder, so binding row 1, which has no
        // icon, must clear it.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertNull(holder.getIcon());
        assertEquals(blue, holder.getTextColor());

        // the highlight follows "boot" as rows come and go before it
        adapter.setSelectIndex(1);
        // Inserting "big" at index 0 pushes "boot" from index 1 to 2, so the selected index has to
        // move with it, and binding index 2 must show the selected color.
        adapter.add(0, "big");
        adapter.onBindViewHolder(holder, 2);
        int selected = ContextCompat.getColor(context, R.color.textColorSelected);
        assertEquals(selected, holder.getTextColor());
        // Removing row 0 brings "boot" back to index 1, and it must still be highlighted there.
        adapter.remove(0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(selected, holder.getTextColor());
        // Removing "boot" itself and inserting "bookshop" at the same index must drop the
        // highlight instead of passing it to the new row.
        adapter.remove(1);
        adapter.add(1, "bookshop");
        adapter.onBindViewHolder(holder, 1);
        assertEquals(blue, holder.getTextColor());
    }

    @Test
    public void aFavoriteRowShowsItsOwnTextAndSpeakButton() {
        // Activity resources create a TextToSpeech engine, and its init listener is then told
        // SUCCESS through Robolectric's shadow, so the rows below see a ready engine.
        App.getInstance().initializeActivityResources();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The adapter holds no items; the rows are bound against it without being added.
        ExSimpleAdapter adapter = new ExSimpleAdapter(null);
        RvFavoriteItem noText = new RvFavoriteItem(1, "lion", null, true);
        RvFavoriteItem arabic = new RvFavoriteItem(2, "أسد", "lion", true);
        View view = LayoutInflater.from(context).inflate(noText.getLayoutRes(), parent, false);
        RvFavoriteItem.ViewHolder holder = noText.createViewHolder(view, adapter);
        // A row whose text is null must show the speak button and hide the text view.
        noText.bindViewHolder(adapter, holder, 0, null);
        View speak = view.findViewById(R.id.fragment_favorites_recyclerview_item_speak);
        View text = view.findViewById(R.id.fragment_favorites_recyclerview_item_text);
        assertEquals(View.VISIBLE, speak.getVisibility());
        assertEquals(View.GONE, text.getVisibility());

        // Rebinding the same holder with a row that has text must flip both views and show the
        // collapse view, so no visibility may be left over from the previous row.
        arabic.bindViewHolder(adapter, holder, 0, null);
        assertEquals(View.GONE, speak.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_favorites_recyclerview_item_collapse).getVisibility());
    }

    @Test
    public void rowsAreTheSameOnlyWithTheSameId() {
        // "big" and "large" share their translation
        RvFavoriteItem big = new RvFavoriteItem(1, "big", "كبير", false);
        // The same translation with different ids must not count as equal.
        assertNotEquals(big, new RvFavoriteItem(2, "large", "كبير", false));
        // The same id with a different last flag still counts as equal, so that flag plays no part
        // in equality.
        assertEquals(big, new RvFavoriteItem(1, "big", "كبير", true));
        // Calls equals on the row with null text directly, so a null field must not throw.
        assertFalse(new RvFavoriteItem(3, "the", null, false).equals(big));
        // History rows follow the same rule: equal text with different ids is not equal.
        assertNotEquals(new RvHistoryItem(1, "go"), new RvHistoryItem(2, "go"));
        assertEquals(new RvHistoryItem(1, "go"), new RvHistoryItem(1, "go"));
    }
}
