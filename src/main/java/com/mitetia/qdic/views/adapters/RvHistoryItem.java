/*
 * Represents one history entry in a FlexibleAdapter list, holding an id and a text. The adapter
 * takes the layout from getLayoutRes, builds a ViewHolder through createViewHolder and then calls
 * bindViewHolder, which passes the text to the holder. The holder reads edit mode and font size
 * from the ExSimpleAdapter that owns it and shows the delete button only in edit mode. Taps on the
 * text and on the delete button look up an IRecyclerViewEvent under the keys "click" and "delete"
 * in that adapter's event map and report the row position to it.
 */
package com.mitetia.qdic.views.adapters;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitetia.qdic.R;
import com.mitetia.qdic.interfaces.IRecyclerViewEvent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class RvHistoryItem extends AbstractFlexibleItem<RvHistoryItem.ViewHolder> {
    private int id;
    private String text;
    private boolean editMode;

    /**
     * editMode starts as false.
     */
    public RvHistoryItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isEditMode() { return editMode; }

    public void setText(String text) {
        this.text = text;
    }

    public void setEditMode(boolean editMode) { this.editMode = editMode; }

    /**
     * Equality looks only at the id, as hashCode does.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof RvHistoryItem) {
            RvHistoryItem inItem = (RvHistoryItem) object;
            return this.id == inItem.id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_history_recyclerview_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // position and payloads are ignored, so every bind rewrites the whole row from the current
        // text.
        holder.bind(text);
    }

    public class ViewHolder extends FlexibleViewHolder implements View.OnClickListener {
        private ExSimpleAdapter mAdapter;
        private String item;
        private boolean isEditMode;
        @BindView(R.id.fragment_history_recyclerview_item_text) TextView mText;
        @BindView(R.id.fragment_history_recyclerview_item_delete) ImageButton mDelete;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // ButterKnife.bind fills mText and mDelete and attaches the click handlers; it must
            // run before bind or updateView touch those fields.
            ButterKnife.bind(this, itemView);
            mAdapter = (ExSimpleAdapter) adapter;
        }

        public void bind(String item) {
            this.item = item;
            // Edit mode is taken from the adapter, not from the item, so a change of adapter mode
            // shows only after the row is bound again.
            this.isEditMode = mAdapter.getEditMode();
            updateView();
        }

        public void updateView() {
            mText.setText(this.item);
            // The size is read from the adapter on every update and applied in sp units.
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mAdapter.getFontSize());
            if (this.isEditMode) {
                mDelete.setVisibility(View.VISIBLE);
            } else {
                // GONE, unlike INVISIBLE, frees the button's space outside edit mode.
                mDelete.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.fragment_history_recyclerview_item_text)
        @Override
        public void onClick(View v) {
            // The position is negative, for example -1, when the holder has no adapter position,
            // such as while its row is being removed; the check below then skips the event.
            int pos = getFlexibleAdapterPosition();
            IRecyclerViewEvent recyclerViewEvent = mAdapter.getEvents().get("click");
            if (recyclerViewEvent != null && pos >= 0) {
                recyclerViewEvent.onClick(v, pos, null);
            }
            // The click is passed on to FlexibleViewHolder's own handling after the "click" event
            // runs.
            super.onClick(v);
        }

        @OnClick(R.id.fragment_history_recyclerview_item_delete)
        public void onDeleteClick(View v) {
            // No super call follows, so a delete tap is not also handled as a row click.
            int pos = getFlexibleAdapterPosition();
            IRecyclerViewEvent recyclerViewEvent = mAdapter.getEvents().get("delete");
            if (recyclerViewEvent != null && pos >= 0) {
                recyclerViewEvent.onClick(v, pos, null);
            }
        }
    }

    @Override
    public String toString() {
        // Returns the text itself, which is null if the item was built with null.
        return this.text;
    }
}
