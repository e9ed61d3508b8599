/*
 * Holds the views of a channel header row: profile and cover images, bio, counts for friends,
 * beams and inbox, several layout containers, three ad slots and action buttons. The constructor
 * looks each one up once from the row view, and callers bind, show or hide them through the public
 * fields.
 */
package com.brarenor.hydeparkcorner.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;

public class MyChanelHeaderViewHolder extends RecyclerView.ViewHolder {
    public  TextView tvFriendsCount, tvBeamsCount;
    public  ImageView ivProfilePic,ivCoverPhoto;
    /**
     * tvBio and tvVerified are final, so they are set once in the constructor and cannot be
     * reassigned; the other fields can.
     */
    public final TextView tvBio;
    public final TextView tvVerified;
    public TextView tvNewFriendRequestCount;
    public View lytUserPersonalPnl,adsView,adView1,adView2,adView3
                 ,lytCelebProfileInfo,lytUserProfileInfo,lytFriendsContainer
                 ,btnEditCoverImage,lytFollowingBtnContainer,lytFollowerContainer
                 ,lytFollowingContainer,lytBeamContainer,lytInboxContainer;
    public ImageView ivStartChat;
    public TextView tvInboxCount,tvUnReadInboxCount,inboxCountDot,tvActionButton,cancelbuton,tvEditPic;

    public MyChanelHeaderViewHolder(View v) {
        super(v);
        lytUserPersonalPnl = v.findViewById(R.id.lytUserPersonalPnl);
        lytCelebProfileInfo = v.findViewById(R.id.lytCelebProfileInfo);
        // Several fields use an id that differs from the field, such as lytUserProfileInfo from
        // userProfileInfoContainer, lytFollowingBtnContainer from follow_img_container,
        // lytBeamContainer from lytBeamCountContainer and inboxCountDot from tvNewMessageCount;
        // search by id, not by field, when editing the layout.
        lytUserProfileInfo = v.findViewById(R.id.userProfileInfoContainer);
        lytFriendsContainer= v.findViewById(R.id.lytFriendsContainer);
        btnEditCoverImage = v.findViewById(R.id.btnEditCoverImage);
        ivProfilePic = (ImageView)v.findViewById(R.id.ivProfilePic);
        lytFollowingBtnContainer = v.findViewById(R.id.follow_img_container);
        tvFriendsCount =(TextView)v.findViewById(R.id.tvFriendsCount);
        tvBio = (TextView)v.findViewById(R.id.tvBio);
        adsView = v.findViewById(R.id.ads_view);
        adView1 = v.findViewById(R.id.ad_view_1);
        adView2 = v.findViewById(R.id.ad_view_2);
        adView3 = v.findViewById(R.id.ad_view_3);
        ivCoverPhoto = (ImageView)v.findViewById(R.id.ivCoverPhoto);
        tvBeamsCount = (TextView)v.findViewById(R.id.tvBeamsCount);

        lytFollowerContainer = v.findViewById(R.id.lytFollowersContainer);
        lytFollowingContainer = v.findViewById(R.id.lytFollowingContainer);
        lytBeamContainer = v.findViewById(R.id.lytBeamCountContainer);
        ivStartChat = (ImageView)v.findViewById(R.id.ivStartChat);

        lytInboxContainer = v.findViewById(R.id.lytInboxContainer);
        tvInboxCount = (TextView)v.findViewById(R.id.tvInboxCount);
        tvNewFriendRequestCount =(TextView)v.findViewById(R.id.tvNewFriendRequestCount);
        inboxCountDot =(TextView)v.findViewById(R.id.tvNewMessageCount);
        tvActionButton = (TextView)v.findViewById(R.id.tvActionButton);
        // cancelbuton is cast to TextView, so the view with tvCancelButton may be any TextView
        // subclass, a Button included.
        cancelbuton= (TextView) v.findViewById(R.id.tvCancelButton);
        tvEditPic = (TextView)v.findViewById(R.id.tvEditPic);
        tvVerified = (TextView)v.findViewById(R.id.tvVerified);

        tvUnReadInboxCount = (TextView)v.findViewById(R.id.tvUnReadInboxCount);
    }
}
