/*
 * Caches the views of one friend list row: a picture, a name, a status button and a cancel button
 * inside the mainrel container.
 */
package com.brarenor.hydeparkcorner.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;

public class FriendViewHolder extends RecyclerView.ViewHolder {
    public Button freinds_status,cancelbuton;
    public TextView freinds_username;
    public ImageView freinds_profilepic;
    public RelativeLayout mainrel;



    public FriendViewHolder(View v) {
        super(v);
        mainrel = (RelativeLayout) v.findViewById(R.id.mainrel);
        freinds_profilepic = (ImageView) v.findViewById(R.id.freinds_profilepic);
        // Each lookup is cast to a fixed type, so the views with these ids must be of those types,
        // or construction throws ClassCastException.
        freinds_status = (Button) v.findViewById(R.id.freinds_status);
        freinds_username = (TextView) v.findViewById(R.id.freinds_username);
        cancelbuton= (Button) v.findViewById(R.id.cancelbuton);

    }
}
