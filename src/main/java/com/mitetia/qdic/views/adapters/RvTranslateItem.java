/*
 * Represents one translated line in a FlexibleAdapter list, holding its text and whether the TTS
 * button is shown. bindViewHolder passes both to the holder, which shows or hides the TTS button
 * and sets the text in the ExSimpleAdapter's font size. A row tap, a copy tap, a TTS tap and a TTS
 * long press each look up an IRecyclerViewEvent under "click", "copy", "tts" or "tts_long" in that
 * adapter's event map and pass it the row position. If the key is missing or the row has no
 * position, nothing happens. Equality and hashCode follow only the text, so two items with the
 * same text are equal whatever their TTS flag.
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

public class RvTranslateItem extends AbstractFlexibleItem<RvTranslateItem.ViewHolder>{
    private String mText;
    /**
     * Fixed at construction with no setter, so showing or hiding the TTS button for a line needs a
     * new item.
     */
    private boolean mTtsState;

    public RvTranslateItem(String text, boolean ttsState) {
        this.mText = text;
        this.mTtsState = ttsState;
    }

    public String getText() {
        return this.mText;
    }

    public void setText(String text) { mText = text; }

    @Override
    public boolean equals(Object object) {
        if (object instanceof RvTranslateItem) {
            RvTranslateItem inItem = (RvTranslateItem) object;
            // The text must not be null: equals and hashCode both call methods on it and would
            // throw NullPointerException.
            return this.mText.equals(inItem.mText);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mText.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_translate_recyclerview_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // position and payloads are ignored; each bind redraws the whole row.
        holder.bind(mText, mTtsState);
    }

    public class ViewHolder extends FlexibleViewHolder implements View.OnClickListener {
        private ExSimpleAdapter mAdapter;
        private String item;
        private boolean ttsState;
        @BindView(R.id.recyclerview_translate_item_text) TextView mText;
        @BindView(R.id.recyclerview_translate_item_tts) ImageButton mTts;
        @BindView(R.id.recyclerview_translate_item_copy) ImageButton mCopy;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, itemView);
            // The cast ties this item to ExSimpleAdapter; another adapter type throws
            // ClassCastException here.
            this.mAdapter = (ExSimpleAdapter) adapter;
            // FlexibleViewHolder listens for row clicks only for adapters with an item click
            // listener, which ExSimpleAdapter has none of, so the row reaches onClick from here.
            getContentView().setOnClickListener(this);
            // Returning true consumes the long press, so releasing the button does not also fire
            // onTtsClick.
            mTts.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A negative position, such as -1 for a row being removed, skips the event.
                    int pos = getFlexibleAdapterPosition();
                    IRecyclerViewEvent longClickEvent = mAdapter.getEvents().get("tts_long");
                    if (longClickEvent != null && pos >= 0) {
                        longClickEvent.onClick(v, pos, null);
                    }
                    return true;
                }
            });
        }

        public void bind(String item, boolean ttsState) {
            this.item = item;
            this.ttsState = ttsState;
            updateView();
        }

        public void updateView() {
            // GONE frees the button's space when TTS is off, so the text can take the row's width.
            if (ttsState) {
                mTts.setVisibility(View.VISIBLE);
            } else {
                mTts.setVisibility(View.GONE);
            }
            mText.setText(this.item);
            // The font size is read from the adapter on every update, in sp units.
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mAdapter.getFontSize());
        }

        @Override
        public void onClick(View v) {
            // Reached through the content-view listener set in the constructor, not through a
            // ButterKnife annotation.
            int pos = getFlexibleAdapterPosition();
            IRecyclerViewEvent recyclerViewEvent = mAdapter.getEvents().get("click");
            if (recyclerViewEvent != null && pos >= 0) {
                recyclerViewEvent.onClick(v, pos, null);
            }
            // The click is passed on to FlexibleViewHolder's own handling after the "click" event.
            super.onClick(v);
        }

        @OnClick(R.id.recyclerview_translate_item_copy)
        public void onCopyClick(View v) {
            int pos = getFlexibleAdapterPosition();
            IRecyclerViewEvent recyclerViewEvent = mAdapter.getEvents().get("copy");
            if (recyclerViewEvent != null && pos >= 0) {
                recyclerViewEvent.onClick(v, pos, null);
            }
        }

        @OnClick(R.id.recyclerview_translate_item_tts)
        public void onTtsClick(View v) {
            int pos = getFlexibleAdapterPosition();
            IRecyclerViewEvent recyclerViewEvent = mAdapter.getEvents().get("tts");
            if (recyclerViewEvent != null && pos >= 0) {
                recyclerViewEvent.onClick(v, pos, null);
            }
        }
    }

    @Override
    public String toString() {
        // Returns the text itself, so a list of items prints as its lines.
        return this.mText;
    }

}
