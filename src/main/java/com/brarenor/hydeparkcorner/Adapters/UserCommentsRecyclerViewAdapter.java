/*
 * Backs a comment thread screen in a RecyclerView. Row 0 is a header for the beam being viewed,
 * drawn from a CommentHeader, and every later row is one reply from a CommentModelClass list. The
 * constructor puts a placeholder at index 0 so that list positions and adapter positions line up.
 * Menus, likes and playback act on the shared header or on the list and then refresh rows. Server
 * work goes through Utils helpers or Ion requests. Screen changes are routed through the hosting
 * Activity, which several methods cast to UserCommentsActivity.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.Listeners.OnFullScreenListener;
import com.brarenor.hydeparkcorner.Listeners.OperationCompleteListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.DateTimeUtils;
import com.brarenor.hydeparkcorner.Utils.DialogsUtil;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.ViewHolder.CommentHeaderHolder;
import com.brarenor.hydeparkcorner.ViewHolder.HomeGridViewHolder;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.ShowLikesActivity;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.brarenor.hydeparkcorner.modelClasses.CommentModelClass;
import com.brarenor.hydeparkcorner.modelClasses.OriginalBeamData;
import com.brarenor.hydeparkcorner.modelClasses.PostCommentsResponsee;
import com.brarenor.hydeparkcorner.views.PlayerActivity;
import com.koushikdutta.async.future.FutureCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Implements OperationCompleteListener so that it can be passed to the block-user confirmation,
 * which reports back through onUserBlockedResponse.
 */
public class UserCommentsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OperationCompleteListener {

    /**
     * Data for the beam shown in row 0. Like, mute, comment count, parent id and deep link are all
     * changed on this object in place, and the changed object is what gets passed on to later
     * screens.
     */
    private CommentHeader header;
    private Activity mActivity;
    /**
     * Only ever written, set to false after the header is muted.
     */
    private boolean isAnotherPersonChannel;
    /**
     * Position 0 always maps to this type through isPositionHeader, so the header row has no real
     * comment behind it.
     */
    private final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private final int TYPE_ITEM = 1;
    /**
     * Index 0 holds a placeholder whose status is "..." and stands in for the header. Real replies
     * start at index 1, so reply counts shown to the user subtract one from its size.
     */
    private ArrayList<CommentModelClass> commentsList;
    /**
     * Set as side effects of getPlayBeamIntent, which writes the seen method name and the id that
     * playback reports against.
     */
    private String methodName = "", postId = "";
    /**
     * Starts as the value passed in, but handleLike and getPlayBeamIntent overwrite it with
     * "post_type_post" or "post_type_comment" based on the header's parent id.
     */
    private String beamType;
    /**
     * Passed unchanged to each nested thread opened by goForBeamDetail.
     */
    private final String initialBeamReplyCount;

    /**
     * A null response, or one without comments, gives an empty list. In both cases the placeholder
     * below is still added so that row 0 exists for the header.
     */
    public UserCommentsRecyclerViewAdapter(Activity mActivity, PostCommentsResponsee response, String beamType, String initialBeamReplyCount, OnFullScreenListener listener) {
        // The response's own list is used directly, so the placeholder insert below adds to that
        // same list object.
        if (response != null && response.getComments() != null) {
            this.commentsList = response.getComments();
        } else {
            this.commentsList = new ArrayList<>();
        }
        this.beamType = beamType;

        MyLogger.d("HPC_BEAM_TYPE", "Beam type " + this.beamType);
        this.initialBeamReplyCount = initialBeamReplyCount;
        // Adds the placeholder when the list is empty, and also when the first entry is not
        // already one, detected by status "...". This keeps a list that was handed in before, and
        // already has a placeholder, from getting a second one.
        if (commentsList.size() == 0) {
            CommentModelClass cmc = new CommentModelClass();
            cmc.setStatus("...");
            commentsList.add(0, cmc);
        } else if (TextUtils.isEmpty(commentsList.get(0).getStatus()) || !commentsList.get(0).getStatus().equals("...")) {
            CommentModelClass cmc = new CommentModelClass();
            cmc.setStatus("...");
            commentsList.add(0, cmc);
        }
        this.mActivity = mActivity;
        // The header comes from the response, not from the list. The list only holds a placeholder
        // at index 0.
        header = response.getCommentHeader();
    }

    /**
     * The header view type uses the comment header layout. Item rows use the grid or list beam
     * layout, chosen each time by the layout preference Config returns for this Activity.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Inflated with a null parent, so the root view gets no layout params from the
            // RecyclerView.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.comment_list_header, null);
            return new CommentHeaderHolder(view);
        } else {
            View view;
            if (Config.getLayoutViewType(mActivity) == Config.LAYOUT_GRID) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.beam_item_type_grid, null);
            } else {

                view = LayoutInflater.from(mActivity).inflate(R.layout.beam_item_type_list, null);
            }

            return new HomeGridViewHolder(view);
        }
    }

    /**
     * Only position 0 is the header. Every other position, including any past the end, is reported
     * as an item.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    /**
     * Binding branches on the holder class rather than on the position. Item rows show one reply
     * from commentsList and wire its click, long-click and menu. The header row shows the beam,
     * its counts and the parent thread link, and wires playback, like and the header menu.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeGridViewHolder) {

            // For item holders the position is at least 1, so this reads a real reply and not the
            // placeholder.
            final CommentModelClass comment = commentsList.get(position);
            // When the reply belongs to the signed-in user and a stored profile picture exists,
            // the stored picture replaces the server URL on the model. The id lookup falls back to
            // "1" and the picture lookup to "" when nothing is stored.
            if (Utils.getDatastring("id", "1", mActivity).equalsIgnoreCase(comment.getUser_id())) {
                if (!Utils.getDatastring("profilepic", "", mActivity).equalsIgnoreCase(""))
                    comment.setProfileurl(Utils.getDatastring("profilepic", "", mActivity));
            }

            final HomeGridViewHolder gridHolder = (HomeGridViewHolder) holder;

            // Each bound value is reset on every bind because recycled holders keep the visibility
            // and listeners of the row they showed before.
            gridHolder.setUploadProgressVisibility(View.GONE);
            gridHolder.ivSamiTransparentLayer.setVisibility(View.VISIBLE);
            gridHolder.ivPlay.setVisibility(View.VISIBLE);
            if (gridHolder.tvVideoLength != null) {
                gridHolder.tvVideoLength.setText(comment.getVideo_length());
            }
            // A GIF or thumbnail takes priority over the plain video thumbnail, and the video
            // thumbnail is passed in both cases as the fallback image. When both are blank the
            // image view is left as it was.
            if (comment.getGifOrThumbnail() != null && !TextUtils.isEmpty(comment.getGifOrThumbnail().trim())) {
                AppUtils.universalImageLoadTask(mActivity, comment.getGifOrThumbnail(), gridHolder.ivProfile, comment.getVideothumnail());
            } else if (comment.getVideothumnail() != null && !TextUtils.isEmpty(comment.getVideothumnail().trim())) {
                AppUtils.universalImageLoadTask(mActivity, comment.getVideothumnail(), gridHolder.ivProfile, comment.getVideothumnail());
            }
            // For a named reply the username is set only when it is non-empty, which leaves the
            // recycled text in place otherwise.
            if (!Utils.toBoolean(comment.getIs_anonymous())) {
                if (!TextUtils.isEmpty(comment.getUsername())) {
                    gridHolder.tvUsername.setText(comment.getUsername());
                    gridHolder.anonymousIcon.setVisibility(View.GONE);
                }
            } else {
                gridHolder.anonymousIcon.setVisibility(View.VISIBLE);
                gridHolder.tvUsername.setText(mActivity.getString(R.string.anonymous_small));
            }

            // Mute is compared without a null check, so every reply model is expected to carry a
            // mute value. Only "1" shows the icon.
            if (comment.getMute().equalsIgnoreCase("1")) {
                gridHolder.muteIcon.setVisibility(View.VISIBLE);
            } else {
                gridHolder.muteIcon.setVisibility(View.GONE);
            }

            gridHolder.beamUploadedTime.setText(DateTimeUtils.getDateDifference(mActivity, comment.getUploadedDate(), comment.getCurrentDateTime()));
            // The replies badge is hidden when the count is blank or parses to 0. Otherwise it
            // shows the raw string, so "7" is displayed as "7" without the formatting the header
            // uses.
            String comments = comment.getComments();
            if (!TextUtils.isEmpty(comments.trim())) {
                if (StringValueParser.parseInt(comments) == 0) {
                    gridHolder.tvReplysCount.setVisibility(View.INVISIBLE);
                } else {
                    gridHolder.tvReplysCount.setVisibility(View.VISIBLE);
                    gridHolder.tvReplysCount.setText(comments);
                }
            } else {
                gridHolder.tvReplysCount.setVisibility(View.INVISIBLE);
            }

            // Tapping the reply's image opens the author's profile only when is_anonymous is
            // exactly "0". Anonymous replies ignore the tap.
            gridHolder.ivProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment.getIs_anonymous().equalsIgnoreCase("0")) {
                        Intent friendsProfileIntent = new Intent(mActivity, FriendsProfileActivity.class);
                        friendsProfileIntent.putExtra("id", comment.getUser_id());
                        friendsProfileIntent.putExtra("name", comment.getUsername());
                        mActivity.startActivity(friendsProfileIntent);
                    }
                }
            });


            // A non-empty upload id marks a reply that is still uploading from this device, and
            // tapping it does nothing. Finished replies open their own nested thread.
            gridHolder.ivSamiTransparentLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(comment.getUploadid())) {
                        goForBeamDetail(comment);
                    }

                }
            });

            // An uploading reply shows its progress and a local image, and hides the bottom bar. A
            // finished reply hides the progress and shows the bar.
            if (comment.getUploadid() != null) {

                gridHolder.setUploadProgressVisibility(View.VISIBLE);

                gridHolder.updateUploadProgress(comment.getProgress());

                setBeamImageForOffline(holder, comment);

                gridHolder.lytBottom.setVisibility(View.GONE);
            } else {

                gridHolder.setUploadProgressVisibility(View.GONE);

                gridHolder.lytBottom.setVisibility(View.VISIBLE);

            }

            // Ownership decides which menu options appear. Both flags stay false when the reply
            // has no user id, because the header check is nested inside that test. The stored id
            // defaults to "" here, so a missing login matches no one.
            boolean isCommentOwner = false;
            boolean isHeaderOwner = false;
            if (!MyTextUtils.isEmpty(comment.getUser_id())) {
                isCommentOwner = comment.getUser_id().equalsIgnoreCase(Utils.getDatastring("id", "", mActivity));
                String user_id = header.getUser_id();

                if (!TextUtils.isEmpty(user_id)) {
                    isHeaderOwner = user_id.equalsIgnoreCase(Utils.getDatastring("id", "", mActivity));
                }

            }

            // Tags the tappable layer with the reply's post id, read from the list at this
            // position.
            gridHolder.ivSamiTransparentLayer.setTag(commentsList.get(position).getPostid());

            // Copied into final locals so the anonymous listeners below can capture them.
            final boolean headerOwner = isHeaderOwner;
            final boolean commentOwner = isCommentOwner;
            // A long press on the layer and a tap on the menu button open the same bottom sheet
            // through handleLongClick. The menu button only exists in some layouts, hence the null
            // check.
            gridHolder.ivSamiTransparentLayer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return handleLongClick(comment, gridHolder, position, headerOwner, commentOwner);
                }
            });

            if (gridHolder.menu != null) {
                gridHolder.menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleLongClick(comment, gridHolder, position, headerOwner, commentOwner);
                    }
                });
            }

        } else if (holder instanceof CommentHeaderHolder) {
            // The header is bound from the shared header object on every bind, so calling
            // notifyItemChanged(0) after changing header fields redraws this row.
            final CommentHeaderHolder headerHolder = (CommentHeaderHolder) holder;


            // The thumbnail and the play or pause button both start playback of the header beam.
            headerHolder.ivBeamThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playBeam();
                }
            });

            headerHolder.ivPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playBeam();
                }
            });

            headerHolder.videoLength.setText(header.getVideo_length());

            // A thumbnail load starts only when a video thumbnail exists, and the GIF or thumbnail
            // is loaded first with the video thumbnail as its fallback.
            if (!MyTextUtils.isEmpty(header.getVideothumnail())) {
                AppUtils.universalImageLoadTask(mActivity, header.getGifOrThumbnail(), headerHolder.ivBeamThumbnail, header.getVideothumnail());
            }

            // Only an is_anonymous value of "0" shows the real name. A null or any other value
            // shows the anonymous label and icon.
            if (header.getIs_anonymous() != null && header.getIs_anonymous().equalsIgnoreCase("0")) {
                headerHolder.anonymousIcon.setVisibility(View.GONE);
                headerHolder.username.setText(header.getUsername());
            } else {
                headerHolder.username.setText(mActivity.getString(R.string.anonymous_small));
                headerHolder.anonymousIcon.setVisibility(View.VISIBLE);
            }

            if (header != null) {
                // For a beam shared by someone, the name line is replaced by a shared-by string
                // built from the original author in the beam data and the header's username.
                if (!TextUtils.isEmpty(header.getBeamType()) && header.getBeamType().equals(String.valueOf(Constants.BEAM_TYPE.SHARED_BY_SOMEONE.value))) {
                    OriginalBeamData data = header.getBeamData();
                    headerHolder.username.setText(Utils.getSharedByString(mActivity, data.getUsername(), header.getUsername()));
                }
            }
            if (header.getMute() != null && header.getMute().equalsIgnoreCase("1")) {
                headerHolder.muteIcon.setVisibility(View.VISIBLE);
            } else {
                headerHolder.muteIcon.setVisibility(View.GONE);
            }
            MyLogger.d("HPC_", "Parent comment id " + header.getParentCommentId());
            // A parent comment id of "-1" marks a top-level post. Any other value means this
            // thread is a reply, and the parent strip is shown with the viewer's first name and
            // the parent's first name.
            if (!header.getParentCommentId().equals("-1")) {
                headerHolder.lytParentBeamInfo.setVisibility(View.VISIBLE);
                String firstName, secondName;
                if (header.getIs_anonymous() != null && header.getIs_anonymous().equalsIgnoreCase("0")) {
                    firstName = Utils.getFirstName(header.getUsername());
                    secondName = Utils.getFirstName(header.getParentBeamName());
                } else {
                    firstName = mActivity.getResources().getString(R.string.anonymous_small);
                    secondName = Utils.getFirstName(header.getParentBeamName());
                }
                // A parent name containing "Anonymous" is swapped for the localized anonymous
                // label.
                if (secondName != null && secondName.contains("Anonymous")) {
                    secondName = mActivity.getResources().getString(R.string.anonymous_small);
                }
                if (!TextUtils.isEmpty(firstName)) {
                    headerHolder.tvParentFirstName.setText(firstName);
                }
                if (!TextUtils.isEmpty(secondName)) {
                    headerHolder.tvParent2ndName.setText(secondName);
                }
                // Opens the parent thread using the header's id-to-go-back and parent name.
                // goToParentBeam also writes these into the shared header.
                headerHolder.tvViewParentBeam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToParentBeam(header.getIdToGoBack(), header.getParentBeamName());
                    }
                });

            } else {
                headerHolder.lytParentBeamInfo.setVisibility(View.GONE);
            }

            headerHolder.username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToUserProfile();
                }
            });
            // The header menu computes ownership at tap time against the stored id, which defaults
            // to "0", and passes the bound position along. That position is 0 for the header, and
            // mute and delete use it to target the header.
            headerHolder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    headerHolder.menu.setPressed(true);
                    boolean isHeaderOwner = header.getUser_id().equalsIgnoreCase(Utils.getDatastring("id", "0", mActivity));
                    showBottomSheet(isHeaderOwner, position, layoutPosition, Utils.toBoolean(header.getIs_anonymous()));
                }
            });
            // The rebeam marker is set INVISIBLE rather than GONE, so its space in the layout is
            // kept.
            if (header.getBeamType().equals(Constants.BEAM_TYPE.REBEAM.value)) {
                headerHolder.rebeam.setVisibility(View.VISIBLE);
            } else {
                headerHolder.rebeam.setVisibility(View.INVISIBLE);
            }
            if (header.getIslike() != null && header.getIslike().equalsIgnoreCase("1")) {
                headerHolder.like.setImageResource(R.drawable.likeselected);
            } else {
                headerHolder.like.setImageResource(R.drawable.like);
            }

            headerHolder.beamUploadedTime.setText(DateTimeUtils.getDateDifference(mActivity, header.getUploadedDate(), header.getCurrentDateTime()));

            // The like button updates the header at once and then sends the request. See
            // handleLike.
            headerHolder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleLike(headerHolder);
                }
            });
            String likesCount = header.getLikes();
            String likes;

            // A blank or missing like count shows "0". Otherwise the count is formatted through
            // AppUtils.formatCount.
            if (likesCount != null && !likesCount.trim().equals(""))
                likes = AppUtils.formatCount(mActivity, header.getLikes());
            else
                likes = "0";
            headerHolder.likesTextView.setText(likes + " " + mActivity.getString(R.string.likes));
            // Local reply count without the placeholder. For example, a list of 6 entries gives 5.
            int commentsListSize = commentsList.size() - 1;

            int commentsPlusReplies = 0;
            String commentsCount = "";
            String repliesCount = header.getCommentsCount();
            if (repliesCount != null && !repliesCount.trim().equals("")) {
                commentsPlusReplies = StringValueParser.parseInt(repliesCount);
                commentsCount = AppUtils.formatCount(mActivity, header.getCommentsCount());
            }
            // The server count is shown only when it is larger than the local count, and otherwise
            // the local count is shown. For example, server "12" with 5 local replies shows the
            // formatted "12", while server "3" with 5 local replies shows "5". A blank server
            // count parses as 0, so the local count wins.
            if (commentsPlusReplies > commentsListSize) {
                headerHolder.repliesTextView.setText(commentsCount + " " + mActivity.getString(R.string.replies));
            } else {
                headerHolder.repliesTextView.setText(commentsListSize + " " + mActivity.getString(R.string.replies));
            }

            try {

                // A present but empty status hides the description. Otherwise the Java escape
                // sequences in the status are unescaped, the smilies are decoded, and the result
                // is shown. Any exception during this hides the description.
                if (header.getStatus() != null && MyTextUtils.isEmpty(header.getStatus())) {
                    headerHolder.beamDescription.setVisibility(View.GONE);
                } else {
                    String status;

                    status = Utils.decodeSmilies(StringEscapeUtils.unescapeJava(header.getStatus()));

                    headerHolder.beamDescription.setText(status);
                }
            } catch (Exception e) {
                e.printStackTrace();
                headerHolder.beamDescription.setVisibility(View.GONE);
            }
            // The likers list opens only when the like count parses to more than zero. A blank or
            // missing count does nothing.
            headerHolder.likesTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String likesNum = header.getLikes();
                    if (likesNum == null || likesNum.trim().equals("")) {
                    } else if (StringValueParser.parseInt(likesNum) > 0) {
                        showUsers();
                    }
                }
            });
            // A null or empty seen count is shown as "0". If formatting throws, "0 views" is
            // written as a fallback.
            String seenCount = header.getSeen();
            if (seenCount == null) {
                seenCount = "0";
            } else if (seenCount.equals("")) {
                seenCount = "0";
            }
            try {
                headerHolder.viewsTextView.setText(AppUtils.formatCount(mActivity, seenCount) + " " + mActivity.getString(R.string.views));
            } catch (Exception e) {
                e.printStackTrace();
                headerHolder.viewsTextView.setText("0 " + mActivity.getString(R.string.views));
            }
        }

    }

    /**
     * Used only for replies that are still uploading. An audio reply gets the bundled audio
     * thumbnail, and otherwise a non-empty local image path is decoded from disk into the image
     * view.
     */
    private void setBeamImageForOffline(RecyclerView.ViewHolder holder, CommentModelClass comment) {
        if (Utils.toBoolean(comment.getIsaudio())) {
            Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                    R.drawable.audiothumbnail);
            ((HomeGridViewHolder) holder).ivProfile.setImageBitmap(bitmap);
        } else if (!MyTextUtils.isEmpty(comment.getLocalImage())) {
            File file = new File(comment.getLocalImage());
            if (file != null) {
                ((HomeGridViewHolder) holder).ivProfile.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
        }
    }


    /**
     * Builds the reply's bottom sheet. Share, post to a friend's corner, inbox and save are always
     * offered. Mute is offered only to the header owner and delete only to the reply owner. The
     * method always returns true, so a long press is always consumed, even when no sheet is shown.
     */
    private boolean handleLongClick(final CommentModelClass comment, final HomeGridViewHolder holder, int position, boolean isHeaderOwner, boolean isCommentOwner) {

        ArrayList<BottomDialogModel> bottomDialogModels = new ArrayList<>();
        bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.share), R.drawable.sharing_friend));
        bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.post_on_friend_corner), R.drawable.bottom_sheet_sharewithfriend));
        bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.inbox_to_friend), R.drawable.bottom_sheet_inbox));
        bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.save_beam_to_gallery), R.drawable.save_beam));
        if (isHeaderOwner) {
            bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.mute_beam), R.drawable.mute_bottom));
        }
        if (isCommentOwner) {
            bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.delete_beam), R.drawable.delete));
        }

        final String postId = comment.getPostid();
        // The position is captured when the menu opens. The sheet is shown only while it is still
        // inside the list, and delete and mute act on this captured index.
        final int layoutPosition = holder.getLayoutPosition();
        if (layoutPosition < commentsList.size()) {
            DialogsUtil.showBottomSheetDialog(mActivity, bottomDialogModels, comment, position, new CallbackListener() {
                @Override
                public void callback(String result) {
                    // The dialog reports the chosen action as a string. "Save Beam to Gallery" is
                    // matched against that literal text, and any unmatched result is stored as a
                    // deep link on the reply at the captured position.
                    if (result.equals("delete")) {
                        deleteComment(postId, layoutPosition);
                    } else if (result.equals("mute")) {
                        // Mute is requested only when the reply's mute value is "0". Any other
                        // value shows the already-muted message.
                        if (comment.getMute().equalsIgnoreCase("0")) {
                            if (layoutPosition < commentsList.size()) {
                                mutePost(postId, layoutPosition);
                            }
                        } else {
                            AppUtils.showSnackBarDialog(mActivity, mActivity.getString(R.string.beam_already_muted));
                        }
                    } else if (result.equals("share")) {
                        Utils.beamShare(mActivity, comment.getBeamShareUrl());
                    } else if (result.equals("post_on_friend_corner")) {
                        Utils.postOnFriendCorner(mActivity, postId, "1");
                    } else if (result.equals("inbox_to_friend")) {
                        Utils.inboxToFriend(mActivity, postId, "1");
                    } else if (result.equals("Save Beam to Gallery")) {
                        // Saving re-reads the holder's current adapter position and checks it
                        // against the list bounds, so it saves whatever reply sits there now
                        // rather than the captured one.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition < commentsList.size() && adapterPosition > -1) {
                            CommentModelClass beamObject = commentsList.get(adapterPosition);
                            AppUtils.saveBeamToGallery(mActivity, beamObject.getVideourl());
                        }

                    } else {
                        commentsList.get(layoutPosition).setDeepLink(result);
                    }
                }
            });
        }
        return true;

    }

    /**
     * Does nothing unless the header's is_anonymous is "0". It reads that value without a null
     * check.
     */
    public void goToUserProfile() {
        if (this.header.getIs_anonymous().equalsIgnoreCase("0")) {
            Intent friendsprofileintent = new Intent(mActivity, FriendsProfileActivity.class);
            friendsprofileintent.putExtra("id", this.header.getUser_id());
            friendsprofileintent.putExtra("name", this.header.getUsername());
            mActivity.startActivity(friendsprofileintent);
        }
    }

    /**
     * Opens a nested thread for one reply by building a comment header from it and the current
     * post id. The host Activity must be a UserCommentsActivity because of the cast. Request code
     * 11 is the same one used for the parent thread.
     */
    private void goForBeamDetail(CommentModelClass comment) {
        Intent beamDetailIntent = new Intent(mActivity, UserCommentsActivity.class);
        beamDetailIntent.putExtra("commentHeader", AppUtils.getCommentHeaderFromPost(comment, header.getPostid()));
        beamDetailIntent.putExtra("post_type", "post_type_comment");
        beamDetailIntent.putExtra("initialBeamReplyCount", initialBeamReplyCount);

        beamDetailIntent.putExtra("is_from", "UserComments");
        beamDetailIntent.putExtra("is_celeb", header.getIs_celeb());
        beamDetailIntent.putExtra("requires_refresh", true);
        beamDetailIntent.putExtra("position", 0);
        ((UserCommentsActivity) mActivity).startActivityForResult(beamDetailIntent, 11);
    }

    /**
     * The shared header is changed in place with the parent's id and name before it is sent, so
     * this adapter's own header also changes after navigating up.
     */
    private void goToParentBeam(String parentId, String parentBeamName) {
        Intent parentBeamIntent = new Intent(mActivity, UserCommentsActivity.class);
        MyLogger.d("HPC_", "Updating parent  id with " + parentId);
        header.setParentCommentId(parentId);
        header.setParentBeamName(parentBeamName);
        parentBeamIntent.putExtra("commentHeader", header);
        parentBeamIntent.putExtra("post_type", "post_type_comment");
        parentBeamIntent.putExtra("is_from", "UserComments");
        parentBeamIntent.putExtra("is_celeb", header.getIs_celeb());
        parentBeamIntent.putExtra("requires_refresh", true);
        parentBeamIntent.putExtra("position", 0);
        ((UserCommentsActivity) mActivity).startActivityForResult(parentBeamIntent, 11);
    }

    /**
     * A top-level post (parent id "-1") lists likers by post id with is_comment "0". A reply
     * thread uses the parent comment id with is_comment "1".
     */
    private void showUsers() {
        Intent likeIntent = new Intent(mActivity, ShowLikesActivity.class);
        String postId, isComment;
        if (header.getParentCommentId().equals("-1")) {
            isComment = "0";
            postId = header.getPostid();
        } else {
            isComment = "1";
            postId = header.getParentCommentId();
        }

        likeIntent.putExtra("post_id", postId);
        likeIntent.putExtra("is_comment", isComment);
        mActivity.startActivity(likeIntent);
    }

    /**
     * Changes the like state at once, before the server answers. When islike is "0" it becomes "1"
     * and the count goes up by one, for example "4" to "5". Any other value, including null, is
     * treated as liked, so the count goes down by one and islike becomes "0". No rollback happens
     * if the request fails.
     */
    private void handleLike(CommentHeaderHolder headerHolder) {
        try {
            if (header.getIslike() != null && header.getIslike().equalsIgnoreCase("0")) {
                header.setIslike("1");
                headerHolder.like.setImageResource(R.drawable.likeselected);
                headerHolder.likesTextView.setText(String.valueOf(StringValueParser.parseInt(header.getLikes()) + 1) + " " + mActivity.getString(R.string.likes));
                header.setLikes(String.valueOf(StringValueParser.parseInt(header.getLikes()) + 1));
            } else {
                headerHolder.like.setImageResource(R.drawable.like);
                headerHolder.likesTextView.setText(String.valueOf(StringValueParser.parseInt(header.getLikes()) - 1) + " " + mActivity.getString(R.string.likes));
                header.setLikes(String.valueOf(StringValueParser.parseInt(header.getLikes()) - 1));
                header.setIslike("0");
            }
            // beamType is reset from the parent id so the request goes to the post or the comment
            // like endpoint. If any step above throws, the request is still sent, using whatever
            // beamType was set before.
            if (header.getParentCommentId().equals("-1")) {
                beamType = "post_type_post";
            } else {
                beamType = "post_type_comment";
            }
            sendLikeRequestToServer(header.getPostid(), header.getParentCommentId(), beamType);
        } catch (Exception e) {
            e.printStackTrace();
            sendLikeRequestToServer(header.getPostid(), header.getParentCommentId(), beamType);
        }
    }

    /**
     * Request code 10 separates playback results from the thread navigation that uses 11. Nothing
     * starts when no intent can be built.
     */
    private void playBeam() {

        Intent playIntent = getPlayBeamIntent();
        if (playIntent != null) {
            ((UserCommentsActivity) mActivity).startActivityForResult(playIntent, 10);
        }

    }

    /**
     * Builds the player intent from the header. As a side effect it sets beamType, methodName and
     * postId. A top-level post reports views through "postSeen" with its post id, and a reply
     * reports them through the comment-seen API with the parent comment id.
     */
    private Intent getPlayBeamIntent() {
        if (header.getParentCommentId().equals("-1")) {
            beamType = "post_type_post";
        } else {
            beamType = "post_type_comment";
        }

        if (beamType.equals("post_type_post")) {
            methodName = "postSeen";
            postId = header.getPostid();
        } else {
            methodName = WebConstants.SERVER_API_COMMENT_SEEN;
            postId = header.getParentCommentId();
        }
        Intent intent = new Intent(mActivity, PlayerActivity.class);
        if (header.getIs_anonymous().equalsIgnoreCase("1")) {
            intent.putExtra("name", mActivity.getString(R.string.anonymous_small));
        } else {
            intent.putExtra("name", header.getUsername());
        }
        // Returns null and shows a toast when the header has no video URL, which playBeam treats
        // as nothing to play.
        if (TextUtils.isEmpty(header.getVideourl())) {
            MyLogger.showToast(mActivity, "no url to play ");
            return null;
        } else {
            intent.setData(Uri.parse(header.getVideourl()));
            intent.putExtra("videourl", header.getVideourl());
            intent.putExtra("m3u8_url", header.getM3u8Url());
        }
        intent.putExtra("thumb", header.getImageurl());
        intent.putExtra("title", header.getStatus());
        intent.putExtra("type", beamType);
        intent.putExtra("mathodname", methodName);
        intent.putExtra("postid", postId);
        intent.putExtra("coment", header.getCommentsCount());
        intent.putExtra("like", header.getLikes());
        intent.putExtra("islike", header.getIslike());
        intent.putExtra("caption", header.getStatus());
        intent.putExtra("commentHeader", header);
        intent.putExtra("mute", header.getMute());
        intent.putExtra("is_celeb", header.getIs_celeb());
        intent.putExtra("user_id", header.getUser_id());
        intent.putExtra("videoThunmb", header.getVideothumnail());
        intent.putExtra("timeStamp", header.getTimestamp());
        intent.putExtra("key_beam_type", header.getBeamType());
        intent.putExtra("key_actual_user_name", header.getUsername());
        // The player gets a single-entry URL list that prefers the m3u8 stream URL and falls back
        // to the plain video URL when the stream URL is null or empty. The extension list has one
        // entry left unset.
        String urlList[] = new String[1];
        String extensionList[] = new String[1];

        String m3u8Url = header.getM3u8Url();
        String videoUrl = header.getVideourl();
        if (m3u8Url != null && !m3u8Url.equals(""))
            urlList[0] = m3u8Url;
        else
            urlList[0] = videoUrl;


        intent.putExtra("uri_list", urlList)
                .putExtra("extension_list", extensionList)
                .setAction("com.google.android.exoplayer.demo.action.VIEW_LIST");
        intent.putExtra("beamUploadedTime", DateTimeUtils.getDateDifference(mActivity, header.getUploadedDate(), header.getCurrentDateTime()));

        return intent;
    }

    /**
     * Builds the header's bottom sheet. Owners get edit and delete. Other viewers get report, plus
     * block unless the beam is anonymous. Mute is added only when the header's canMute is 1. The
     * position passed in is the header's bound position, which is 0 for the header.
     */
    public void showBottomSheet(final boolean isHeaderOwner, final int position, int layoutPosition, boolean is_anonymous) {

        ArrayList<BottomDialogModel> bottomDialogModels = new ArrayList<>();
        bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.share), R.drawable.sharing_friend));
        bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.rebeam), R.drawable.bottom_sheet_rebeam));
        bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.post_on_friend_corner), R.drawable.bottom_sheet_sharewithfriend));
        bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.inbox_to_friend), R.drawable.bottom_sheet_inbox));
        bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.save_beam_to_gallery), R.drawable.save_beam));
        if (isHeaderOwner) {
            bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.edit_beam), R.drawable.edit_bottom));
            bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.delete_beam), R.drawable.delete));
        } else {

            bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.report_beam), R.drawable.report_beam_bottom));
            if (!is_anonymous) {
                bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.block_user), R.drawable.blocked_bottom));
            }
        }
        if (header.getCanMute() == 1) {
            bottomDialogModels.add(new BottomDialogModel(mActivity.getString(R.string.mute_beam), R.drawable.mute_bottom));
        }
        DialogsUtil.showBottomSheetDialog(mActivity, bottomDialogModels, header, position, new CallbackListener() {
            @Override
            public void callback(String result) {
                // The target id is worked out per action. A top-level post uses its post id with
                // is_comment "0", and a reply uses the header's comment id with is_comment "1".
                String userId = header.getUser_id();
                String username = header.getUsername();
                String postId;
                String is_comment;
                if (header.getParentCommentId().equals("-1")) {
                    postId = header.getPostid();
                    is_comment = "0";
                } else {
                    postId = header.getCommentId();
                    is_comment = "1";
                }
                if (result.equals("share")) {

                    Utils.beamShare(mActivity, header.getBeamShareUrl());

                } else if (result.equals("rebeam")) {
                    // After a rebeam completes, the listing behind this screen is marked as
                    // needing a refresh.
                    Utils.executeShareBeamOnCorner(mActivity, postId, is_comment, "", new Callable() {
                        @Override
                        public Object call() throws Exception {
                            ((UserCommentsActivity) mActivity).setRefreshRequiredAtListing(true);
                            return null;
                        }
                    });
                } else if (result.equals("post_on_friend_corner")) {

                    Utils.postOnFriendCorner(mActivity, postId, is_comment);
                } else if (result.equals("inbox_to_friend")) {
                    Utils.inboxToFriend(mActivity, postId, is_comment);
                } else if (result.equals("delete")) {
                    // Deleting a top-level post records the id as deleted in MainStorageUtil and
                    // closes the screen. Deleting a reply thread goes through deleteComment with
                    // the parent comment id and position 0, which also closes the screen because
                    // position 0 is the header.
                    if (header.getParentCommentId().equals("-1")) {
                        final String deletedPostId = header.getPostid();
                        Utils.deletePost(mActivity, deletedPostId, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
                                if (mainStorageUtil != null) {
                                    mainStorageUtil.addDeletedPostId(deletedPostId);
                                }
                                mActivity.finish();
                                return null;
                            }
                        });
                    } else {
                        String parentCommentId = header.getParentCommentId();
                        deleteComment(parentCommentId, position);
                    }

                } else if (result.equals("report_beam")) {
                    Utils.showConfirmationToReportBeam(mActivity, postId);
                } else if (result.equals("block_user")) {
                    Utils.showConfirmationToBlockUser(mActivity, userId, username, UserCommentsRecyclerViewAdapter.this);

                } else if (result.equals("mute")) {
                    // Mute uses equals("0") without ignoring case. Any other value shows the
                    // already-muted message.
                    if (header.getMute().equals("0")) {
                        mutePost(postId, position);
                    } else {
                        AppUtils.showSnackBarDialog(mActivity, mActivity.getString(R.string.beam_already_muted));
                    }

                } else if (result.equals("Save Beam to Gallery")) {

                    AppUtils.saveBeamToGallery(mActivity, header.getVideourl());

                } else {
                    // Any action string not matched above is stored on the header as a deep link.
                    header.setDeepLink(result);
                }
            }
        });
    }

    /**
     * Includes the placeholder at index 0, so it is one more than the number of replies.
     */
    @Override
    public int getItemCount() {

        return commentsList != null ? commentsList.size() : 0;
    }

    /**
     * Sends a like request and returns at once when the post type is null or empty. A post like
     * sends post_id and a comment like sends comment_id. Both use a 100000 ms timeout and the
     * stored session token. The result is only logged, and the local like state is not changed
     * afterwards.
     */
    private void sendLikeRequestToServer(String postId, String commentId, String postType) {

        if (postType == null || TextUtils.isEmpty(postType)) {
            return;
        }
        if (postType.equals("post_type_post")) {
            Config.buildIon(mActivity)
                    .setTimeout(100000)
                    .setBodyParameter("method", "likePost")
                    .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", mActivity))
                    .setBodyParameter("post_id", postId)
                    .setBodyParameter("language", AppUtils.getLanguage(mActivity))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            MyLogger.i("HPC_", "like Post result : " + result);
                        }
                    });
        } else if (postType.equals("post_type_comment")) {
            Config.buildIon(mActivity).setTimeout(100000)
                    .setBodyParameter("method", "likeComment")
                    .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", mActivity))
                    .setBodyParameter("comment_id", commentId)
                    .setBodyParameter("language", AppUtils.getLanguage(mActivity))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            MyLogger.i("HPC_", "like Comment result : " + result);
                        }
                    });

        }

    }

    /**
     * Finds the row by matching the given id against each model's post id. It then copies the new
     * likes, like flag, comments, seen count and deep link onto that row and redraws only that
     * row. Nothing changes when no row matches.
     */
    public void updateData(String likes, String islike, String comments, String commentId, String seen, int position, String deepLink) {
        int itemPosition = findPositionByCommentId(commentId);
        if (itemPosition > -1 && itemPosition < commentsList.size()) {
            commentsList.get(itemPosition).setIslike(islike);
            commentsList.get(itemPosition).setLikes(likes);
            commentsList.get(itemPosition).setComments(comments);
            commentsList.get(itemPosition).setSeen(seen);
            commentsList.get(itemPosition).setDeepLink(deepLink);
            notifyItemChanged(itemPosition);
        }
    }

    /**
     * Linear scan that returns the first index whose post id equals the given id, or -1 when none
     * matches or the list is empty.
     */
    private int findPositionByCommentId(String commentId) {
        if (commentsList != null && commentsList.size() > 0) {
            for (int i = 0; i < commentsList.size(); i++) {
                if (commentsList.get(i).getPostid().equals(commentId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Like getItemCount, this includes the placeholder row.
     */
    public int getCommentsCount() {
        return commentsList != null ? commentsList.size() : 0;
    }

    /**
     * Always returns false.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Removes rows whose post id matches and redraws the whole list after each removal.
     */
    public void removeItem(String parentPostId) {
        for (int i = 0; i < commentsList.size(); i++) {
            if (commentsList.get(i).getPostid().equals(parentPostId)) {
                commentsList.remove(i);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Sets mute to "1" on every row whose post id matches and redraws the whole list each time.
     */
    public void muteItem(String parentPostId) {
        for (int i = 0; i < commentsList.size(); i++) {
            if (commentsList.get(i).getPostid().equals(parentPostId)) {
                commentsList.get(i).setMute("1");
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs only after Utils.deleteComment calls back. It removes the row at the given position,
     * lowers the header's reply count by one while it is above zero (for example "3" becomes "2"),
     * redraws the header row and records the id as deleted. Deleting position 0 closes the screen.
     * Any exception in these steps is only printed.
     */
    private void deleteComment(final String postId, final int position) {
        Utils.deleteComment(mActivity, postId, new Callable() {
            @Override
            public Object call() throws Exception {
                try {
                    commentsList.remove(position);
                    notifyItemRemoved(position);
                    String commentCount = header.getCommentsCount();
                    if (commentCount != null && !commentCount.equals("")) {

                        int commentCountInt = StringValueParser.parseInt(commentCount);
                        if (commentCountInt > 0) {
                            header.setCommentsCount(String.valueOf(--commentCountInt));
                        }

                    }
                    notifyItemChanged(0);
                    MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
                    if (mainStorageUtil != null) {
                        mainStorageUtil.addDeletedPostId(postId);
                    }
                    if (isPositionHeader(position)) {
                        mActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Runs after the user confirms the mute. For the header position it marks the header muted,
     * redraws everything and adds the id to the stored mute list. For a reply position it marks
     * that row muted.
     */
    private void mutePost(final String postId, final int position) {
        Utils.showConfirmationToMuteBeam(mActivity, postId, new Callable() {
            @Override
            public Object call() throws Exception {
                if (isPositionHeader(position)) {
                    header.setmute("1");
                    notifyDataSetChanged();
                    isAnotherPersonChannel = false;
                    MainStorageUtil.getInstance().addIdInMuteIDList(postId);
                } else {
                    commentsList.get(position).setMute("1");
                    notifyItemChanged(position);
                    notifyDataSetChanged();
                }

                return null;
            }
        });

    }

    /**
     * Called after a block finishes. The screen ends with RESULT_OK, resultType 2 and the blocked
     * user's id, so the caller can remove that user's content.
     */
    @Override
    public void onUserBlockedResponse(boolean isUserBlocked, String userId) {

        Intent intent = new Intent();
        intent.putExtra("resultType", 2);
        intent.putExtra("blockedUserId", userId);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();

    }


    /**
     * Shows the share-and-rebeam tutorial bubble pointing at the header menu. Other holder types
     * are ignored, and nothing is shown when AppUtils returns no builder.
     */
    public void showMenuBubble(RecyclerView.ViewHolder viewholder) {
        if (viewholder instanceof CommentHeaderHolder) {
            CommentHeaderHolder holder = (CommentHeaderHolder) viewholder;
            BubbleShowCaseBuilder bubbleShowCaseBuilder = AppUtils.getBubbleShowCase(mActivity,
                    Constants.BubbleNavigationId.SHARE_AND_REBEAM.value(), mActivity.getString(R.string.tutorial_share_and_rebeam),
                    holder.menu,
                    BubbleShowCase.ArrowPosition.BOTTOM
                    , BubbleShowCase.HighlightMode.VIEW_SURFACE, null);
            if (bubbleShowCaseBuilder != null) {
                bubbleShowCaseBuilder.show();
            }
        }
    }

    /**
     * The single rule that ties the placeholder at index 0 to the header row in view types,
     * deletion and muting.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
