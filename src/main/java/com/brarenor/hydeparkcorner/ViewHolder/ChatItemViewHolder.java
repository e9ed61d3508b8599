/*
 * Adds the views of a chat message row to the grid lookups done by HomeGridViewHolder; the row
 * holds an own-side and a friend-side view, each with its own date text.
 */
package com.brarenor.hydeparkcorner.ViewHolder;

import android.view.View;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;

public class ChatItemViewHolder extends HomeGridViewHolder{
    public TextView tvSeenStatus;
    public TextView dateTimeOwn;
    public View ownView;
    public View ownViewChild;
    public View friendViewChild;
    public View friendView,flBgMsgItem;
    public TextView dateTimeFriend;



    public ChatItemViewHolder(View v) {
        super(v);
        tvSeenStatus = (TextView)v.findViewById(R.id.tvSeenStatus);
        dateTimeOwn  =(TextView)v.findViewById(R.id.dateReplyOwn);
        dateTimeFriend =(TextView)v.findViewById(R.id.dateReplyFriend);
        ownView = v.findViewById(R.id.chatViewOwn);
        friendView= v.findViewById(R.id.chatViewFriend);
        // This lookup searches only inside friendView, so the row layout must contain
        // chatViewFriend, or this line throws a NullPointerException.
        flBgMsgItem =friendView.findViewById(R.id.flBgMsgItem);
        ownViewChild = v.findViewById(R.id.viewUser1);
        friendViewChild =v.findViewById(R.id.viewUser2);

    }
}
