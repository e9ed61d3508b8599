/*
 * Feeds a feed-style RecyclerView with three kinds of rows. Position 0 is a horizontal row of
 * stories, taken from the latest beams with anonymous ones removed. Position 4 is a paging
 * carousel of featured beams whenever that list is non-empty, and every other position is a beam
 * from the main list. getItemViewType, getActualPosition and getItemCount must all keep this
 * layout, and updateData and refreshDataWithPostId map list indices back to positions to rebind
 * one row. Each beam cell opens comments on tap and an options sheet on long press or menu tap.
 * Blocking a user from that sheet reloads the data through the refresh listener.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.Listeners.CommonCallbackListener;
import com.brarenor.hydeparkcorner.Listeners.OperationCompleteListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.DateTimeUtils;
import com.brarenor.hydeparkcorner.Utils.DialogsUtil;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ViewHolder.HomeGridViewHolder;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.fragments.SpeakersCornerFragment;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.OriginalBeamData;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.transformer.UltraScaleTransformer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

public class BeamsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        OperationCompleteListener {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the values only need to differ from one another.
     */
    private static final int VIEW_TYPE_STORIES = 0, VIEW_TYPE_BEAM = 1, VIEW_TYPE_FEATURED = 3;
    /**
     * Threshold used by notifyStories: above four stories a range is reported as removed,
     * otherwise as changed.
     */
    private final static int STORIES_PER_PAGE = 4;
    /**
     * Pager adapter for the featured carousel, built lazily by FeaturedBeamViewHolder.bindData.
     * Null means the next bind of the featured cell builds a fresh one.
     */
    FeaturedBeamAdapter featuredBeamAdapter = null;
    private Context mContext;
    private ArrayList<BeamResponseObject> beamResponseObjectItemList, latestBeamsList, featuredBeamsList;
    /**
     * Stories adapter created on the first bind of row 0 and reused for later binds, so the
     * stories list is wrapped only once.
     */
    private RecyclerView.Adapter celebitiesAdapter;
    /**
     * Chooses between animated and static images in onBindViewHolder; changed through
     * notifyUserIsOnScree.
     */
    private boolean isVisibleToUser = false;
    /**
     * Invoked after a block result so the host reloads its data.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    private int adapterType;

    private SpeakersCornerFragment baseFragment;

    public BeamsRecyclerViewAdapter(Context context, SwipeRefreshLayout.OnRefreshListener onRefreshListener,
                                    ArrayList<BeamResponseObject> beamsList,
                                    ArrayList<BeamResponseObject> latestBeamsList, int adapterType,
                                    CommonCallbackListener commonListener, SpeakersCornerFragment... speakersCornerFragment) {
        this(context, onRefreshListener, beamsList, latestBeamsList, null, adapterType, commonListener, speakersCornerFragment);
    }

    public BeamsRecyclerViewAdapter(Context context, SwipeRefreshLayout.OnRefreshListener onRefreshListener,
                                    ArrayList<BeamResponseObject> beamsList,
                                    ArrayList<BeamResponseObject> latestBeamsList,
                                    ArrayList<BeamResponseObject> featuredBeamsList,
                                    int adapterType,
                                    CommonCallbackListener commonListener,
                                    SpeakersCornerFragment... speakersCornerFragment) {
        this.onRefreshListener = onRefreshListener;

        // The empty check uses the lists as passed, before anonymous stories are removed, so a
        // stories list holding only anonymous beams still counts as data and triggers validData.
        // invalidData is skipped when context is null because its message is read from resources.
        if ((beamsList == null || beamsList.size() == 0) && (latestBeamsList == null || latestBeamsList.size() == 0)) {
            if (commonListener != null && context != null) {
                commonListener.invalidData(context.getString(R.string.msg_no_data_found));
            }
        } else {
            if (commonListener != null) {
                commonListener.validData();
            }
        }

        // The fragment is optional. Without it baseFragment stays null and is handed as such to
        // the stories adapter.
        if (speakersCornerFragment.length > 0) {
            this.baseFragment = speakersCornerFragment[0];
        }

        this.beamResponseObjectItemList = beamsList;
        this.latestBeamsList = latestBeamsList;
        this.featuredBeamsList = featuredBeamsList;
        this.adapterType = adapterType;
        this.mContext = context;

        // Mutates the caller's latestBeamsList in place, and runs before the stories adapter wraps
        // that list.
        removeAnonymousBeamsFromStories();
    }

    /**
     * Removes anonymous beams from the stories list.
     */
    private void removeAnonymousBeamsFromStories() {
        if (latestBeamsList == null) return;
        Iterator<BeamResponseObject> beamsIterator = latestBeamsList.iterator();
        while (beamsIterator.hasNext()) {
            BeamResponseObject beamsResponseObject = beamsIterator.next();
            String isAnonymous = beamsResponseObject.getIs_anonymous();
            // A beam is dropped only when its flag equals "1", ignoring case; a null, empty or
            // other value keeps it.
            if (!TextUtils.isEmpty(isAnonymous) && isAnonymous.equalsIgnoreCase("1")) {
                beamsIterator.remove();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_TYPE_STORIES) {
            View viewCeleberty = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_latest_beams,
                    parent, false);
            viewHolder = new CelebertyViewHolder(viewCeleberty);
        } else if (viewType == VIEW_TYPE_FEATURED) {
            View featuredCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_beam_cell,
                    parent, false);
            viewHolder = new FeaturedBeamViewHolder(featuredCell);
        } else {
            View beamCell;
            // A grid item count of 1 selects the full-width list layout; any other count selects
            // the grid layout, and both are held by HomeGridViewHolder.
            if (Config.getGriditemCount(mContext) == 1) {
                beamCell = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.beam_item_type_list, parent, false);
            } else {
                beamCell = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.beam_item_type_grid, parent, false);
            }
            viewHolder = new HomeGridViewHolder(beamCell);
        }
        return viewHolder;

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_STORIES;
        } else if (position == 4 && featuredBeamsList != null && featuredBeamsList.size() > 0) {
            return VIEW_TYPE_FEATURED;
        } else {
            return VIEW_TYPE_BEAM;
        }
    }

    // Maps an adapter position to an index in the beams list, skipping the stories row and the featured cell.
    private int getActualPosition(int position) {
        // With featured beams, positions 1 to 3 map to indices 0 to 2, position 4 is the carousel,
        // and position 5 maps to 3. Without featured beams every position p maps to p - 1, so
        // position 5 maps to 4. Only beam positions reach this method.
        if (position > 4 && featuredBeamsList != null && featuredBeamsList.size() > 0) {
            return position - 2;
        }
        return --position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        int viewType = getItemViewType(pos);
        if (viewType == VIEW_TYPE_BEAM) {
            final int position = getActualPosition(pos);
            final HomeGridViewHolder viewHolder = (HomeGridViewHolder) holder;
            final BeamResponseObject beam = beamResponseObjectItemList.get(position);

            // While isVisibleToUser is set, the GIF-or-thumbnail source is loaded; otherwise only
            // the static thumbnail is loaded.
            if (isVisibleToUser) {
                AppUtils.universalImageLoadTask(mContext, beam.getGifOrThumbnail(),
                        viewHolder.ivProfile, beam.getThumbnail());
            } else {
                AppUtils.universalImageLoadTask(mContext, beam.getThumbnail(),
                        viewHolder.ivProfile, beam.getThumbnail());
            }

            if (beam.getBeamType() == Constants.BEAM_TYPE.REBEAM.value) {
                viewHolder.rebeamIndicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rebeamIndicator.setVisibility(View.GONE);
            }

            // The duration view may be absent from the inflated layout, so it is filled only when
            // present.
            if (viewHolder.tvVideoLength != null) {
                viewHolder.tvVideoLength.setText(beam.getVideo_length());
            }

            if (Utils.toBoolean(beam.getIs_anonymous())) {
                viewHolder.anonymousIcon.setVisibility(View.VISIBLE);
                viewHolder.tvUsername.setText(mContext.getString(R.string.anonymous_small));
            } else {
                viewHolder.anonymousIcon.setVisibility(View.GONE);
                viewHolder.tvUsername.setText(beam.getFullName());
            }

            // Runs after the anonymous check, so for a shared beam this text replaces the name or
            // anonymous label set above, while the anonymous icon stays as set.
            if (beam.getBeamType() == Constants.BEAM_TYPE.SHARED_BY_SOMEONE.value) {

                OriginalBeamData originalBeamData = beam.getOriginalBeamData();
                viewHolder.tvUsername.setText(Utils.getSharedByString(mContext, originalBeamData.getUsername(),
                        beam.getFullName()));
            }

            viewHolder.beamUploadedTime.setText(DateTimeUtils.getDateDifference
                    (mContext, beam.getUploadedDate(), beam.getCurrentDateTime()));

            if (Utils.toBoolean(beam.getMute())) {
                viewHolder.muteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.muteIcon.setVisibility(View.GONE);
            }
            String commentsString = beam.getComments();
            // A null or "0" count hides the badge with INVISIBLE, which keeps its space in the
            // layout.
            if (commentsString == null || commentsString.trim().equals("0")) {
                viewHolder.tvReplysCount.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.tvReplysCount.setVisibility(View.VISIBLE);
                viewHolder.tvReplysCount.setText(beam.getComments());
            }


            // Tap, long press and the optional menu icon all use the beam and list index captured
            // at this bind.
            viewHolder.ivSamiTransparentLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BeamsRecyclerViewAdapter.this.gotoUserComments(beam);
                }
            });


            viewHolder.ivSamiTransparentLayer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showBeamOptionsDialog(beam, position);
                    return true;
                }
            });

            // The menu icon may be absent from the inflated layout, so the listener is attached
            // only when it exists.
            if (viewHolder.ivMenu != null) {
                viewHolder.ivMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBeamOptionsDialog(beam, position);
                    }
                });
            }

        } else if (viewType == VIEW_TYPE_FEATURED) {
            final FeaturedBeamViewHolder featuredBeamViewHolder = (FeaturedBeamViewHolder) holder;
            featuredBeamViewHolder.bindData();
        } else {
            final CelebertyViewHolder viewHolder = (CelebertyViewHolder) holder;
            // The layout manager is set only on a holder that has none, so a recycled stories row
            // keeps the manager it already has.
            if (celebitiesAdapter == null) {
                celebitiesAdapter = new CelebertyRecyclerviewAdapter(mContext, latestBeamsList, adapterType, baseFragment);
            }
            if (viewHolder.recyclerView.getLayoutManager() == null) {
                viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            }
            viewHolder.recyclerView.setAdapter(celebitiesAdapter);
        }

    }

    /**
     * Builds the seven-entry options sheet and maps the action flag returned through the callback
     * to one action. A flag that matches no case does nothing.
     */
    private void showBeamOptionsDialog(final BeamResponseObject beam, final int position) {
        ArrayList<BottomDialogModel> bottomDialogModelArrayList = new ArrayList<>();
        bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.share), R.drawable.sharing_friend));
        bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.rebeam), R.drawable.bottom_sheet_rebeam));
        bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.post_on_friend_corner), R.drawable.bottom_sheet_sharewithfriend));
        bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.inbox_to_friend), R.drawable.bottom_sheet_inbox));
        bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.save_beam_to_gallery), R.drawable.save_beam));
        bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.report_beam), R.drawable.report_beam_bottom));
        bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.block_user), R.drawable.blocked_bottom));

        DialogsUtil.showBottomSheetDialog(mContext, bottomDialogModelArrayList, beam, position, new CallbackListener() {
            @Override
            public void callback(String actionFlag) {
                // Id, owner and display name are read when an option is picked, from the beam
                // captured at bind time.
                final String postId = beam.getPostid();
                final String userId = beam.getUser_id();
                final String userName = beam.getUsernameIfNotAnonymous(mContext);
                switch (actionFlag) {
                    case "share":
                        Utils.beamShare(mContext, beam.getBeamShareUrl());
                        break;
                    case "rebeam":
                        // After a rebeam, the context is cast to MainActivity to refresh the
                        // user's corner, so this option needs MainActivity as the host.
                        Utils.executeShareBeamOnCorner(mContext, postId, "0", "", new Callable() {
                            @Override
                            public Object call() throws Exception {
                                ((MainActivity) mContext).refreshMyCorner();
                                return null;
                            }
                        });
                        break;
                    case "post_on_friend_corner":
                        Utils.postOnFriendCorner(mContext, postId, "0");
                        break;
                    case "inbox_to_friend":
                        Utils.inboxToFriend(mContext, postId, "0");
                        break;
                    case "Save Beam to Gallery":
                        AppUtils.saveBeamToGallery(mContext, beam.getVideourl());
                        break;
                    case "report_beam":
                        Utils.showConfirmationToReportBeam(mContext, postId);
                        break;
                    case "block_user":
                        // This adapter is passed as the OperationCompleteListener, so a block
                        // result arrives in onUserBlockedResponse.
                        Utils.showConfirmationToBlockUser(mContext, userId, userName, BeamsRecyclerViewAdapter.this);
                        break;
                }
            }
        });


    }

    /**
     * Starts the comments screen for result with request code 253, so mContext must be an
     * Activity, and the result comes back to that activity's onActivityResult with this code.
     */
    private void gotoUserComments(BeamResponseObject beam) {
        Intent userCommentIntent = new Intent(mContext, UserCommentsActivity.class);
        userCommentIntent.putExtra("commentHeader", AppUtils.getCommentHeaderFromPost(beam));
        userCommentIntent.putExtra("is_from", "MainTabs"
        );

        ((Activity) mContext).startActivityForResult(userCommentIntent, 253);
    }

    private void goToUserProfile(BeamResponseObject beam) {
        if (Utils.toBoolean(beam.getIs_anonymous())) {
            Intent intent = new Intent(mContext, FriendsProfileActivity.class);
            intent.putExtra("id", beam.getUser_id());
            intent.putExtra("name", beam.getFullName());
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // The featured cell counts only when featured beams exist and there are at least three
        // beams, so the list reaches position 4. For example, 3 beams plus featured data give 3 +
        // 1 + 1 = 5 rows, positions 0 to 4. A null beams list gives zero rows, not even the
        // stories row.
        int containsFeaturedBeams = featuredBeamsList != null && featuredBeamsList.size() > 0 && beamResponseObjectItemList != null && beamResponseObjectItemList.size() >= 3 ? 1 : 0;
        return beamResponseObjectItemList != null ? beamResponseObjectItemList.size() + 1 + containsFeaturedBeams : 0;
    }

    public void updateData(String likeCount, String comments, String isLike, String postId, String seenCount, String
            deepLink) {
        MyLogger.d("HPC_", "Updating data ");
        // Stops at the first beam whose post id matches and rebinds only that row.
        for (int i = 0; i < beamResponseObjectItemList.size(); i++) {
            if (beamResponseObjectItemList.get(i).getPostid().equals(postId)) {
                beamResponseObjectItemList.get(i).setLikes(likeCount);
                beamResponseObjectItemList.get(i).setIslike(isLike);
                beamResponseObjectItemList.get(i).setComments(comments);
                beamResponseObjectItemList.get(i).setSeen(seenCount);
                beamResponseObjectItemList.get(i).setDeepLink(deepLink);
                MyLogger.i("HPC", "commentHeader.getFollowingCount() : likeCount ://////" + likeCount);
                try {
                    // Reverses getActualPosition: with featured beams, index 3 sits at position 5
                    // (3 + 2), while index 2 sits at position 3 (2 + 1). Any exception from the
                    // notify call is swallowed.
                    notifyItemChanged(i > 2 && featuredBeamsList != null && featuredBeamsList.size() > 0 ? i + 2 : i + 1);
                } catch (Exception ex) {

                }
                break;
            }
        }
    }

    public void refreshDataWithPostId(String postId, String likeCount, String comments, String isLike) {
        // Returns at once for an empty post id or a null list; beams with an empty post id are
        // skipped before comparing.
        if (MyTextUtils.isEmpty(postId) || beamResponseObjectItemList == null) return;
        MyLogger.d("HPC_", "Refreshing data " + postId);
        for (int i = 0; i < beamResponseObjectItemList.size(); i++) {
            if (!MyTextUtils.isEmpty(beamResponseObjectItemList.get(i).getPostid()) && beamResponseObjectItemList.get(i).getPostid().equals(postId)) {
                beamResponseObjectItemList.get(i).setLikes(likeCount);
                beamResponseObjectItemList.get(i).setComments(comments);
                beamResponseObjectItemList.get(i).setIslike(isLike);
                try {
                    notifyItemChanged(i > 2 && featuredBeamsList != null && featuredBeamsList.size() > 0 ? i + 2 : i + 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Rebinding every row only on becoming visible with GIFs enabled lets onBindViewHolder switch
     * to animated sources. Becoming hidden only records the flag, so rows bound earlier keep what
     * they loaded.
     */
    public void notifyUserIsOnScree(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (this.isVisibleToUser) {
            try {
                if (Config.GIF_ENABLED) {
                    notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onUserBlockedResponse(boolean isBlocked, String userId) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * The range refers to the stories adapter. With five or more stories it is reported as
     * removed, with four or fewer as changed. Nothing happens until the stories row has been bound
     * once.
     */
    public void notifyStories(int storyPosition, int itemCount) {
        if (celebitiesAdapter != null) {
            if (celebitiesAdapter.getItemCount() > STORIES_PER_PAGE) {
                celebitiesAdapter.notifyItemRangeRemoved(storyPosition, itemCount);
            } else {
                celebitiesAdapter.notifyItemRangeChanged(storyPosition, itemCount);
            }
        }
    }

    /**
     * Clearing featuredBeamAdapter makes the next bind of the featured cell build a pager for the
     * new list. No notify is issued here, so the caller must trigger that rebind.
     */
    public void updateFeaturedDataSource(ArrayList<BeamResponseObject> featuredBeamsList) {
        this.featuredBeamsList = featuredBeamsList;
        featuredBeamAdapter = null;
    }

    class CelebertyViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView recyclerView;

        public CelebertyViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.latest_beams_recycler_view);
        }
    }

    class FeaturedBeamViewHolder extends RecyclerView.ViewHolder {

        private UltraViewPager ultraViewPager;

        public FeaturedBeamViewHolder(View itemView) {
            super(itemView);
            ultraViewPager = (UltraViewPager) itemView.findViewById(R.id.vp);
        }

        public void bindData() {
            // The pager is set up only once per adapter instance, so later rebinds keep its page
            // and auto scroll. bindData runs only for the featured view type, which requires a
            // non-null, non-empty list.
            if (featuredBeamAdapter == null && featuredBeamsList.size() > 0) {
                featuredBeamAdapter = new FeaturedBeamAdapter(mContext, featuredBeamsList);
                ultraViewPager.setAdapter(featuredBeamAdapter);
                ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
                ultraViewPager.setPageTransformer(false, new UltraScaleTransformer());
                // Two or more pages loop endlessly and auto-advance every 3000 ms; a single page
                // neither loops nor scrolls.
                if (featuredBeamsList.size() > 1) {
                    ultraViewPager.setInfiniteLoop(true);
                    ultraViewPager.setAutoScroll(3000);
                } else {
                    ultraViewPager.setInfiniteLoop(false);
                    ultraViewPager.disableAutoScroll();
                }
                ultraViewPager.setCurrentItem(0);
            }
        }
    }
}
