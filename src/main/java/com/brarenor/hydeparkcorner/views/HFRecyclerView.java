/*
 * Base adapter that puts an optional header before and an optional footer after a list of items,
 * mapping adapter positions to view types and list indices. Subclasses supply the three view
 * holder factories and read rows through getItem.
 */
package com.brarenor.hydeparkcorner.views;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class HFRecyclerView<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final List<T> data;
    private final boolean withHeader;
    private final boolean withFooter;

    public HFRecyclerView(List<T> data, boolean withHeader, boolean withFooter) {
        this.data = data;
        this.withHeader = withHeader;
        this.withFooter = withFooter;
    }

    protected abstract RecyclerView.ViewHolder createChatItemViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return createHeaderViewHolder(inflater, parent);
        } else if (viewType == TYPE_FOOTER) {
            return createFooterViewHolder(inflater, parent);
        }
        // Any view type other than header or footer gets an item holder.
        return createChatItemViewHolder(inflater, parent);
    }

    @Override
    public int getItemViewType(int position) {
        if (withHeader && position == 0) {
            return TYPE_HEADER;
        }
        // With a header and a footer around 3 items the count is 5: position 0 is the header, 4
        // the footer, and 1 to 3 are items.
        if (withFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Read from the list on every call; the list is held, not copied, so changes to it show
        // once the adapter is notified.
        int count = data.size();
        if (withHeader) {
            count++;
        }
        if (withFooter) {
            count++;
        }
        return count;
    }

    protected T getItem(int position) {
        // Offsets by one when a header exists, so position 1 reads data index 0; it must not be
        // called for header or footer positions.
        return data.get(withHeader ? position - 1 : position);
    }
}
