/*
 * Shows a friend's posts in a RecyclerView as grid or list cells, picked from the saved layout
 * setting. The constructor takes the post list and the profile header from the response model.
 * onBindViewHolder fills each cell: a tap opens the post's comments screen, a tap on the image
 * opens the poster's profile, and a long press on the viewer's own posts opens a bottom-sheet
 * options dialog. A delete from that dialog removes the post from the shared list and lowers the
 * count kept on item 0. The host calls updateData to push back like, comment and seen changes for
 * one post id.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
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
import com.brarenor.hydeparkcorner.ViewHolder.HomeGridViewHolder;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.brarenor.hydeparkcorner.modelClasses.OriginalBeamData;
import com.brarenor.hydeparkcorner.modelClasses.UserProfile;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringEscapeUtils;

public class FriendsProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    public View currentView;
    /**
     * Id of the signed-in user, read once from stored data with an empty default; updateData
     * compares it with the header's user id.
     */
    private final String userId;
    /**
     * Posts shown by the adapter; holder positions index straight into this list.
     */
    private final ArrayList<BeamResponseObject> beamResponseObjectItemList;
    /**
     * Profile of the user whose page is shown; updateData raises its total view count.
     */
    private final UserProfile header;
    /**
     * Follow flag given at construction and replaced by setIsfollow; the adapter only stores it
     * for callers.
     */
    private String isfollow;
    /**
     * Stays null until setIsfollow is first called, then mirrors isfollow.
     */
    private String state;

    /**
     * The model's home post list must hold at least one item, or remove(0) throws.
     */
    public FriendsProfileAdapter(Context mContext, HomeScreenResponseData model,String isfollow) {
        // the first post is dropped before the list is shown
        model.getHomepost().remove(0);
        beamResponseObjectItemList = model.getHomepost();
        this.isfollow=isfollow;
        this.mContext = mContext;
        header = model.userProfile;
        userId = Utils.getDatastring("id", "", mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout setting is read on every call, and both layouts share HomeGridViewHolder, so
        // some holder views are null-checked below.
        if (Config.getLayoutViewType(mContext) == Config.LAYOUT_GRID) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beam_item_type_grid, null);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beam_item_type_list, null);
        }
        return new HomeGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        HomeGridViewHolder gridHolder = (HomeGridViewHolder ) viewHolder;
        final BeamResponseObject beam = beamResponseObjectItemList.get(position);

        // A null entry is returned from without binding anything.
        if (beam == null)
            return;

        gridHolder.ivSamiTransparentLayer.setVisibility(View.VISIBLE);
        gridHolder.ivPlay.setVisibility(View.VISIBLE);

        // Only set when the inflated layout gave the holder this view.
        if (gridHolder.tvVideoLength != null)
            gridHolder.tvVideoLength.setText(beam.getVideo_length());

        // Loads the gif or thumbnail with the plain thumbnail as the second source; skipped when
        // there is nothing to load.
        if (!MyTextUtils.isEmpty(beam.getGifOrThumbnail()))
            AppUtils.universalImageLoadTask(mContext, beam.getGifOrThumbnail(), gridHolder.ivProfile, beam.getThumbnail());


        // An empty status clears the text; otherwise Java escape sequences are undone and smiley
        // codes decoded before display.
        if (beam.getStatus().equalsIgnoreCase("")) {
            gridHolder.tvUsername.setText("");

        } else {
            String unescapedDes = StringEscapeUtils.unescapeJava(beam.getStatus());
            gridHolder.tvUsername.setText(Utils.decodeSmilies(unescapedDes));
        }

        // Shared posts replace the status text with a shared-by line built from the original
        // poster's name and this post's full name.
        if (beam.getBeamType() == Constants.BEAM_TYPE.SHARED_BY_SOMEONE.value) {
            OriginalBeamData beamData = beam.getOriginalBeamData();
            gridHolder.tvUsername.setText(Utils.getSharedByString(mContext, beamData.getUsername(), beam.getFullName()));
        }

        if (beam.getBeamType() == Constants.BEAM_TYPE.REBEAM.value) {
            gridHolder.rebeamIndicator.setVisibility(View.VISIBLE);
        } else {
            gridHolder.rebeamIndicator.setVisibility(View.INVISIBLE);
        }

        // Values other than "0" or "1" leave the icon as the recycled cell last had it.
        if (beam.getIs_anonymous().equalsIgnoreCase("0")) {
            gridHolder.anonymousIcon.setVisibility(View.GONE);
        } else if (beam.getIs_anonymous().equalsIgnoreCase("1")) {
            gridHolder.anonymousIcon.setVisibility(View.VISIBLE);
        }

        if (beam.getMute().equalsIgnoreCase("1")) {
            gridHolder.muteIcon.setVisibility(View.VISIBLE);
        } else {
            gridHolder.muteIcon.setVisibility(View.GONE);
        }

        // Cells are recycled, so the old long-press listener is cleared first; otherwise a cell
        // showing another user's post could still open the options dialog.
        gridHolder.ivSamiTransparentLayer.setOnLongClickListener(null);
        // Only the viewer's own posts without an upload id get the dialog; the post id goes into
        // the view tag for showBeamOptionsDialog to read.
        if (beam.getUser_id().equalsIgnoreCase((Utils.getDatastring("id", "", mContext)))) {
            if (beam.getUploadid() == null) {
                gridHolder.ivSamiTransparentLayer.setTag(beam.getPostid());
                gridHolder.ivSamiTransparentLayer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return showBeamOptionsDialog(viewHolder, view);
                    }
                });
            }
        }

        if (gridHolder.menu != null) {
            gridHolder.menu.setTag(beam.getPostid());
            // The menu is always hidden here, though its tag still carries the post id.
            gridHolder.menu.setVisibility(View.GONE);
        }

        // The time label comes from the gap between the upload date and the current time sent with
        // the post.
        gridHolder.beamUploadedTime.setText(DateTimeUtils.getDateDifference(mContext, beam.getUploadedDate(), beam.getCurrentDateTime()));

        String comment = beam.getComments();
        // Null, a single space or a count parsing to 0 hides the label; "3" shows 3.
        if (comment != null && !comment.equalsIgnoreCase(" ")) {
            if (StringValueParser.parseInt(comment)==0) {
                gridHolder.tvReplysCount.setVisibility(View.INVISIBLE);
            }else{
                gridHolder.tvReplysCount.setVisibility(View.VISIBLE);
                gridHolder.tvReplysCount.setText(beam.getComments());
            }
        } else {
            gridHolder.tvReplysCount.setVisibility(View.INVISIBLE);
        }

        // Cleared for the same recycling reason as the long-press listener; posts with an upload
        // id get no tap action.
        gridHolder.ivSamiTransparentLayer.setOnClickListener(null);
        if (beam.getUploadid() == null) {
            gridHolder.ivSamiTransparentLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent commentsIntent = new Intent(mContext, UserCommentsActivity.class);
                    // The position is read at click time, so the post opened matches the cell even
                    // after earlier items were removed.
                    int position = viewHolder.getLayoutPosition();
                    commentsIntent.putExtra("commentHeader", AppUtils.getCommentHeaderFromPost(beamResponseObjectItemList.get(position)));
                    commentsIntent.putExtra("is_from", "MainTabs");
                    // mContext must be an Activity; the result reaches its onActivityResult under
                    // request code 253.
                    commentsIntent.putExtra("myChannel", "true");
                    ((Activity) mContext).startActivityForResult(commentsIntent, 253);
                }
            });
        }

        gridHolder.ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Anonymous posts open no profile.
                if (beam.getIs_anonymous().equalsIgnoreCase("0")) {
                    Intent intent = new Intent(mContext, FriendsProfileActivity.class);
                    intent.putExtra("id", beam.getUser_id());
                    intent.putExtra("name", beam.getFullName());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    /**
     * Builds five options (share, rebeam, inbox to friend, edit, archive), opens the bottom sheet
     * for the pressed post and acts on the result string the dialog returns. Returning true
     * consumes the long press.
     */
    private boolean showBeamOptionsDialog(final RecyclerView.ViewHolder viewHolder, View view) {
        ArrayList<BottomDialogModel> list = new ArrayList<>();

        list.add(new BottomDialogModel(mContext.getString(R.string.share), R.drawable.sharing_friend));

        list.add(new BottomDialogModel(mContext.getString(R.string.rebeam), R.drawable.bottom_sheet_rebeam));

        list.add(new BottomDialogModel(mContext.getString(R.string.inbox_to_friend), R.drawable.bottom_sheet_inbox));

        list.add(new BottomDialogModel(mContext.getString(R.string.edit_beam), R.drawable.edit_bottom));

        list.add(new BottomDialogModel(mContext.getString(R.string.archive_beam), R.drawable.delete));

        final String postId = view.getTag().toString();

        // Captured once when the dialog opens; every branch of the callback reuses this index.
        final int position = viewHolder.getLayoutPosition();
        DialogsUtil.showBottomSheetDialog(mContext, list, beamResponseObjectItemList.get(position), position, new CallbackListener() {
            @Override
            public void callback(String result) {
                if (result.equals("share"))
                    Utils.beamShare(mContext, beamResponseObjectItemList.get(position).getBeamShareUrl());
                else if (result.equals("rebeam"))
                    Utils.executeShareBeamOnCorner(mContext, postId, "0", "", new Callable() {
                        @Override
                        public Object call() throws Exception {
                            return null;
                        }
                    });
                else if (result.equals("post_on_friend_corner"))
                    Utils.postOnFriendCorner(mContext, postId, "0");
                else if (result.equals("inbox_to_friend")) {
                    Utils.inboxToFriend(mContext, postId, "0");

                }
                else if (result.equals("delete")) {
                    // Its callback lowers the count on item 0 first, then removes the post at the
                    // captured position and animates the removal.
                    Utils.deletePost(mContext, postId, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            decreaseBeamCount();
                            beamResponseObjectItemList.remove(position);
                            notifyItemRemoved(position);
                            return null;
                        }
                    });
                } else
                    beamResponseObjectItemList.get(position).setDeepLink(result);
            }
        });
        return true;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return beamResponseObjectItemList != null ? beamResponseObjectItemList.size() : 0;
    }

    /**
     * Walks the list for the first post whose id equals beamId, copies in the new like, comment,
     * seen and deep-link values and redraws only that cell. No match leaves everything unchanged.
     */
    public void updateData(String likeCount, String commentCount, String is_like, String beamId, String seen, int updateIsThumb, String deepLink) {

        for (int i = 0; i < beamResponseObjectItemList.size(); i++) {

            if (beamResponseObjectItemList.get(i).getPostid().equals(beamId)) {

                // When the seen value changes on a celebrity profile viewed by someone other than
                // its owner, the total view count goes up by one, e.g. "41" becomes "42". Item 0
                // is redrawn for it; null or empty totals are skipped.
                if (!beamResponseObjectItemList.get(i).getSeen().equals(seen)) {
                    if (header.getIsCelebrity().equals("1") && !header.getUserId().equalsIgnoreCase(userId)) {
                        String totalBeamViews = header.getTotalBeamViews();

                        if (totalBeamViews != null && !totalBeamViews.equals("")) {
                            int currentViewCount = StringValueParser.parseInt(totalBeamViews);
                            int updatedViewCount = currentViewCount + 1;
                            header.setTotalBeamViews(String.valueOf(updatedViewCount));
                            notifyItemChanged(0);
                        }
                    }

                }

                beamResponseObjectItemList.get(i).setLikes(likeCount);
                beamResponseObjectItemList.get(i).setIslike(is_like);
                beamResponseObjectItemList.get(i).setComments(commentCount);
                beamResponseObjectItemList.get(i).setSeen(seen);
                beamResponseObjectItemList.get(i).setDeepLink(deepLink);
                MyLogger.i("HPC", "commentHeader.getFollowingCount() : //// " + beamResponseObjectItemList.get(i).getLikes() + " ,,, " + beamResponseObjectItemList.get(i).getComments());
                notifyItemChanged(i);
                break;
            }
        }
    }

    public String getIsFollow(){
        return isfollow;
    }

    /**
     * Also copies the value into state, which getState returns.
     */
    public void setIsfollow(String isfollow){
        this.isfollow=isfollow;
        state=isfollow;

    }

    public String getState(){
        return state;
    }
    /**
     * Lowers the reply count on the first list item by one, never below zero: "5" gives "4", while
     * "0" gives -1, which is not stored. A null or non-numeric count, or an empty list, throws
     * inside the try and is only printed.
     */
    private void decreaseBeamCount() {
        MyLogger.d("HPC_CORNER", "Updating beam count from friend profile adapter , decrease beam count ");
        try {
            int currentBeamCount = Integer.valueOf(beamResponseObjectItemList.get(0).getReply_count());
            int newBeamCount = currentBeamCount - 1;
            if (newBeamCount > -1) {
                beamResponseObjectItemList.get(0).setReply_count(String.valueOf(newBeamCount));
            }
            notifyItemChanged(0);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
