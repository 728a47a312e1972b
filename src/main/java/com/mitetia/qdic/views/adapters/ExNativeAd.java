/*
 * Models a native ad row for a FlexibleAdapter list, identified only by an integer id: equality
 * and hash use the id alone, so two instances with the same id count as the same item. The row
 * layout is ex_recyclerview_native_ad, and its holder gets the ad container field through
 * ButterKnife.
 */
package com.mitetia.qdic.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitetia.qdic.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ExNativeAd extends AbstractFlexibleItem<ExNativeAd.ViewHolder> {

    private int id; // unique id

    public ExNativeAd(int id) {
        this.id = id;
    }

    /**
     * Matching hashCode keeps adapter comparisons and hashed lookups consistent; ids must be
     * unique within one list, or distinct ads would be treated as one item.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ExNativeAd) {
            ExNativeAd inItem = (ExNativeAd) o;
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
        return R.layout.ex_recyclerview_native_ad;
    }

    @Override
    public ViewHolder createViewHolder(final View view, final FlexibleAdapter<IFlexible> adapter) {
        // FlexibleAdapter inflates getLayoutRes() itself and hands the view in.
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder, final int position, final List payloads) {
        holder.bind();
    }

    public class ViewHolder extends FlexibleViewHolder {

        @BindView(R.id.activity_ad_native_container)
        FrameLayout mAdContainer;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            // ButterKnife.bind must follow super, which sets itemView.
            super(view, adapter, true);//true for sticky
            ButterKnife.bind(this, itemView);
        }

        public void bind(){
        }
    }
}
