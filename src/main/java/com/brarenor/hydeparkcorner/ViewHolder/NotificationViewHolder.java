/*
 * Caches the views of one notification row: a picture, text, time, a name, and a beam area with a
 * thumbnail and play icon. The constructor resolves each view once from the row.
 */
package com.brarenor.hydeparkcorner.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView notificationImage,ivBeamThumbnail;
    /**
     * ivPlay is kept as a plain View and found by R.id.home_play, the same id the home grid uses
     * for its play icon.
     */
    public View ivPlay;
    public RelativeLayout mainrel;
    public TextView notificationText;
    public TextView notificationTime;
    public RelativeLayout mainlin;
    public TextView tvName;
    public View itemBeamContainer;
    public FrameLayout flNotificationBeam;

    public NotificationViewHolder(View v) {
        super(v);
        notificationImage = (ImageView) v.findViewById(R.id.notification_image);
        notificationText = (TextView) v.findViewById(R.id.notification_text);
        notificationTime = (TextView) v.findViewById(R.id.notification_time);
        mainrel = (RelativeLayout) v.findViewById(R.id.mainrel);
        // mainlin is cast to RelativeLayout, so the view with that id must be a RelativeLayout or
        // construction throws.
        mainlin = (RelativeLayout) v.findViewById(R.id.mainlin);

        itemBeamContainer = v.findViewById(R.id.itemBeamContainer);
        ivBeamThumbnail= (ImageView)v.findViewById(R.id.ivBeamThumbnail);
        tvName = (TextView)v.findViewById(R.id.tvName);
        ivPlay= v.findViewById(R.id.home_play);
        flNotificationBeam = (FrameLayout)v.findViewById(R.id.flNotificationBeam);


    }

    @Override
    public void onClick(View v) {

    }
}
