/*
 * Models one favorite entry as a FlexibleAdapter item: an id, a title, optional text and an
 * expanded flag. Its row can show or hide the text. bindViewHolder hands the item's fields to
 * ViewHolder.bind, which copies them, reads edit mode from the owning ExSimpleAdapter and redraws
 * through updateView. Clicks on the header, arrow, contents and delete button look up named
 * handlers in that adapter's event map and pass them the row position. A header click also toggles
 * the row with a height animation.
 */
package com.mitetia.qdic.views.adapters;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitetia.qdic.App;
import com.mitetia.qdic.R;
import com.mitetia.qdic.core.TLanguage;
import com.mitetia.qdic.interfaces.IRecyclerViewEvent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * Item of the favorites list: a title with optional expandable text.
 */
public class RvFavoriteItem extends AbstractFlexibleItem<RvFavoriteItem.ViewHolder> {
    /**
     * Equality and hashCode use only this, so two items with the same id are equal whatever their
     * titles.
     */
    private int id;
    private String title;
    private String text;
    /**
     * Applied at bind; toggling in the row changes only the holder's copy.
     */
    private boolean expanded;

    public RvFavoriteItem(int id, String title, String text, boolean expanded) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.expanded = expanded;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RvFavoriteItem) {
            RvFavoriteItem inItem = (RvFavoriteItem) o;
            return this.id == inItem.id;
        }
        return false;
    }

    /**
     * ExSimpleAdapter.getPositionById finds rows through this value; equals compares it too.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    /**
     * The expanded flag is applied on every bind, so a recycled row shows this item's state rather
     * than the previous one's.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.bind(title, text, expanded);
    }

    /**
     * ExSimpleAdapter sorts items, picks group headers and fills the fast-scroll bubble from this
     * value.
     */
    @Override
    public String toString() {
        return title;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_favorites_recyclerview_item;
    }

    /* The ViewHolder used by this item */
    public class ViewHolder extends FlexibleViewHolder implements View.OnClickListener {

        @BindView(R.id.fragment_favorites_recyclerview_item_title)
        TextView bTitle;
        @BindView(R.id.fragment_favorites_recyclerview_item_text)
        TextView bText;
        @BindView(R.id.fragment_favorites_recyclerview_item_speak)
        ImageButton bSpeak;
        @BindView(R.id.fragment_favorites_recyclerview_item_collapse)
        ImageButton bCollapse;
        @BindView(R.id.fragment_favorites_recyclerview_item_contents)
        LinearLayout bContents;
        @BindView(R.id.fragment_favorites_recyclerview_item_header)
        LinearLayout bHeader;
        @BindView(R.id.fragment_favorites_recyclerview_item_delete)
        ImageButton bDelete;

        /**
         * Copies of the bound item's data; the click handlers work on these, not on the item.
         */
        private String mTitle;
        private String mText;
        private ExSimpleAdapter mAdapter;
        private boolean mEditMode;
        private boolean mExpanded;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            ButterKnife.bind(this, itemView);

            // This cast ties the row to ExSimpleAdapter; with any other adapter it throws
            // ClassCastException.
            mAdapter = (ExSimpleAdapter) adapter;
        }

        public void bind(String title, String text, boolean expanded) {
            mTitle = title;
            mText = text;
            mExpanded = expanded;
            // Edit mode is read at each bind, which is why ExSimpleAdapter.setEditMode rebinds
            // every row.
            this.mEditMode = mAdapter.getEditMode();

            // No animation on bind, so a recycled row shows its state at once.
            updateView(false);
        }

        public void updateView(boolean animated) {
            bTitle.setText(mTitle);
            // The speak button shows only for English titles when text-to-speech is available.
            bSpeak.setVisibility(View.GONE);
            if (App.getInstance().getVoiceService() != null) {
                if (App.getInstance().getVoiceService().isTextToSpeechAvailable())
                    if (TLanguage.getLanguage(mTitle) == TLanguage.ENGLISH)
                        bSpeak.setVisibility(View.VISIBLE);
            }
            // Without text there is nothing to expand, so the arrow and the text view are hidden.
            if (mText == null) {
                bCollapse.setVisibility(View.GONE);
                bText.setVisibility(View.GONE);
            } else {
                bCollapse.setVisibility(View.VISIBLE);
                bText.setVisibility(View.VISIBLE);
                bText.setText(mText);
            }
            // Runs after the text is set, so an animated expand measures the new text.
            if (mExpanded)
                showContents(animated);
            else
                hideContents(animated);
            if (mEditMode)
                bDelete.setVisibility(View.VISIBLE);
            else
                bDelete.setVisibility(View.GONE);
            // Reapplied on every update, so a size change reaches each row at its next bind.
            setFontSize(mAdapter.getFontSize());
        }

        public void setFontSize(float fontSize) {
            // The title is 2sp larger: a font size of 18 gives a 20sp title over 18sp text.
            bTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 2);
            bText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        private void showContents(boolean animated) {
            if (!animated) {
                bCollapse.setImageResource(R.drawable.ic_arrow_up);
                // collapse leaves the height at its last animated value, so it is reset here
                // before showing.
                bContents.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                bContents.setVisibility(View.VISIBLE);
                return;
            }
            expand(bContents);
            bCollapse.setImageResource(R.drawable.ic_arrow_up);
        }

        private void hideContents(boolean animated) {
            if (!animated) {
                bCollapse.setImageResource(R.drawable.ic_arrow_down);
                bContents.setVisibility(View.GONE);
                return;
            }
            collapse(bContents);
            bCollapse.setImageResource(R.drawable.ic_arrow_down);
        }

        /**
         * Grows the view from 1 pixel to its measured height while fading it in. On the final
         * frame the height switches to WRAP_CONTENT, so later text changes still resize it.
         */
        public void expand(final View view) {
            view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int targetHeight = view.getMeasuredHeight();

            view.getLayoutParams().height = 1;
            view.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    view.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            // 1dp/ms
            Animation animA = new AlphaAnimation(0f, 1f);
            // The height in dp becomes the duration in milliseconds: 300 px at density 2 gives 150
            // ms, and the fade then lasts 350 ms.
            a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
            animA.setDuration(a.getDuration() + 200);

            // True makes both animations share the set's interpolator.
            AnimationSet animSetXY = new AnimationSet(true);
            animSetXY.addAnimation(a);
            animSetXY.addAnimation(animA);

            view.startAnimation(animSetXY);

        }

        public void collapse(final View view) {
            // Starts from the height of the last layout pass. At the end the view is gone, while
            // its height parameter keeps the last shrunk value.
            final int initialHeight = view.getMeasuredHeight();

            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // 1dp/ms
            a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
            view.startAnimation(a);
        }

        @OnClick(R.id.fragment_favorites_recyclerview_item_contents)
        public void onContentClick(@NonNull View view) {
            // A negative position means the row has no adapter position at the moment, for example
            // during a removal; clicks are then dropped.
            int pos = getFlexibleAdapterPosition();

            IRecyclerViewEvent event = mAdapter.getEvents().get("content_click");
            if (event != null)
                if (pos >= 0)
                    event.onClick(view, pos, null);
        }

        /**
         * Speaks the displayed title; updateView shows this button only when it found a voice
         * service with text-to-speech available.
         */
        @OnClick(R.id.fragment_favorites_recyclerview_item_speak)
        public void onSpeakClick(@NonNull View view) {
            int pos = getFlexibleAdapterPosition();

            if (pos >= 0)
                App.getInstance().getVoiceService().speakText(bTitle.getText().toString());
        }

        @OnClick({R.id.fragment_favorites_recyclerview_item_header, R.id.fragment_favorites_recyclerview_item_collapse})
        public void onHeaderClick(@NonNull View view) {
            // With text, the row toggles and animates; without text it only redraws, and mExpanded
            // stays as it was.
            if (mText != null) {
                mExpanded = !mExpanded;
                updateView(true);
            } else
                updateView(false);

            int pos = getFlexibleAdapterPosition();

            // The handler gets the new expanded state as its third argument; the item's own
            // expanded flag is not changed here.
            IRecyclerViewEvent event = mAdapter.getEvents().get("header_click");
            if (event != null)
                if (pos >= 0)
                    event.onClick(view, pos, mExpanded);
        }

        @OnClick(R.id.fragment_favorites_recyclerview_item_delete)
        public void onDeleteClick(@NonNull View view) {
            // Nothing is removed here; removal is left to the registered delete handler.
            int pos = getFlexibleAdapterPosition();

            IRecyclerViewEvent event = mAdapter.getEvents().get("delete");
            if (event != null)
                if (pos >= 0)
                    event.onClick(view, pos, null);
        }

    }
}
