/*
 * Presents a chat thread as a RecyclerView built on HFRecyclerView, supplying holders for a header
 * row, a footer row with record buttons, and one row for each BeamResponseObject message. Each
 * message row chooses the friend side or the own side of a ChatItemViewHolder by comparing the
 * sender id with friendId. It then fills that side through a HomeGridViewHolder: thumbnail, name,
 * anonymity and mute icons, reply count, and upload progress. Taps open PlayerActivity, long
 * presses offer delete options in a bottom sheet, and the footer buttons launch audio or video
 * recording. Several of these paths cast context to ChatActivity, so the adapter must be hosted by
 * one.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.DateTimeUtils;
import com.brarenor.hydeparkcorner.Utils.DialogsUtil;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ViewHolder.ChatItemViewHolder;
import com.brarenor.hydeparkcorner.ViewHolder.HomeGridViewHolder;
import com.brarenor.hydeparkcorner.activities.AudioRecodingActivity;
import com.brarenor.hydeparkcorner.activities.ChatActivity;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.brarenor.hydeparkcorner.views.HFRecyclerView;
import com.brarenor.hydeparkcorner.views.PlayerActivity;

import java.io.File;
import java.util.ArrayList;

//view holders may be created from here to hold data
public class ChatAdapter extends HFRecyclerView<BeamResponseObject> {
    public static String TAG = "HPC_CHAT";
    ArrayList<BeamResponseObject> messages;
    Context context;
    /**
     * Fixed at construction. When true, the footer's record buttons are bound disabled for the
     * adapter's whole life.
     */
    private final boolean isBlocked;
    /**
     * myUserId identifies the user's own messages, which get the extra delete option. friendId
     * decides which messages are drawn on the friend side and is passed to the profile and delete
     * calls.
     */
    String myUserId, friendId, friendName;

    public ChatAdapter(Context context, ArrayList<BeamResponseObject> messages, String userId, String friendId, String friendName, boolean isBlocked) {
        super(messages, false, true);
        this.messages = messages;
        this.context = context;
        this.isBlocked = isBlocked;
        this.myUserId = userId;
        this.friendId = friendId;
        this.friendName = friendName;
    }

    @Override
    protected RecyclerView.ViewHolder createChatItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The same layout serves messages from both senders. The holder exposes an own half and a
        // friend half, and setChatItemView shows one and hides the other.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_own, parent, false);

        return new ChatItemViewHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_thread_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_thread_footer, parent, false);
        return new FooterViewHolder(view);
    }

    /**
     * Copies the like and comment values into the message at index and redraws adapter position
     * index + 1, which accounts for the row ahead of the first message; for example, index 0
     * redraws position 1. An index at or past the list size is ignored, and callers must pass an
     * index of 0 or more.
     */
    public void updateData(String likes, String isLike, String comment, int index) {
        if (index < messages.size()) {
            messages.get(index).setIslike(isLike);
            messages.get(index).setLikes(likes);
            messages.get(index).setComments(comment);
            notifyItemChanged(index + 1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's concrete class; getItem comes from the base class and
        // supplies the message for this position.
        if (holder instanceof ChatItemViewHolder) {
            final ChatItemViewHolder singleCardHolder = (ChatItemViewHolder) holder;
            setChatItemView(getItem(position), singleCardHolder, position);
        } else if (holder instanceof HeaderViewHolder) {
            // the header has nothing to bind
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder bottomCardHolder = (FooterViewHolder) holder;
            // The enabled state is set in both branches, so a rebound footer never keeps a stale
            // state.
            if (isBlocked) {
                bottomCardHolder.recordAudio.setEnabled(false);
                bottomCardHolder.recordVideo.setEnabled(false);
            } else {
                bottomCardHolder.recordAudio.setEnabled(true);
                bottomCardHolder.recordVideo.setEnabled(true);
            }
            bottomCardHolder.recordAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording is allowed only when getIsFriend() returns 1; otherwise an alert
                    // offers to open the friend's profile. BEAM_POST_TYPE tags the recording as a
                    // chat post, and the result returns to ChatActivity under
                    // AUDIO_BEAM_REQUEST_CODE.
                    if (((ChatActivity) context).getIsFriend() == 1) {
                        Intent i = new Intent(context, AudioRecodingActivity.class);
                        i.putExtra(Constants.BEAM_POST_TYPE, Constants.BeamPostType.CHAT.getValue());
                        ((ChatActivity) context).startActivityForResult(i, ChatActivity.AUDIO_BEAM_REQUEST_CODE);
                    } else {
                        showAlert(context, context.getString(R.string.notFriendsError));
                    }
                }
            });
            bottomCardHolder.recordVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same friendship check as audio. The recorder class comes from
                    // Utils.getVideoRecorderHostActivity, and the result returns under
                    // VIDEO_BEAM_REQUEST_CODE.
                    if (((ChatActivity) context).getIsFriend() == 1) {
                        Intent intent = new Intent(context, Utils.getVideoRecorderHostActivity());
                        intent.putExtra(Constants.BEAM_POST_TYPE, Constants.BeamPostType.CHAT.getValue());
                        ((ChatActivity) context).startActivityForResult(intent, ChatActivity.VIDEO_BEAM_REQUEST_CODE);
                    } else {
                        showAlert(context, context.getString(R.string.notFriendsError));
                    }
                }
            });
        }
    }

    /**
     * Shows a cancelable dialog with two buttons. View profile opens FriendsProfileActivity for
     * friendId, with is_from set to chat_activity, and expects a result under
     * FOLLOW_USER_REQUEST_CODE. Cancel only dismisses the dialog.
     */
    public void showAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomThemeDT);
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.view_profile), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent intent = new Intent(context, FriendsProfileActivity.class);
                        intent.putExtra("id", friendId);
                        intent.putExtra("name", friendName);
                        intent.putExtra("is_from", "chat_activity");
                        ((ChatActivity) ChatAdapter.this.context).startActivityForResult(intent, ChatActivity.FOLLOW_USER_REQUEST_CODE);
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fills one message row in a fixed order: choose the side, wrap that side's child view in a
     * new HomeGridViewHolder, set the thumbnail, name and icons, set the reply count, attach click
     * handlers, and finally apply the upload state.
     */
    private void setChatItemView(final BeamResponseObject item, final ChatItemViewHolder singleCardHolder, final int position) {
        View itemView = null;
        // A message whose user_id equals friendId goes on the friend side, and every other sender
        // goes on the own side. user_id must not be null, since equals is called on it. The seen
        // label is set only for own-side messages.
        if (item.getUser_id().equals(friendId)) {
            singleCardHolder.ownView.setVisibility(View.GONE);
            singleCardHolder.friendView.setVisibility(View.VISIBLE);
            singleCardHolder.dateTimeFriend.setText(AppUtils.getTimeFromDate(context, item.getUploadedDate()));
            itemView = singleCardHolder.friendViewChild;
            if (Utils.toBoolean(item.getIsViewedByMe())) {
                singleCardHolder.flBgMsgItem.setBackgroundResource(R.color.transparent);
            } else {
                singleCardHolder.flBgMsgItem.setBackgroundResource(R.color.transparent);
            }
        } else {
            // Unseen own messages get empty text, so a recycled row never keeps an earlier seen
            // label.
            if (Utils.toBoolean(item.getSeenByReceiver())) {
                singleCardHolder.tvSeenStatus.setText(R.string.seen);
            } else {
                singleCardHolder.tvSeenStatus.setText("");
            }
            singleCardHolder.ownView.setVisibility(View.VISIBLE);
            singleCardHolder.friendView.setVisibility(View.GONE);
            singleCardHolder.dateTimeOwn.setText(AppUtils.getTimeFromDate(context, item.getUploadedDate()));
            itemView = singleCardHolder.ownViewChild;
        }
        HomeGridViewHolder itemViewHolder = new HomeGridViewHolder(itemView);
        itemViewHolder.ivSamiTransparentLayer.setVisibility(View.VISIBLE);
        itemViewHolder.ivPlay.setVisibility(View.VISIBLE);
        // The remote thumbnail is requested only when the URL is not blank. After that request,
        // audio posts get the fixed audio thumbnail, and otherwise a non-blank local image path is
        // decoded from disk.
        if (item.getGifOrThumbnail() != null && !MyTextUtils.isEmpty(item.getGifOrThumbnail().trim())) {
            AppUtils.universalImageLoadTask(context, item.getGifOrThumbnail(), itemViewHolder.ivProfile, item.getThumbnail());
        }
        if (Utils.toBoolean(item.getIsaudio())) {
            itemViewHolder.ivProfile.setImageResource(R.drawable.audiothumbnail);
        } else if (item.getLocalimage() != null && !MyTextUtils.isEmpty(item.getLocalimage().trim())) {
            File preImage = new File(item.getLocalimage());
            // decodeFile returns null for a missing or unreadable file, and setting a null bitmap
            // leaves the image view empty.
            Bitmap myBitmap = BitmapFactory.decodeFile(preImage.getAbsolutePath());
            itemViewHolder.ivProfile.setImageBitmap(myBitmap);
        }
        // An is_anonymous value of "0" shows the "you" string when the sender id matches the
        // stored id preference, and the sender's first name otherwise. A single space shows no
        // name, and any other value shows the anonymous label; for example, "1" shows the
        // anonymous label.
        if (item.getIs_anonymous().equalsIgnoreCase("0")) {
            if (messages.get(position).getUser_id().equals(Utils.getDatastring("id", "", context))) {
                itemViewHolder.tvUsername.setText(context.getString(R.string.you));
            } else {
                itemViewHolder.tvUsername.setText(AppUtils.getFirstName(item.getFullName()));
            }
        } else if (item.getIs_anonymous().equalsIgnoreCase(" ")) {
            itemViewHolder.tvUsername.setText("");
        } else {
            itemViewHolder.tvUsername.setText(context.getString(R.string.anonymous_small));
        }
        itemViewHolder.tvUsername.setGravity(Gravity.CENTER);
        itemViewHolder.tvUsername.setTextSize(11);
        // The anonymous icon is hidden for "0", " " and "", shown for "1", and left as it was for
        // any other value.
        if (item.getIs_anonymous().equalsIgnoreCase("0")||item.getIs_anonymous().equalsIgnoreCase(" ")||item.getIs_anonymous().equalsIgnoreCase("")) {
            itemViewHolder.anonymousIcon.setVisibility(View.GONE);
        } else if (item.getIs_anonymous().equalsIgnoreCase("1")) {
            itemViewHolder.anonymousIcon.setVisibility(View.VISIBLE);
        }
        // getMute must not be null. "1" shows the mute icon and any other value hides it.
        if (item.getMute().equalsIgnoreCase("1")) {
            itemViewHolder.muteIcon.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.muteIcon.setVisibility(View.GONE);
        }
        if (item.getUser_id().equalsIgnoreCase(myUserId) && item.getUploadid() == null) {
            itemViewHolder.ivSamiTransparentLayer.setTag(item.getPostid());
            itemViewHolder.ivSamiTransparentLayer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        }
        itemViewHolder.beamUploadedTime.setVisibility(View.GONE);
        String replyCount = item.getComments();

        // The reply badge is hidden when the count is null, a single space, or a value that parses
        // to 0. Otherwise the raw string is shown; for example, "3" shows "3". INVISIBLE keeps the
        // badge's space in the layout.
        if (replyCount != null && !replyCount.equalsIgnoreCase(" ")) {
            int replycount = StringValueParser.parseInt(replyCount);
            if (replycount == 0) {
                itemViewHolder.tvReplysCount.setVisibility(View.INVISIBLE);
            } else {
                itemViewHolder.tvReplysCount.setVisibility(View.VISIBLE);
                itemViewHolder.tvReplysCount.setText(item.getComments());
            }
        } else {
            itemViewHolder.tvReplysCount.setVisibility(View.INVISIBLE);
        }

        // Only messages without an uploadid get tap and long-press handlers. Rows with an uploadid
        // have both cleared, so handlers from an earlier bind of the recycled row do not stay
        // attached.
        if (item.getUploadid() == null) {
            itemViewHolder.ivSamiTransparentLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the message as viewed locally and redraws its row before opening the
                    // player. getAdapterPosition is read at click time so it reflects where the
                    // row currently is.
                    item.setIsViewedByMe(Integer.parseInt(Utils.toInt(true)));
                    notifyItemChanged(singleCardHolder.getAdapterPosition());
                    navigateToPlayerActivity(item, singleCardHolder.getAdapterPosition());
                }
            });
            itemViewHolder.ivSamiTransparentLayer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final ArrayList<BottomDialogModel> items = new ArrayList<>();
                    // Own messages offer "delete for everyone" and "delete for myself", while a
                    // friend's message offers only the self-delete option. The string passed back
                    // through the sheet's callback goes to ChatActivity.deleteMessageFromChat with
                    // the postid, friendId and the row's current position. Returning true consumes
                    // the long press.
                    if (item.getUser_id().equals(myUserId)) {
                        items.add(new BottomDialogModel(context.getString(R.string.delete_for_everyone), R.drawable.delete));
                        items.add(new BottomDialogModel(context.getString(R.string.delete_for_myself), R.drawable.delete));
                    } else {
                        items.add(new BottomDialogModel(context.getString(R.string.delete_chat_myself_v2), R.drawable.delete));
                    }
                    DialogsUtil.showBottomSheetDialog(context, items, item, position, new CallbackListener() {
                        @Override
                        public void callback(String value) {
                            ((ChatActivity) context).deleteMessageFromChat(item.getPostid(), friendId, value, singleCardHolder.getAdapterPosition());
                        }
                    });
                    return true;
                }
            });
        } else {
            itemViewHolder.ivSamiTransparentLayer.setOnLongClickListener(null);
            itemViewHolder.ivSamiTransparentLayer.setOnClickListener(null);
        }
        itemViewHolder.ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the thumbnail opens the sender's profile only for messages whose
                // is_anonymous is "0".
                if (item.getIs_anonymous().equalsIgnoreCase("0")) {
                    navigateToFriendProfileActivity(item);
                }

            }
        });
        // Messages with an uploadid show upload state. When online, the progress indicator shows
        // the item's progress and the reply badge is hidden. When offline, the progress indicator
        // is hidden and the badge becomes a visible exclamation marker. Both cases hide the bottom
        // bar, which the else branch restores along with the overlay image.
        if (item.getUploadid() != null) {
            if (Utils.haveInternet(context)) {
                singleCardHolder.tvReplysCount.setVisibility(View.GONE);
                singleCardHolder.tvReplysCount.setBackgroundResource(R.drawable.ic_exclamation);
                singleCardHolder.tvReplysCount.setText("");
                itemViewHolder.lytBottom.setVisibility(View.GONE);
                singleCardHolder.setUploadProgressVisibility(View.VISIBLE);
                singleCardHolder.updateUploadProgress(item.getProgress());
            } else {
                singleCardHolder.tvReplysCount.setBackgroundResource(R.drawable.ic_exclamation);
                itemViewHolder.lytBottom.setVisibility(View.GONE);
                singleCardHolder.tvReplysCount.setVisibility(View.VISIBLE);
                singleCardHolder.tvReplysCount.setText("");
                singleCardHolder.setUploadProgressVisibility(View.GONE);
            }
        } else {
            itemViewHolder.lytBottom.setVisibility(View.VISIBLE);
            itemViewHolder.ivSamiTransparentLayer.setImageResource(R.drawable.transparentlayer);
            itemViewHolder.setUploadProgressVisibility(View.GONE);
        }

    }


    /**
     * Wraps the inflated chat_thread_header; it has no views to bind.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the two record buttons of the footer; onBindViewHolder sets their enabled state and
     * click handlers.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public ImageView recordVideo, recordAudio;

        public FooterViewHolder(View view) {
            super(view);
            recordVideo = (ImageView) view.findViewById(R.id.record_beam);
            recordAudio = (ImageView) view.findViewById(R.id.audio_beam);

        }
    }

    /**
     * Copies the message's fields into a CommentHeader with parentCommentId set to "-1", and
     * passes it together with the same values as separate extras. videourl must not be null,
     * because Uri.parse is applied to it. uri_list carries the single video URL with a one-slot
     * extension_list. The result returns to the hosting Activity under request code 249, so
     * context must be an Activity for the cast.
     */
    public void navigateToPlayerActivity(BeamResponseObject item, int position) {
        Intent intent = new Intent(context, PlayerActivity.class);
        CommentHeader header = new CommentHeader();
        header.setUsername(item.getFullName());
        header.setUser_id(item.getUser_id());
        header.setProfileurl(item.getProfileurl());
        header.setIs_anonymous(item.getIs_anonymous());
        header.setVideourl(item.getVideourl());
        header.setM3u8Url(item.getM3u8Videourl());
        header.setVideothumnail(item.getThumbnail());
        header.setLikes(item.getLikes());
        header.setCommentsCount(item.getComments());
        header.setStatus(item.getStatus());
        header.setIslike(item.getIslike());
        header.setSeen(item.getSeen());
        header.setPostid(item.getPostid());
        header.setmute(item.getMute());
        header.setReply_count(item.getReply_count());
        header.setCurrentDateTime(item.getCurrentDateTime());
        header.setUploadedDate(item.getUploadedDate());
        header.setPostLikeUsers(item.getPostLikeUsers());
        header.setIs_celeb(item.getIs_celeb());
        header.setParentCommentId("-1");
        intent.putExtra("commentHeader", header);
        intent.setData(Uri.parse(item.getVideourl()));
        intent.putExtra("is_from", "chat_activity");
        intent.putExtra("islike", item.getIslike());
        intent.putExtra("caption", item.getStatus());
        intent.putExtra("mute", item.getMute());
        intent.putExtra("is_celeb", item.getIs_celeb());
        intent.putExtra("user_id", item.getUser_id());
        // beamUploadedTime holds DateTimeUtils' difference between the message's uploadedDate and
        // its currentDateTime.
        intent.putExtra("beamUploadedTime", DateTimeUtils.getDateDifference(context, item.getUploadedDate(), item.getCurrentDateTime()));
        intent.putExtra("videourl", header.getVideourl());
        intent.putExtra("m3u8_url", header.getM3u8Url());
        intent.putExtra("title", header.getStatus());
        intent.putExtra("type", "post_type_post");
        intent.putExtra("mathodname", "postSeen");
        intent.putExtra("postid", item.getPostid());
        // The name extra becomes the anonymous label when is_anonymous is "1"; any other value
        // sends the full name.
        if (header.getIs_anonymous().equalsIgnoreCase("1")) {
            intent.putExtra("name", context.getString(R.string.anonymous_small));
        } else {
            intent.putExtra("name", header.getUsername());
        }
        intent.putExtra("coment", header.getCommentsCount());
        intent.putExtra("like", header.getLikes());
        intent.setData(Uri.parse(header.getVideourl()));
        intent.putExtra("is_from", "chat_activity");
        intent.putExtra("position", position);
        intent.putExtra("uri_list", new String[]{header.getVideourl()})
                .putExtra("extension_list", new String[1])
                .setAction("com.google.android.exoplayer.demo.action.VIEW_LIST");
        ((Activity) context).startActivityForResult(intent, 249);
    }

    /**
     * Opens the sender's profile with a plain startActivity, so unlike the other navigations here,
     * no result comes back to the adapter's host.
     */
    public void navigateToFriendProfileActivity(final BeamResponseObject item) {
        Intent intent = new Intent(context, FriendsProfileActivity.class);
        intent.putExtra("id", item.getUser_id());
        intent.putExtra("name", item.getFullName());
        context.startActivity(intent);
    }

}
