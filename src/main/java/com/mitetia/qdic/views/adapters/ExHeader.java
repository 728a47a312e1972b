package com.mitetia.qdic.views.adapters;

import android.view.View;
import android.widget.TextView;

import com.mitetia.qdic.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * Header row of the lists: a first letter or a date. ExSimpleAdapter orders and groups rows by
 * toString, which is the title.
 */
public class ExHeader extends AbstractHeaderItem<ExHeader.ViewHolder> {
    private int id;
    private String title;

    public ExHeader(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExHeader && ((ExHeader) o).title.equals(title);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recyclerview_header_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.mTitle.setText(title);
    }

    @Override
    public String toString() {
        return title;
    }

    public class ViewHolder extends FlexibleViewHolder {
        TextView mTitle;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            // Sticky: the header stays on top while its rows scroll under it.
            super(view, adapter, true);
            mTitle = view.findViewById(R.id.recyclerview_header_item_title);
        }
    }
}
