/*
 * Holds the views of the header row of a comment list: the beam's author, text, counters, action
 * icons and a block describing a parent beam. The constructor resolves all of them from the row
 * view once, and adapters then read and write the public fields directly.
 */
package com.brarenor.hydeparkcorner.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;

public class CommentHeaderHolder extends RecyclerView.ViewHolder {
    public ImageView menu,rebeam,muteIcon,anonymousIcon;
    public ImageView like;

    public TextView username,beamDescription,videoLength;
    public TextView likesTextView;
    public TextView repliesTextView,beamUploadedTime,viewsTextView;


    public LinearLayout lytParentBeamInfo;
    public ImageView ivBeamThumbnail,ivPlayPause;
    public TextView tvParentFirstName,tvParent2ndName,tvViewParentBeam;
    public View rootView,nameTimeContainer;


    public CommentHeaderHolder(View v) {
        super(v);
        // Each view here and below is looked up by id in the one inflated layout; an id that
        // layout lacks leaves its field null, so binding code must check before use.
        ivBeamThumbnail= (ImageView)v.findViewById(R.id.ivBeamThumbnail);
        ivPlayPause = (ImageView)v.findViewById(R.id.ivPlayPause);
        tvParentFirstName = (TextView)v.findViewById(R.id.tvParentFirstName);
        tvParent2ndName = (TextView)v.findViewById(R.id.tvParent2ndName);
        tvViewParentBeam = (TextView)v.findViewById(R.id.tvViewParentBeam);
        lytParentBeamInfo = (LinearLayout)v.findViewById(R.id.lytParentBeamInfo);

        repliesTextView = (TextView) v.findViewById(R.id.replies);
        likesTextView = (TextView) v.findViewById(R.id.likes);
        viewsTextView = (TextView)v.findViewById(R.id.views);

        anonymousIcon = (ImageView)v.findViewById(R.id.iconAnonymous);
        muteIcon = (ImageView)v.findViewById(R.id.iconMute);
        beamDescription = (TextView)v.findViewById(R.id.beamDescription);

        beamUploadedTime = (TextView)v.findViewById(R.id.beamUploadedTime);
        username= (TextView) v.findViewById(R.id.beamUserName);
        rebeam = (ImageView)v.findViewById(R.id.rebeamIndicator);
        like= (ImageView) v.findViewById(R.id.option_like);
        menu= (ImageView) v.findViewById(R.id.menu);


       // rootView comes from main_image_container, not from the holder's own itemView.
       videoLength= (TextView) v.findViewById(R.id.tvVideoLength);
        rootView = v.findViewById(R.id.main_image_container);
        nameTimeContainer = v.findViewById(R.id.nameTimeContainer);


    }
}
