/*
 * Caches the child views of one chat list row so an adapter can bind data to them without
 * searching the row again; the constructor fills every public field once from the inflated row
 * view.
 */
package com.brarenor.hydeparkcorner.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;

public class ChatHolder extends RecyclerView.ViewHolder  {
    public ImageView chat_images,ivMessageThumbnail;
    public ImageView ivPlayIcon;
    public TextView time_ago,name_profile,unSeenNotificationCount;
    public View chat_grid_item;


    public ChatHolder(View v) {
        super(v);
        chat_images= (ImageView) v.findViewById(R.id.chat_images);
        ivMessageThumbnail = (ImageView) v.findViewById(R.id.ivMessageThumbnail);
        name_profile= (TextView) v.findViewById(R.id.name_profile);
        time_ago= (TextView) v.findViewById(R.id.time_ago);
        chat_grid_item = v.findViewById(R.id.chat_grid_item);
        unSeenNotificationCount = (TextView) v.findViewById(R.id.unSeenNotificationCount);
        // The field and the layout id differ here: ivPlayIcon is looked up by R.id.ivPlayPause, so
        // a layout change must keep that id.
        ivPlayIcon = (ImageView)v.findViewById(R.id.ivPlayPause);

    }
}
