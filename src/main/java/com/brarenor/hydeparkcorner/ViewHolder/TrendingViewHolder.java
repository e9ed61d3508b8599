/*
 * Caches the three views of one trending topic row, its container, name and count, looked up once
 * in the constructor so binding avoids repeated view searches.
 */
package com.brarenor.hydeparkcorner.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;

public class TrendingViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout topicContainer;
    public TextView topicName;
    public TextView topicCount;


    public TrendingViewHolder(View v) {
        super(v);
        topicContainer = (RelativeLayout) v.findViewById(R.id.topicContainer);
        topicName = (TextView) v.findViewById(R.id.topicName);
        topicCount = (TextView) v.findViewById(R.id.topicCount);


    }
}
