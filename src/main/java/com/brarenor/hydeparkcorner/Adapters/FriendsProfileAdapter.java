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
    private final String userId;
    private final ArrayList<BeamResponseObject> beamResponseObjectItemList;
    private final UserProfile header;
    private String isfollow;
    private String state;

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
        if (Config.getLayoutViewType(mContext) == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beam_item_type_grid, null);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beam_item_type_list, null);
        }
        HomeGridViewHolder rcv = new HomeGridViewHolder(view);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        HomeGridViewHolder viewHolder1 = (HomeGridViewHolder ) viewHolder;
        final BeamResponseObject object = beamResponseObjectItemList.get(position);

        if (object == null)
            return;

        viewHolder1.ivSamiTransparentLayer.setVisibility(View.VISIBLE);
        viewHolder1.ivPlay.setVisibility(View.VISIBLE);

        if (viewHolder1.tvVideoLength != null)
            viewHolder1.tvVideoLength.setText(object.getVideo_length());

        if (!MyTextUtils.isEmpty(object.getGifOrThumbnail()))
            AppUtils.universalImageLoadTask(mContext, object.getGifOrThumbnail(), viewHolder1.ivProfile, object.getThumbnail());


        if (object.getStatus().equalsIgnoreCase("")) {
            viewHolder1.tvUsername.setText("");

        } else {
            String unescapedDes = StringEscapeUtils.unescapeJava(object.getStatus());
            viewHolder1.tvUsername.setText(Utils.decodeSmilies(unescapedDes));
        }

        if (object.getBeamType() == Constants.BEAM_TYPE.SHARED_BY_SOMEONE.value) {
            OriginalBeamData beamData = object.getOriginalBeamData();
            viewHolder1.tvUsername.setText(Utils.getSharedByString(mContext, beamData.getUsername(), object.getFullName()));
        }

        if (object.getBeamType() == Constants.BEAM_TYPE.REBEAM.value) {
            viewHolder1.rebeamIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.rebeamIndicator.setVisibility(View.INVISIBLE);
        }

        if (object.getIs_anonymous().equalsIgnoreCase("0")) {
            viewHolder1.anonymousIcon.setVisibility(View.GONE);
        } else if (object.getIs_anonymous().equalsIgnoreCase("1")) {
            viewHolder1.anonymousIcon.setVisibility(View.VISIBLE);
        }

        if (object.getMute().equalsIgnoreCase("1")) {
            viewHolder1.muteIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.muteIcon.setVisibility(View.GONE);
        }

        viewHolder1.ivSamiTransparentLayer.setOnLongClickListener(null);
        if (object.getUser_id().equalsIgnoreCase((Utils.getDatastring("id", "", mContext)))) {
            if (object.getUploadid() == null) {
                viewHolder1.ivSamiTransparentLayer.setTag(object.getPostid());
                viewHolder1.ivSamiTransparentLayer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return handleLoginClick(viewHolder, view);
                    }
                });
            }
        }

        if (viewHolder1.menu != null) {
            viewHolder1.menu.setTag(object.getPostid());
            viewHolder1.menu.setVisibility(View.GONE);
        }

        viewHolder1.beamUploadedTime.setText(DateTimeUtils.getDateDifference(mContext, object.getUploadedDate(), object.getCurrentDateTime()));

        String comment = object.getComments();
        if (comment != null && !comment.equalsIgnoreCase(" ")) {
            if (StringValueParser.parseInt(comment)==0) {
                viewHolder1.tvReplysCount.setVisibility(View.INVISIBLE);
            }else{
                viewHolder1.tvReplysCount.setVisibility(View.VISIBLE);
                viewHolder1.tvReplysCount.setText(object.getComments());
            }
        } else {
            viewHolder1.tvReplysCount.setVisibility(View.INVISIBLE);
        }

        viewHolder1.ivSamiTransparentLayer.setOnClickListener(null);
        if (object.getUploadid() == null) {
            viewHolder1.ivSamiTransparentLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent boxsIntent = new Intent(mContext, UserCommentsActivity.class);
                    int position = viewHolder.getLayoutPosition();
                    boxsIntent.putExtra("commentHeader", AppUtils.getCommentHeaderFromPost(beamResponseObjectItemList.get(position)));
                    boxsIntent.putExtra("is_from", "MainTabs");
                    boxsIntent.putExtra("myChannel", "true");
                    ((Activity) mContext).startActivityForResult(boxsIntent, 253);
                }
            });
        }

        viewHolder1.ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (object.getIs_anonymous().equalsIgnoreCase("0")) {
                    Intent intent = new Intent(mContext, FriendsProfileActivity.class);
                    intent.putExtra("id", object.getUser_id());
                    intent.putExtra("name", object.getFullName());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    private boolean handleLoginClick(final RecyclerView.ViewHolder viewHolder, View view) {
        ArrayList<BottomDialogModel> list = new ArrayList<>();

        list.add(new BottomDialogModel(mContext.getString(R.string.share), R.drawable.sharing_friend));

        list.add(new BottomDialogModel(mContext.getString(R.string.rebeam), R.drawable.bottom_sheet_rebeam));

        list.add(new BottomDialogModel(mContext.getString(R.string.inbox_to_friend), R.drawable.bottom_sheet_inbox));

        list.add(new BottomDialogModel(mContext.getString(R.string.edit_beam), R.drawable.edit_bottom));

        list.add(new BottomDialogModel(mContext.getString(R.string.archive_beam), R.drawable.delete));

        final String postId = view.getTag().toString();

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
        return beamResponseObjectItemList != null ? beamResponseObjectItemList.size() : 0;
    }

    public void updateData(String likeCount, String commentCount, String is_like, String beamId, String seen, int beamPosition, String deepLink) {

        for (int i = 0; i < beamResponseObjectItemList.size(); i++) {

            if (beamResponseObjectItemList.get(i).getPostid().equals(beamId)) {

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

    public void setIsfollow(String isfollow){
        this.isfollow=isfollow;
        state=isfollow;

    }

    public String getState(){
        return state;
    }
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
