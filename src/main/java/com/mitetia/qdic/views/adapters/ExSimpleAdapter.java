/*
 * Keeps a FlexibleAdapter list sorted case-insensitively by each item's toString, with ExHeader
 * rows opening each group of items that share a first character. insertItem finds the sorted slot
 * and adds a header when the item before it starts a different group; removeItem drops a header
 * once its group is empty. The adapter also holds state that rows read on bind: edit mode, font
 * size and a map of named click handlers. The setters for that state trigger a full rebind.
 */
package com.mitetia.qdic.views.adapters;

import androidx.annotation.Nullable;

import com.mitetia.qdic.interfaces.IRecyclerViewEvent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExSimpleAdapter extends FlexibleAdapter<IFlexible> {

    private float mFontSize = 18F;
    /**
     * Handlers that rows look up by name, such as the "content_click", "header_click" and "delete"
     * used by RvFavoriteItem.
     */
    private Map<String, IRecyclerViewEvent> mEvents = new HashMap<>();
    private boolean mEditMode;

    public ExSimpleAdapter(List<IFlexible> items) {
        super(items);
    }

    /**
     * Compares against the hashCode of each non-header item, which RvFavoriteItem sets to its id;
     * returns -1 when nothing matches.
     */
    public int getPositionById(int hashCode) {
        for (int i = 0; i < getItemCount(); i++)
            if (!(getItem(i) instanceof ExHeader))
                if (getItem(i).hashCode() == hashCode)
                    return i;
        return -1;
    }

    /**
     * Example: if the slot is 2 and the item at 1 is "apple", then "avocado" is added at 2 with no
     * header, while "banana" gets a new "b" header at 2 and goes to 3. Slot 0 always gets a new
     * header.
     */
    public void insertItem(IFlexible item) {
        String text = item.toString();
        int pos = getItemPosition(item);
        if (pos != 0) {
            if (pos - 1 < 0 || hasSameGroup(getItem(pos - 1), item)) {
                addItem(pos, item);
                return;
            }
        }
        // The header text is the item's first character as written, with its case kept.
        addItem(pos, new ExHeader(0, text.substring(0, 1)));
        addItem(pos + 1, item);
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        // Example: removing apple from [header a, apple, header b, banana] leaves header a
        // directly before header b, so header a goes too; the recursive call stops because nothing
        // precedes position 0.
        if (position - 1 >= 0 && getItem(position - 1) instanceof IHeader) {
            if (position == getItemCount() || getItem(position) instanceof IHeader) {
                removeItem(position - 1);
            }
        }
    }

    @Nullable
    @Override
    public String onCreateBubbleText(int position) {
        // Gives the fast-scroll bubble the upper-cased first character, or an empty string for a
        // null item or text.
        IFlexible item = getItem(position);
        return item != null && item.toString() != null ? item.toString().substring(0, 1).toUpperCase() : "";
    }

    /**
     * Returns the index of the first item whose text sorts after the key, ignoring case, or the
     * item count when none does; an empty list gives 0. Example: "apple", "cherry" and key
     * "banana" give 1.
     */
    private int getItemPosition(IFlexible item) {
        String key = item.toString();
        int result = -1;
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).toString().compareToIgnoreCase(key) > 0) {
                return i;
            }
            result = i;
        }

        return result + 1;
    }

    /**
     * The first handler registered under a name stays; later ones with the same name are ignored.
     */
    public void addEvent(String name, IRecyclerViewEvent event) {
        if (mEvents.get(name) == null)
            mEvents.put(name, event);
    }

    public Map<String, IRecyclerViewEvent> getEvents() {
        return mEvents;
    }

    private boolean hasSameGroup(IFlexible item1, IFlexible item2) {
        String key1 = item1.toString();
        String key2 = item2.toString();
        // True when the second text starts with the first character of the first; this check is
        // case-sensitive.
        return key2.startsWith(key1.substring(0, 1));
    }

    public void setEditMode(boolean editMode) {
        // Rebinds every row so each holder reads the new mode in bind; setFontSize works the same
        // way for the size.
        this.mEditMode = editMode;
        notifyDataSetChanged();
    }

    public boolean getEditMode() {
        return mEditMode;
    }

    public void setFontSize(float fontSize) {
        mFontSize = fontSize;
        notifyDataSetChanged();
    }

    public float getFontSize() {
        return mFontSize;
    }
}
