/*
 * Caches the views of one row in a channel list: owner picture and name, status, a thumbnail with
 * an overlay and play icon, like and comment groups, an edit area, video length and a views count.
 * Each field is looked up once in the constructor.
 */
package com.brarenor.hydeparkcorner.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;

public class MychannalListViewHolder extends RecyclerView.ViewHolder {
    public ImageView profilepicture,thumbnail,blacklayer,mychannel_blacklayer;
    public ImageView likeimage,comentimage,playimage;
    public ImageView editimage;
    public TextView Username,status,coments,likes,mychanelvideolen,seen;
    public LinearLayout likeline, comentline,mychannel_editlinear;
    public View itemContainer;

    public MychannalListViewHolder(View v) {
        super(v);
        profilepicture = (ImageView) v.findViewById(R.id.mychannel_profilepicture);
        Username = (TextView) v.findViewById(R.id.mychannel_username);
        status = (TextView) v.findViewById(R.id.mychannel_status);
        // likes reads the tvFriendsCount id and seen reads views, so these fields follow the
        // layout ids rather than their own names.
        likes = (TextView) v.findViewById(R.id.tvFriendsCount);
        likeline = (LinearLayout) v.findViewById(R.id.likline);
        comentline = (LinearLayout) v.findViewById(R.id.comnetline);
        mychannel_editlinear = (LinearLayout) v.findViewById(R.id.mychannel_editlinear);
        coments = (TextView) v.findViewById(R.id.mychannel_coments);
        // blacklayer and mychannel_blacklayer both come from R.id.mychannel_blacklayer, so they
        // refer to the same view.
        blacklayer = (ImageView) v.findViewById(R.id.mychannel_blacklayer);
        thumbnail = (ImageView) v.findViewById(R.id.mychannel_thumbnail);
        likeimage = (ImageView) v.findViewById(R.id.mychannel_likeimage);
        comentimage = (ImageView) v.findViewById(R.id.mychannel_comentimage);
        playimage = (ImageView) v.findViewById(R.id.mychannel_play);
        mychannel_blacklayer = (ImageView) v.findViewById(R.id.mychannel_blacklayer);
        // editimage is found by R.id.mychannel_flag.
        editimage = (ImageView) v.findViewById(R.id.mychannel_flag);
        mychanelvideolen= (TextView) v.findViewById(R.id.mychanelvideolen);
        seen = (TextView) v.findViewById(R.id.views);
        itemContainer = v.findViewById(R.id.itemContainer);

    }
}
