/*
 * Shows text rows with an optional icon in a RecyclerView, with at most one row highlighted and
 * one font size shared by all rows. The adapter owns the item list and the highlighted index.
 * Every add, remove and clear shifts or resets that index before notifying the RecyclerView, so
 * the highlight follows its row. onBindViewHolder pushes text, size, icon and highlight into the
 * inner ItemHolder, which reads the adapter's context and color settings and hands clicks to an
 * AdapterView.OnItemClickListener.
 */
package com.mitetia.qdic.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitetia.qdic.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleRecyclerViewAdapter extends RecyclerView.Adapter<SimpleRecyclerViewAdapter.ItemHolder> {

    private Context mContext;

    /**
     * Rows report to it with a null parent and the clicked view's id as the id argument.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    private LayoutInflater layoutInflater;
    private List<SimpleItem> mItems;
    /**
     * When false, textColor is ignored and plain rows take the primary text color resource.
     */
    private boolean customTextColor = false;
    private int textColor = 0;
    /**
     * Index of the highlighted row, or -1 for none.
     */
    private int selectIndex = -1;
    /**
     * In sp, applied to every row on bind.
     */
    private float fontSize = 18f;

    public SimpleRecyclerViewAdapter(@NonNull Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        mItems = new ArrayList<>();
    }

    /**
     * Rows that are not highlighted get textColor on every bind.
     */
    public SimpleRecyclerViewAdapter(@NonNull Context context, @ColorInt int textColor) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        mItems = new ArrayList<>();
        this.textColor = textColor;
        this.customTextColor = true;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // False because the RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.recyclerview_simple_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.setText(mItems.get(position).getText());
        holder.setFontSize(fontSize);
        // A null icon clears what the recycled row showed before.
        holder.setIcon(mItems.get(position).getIcon());
        // Sets the text color too: the custom one on rows that are not highlighted.
        holder.setSelected(position == selectIndex);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void add(SimpleItem item) {
        mItems.add(item);
        // The new item is always last, so its position is size - 1.
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Example: with the highlight on 2, inserting at 1 moves the old row 2 to 3 and selectIndex
     * goes to 3 with it; inserting at 3 leaves it on 2.
     */
    public void add(int index, SimpleItem item) {
        mItems.add(index, item);
        // The highlight stays on its row.
        if (selectIndex >= index) selectIndex++;
        notifyItemInserted(index);
    }

    public void add(int index, String text) {
        add(index, new SimpleItem(text, null));
    }

    /**
     * Rebinds every row, so the old highlight is cleared as well as the new one drawn; an index
     * outside the list matches no position and highlights nothing.
     */
    public void setSelectIndex(int index) {
        selectIndex = index;
        notifyDataSetChanged();
    }

    public void setFontSize(float fontSize) {
        // A full rebind lets visible rows pick up the new size.
        this.fontSize = fontSize;
        notifyDataSetChanged();
    }

    public SimpleItem get(int index) {
        return mItems.get(index);
    }

    /**
     * Indices at or past the end are ignored. Example: with the highlight on 3, removing 1 moves
     * it to 2, while removing 3 leaves no row highlighted.
     */
    public void remove(int index) {
        if (index >= mItems.size()) return;
        mItems.remove(index);
        // The highlight stays on its row, and goes with it.
        if (selectIndex == index) selectIndex = -1;
        else if (selectIndex > index) selectIndex--;
        notifyItemRemoved(index);
    }

    public void clear() {
        mItems.clear();
        // With the list empty, no index can stay highlighted.
        selectIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Non-static so it can read the adapter's context, color settings and click listener.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.recyclerview_simple_item_text)
        TextView itemText;
        @BindView(R.id.recyclerview_simple_item_image)
        ImageView itemIcon;
        @BindView(R.id.recyclerview_simple_item)
        LinearLayout item;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            // Binds the annotated fields before any setter runs; the listener covers the whole
            // row.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * Highlighted rows get the primary color background and the selected text color; others
         * get a transparent background and either the custom color or the primary text color.
         */
        public void setSelected(boolean status) {
            if (status) {
                item.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                itemText.setTextColor(ContextCompat.getColor(mContext, R.color.textColorSelected));
            } else {
                item.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                itemText.setTextColor(customTextColor ? textColor : ContextCompat.getColor(mContext, R.color.textColorPrimary));
            }
        }

        public void setTextColor(@ColorInt int color) {
            itemText.setTextColor(color);
        }

        @ColorInt
        public int getTextColor() {
            return itemText.getCurrentTextColor();
        }

        public void setText(CharSequence text) {
            itemText.setText(text);
        }

        public CharSequence getText() {
            return itemText.getText();
        }

        public void setFontSize(float fontSize) {
            // The value is read as sp, so it scales with the user's font setting.
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        /**
         * Returns pixels as TextView reports them, so it differs from the sp value given to
         * setFontSize whenever density or font scale is not 1.
         */
        public float getFontSize() {
            return itemText.getTextSize();
        }

        /**
         * The icon view is made visible on every call, whatever the icon is.
         */
        public void setIcon(Drawable icon) {
            itemIcon.setImageDrawable(icon);
            itemIcon.setVisibility(View.VISIBLE);
        }

        public Drawable getIcon() {
            return itemIcon.getDrawable();
        }


        @Override
        public void onClick(View v) {
            // A negative position means the holder has no adapter row at the moment, for example
            // during a removal; such clicks are dropped.
            int pos = getAdapterPosition();
            if (onItemClickListener != null)
                if (pos >= 0)
                    onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
        }
    }
}
