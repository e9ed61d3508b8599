/*
 * Binds server notifications into a list, styling each row by its seen flag and type and sending
 * taps to the matching screen. onBindViewHolder reads one Notificationlistitems by position, sets
 * the background, text, thumbnail and avatar, then attaches two click listeners. A tap on the row
 * flips the item's seen flag in the shared list, redraws that row and calls updateSeenStatus to
 * tell the server. It then opens a comments, profile, chat or main screen chosen by the type
 * string. The Context passed in must be a MainActivity, because the row tap casts it to call
 * setNotificationText.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ViewHolder.NotificationViewHolder;
import com.brarenor.hydeparkcorner.activities.ChatActivity;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.brarenor.hydeparkcorner.modelClasses.Notificationlistitems;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    /**
     * Shared with the caller. Items are read by position, and a row tap changes their seen flag in
     * place. A null list gives zero rows.
     */
    private ArrayList<Notificationlistitems> notificationsList;
    private Context mContext;

    public NotificationsAdapter(Context mContext, ArrayList<Notificationlistitems> notificationsList) {
        this.notificationsList = notificationsList;
        this.mContext = mContext;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent view group, so the parent does not apply the root view's
        // layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_list_item, null);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder myViewHolder, final int position) {

        final Notificationlistitems item = notificationsList.get(position);

        // Each branch sets both backgrounds, so a recycled holder does not keep the seen styling
        // of the row it showed before.
        if (!item.isSeen()) {
            myViewHolder.mainlin.setBackgroundColor(AppUtils.getColor(mContext, R.color.trans_blue));
            myViewHolder.flNotificationBeam.setBackgroundResource(R.drawable.bg_notification_un_read);
        } else {
            // Seen rows get the theme's list selector drawable. The TypedArray is recycled right
            // after the drawable is read, as TypedArray requires.
            int attrs[] = new int[]{R.attr.bg_selector_list_item};
            TypedArray ta = mContext.obtainStyledAttributes(attrs);
            Drawable plainListSelector = ta.getDrawable(0);
            ta.recycle();
            myViewHolder.mainlin.setBackground(plainListSelector);
            myViewHolder.flNotificationBeam.setBackgroundResource(R.color.transparent);
        }
        String message = item.getMessage();
        // getMessage must be non-null here, or trim throws a NullPointerException.
        myViewHolder.notificationText.setText(message.trim());

        myViewHolder.tvName.setText(item.getName());

        // Post-related types show the post's GIF or thumbnail in the thumbnail area. Friend events
        // reuse the same image view for a fixed icon and hide the play overlay. Every other type
        // hides the thumbnail area.
        if (isMediaType(position)) {
            myViewHolder.itemBeamContainer.setVisibility(View.VISIBLE);
            BeamResponseObject postDetails = item.getPostDetails();
            if (postDetails != null) {
                AppUtils.universalImageLoadTask(mContext, postDetails.getGifOrThumbnail(), myViewHolder.ivBeamThumbnail, postDetails.getThumbnail());
            }
        } else if (item.getType().equals("FOLLOWED")) {
            myViewHolder.ivBeamThumbnail.setImageResource(R.drawable.ic_notif_followed);
            myViewHolder.ivPlay.setVisibility(View.GONE);
        } else if (item.getType().equals("REQUEST_ACCEPTED")) {
            myViewHolder.ivBeamThumbnail.setImageResource(R.drawable.ic_noti_accepted);
            myViewHolder.ivPlay.setVisibility(View.GONE);
        } else if (item.getType().equals("REQUEST_RECIEVED")) {
            myViewHolder.ivBeamThumbnail.setImageResource(R.drawable.ic_noti_request);
            myViewHolder.ivPlay.setVisibility(View.GONE);
        } else {
            myViewHolder.itemBeamContainer.setVisibility(View.GONE);
        }

        // Comment and tag notifications can be anonymous, and those get the fixed anonymous
        // avatar. For every other case the profile_link from the response map is loaded. When the
        // link is missing or empty, nothing is loaded into the image view.
        if (item.getType().equals("COMMENT_POST") || item.getType().equals("COMMENT_COMMENT") || item.getType().equals("TAG_FRIENDS")) {
            if (item.isAnonymous()) {
                myViewHolder.notificationImage.setImageResource(R.drawable.annoymousimage);
            } else {
                HashMap<String, String> response = item.getResponse();

                if (response != null) {
                    String profileLink = response.get("profile_link");

                    if (!MyTextUtils.isEmpty(profileLink)) {
                        AppUtils.universalImageLoadTask(mContext, profileLink, myViewHolder.notificationImage, R.drawable.ic_user_place_holder);
                    }
                }
            }
        } else {
            HashMap<String, String> response = item.getResponse();

            if (response != null) {
                String profileLink = response.get("profile_link");

                if (!MyTextUtils.isEmpty(profileLink)) {
                    AppUtils.universalImageLoadTask(mContext, profileLink, myViewHolder.notificationImage, R.drawable.ic_user_place_holder);
                }
            }
        }

        myViewHolder.notificationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An anonymous sender has no profile to open, so the tap is ignored.
                if (item.isAnonymous()) {
                    return;
                }
                Intent i = new Intent(mContext, FriendsProfileActivity.class);
                i.putExtra("id", item.getFriendId());
                i.putExtra("name", item.getName());
                mContext.startActivity(i);
            }
        });

        myViewHolder.notificationTime.setText(AppUtils.getTimeFromDate(mContext, item.getTimestamp()));

        myViewHolder.mainrel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the first tap on an unseen item marks it locally, redraws the row through
                // notifyItemChanged and sends one server request. Later taps go straight to
                // navigation. MainActivity's setNotificationText is still called on every tap,
                // which is why mContext must be a MainActivity.
                if (!item.isSeen()) {
                    item.setIsSeen(true);

                    myViewHolder.mainlin.setBackgroundColor(AppUtils.getColor(mContext, R.color.trans_blue));
                    notifyItemChanged(position);

                    updateSeenStatus(item.getId());
                }

                ((MainActivity) mContext).setNotificationText();

                // Built before the type check, for every type. When the post details are missing,
                // the try around getCommentData leaves commentDetail null. Only COMMENT_POST
                // forwards it.
                CommentHeader commentHeaderFromPost = AppUtils.getCommentHeaderFromPost(item.getPostDetails());
                String commentDetail = null;
                try {
                    commentDetail = item.getPostDetails().getCommentData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // LIKE_POST and TAG_FRIENDS open the comments screen with only the header built
                // from the post.
                if (item.getType().equals("LIKE_POST")) {
                    Intent i = new Intent(mContext, UserCommentsActivity.class);
                    i.putExtra("commentHeader", commentHeaderFromPost);
                    mContext.startActivity(i);
                } else if (item.getType().equals("LIKE_COMMENT") || item.getType().equals("COMMENT_COMMENT") || item.getType().equals("BEAM_SHARE")) {
                    // These types copy post_id and parent_comment_id from the response map into
                    // the header, so a missing header shows an error instead of opening the
                    // screen. The response map itself must be non-null for these types.
                    if (commentHeaderFromPost == null) {
                        AppUtils.showAlert(mContext, mContext.getString(R.string.unknown_error));
                        return;
                    }

                    HashMap<String, String> response = item.getResponse();

                    Intent i = new Intent(mContext, UserCommentsActivity.class);
                    commentHeaderFromPost.setPostid(response.get("post_id"));
                    commentHeaderFromPost.setParentCommentId(response.get("parent_comment_id"));
                    i.putExtra("commentHeader", commentHeaderFromPost);
                    mContext.startActivity(i);
                } else if (item.getType().equals("TAG_FRIENDS")) {
                    Intent i = new Intent(mContext, UserCommentsActivity.class);
                    i.putExtra("commentHeader", commentHeaderFromPost);
                    mContext.startActivity(i);
                } else if (item.getType().equals("COMMENT_POST")) {
                    Intent i = new Intent(mContext, UserCommentsActivity.class);
                    i.putExtra("commentHeader", commentHeaderFromPost);
                    i.putExtra("commentDetail", commentDetail);
                    mContext.startActivity(i);
                } else if (item.getType().equals("REQUEST_ACCEPTED")) {
                    Intent i = new Intent(mContext, FriendsProfileActivity.class);
                    i.putExtra("id", item.getFriendId());
                    i.putExtra("name", item.getName());
                    mContext.startActivity(i);
                } else if (item.getType().equals("REQUEST_RECIEVED")) {
                    // Unlike the other profile cases, this one also passes the notification id to
                    // the profile screen.
                    Intent i = new Intent(mContext, FriendsProfileActivity.class);
                    i.putExtra("id", item.getFriendId());
                    i.putExtra("name", item.getName());
                    i.putExtra("notification_id", item.getId());
                    mContext.startActivity(i);
                } else if (item.getType().equals("FOLLOWED")) {
                    Intent i = new Intent(mContext, FriendsProfileActivity.class);
                    i.putExtra("id", item.getFriendId());
                    i.putExtra("name", item.getName());
                    mContext.startActivity(i);
                } else if (item.getType().equals("VIDEO_MESSAGE")) {
                    Intent i = new Intent(mContext, ChatActivity.class);
                    i.putExtra(Constants.CHAT_FRIEND_ID, item.getFriendId());
                    i.putExtra(Constants.CHAT_FRIEND_NAME, item.getName());
                    i.putExtra("is_friend", 1);
                    mContext.startActivity(i);
                } else if (item.getType().equals("BEAM_SHARE_FRIENDS_CORNER")) {
                    HashMap<String, String> response = item.getResponse();
                    // Instead of opening a separate screen, this goes back to MainActivity with a
                    // goTo target and the post_id from the response map, which must be non-null.
                    Intent i = new Intent(mContext, MainActivity.class);
                    i.putExtra("goTo", "MyCornerReviews");
                    i.putExtra("postid", response.get("post_id"));
                    mContext.startActivity(i);
                }
            }
        });
    }

    /**
     * Checks whether the notification type has a post associated with it
     */
    private boolean isMediaType(int position) {
        // Reads the type again from the list for each comparison, so a null type throws. Any type
        // not listed here falls through to the icon branches or to hiding the thumbnail in
        // onBindViewHolder.
        return notificationsList.get(position).getType().equals("COMMENT_POST")
                || notificationsList.get(position).getType().equals("COMMENT_COMMENT")
                || notificationsList.get(position).getType().equals("TAG_FRIENDS")
                || notificationsList.get(position).getType().equals("LIKE_COMMENT")
                || notificationsList.get(position).getType().equals("LIKE_POST")
                || notificationsList.get(position).getType().equals("VIDEO_MESSAGE")
                || notificationsList.get(position).getType().equals("BEAM_SHARE")
                || notificationsList.get(position).getType().equals("BEAM_SHARE_FRIENDS_CORNER");
    }

    /**
     * Removes notification from the list and refreshes the adapter
     *
     * @param position
     */
    private void removeNotificationFromList(int position) {
        notificationsList.remove(position);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notificationsList != null ? notificationsList.size() : 0;
    }

    /**
     * Marks the notification as seen on the server
     *
     * @param notification_id notification id to update
     */
    public void updateSeenStatus(String notification_id) {
        // Sends a POST with the stored session token, and the timeout of 100000 ms is 100 seconds.
        // The callback only logs the result, so the seen flag already set locally stays set
        // whatever the server replies.
        Config.buildIon(mContext)
                .setTimeout(100000)
                .setBodyParameter("method", "notificationSeen")
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", mContext))
                .setBodyParameter("notification_id", notification_id)
                .setBodyParameter("language", AppUtils.getLanguage(mContext))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        MyLogger.e("HPC_", "result is: " + result);
                    }
                });
    }
}
