/*
 * Drives a RecyclerView for a user's corner, where row 0 is a profile header and every later row
 * is a beam tile drawn as a list or grid cell. Both row kinds read from one list of
 * BeamResponseObject, while names, counts and the celebrity flag come from a separate UserProfile;
 * edits to either are pushed to the screen through notifyItemChanged(0), per-row notifications or
 * a full refresh. Tiles owned by the logged-in user can be dragged: onItemMove swaps rows in
 * place, the drop callback then finds the moved beam's new neighbours and sends their order
 * timestamps to BeamOrderChangeHandler, and the server's reply timestamp is written back onto the
 * beam. Header buttons post friend actions to the server, open chat, friends and followers
 * screens, and start camera or gallery pickers for the profile and cover photos.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.Listeners.CommonCallbackListener;
import com.brarenor.hydeparkcorner.Listeners.DragDropListener;
import com.brarenor.hydeparkcorner.Listeners.PermissionGrantListener;
import com.brarenor.hydeparkcorner.Listeners.UpdateOrderListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.DateTimeUtils;
import com.brarenor.hydeparkcorner.Utils.Dialogs;
import com.brarenor.hydeparkcorner.Utils.DialogsUtil;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ViewHolder.HomeGridViewHolder;
import com.brarenor.hydeparkcorner.ViewHolder.MyChanelHeaderViewHolder;
import com.brarenor.hydeparkcorner.activities.BaseActivity;
import com.brarenor.hydeparkcorner.activities.ChatActivity;
import com.brarenor.hydeparkcorner.activities.FollowerUsersActivity;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.MyCornerActivity;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.drag_helper.ItemTouchHelperAdapter;
import com.brarenor.hydeparkcorner.drag_helper.OnStartDragListener;
import com.brarenor.hydeparkcorner.fragments.MyCornerFragment;
import com.brarenor.hydeparkcorner.handler.BeamOrderChangeHandler;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.brarenor.hydeparkcorner.modelClasses.OriginalBeamData;
import com.brarenor.hydeparkcorner.modelClasses.UserProfile;
import com.brarenor.hydeparkcorner.modelClasses.response_model.OrderUpdatedResponse;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

/**
 * Also acts as the drag helper's data side, so the item-move and item-dismiss callbacks below edit
 * the same list that onBindViewHolder reads by position.
 */
public class MyCornerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements  ItemTouchHelperAdapter {

    private static final String TAG = "HPC_ANIM";
    /**
     * Both 0 and 2 inflate the same header layout and bind through the same code; they differ only
     * in whether the profile's celebrity flag is "1". Every row after the first is 1.
     */
    private final int TYPE_HEADER_CELEBRITY = 0;
    private final int TYPE_HEADER_NORMAL = 2;
    private final int TYPE_ITEM = 1;
    /**
     * Public so callers can reach the same Dialogs instance; the header binds its picture dialog
     * through it.
     */
    public Dialogs dialogs;
    /**
     * Index 0 is the header row's own entry, read only for its profile and cover URLs; beams start
     * at index 1. Deletes, drags and removals change this list in place, so any position captured
     * earlier can point at a different beam afterwards.
     */
    private ArrayList<BeamResponseObject> beamResponseObjectItemList;
    private Context mContext;
    /**
     * The values 2 and 3 make tiles that are still uploading show an exclamation badge instead of
     * a progress bar; any other value shows progress. It is read only during binding.
     */
    private int uploadErrorType;
    /**
     * Source of the header's name, bio, counts and celebrity flag; several public methods below
     * change its fields and then rebind row 0.
     */
    private UserProfile channelHeader;
    private final CommonCallbackListener removePhotoListener;
    /**
     * friendStatus decides the header's action button text and which friend actions are offered;
     * state holds the last state string returned by the server in sendFriendAction.
     */
    private String friendStatus, state;
    /**
     * Set when a tile reports a pick and read when a tile reports a drop, so the drop handler
     * knows which beam moved even though the drop may be reported through a different holder.
     */
    private BeamResponseObject tryingToMoveBeam;
    /**
     * Logged-in user's id, read once at construction and compared with the header's user id to
     * tell a celebrity's corner from the user's own.
     */
    private String mUserId;
    /**
     * Must be assigned by the owner before a rebeam finishes, since the rebeam callback calls its
     * refreshListener directly.
     */
    public MyCornerFragment fragment;
    private OnStartDragListener onStartDragListener;
    /**
     * When true, tiles load the GIF-or-thumbnail URL; when false they load only the still
     * thumbnail. Changed only through notifyUserIsOnScreen.
     */
    private boolean isVisibleToUser = false;

    /**
     * The item list and the header profile are both taken from the one response, so header row
     * data and beam rows always come from the same load.
     */
    public MyCornerGridAdapter(Context context, HomeScreenResponseData response, String friendStatus,
                               final CommonCallbackListener removePhotoListener, OnStartDragListener dragListener) {
        onStartDragListener = dragListener;

        beamResponseObjectItemList = response.getHomepost();
        channelHeader = response.getUserProfile();
        this.friendStatus = friendStatus;
        this.mContext = context;
        dialogs = new Dialogs();
        this.removePhotoListener = removePhotoListener;
        // Stored id under "id" is the logged-in user; an empty result simply matches no header or
        // beam owner.
        mUserId = Utils.getDatastring("id", "", this.mContext);
        // Without a connection the adapter starts in error type 2, so beams still uploading show
        // the exclamation badge from the first bind.
        if (Utils.haveInternet(context)) {
            this.uploadErrorType = Constants.UPLOAD_ERROR_TYPE_NO_ERROR;
        }else {
            this.uploadErrorType = 2;
        }

    }

    /**
     * Does not notify the adapter; the new value only appears as rows are rebound.
     */
    public void setUploadErrorType(int uploadErrorType) {
        this.uploadErrorType = uploadErrorType;
    }

    /**
     * Header types get the profile layout; other rows pick the list or grid cell from the current
     * Config layout setting, so a layout switch needs new holders, not just a rebind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == TYPE_HEADER_CELEBRITY || viewType == TYPE_HEADER_NORMAL) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_user_corner, null);
            return new MyChanelHeaderViewHolder(itemView);
        } else {
            if (Config.getLayoutViewType(mContext) == Config.LAYOUT_LIST) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.beam_item_type_list, null);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.beam_item_type_grid, null);
            }

            return new HomeGridViewHolder(itemView);
        }
    }

    /**
     * Only position 0 is a header, and its type hinges on the flag being exactly "1" ignoring
     * case.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            if (channelHeader.getIsCelebrity().equalsIgnoreCase("1")) {
                return TYPE_HEADER_CELEBRITY;
            }
            return TYPE_HEADER_NORMAL;
        }
        return TYPE_ITEM;
    }

    /**
     * Binds either a beam tile or the header; both branches read the list entry at this position
     * first, so the header also depends on index 0 being present.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyLogger.d(TAG, "onBindview holder index " + position);

        final BeamResponseObject beam = beamResponseObjectItemList.get(position);
        if (holder instanceof  HomeGridViewHolder) {
            // A null beam leaves the recycled tile showing whatever it showed before.
            if (beam == null) {
                return;
            }
            final HomeGridViewHolder gridHolder = (HomeGridViewHolder) holder;
            // Holders are recycled, so overlay, progress, play icon and image are reset before
            // this beam's values are applied.
            gridHolder.ivSamiTransparentLayer.setVisibility(View.VISIBLE);
            gridHolder.ivSamiTransparentLayer.setImageResource(R.drawable.transparentlayer);
            gridHolder.setUploadProgressVisibility(View.GONE);
            gridHolder.ivPlay.setVisibility(View.VISIBLE);
            gridHolder.ivProfile.setImageResource(R.drawable.transparentlayer);
            if (gridHolder.tvVideoLength != null) {
                gridHolder.tvVideoLength.setText(beam.getVideo_length());

            }

            // The GIF-or-thumbnail URL is only loaded while the corner is on screen; otherwise the
            // still thumbnail is used, and in both cases the thumbnail is the fallback.
            if (!MyTextUtils.isEmpty(beam.getGifOrThumbnail().trim())) {
                if (isVisibleToUser) {
                    AppUtils.universalImageLoadTask(mContext, beam.getGifOrThumbnail(), gridHolder.ivProfile, beam.getThumbnail());
                }else {
                    AppUtils.universalImageLoadTask(mContext, beam.getThumbnail(), gridHolder.ivProfile, beam.getThumbnail());
                }

            }
            // Status text is Java-unescaped before smiley decoding; a null or blank status clears
            // the label so a recycled tile cannot show an old caption.
            if (beam.getStatus() != null && !MyTextUtils.isEmpty(beam.getStatus().trim())) {
                String status = StringEscapeUtils.unescapeJava(beam.getStatus());
                gridHolder.tvUsername.setText(Utils.decodeSmilies(status));
            }else {
                gridHolder.tvUsername.setText("");
            }

            // A beam shared by someone replaces the status text with a "shared by" line built from
            // the original poster and this beam's owner.
            if (beam.getBeamType() == Constants.BEAM_TYPE.SHARED_BY_SOMEONE.value) {
                OriginalBeamData originalBeamData = beam.getOriginalBeamData();
                String sharedByString = Utils.getSharedByString(mContext, originalBeamData.getUsername(), beam.getFullName());
                gridHolder.tvUsername.setText(sharedByString);
            }
            // INVISIBLE, not GONE, keeps the indicator's space so the tile's layout does not shift
            // between rebeams and normal beams.
            if (beam.getBeamType() == Constants.BEAM_TYPE.REBEAM.value) {
                gridHolder.rebeamIndicator.setVisibility(View.VISIBLE);
            } else {
                gridHolder.rebeamIndicator.setVisibility(View.INVISIBLE);
            }
            if (Utils.toBoolean(beam.getIs_anonymous())) {
                gridHolder.anonymousIcon.setVisibility(View.VISIBLE);
            } else {
                gridHolder.anonymousIcon.setVisibility(View.GONE);
            }
            // Mute icon shows when the trimmed mute flag reads as true to Utils.toBoolean.
            if (Utils.toBoolean(beam.getMute().trim())) {
                gridHolder.muteIcon.setVisibility(View.VISIBLE);
            } else {
                gridHolder.muteIcon.setVisibility(View.GONE);
            }
            // Upload age is computed against the server's current time carried on the beam, not
            // the device clock.
            gridHolder.beamUploadedTime.setText(DateTimeUtils.getDateDifference(mContext, beam.getUploadedDate(), beam.getCurrentDateTime()));

            // The count is hidden when null, a single space, or parsing to 0; otherwise the raw
            // server text is shown, so "12" appears as 12 replies.
            String commentCount = beam.getComments();
            if (commentCount == null || commentCount.equalsIgnoreCase(" ")) {
                gridHolder.tvReplysCount.setVisibility(View.INVISIBLE);

            }else {
                if (StringValueParser.parseInt(commentCount) == 0) {
                    gridHolder.tvReplysCount.setVisibility(View.INVISIBLE);
                }
                else {
                    gridHolder.tvReplysCount.setVisibility(View.VISIBLE);
                    gridHolder.tvReplysCount.setText(beam.getComments());
                }
            }

            /**
             * drag listener
             * checking if beam owner is current logger in user we are handling long press for dragging
             * implementing drag listener to logged in user icon only
             */
            if (beam.getUser_id().equalsIgnoreCase(Utils.getDatastring("id", "", mContext))) {
                //proceeding for drag now
                if (beam.getUploadid() == null) {
                    // The menu button carries the post id as its tag; handleBeamLongClick reads it
                    // back with getTag to know which beam its actions target.
                    if (gridHolder.menu != null) {
                        gridHolder.menu.setTag(beam.getPostid());
                    }
                    // Long press on the overlay shows the drag handle and asks the listener to
                    // start dragging this holder. It is wired only for beams not in upload, since
                    // those have no post id to reorder.
                    gridHolder.ivSamiTransparentLayer.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            gridHolder.ivDragIndicator.setVisibility(View.VISIBLE);
                            if (onStartDragListener != null) {
                                onStartDragListener.onStartDrag(holder);
                            }
                            // Returning false leaves the long press unconsumed, so other handlers
                            // on the view still see it.
                            return false;
                        }
                    });
                }
                // Despite its name, handleBeamLongClick runs on a tap of the menu button and opens
                // the bottom sheet of beam actions.
                if (gridHolder.menu != null) {
                    gridHolder.menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleBeamLongClick(holder, gridHolder, v, Utils.toBoolean(beam.getIs_celeb()));
                        }
                    });

                }
                // Pressing the drag handle starts a drag immediately on ACTION_DOWN; returning
                // false lets the touch continue to the view's other handlers.
                gridHolder.ivDragIndicator.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (MotionEventCompat.getActionMasked(motionEvent) ==
                                MotionEvent.ACTION_DOWN) {
                            if (onStartDragListener != null) {
                                onStartDragListener.onStartDrag(holder);
                            }
                        }
                        return false;
                    }
                });
            }

            // Tapping any tile opens its comments; handleBeamClick itself ignores beams without a
            // post id or still uploading.
            gridHolder.ivSamiTransparentLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBeamClick(holder, beam);
                }
            });



            /**
             * for beams that are not being uploaded
             * only show option to see other user profile
             */
            if (beam.getUploadid() == null) {
                // For uploaded beams the thumbnail opens the owner's profile, except on anonymous
                // beams where the tap does nothing.
                gridHolder.ivProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * if anonymous beam do nothing
                         * else goto user profile
                         */
                        if (Utils.toBoolean(beam.getIs_anonymous())) {

                        }else {
                            goToUserProfile(beam.getUser_id(), beam.getFullName());
                        }
                    }
                });
            }



            /**
             * visibility for beam uploading progress
             * not online
             * no network connect
             */
            if (beam.getUploadid() != null) {
                // Uploading tiles show either the error badge (types 2 and 3) or live progress
                // from the beam; in both cases the image comes from the local file and the bottom
                // bar is hidden.
                if (uploadErrorType == 2 ||
                        uploadErrorType == 3) {
                    gridHolder.tvReplysCount.setVisibility(View.VISIBLE);
                    gridHolder.tvReplysCount.setBackgroundResource(R.drawable.ic_exclamation);
                    gridHolder.tvReplysCount.setText("");
                    gridHolder.setUploadProgressVisibility(View.GONE);
                } else {
                    gridHolder.tvReplysCount.setVisibility(View.GONE);
                    gridHolder.tvReplysCount.setBackgroundResource(R.drawable.countbg);
                    gridHolder.tvReplysCount.setText("");
                    gridHolder.setUploadProgressVisibility(View.VISIBLE);
                    gridHolder.updateUploadProgress(beam.getProgress());
                }
                // Replaces the thumbnail loaded above with the local audio placeholder or local
                // image, since an upload in progress may have no server thumbnail yet.
                setBeamImageForOffline(holder, beam);
                gridHolder.lytBottom.setVisibility(View.GONE);
            } else {
                // Uploaded beams get progress 100 and the bottom bar back, undoing what an earlier
                // uploading bind of this recycled holder left behind.
                gridHolder.setUploadProgressVisibility(View.GONE);
                gridHolder.updateUploadProgress(100);
                gridHolder.lytBottom.setVisibility(View.VISIBLE);
            }


            /*
             * interface for drag drop events

             */
            gridHolder.setDragDropListener(new DragDropListener() {
                @Override
                public void onDroped() {
                    // The drop handler needs a picked beam with a post id; it then searches the
                    // list, which onItemMove has already reordered, for that beam's new
                    // neighbours.
                    if (tryingToMoveBeam != null && tryingToMoveBeam.getPostid() != null) {
                     searchForNewPreAndPostBeam(tryingToMoveBeam.getPostid());
                    }
                }

                @Override
                public void onPicked() {
                    // Remembers this tile's beam as the one being moved.
                    tryingToMoveBeam = beam;
                }
            });
        }else if (holder instanceof MyChanelHeaderViewHolder) {
            /**
             * for header view
             */
            final MyChanelHeaderViewHolder headerHolder = (MyChanelHeaderViewHolder) holder;
            // Celebrity corners use the celebrity layout; other corners split into the user's own
            // corner and someone else's, which gets the friend action buttons.
            if (Utils.toBoolean(channelHeader.getIsCelebrity())) {
                populateCelebrityData(channelHeader, headerHolder);
            }else {
                if (channelHeader.getUserId().equalsIgnoreCase(Utils.getDatastring("id", "", mContext))) {
                    // own corner
                    headerHolder.tvUnReadInboxCount.setVisibility(View.GONE);
                    headerHolder.lytFollowingBtnContainer.setVisibility(View.INVISIBLE);
                    populateDataForNormalUser(headerHolder);
                }else {
                    // Another user's corner: buttons and chat icon are set from friendStatus.
                    showDataForFriendsCorner(holder);
                }
            }
            // Edit controls are shown here and hidden again below when the corner is not the
            // logged-in user's, so both visibility states are set on every bind.
            headerHolder.tvEditPic.setVisibility(View.VISIBLE);
            headerHolder.btnEditCoverImage.setVisibility(View.VISIBLE);
            headerHolder.tvBio.setText(Utils.decodeSmilies(channelHeader.getBio()));
            // The view-type button and inbox tap are set up on every header bind, for all corner
            // kinds.
            AppUtils.setupViewTypeButton(mContext, headerHolder.lytUserPersonalPnl);
            setupInbox(headerHolder.lytUserPersonalPnl);
            // An empty or null following count shows "0" rather than passing it to formatCount.
            String followingCount = channelHeader.getFollowingCount();
            if (followingCount != null && !followingCount.equals("")) {
                headerHolder.tvFriendsCount.setText(AppUtils.formatCount(mContext, followingCount));
            }else {
                headerHolder.tvFriendsCount.setText("0");
            }
            String beamsCount = channelHeader.getBeamsCount();
            headerHolder.tvBeamsCount.setText(AppUtils.formatCount(mContext, beamsCount));
            // Tapping the following area opens the following list; for celebrity corners
            // populateCelebrityData has already set its own listener on this view, and this later
            // assignment replaces it.
            headerHolder.lytFollowingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleForFollowingClick(channelHeader);
                }
            });
            /**
             * corner cover picture option for edit
             */
            if (!channelHeader.getUserId().equalsIgnoreCase(Utils.getDatastring("id", "", mContext))) {
                // Only the owner of the corner can change the cover or profile picture; the string
                // tag tells the picker which image and which request codes to use.
                headerHolder.btnEditCoverImage.setVisibility(View.INVISIBLE);
                headerHolder.tvEditPic.setVisibility(View.GONE);
            }else {
                headerHolder.btnEditCoverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditPhotoOptionsBottomSheet(mContext, "imageTypeCover");
                    }
                });
                headerHolder.tvEditPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditPhotoOptionsBottomSheet(mContext, "imageTypeProfile");
                    }
                });
            }
            headerHolder.tvActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerHolder.tvActionButton.setPressed(true);
                    dialogs.showPicturedialogfragment((Activity) mContext, false);
                }
            });
            headerHolder.cancelbuton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleCancel(holder, position);
                }
            });
            // Taps on the action button go to handleIsFollowClick, which picks a server action
            // from friendStatus and the celebrity flag.
            headerHolder.tvActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleIsFollowClick(holder, position);
                }
            });
            // The chat icon may be absent from the layout, so it is null-checked before wiring.
            if (headerHolder.ivStartChat != null) {
                headerHolder.ivStartChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startChat();
                    }
                });
            }
            // Profile and cover URLs come from the header row's list entry, not from
            // channelHeader; the URLs are captured here so the tap handlers open the same images
            // that were loaded.
            final String profileUrl = beam.getProfileurl();
            final String coverPhoto = beam.getCoverPhoto();
            MyLogger.d(TAG, "Loading cover url " + coverPhoto);
            AppUtils.universalImageLoadTask(mContext, coverPhoto, headerHolder.ivCoverPhoto, R.drawable.coverhpcbg);
            AppUtils.universalImageLoadTask(mContext, profileUrl, headerHolder.ivProfilePic, R.drawable.ic_user_place_holder);
            if (headerHolder.ivProfilePic != null) {
                headerHolder.ivProfilePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialogs.showLargeImage(mContext, profileUrl);
                    }
                });
            }
            if (headerHolder.ivCoverPhoto != null) {
                headerHolder.ivCoverPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a cover with no URL does nothing rather than opening an empty
                        // image viewer.
                        if (coverPhoto != null) {
                            Dialogs.showLargeImage(mContext, coverPhoto);
                        }
                    }
                });
            }
        }
    }

    /**
     * The inbox panel leads to the chat tab in MainActivity for every corner kind.
     */
    private void setupInbox(View view) {
        view.findViewById(R.id.lytInbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChatScreen();
            }
        });

    }

    /**
     * populate celebrity data on my corner header
     * @param channelHeader
     * @param headerHolder
     */
    private void populateCelebrityData(UserProfile channelHeader, MyChanelHeaderViewHolder headerHolder) {
        // Celebrity header: swaps in the celebrity info panel, hides ads and the normal panel, and
        // shows the verified mark. The count views are looked up inside that panel on each bind.
        headerHolder.lytCelebProfileInfo.setVisibility(View.VISIBLE);
        headerHolder.lytUserProfileInfo.setVisibility(View.GONE);
        headerHolder.adsView.setVisibility(View.GONE);
        headerHolder.tvVerified.setVisibility(View.VISIBLE);
        TextView tvProfileViews = (TextView) headerHolder.lytCelebProfileInfo.findViewById(R.id.tvProfileViews);
        TextView tvFollowersCount = (TextView) headerHolder.lytCelebProfileInfo.findViewById(R.id.tvFollwersCount);
        TextView tvFollowingCount = (TextView) headerHolder.lytCelebProfileInfo.findViewById(R.id.tvFollowingCount);
        TextView tvBeamsCount = (TextView) headerHolder.lytCelebProfileInfo.findViewById(R.id.tvBeamsCount);
        TextView tvLblViews = (TextView) headerHolder.lytCelebProfileInfo.findViewById(R.id.tvLblViews);
        TextView tvLblFollowers = (TextView) headerHolder.lytCelebProfileInfo.findViewById(R.id.tvLblFollowers);
        TextView tvLblFollowing = (TextView) headerHolder.lytCelebProfileInfo.findViewById(R.id.tvLblFollowing);
        TextView tvLblBeams = (TextView) headerHolder.lytCelebProfileInfo.findViewById(R.id.tvLblBeams);
        // Views label is singular for 0 or 1 and plural above that; for example "1" shows "view"
        // and "2" shows "views". A null or empty total leaves both views unchanged.
        String beamTotalViews = channelHeader.getTotalBeamViews();
        if (beamTotalViews != null && !beamTotalViews.equals("")) {
            tvProfileViews.setText(AppUtils.formatCount(mContext, beamTotalViews));
        }
        if (beamTotalViews != null && !beamTotalViews.equals("")) {
            if (StringValueParser.parseLong(beamTotalViews) > 1) {
                tvLblViews.setText(R.string.views);
            }else {
                tvLblViews.setText(R.string.view);
            }
            tvProfileViews.setText(AppUtils.formatCount(mContext, beamTotalViews));
        }
        // Followers, following and beams labels are plural for any count above 0, so a count of 1
        // also gets the plural label.
        if (StringValueParser.parseLong(channelHeader.getFollowersCount()) > 0) {
            tvLblFollowers.setText(R.string.followers);
        }else {
            tvLblFollowers.setText(R.string.follower);
        }
        if (StringValueParser.parseLong(channelHeader.getFollowingCount()) > 0) {
            tvLblFollowing.setText(R.string.followings);
        }else {
            tvLblFollowing.setText(R.string.following);
        }
        if (StringValueParser.parseLong(channelHeader.getBeamsCount()) > 0) {
            tvLblBeams.setText(R.string.beams);
        }else {
            tvLblBeams.setText(R.string.beam);
        }
        tvFollowersCount.setText(AppUtils.formatCount(mContext, channelHeader.getFollowersCount()));
        tvFollowingCount.setText(AppUtils.formatCount(mContext, channelHeader.getFollowingCount()));
        String beamsCount = AppUtils.formatCount(mContext, channelHeader.getBeamsCount());
        // formatCount returning "-1" is shown as 0 beams.
        if (!beamsCount.equals("-1")) {
            tvBeamsCount.setText(beamsCount);
        }else {
            tvBeamsCount.setText("0");
        }
        // Unread badge appears only for a count above 0.
        if (StringValueParser.parseInt(channelHeader.getUnReadInboxCount()) > 0) {
            headerHolder.tvUnReadInboxCount.setText(AppUtils.formatCount(mContext, channelHeader.getUnReadInboxCount()));
            headerHolder.tvUnReadInboxCount.setVisibility(View.VISIBLE);
        } else {
            headerHolder.tvUnReadInboxCount.setVisibility(View.GONE);

        }
        // Celebrity corners send the followers area to the followers list and the following area
        // to the following list.
        headerHolder.lytFollowerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFollowersUserScreen();
            }
        });
        headerHolder.lytFollowingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFollowingUsersScreen();
            }
        });

    }

    /**
     * user draged a beam ,, we are going to check its position and set new timestamp
     * @param postId
     */
    private void searchForNewPreAndPostBeam(String postId) {
        // A list of two or fewer entries holds the header plus at most one beam, so there is
        // nothing to reorder.
        if (beamResponseObjectItemList == null ||
                beamResponseObjectItemList.size() <= 2) {
            return;
        }
        // The zero timestamp stands for "no neighbour on this side" and is what gets sent when the
        // moved beam is first or last.
        String prevPostOrderTimeStamp = "0000-00-00 00:00:00.000";
        String postPostOrderTimeStamp = "0000-00-00 00:00:00.000";
        // Starts at 1 to skip the header entry. Every entry whose post id matches triggers a
        // server update.
        for (int i =1; i < beamResponseObjectItemList.size(); i++) {
            if (beamResponseObjectItemList.get(i) != null &&
                    beamResponseObjectItemList.get(i).getPostid() != null &&
                    beamResponseObjectItemList.get(i).getPostid().equals(postId)) {
                // Example with five entries (header and four beams): moved beam at index 1 sends
                // only index 2's timestamp as next; at index 4 (last) only index 3's timestamp as
                // previous; at index 2 both index 1 and index 3.
                if (i == 1 && beamResponseObjectItemList.size() >= 2) {
                    // this is first element moved
                    postPostOrderTimeStamp = beamResponseObjectItemList.get(i+1).getOrderTimeStamp();
                }else if (i == beamResponseObjectItemList.size() -1 && i > 1){
                    //this is last element moved
                    prevPostOrderTimeStamp = beamResponseObjectItemList.get(i-1).getOrderTimeStamp();
                }else {
                    // Middle position: both neighbours' timestamps are sent so the server can
                    // place the beam between them.
                    prevPostOrderTimeStamp = beamResponseObjectItemList.get(i-1).getOrderTimeStamp();
                    postPostOrderTimeStamp = beamResponseObjectItemList.get(i+1).getOrderTimeStamp();
                }
                // The timestamps are read after onItemMove has swapped rows, so they describe the
                // beam's new place in the list.
                setNewOrderToServer(prevPostOrderTimeStamp,postPostOrderTimeStamp,postId);

            }
        }
    }

    /**
     * calling beam order update handle
     * @param prevPostOrderTimeStamp
     * @param postPostOrderTimeStamp
     * @param postId
     */
    private void setNewOrderToServer(String prevPostOrderTimeStamp, String postPostOrderTimeStamp, final String postId) {
        // Sends the moved post and its neighbours' timestamps; on success the reply's timestamp
        // replaces the beam's local one so later moves compute from the server's order.
        MyLogger.d("HPC_DRAG", "updating beam order Post id "
                + postId + " preTime " + prevPostOrderTimeStamp + " postTime "
                + postPostOrderTimeStamp);
        BeamOrderChangeHandler.updatePosition(mContext, postId, prevPostOrderTimeStamp, postPostOrderTimeStamp, new UpdateOrderListener() {
            @Override
            public void onOrderUpdated(OrderUpdatedResponse response) {
                // A null reply or a success value other than 1 leaves the local timestamp as it
                // was, while the rows stay in their dragged order.
                if (response == null || response.getSuccess().intValue() != 1) {

                }else {
                    updateNewOrderTimeStamp(postId, response.getOrderTimestamp());
                }
            }
        });
    }

    /**
     * updating new server order_timestamp for moved beam
     * @param postId
     * @param orderTimestamp
     */
    private void updateNewOrderTimeStamp(String postId, String orderTimestamp) {
        // Null or empty list means nothing to update.
        if (beamResponseObjectItemList == null || beamResponseObjectItemList.size() <= 0) {
            return;
        }
        // Scans from 0, including the header entry, and updates every entry with the matching post
        // id; no rebind follows because the timestamp is not displayed.
        for (int i =0; i< beamResponseObjectItemList.size(); i++) {
            if (beamResponseObjectItemList.get(i).getPostid().equals(postId)) {
                MyLogger.d("HPC_DRAG", " swiping order time stamp with new timestamp " +
                        beamResponseObjectItemList.get(i).getOrderTimeStamp() + " -> " + orderTimestamp);
                beamResponseObjectItemList.get(i).setOrderTimeStamp(orderTimestamp);

            }
        }
    }

    /**
     * Used only for beams still uploading: audio beams get a fixed audio thumbnail, others load
     * their local image with a grey placeholder; an empty local path leaves the current image.
     */
    private void setBeamImageForOffline(RecyclerView.ViewHolder holder, BeamResponseObject beam) {
        if (Utils.toBoolean(beam.getIsaudio())) {
            ((HomeGridViewHolder) holder).ivProfile.setImageResource(R.drawable.audiothumbnail);
        }
        else {
            // Empty local image path skips loading, keeping whatever image the bind already set.
            if (!MyTextUtils.isEmpty(beam.getLocalimage())) {
                AppUtils.universalImageLoadTask(mContext, beam.getLocalimage(), ((HomeGridViewHolder) holder).ivProfile, R.drawable.grey);
            }
        }
    }

    /**
     * Opens the comments screen for a finished beam. Beams with an empty post id, the post id
     * "-2", or an upload id are ignored.
     */
    private void handleBeamClick(RecyclerView.ViewHolder holder, BeamResponseObject beam) {
        if (TextUtils.isEmpty(beam.getPostid())
                || beam.getPostid().equals("-2")
                || beam.getUploadid() != null) {
            return;
        }
        Intent mIntent = new Intent(mContext, UserCommentsActivity.class);
        // Uses the holder's current layout position rather than the bound position, because drags
        // may have moved the row since it was bound.
        int currentPostion = holder.getLayoutPosition();
        mIntent.putExtra("commentHeader", AppUtils.getCommentHeaderFromPost(beamResponseObjectItemList.get(currentPostion)));
        mIntent.putExtra("is_from", "MainTabs");
        mIntent.putExtra("myChannel", "true");
        mIntent.putExtra("initialBeamReplyCount", beam.getComments());
        ((Activity) mContext).startActivityForResult(mIntent, 253);
    }

    /**
     * handle beam long click to perform action
     * @param holder
     * @param gridHolder
     * @param view
     * @param is_celeb
     * @return
     */
    private boolean handleBeamLongClick(RecyclerView.ViewHolder holder, final HomeGridViewHolder gridHolder, View view, boolean is_celeb) {
        // Builds the action sheet; the inbox row receives the celebrity flag as a third argument,
        // which the other rows do not.
        final ArrayList<BottomDialogModel> list = new ArrayList<>();
        list.add(new BottomDialogModel(mContext.getString(R.string.share), R.drawable.sharing_friend));
        list.add(new BottomDialogModel(mContext.getString(R.string.rebeam), R.drawable.bottom_sheet_rebeam));
        list.add(new BottomDialogModel(mContext.getString(R.string.inbox_to_friend), R.drawable.bottom_sheet_inbox, is_celeb));
        list.add(new BottomDialogModel(mContext.getString(R.string.edit_beam), R.drawable.edit_bottom));
        list.add(new BottomDialogModel(mContext.getString(R.string.archive_beam ), R.drawable.delete));
        list.add(new BottomDialogModel(mContext.getString(R.string.save_beam_to_gallery), R.drawable.save_beam));
        // Post id comes from the tag set during binding, so it refers to the beam this tile showed
        // when the menu was tapped.
        final String postId = view.getTag().toString();
        // Position is captured when the sheet opens; the delete callback below removes at this
        // index even if the list changes while the sheet is open.
        final int position = holder.getLayoutPosition();
        DialogsUtil.showBottomSheetDialog(mContext, list, beamResponseObjectItemList.get(position), position, new CallbackListener() {
            @Override
            public void callback(String action) {
                // Actions arrive as strings; any string not matched below is stored on the beam as
                // its deep link.
                if (action.equals("share")) {
                    Utils.beamShare(mContext, beamResponseObjectItemList.get(position).getBeamShareUrl());
                }
               else if (action.equals("rebeam")) {
                    // After a rebeam succeeds the owning fragment refreshes the whole corner, so
                    // the new beam comes from the server rather than being inserted here.
                    Utils.executeShareBeamOnCorner(mContext, postId, "0", "", new Callable() {
                        @Override
                        public Object call() throws Exception {
                            fragment.refreshListener.onRefresh();
                            return null;
                        }
                    });
                }else if (action.equals("post_on_friend_corner")) {
                    Utils.postOnFriendCorner(mContext, postId, "0");
                }
                else if (action.equals("inbox_to_friend")) {
                    Utils.inboxToFriend(mContext, postId, "0");
                }
                else if (action.equals("delete")) {
                    // Once the server delete succeeds the header's beam count is lowered first,
                    // then the row is removed and animated out.
                    Utils.deletePost(mContext, postId, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            /**
                             * decreasing Beam count from User Profile
                             */
                            decreaseBeamCount();
                            beamResponseObjectItemList.remove(position);
                            notifyItemRemoved(position);
                            return null;
                        }
                    });
                }
                else if (action.equals("Save Beam to Gallery")) {
                    /*
                     * save beam on sdcard
                     */
                    int beamPosition = gridHolder.getAdapterPosition();
                    // Position is read fresh at callback time and bounds-checked; -1 means the
                    // holder is no longer in the adapter, in which case nothing is saved.
                    if (beamPosition < beamResponseObjectItemList.size() &&  beamPosition > -1) {
                        BeamResponseObject beamResponseObject = beamResponseObjectItemList.get(beamPosition);
                        AppUtils.saveBeamToGallery(mContext, beamResponseObject.getVideourl());
                    }
                }
                else {
                    // Any other action string is treated as a deep link and stored on the beam,
                    // not rebound.
                    beamResponseObjectItemList.get(position).setDeepLink(action);
                }
            }
        });
        // Always returns false.
        return false;
    }

    /**
     * goto chat screen button click listener
     */
    private void startChat() {
        // Starts a chat with the corner's owner, marked as a friend with is_friend 1.
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra(Constants.CHAT_FRIEND_ID, channelHeader.getUserId());
        intent.putExtra(Constants.CHAT_FRIEND_NAME, channelHeader.getFullName());
        intent.putExtra("is_friend", 1);
        mContext.startActivity(intent);
    }

    /**
     * show friend action buttons on another user's corner
     * @param holder
     */
    private void showDataForFriendsCorner(RecyclerView.ViewHolder holder) {
        // Shows the action button for another user's corner and sets its text from friendStatus;
        // an unmatched status leaves the button's text and chat icon as they were.
        MyChanelHeaderViewHolder headerHolder = (MyChanelHeaderViewHolder) holder;
        headerHolder.tvActionButton.setVisibility(View.VISIBLE);
        headerHolder.lytFollowingBtnContainer.setVisibility(View.VISIBLE);
        // Incoming request: button reads Respond and chat stays hidden until the users are
        // friends.
        if (friendStatus.equalsIgnoreCase("ACCEPT_REQUEST")) {
            headerHolder.tvActionButton.setText(mContext.getResources().getString(R.string.Respond));
            headerHolder.ivStartChat.setVisibility(View.GONE);
            headerHolder.tvActionButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            headerHolder.cancelbuton.setVisibility(View.GONE);
        }else if (friendStatus.equalsIgnoreCase("ADD_FRIEND")) {
            // A celebrity who is not the logged-in user gets Follow in place of Add friend.
            if (channelHeader.getIsCelebrity().equalsIgnoreCase("1") && !channelHeader.getUserId().equals(mUserId)) {
                headerHolder.tvActionButton.setText(mContext.getResources().getString(R.string.follow));

            }else {
                headerHolder.tvActionButton.setText(mContext.getResources().getString(R.string.add_friend));
            }
            headerHolder.ivStartChat.setVisibility(View.GONE);
            headerHolder.tvActionButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            headerHolder.cancelbuton.setVisibility(View.GONE);
        }else if (friendStatus.equalsIgnoreCase("PENDING")) {
            headerHolder.tvActionButton.setText(mContext.getResources().getString(R.string.Cancel));
            headerHolder.tvActionButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            headerHolder.cancelbuton.setVisibility(View.GONE);
            headerHolder.ivStartChat.setVisibility(View.GONE);
        }else if (friendStatus.equalsIgnoreCase("FRIEND")) {
            // For a celebrity the friend state reads as Following with no chat; for a normal user
            // it reads Friends and the chat icon appears.
            if (channelHeader.getIsCelebrity().equalsIgnoreCase("1") && !channelHeader.getUserId().equals(mUserId)) {
                headerHolder.tvActionButton.setText(mContext.getResources().getString(R.string.following));
                headerHolder.ivStartChat.setVisibility(View.GONE);
            }else {
                headerHolder.tvActionButton.setText(mContext.getResources().getString(R.string.friends));
                headerHolder.ivStartChat.setVisibility(View.VISIBLE);
            }
            headerHolder.tvActionButton.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            headerHolder.cancelbuton.setVisibility(View.GONE);
        }
    }

    /**
     * handles when any action to make friend is clicked
     * @param holder
     * @param position
     */
    private void handleIsFollowClick(final RecyclerView.ViewHolder holder, final int position) {
        // Celebrity corners act at once without a sheet: FRIEND unfollows, ADD_FRIEND follows,
        // ACCEPT_REQUEST accepts. Unfollow passes no button and action type 1, which
        // sendFriendAction handles without touching the button.
        if (channelHeader.getIsCelebrity().equalsIgnoreCase("1") && !channelHeader.getUserId().equals(mUserId)) {
            if (friendStatus.equalsIgnoreCase("FRIEND")) {
                // A null button is passed only with action type 1; sendFriendAction uses the
                // button only for type 0.
                sendFriendAction("deleteFriend", channelHeader.getUserId(), null, position, 1);
            }else if (friendStatus.equalsIgnoreCase("ADD_FRIEND")) {
                sendFriendAction("sendRequest", channelHeader.getUserId(), ((MyChanelHeaderViewHolder)holder).tvActionButton, position, 0);
            }else if (friendStatus.equals("ACCEPT_REQUEST")) {
                sendFriendAction("acceptRequest", channelHeader.getUserId(), ((MyChanelHeaderViewHolder)holder).tvActionButton, position, 0);
            }
        }else {
            // For Normal User
            ArrayList<BottomDialogModel> list = new ArrayList<>();
            // The sheet has one row per status except ACCEPT_REQUEST, which gets Accept then
            // Reject; an unknown status yields an empty sheet.
            if (friendStatus.equalsIgnoreCase("FRIEND")) {
                list.add(new BottomDialogModel(mContext.getString(R.string.unfriend), R.drawable.unfriend_user));
            }
            else if (friendStatus.equalsIgnoreCase("ACCEPT_REQUEST")) {
                // for Accept Friend request
                list.add(new BottomDialogModel(mContext.getString(R.string.accept), R.drawable.accept_request));
                list.add(new BottomDialogModel(mContext.getString(R.string.reject), R.drawable.reject_request));
            }
            else if (friendStatus.equalsIgnoreCase("PENDING")) {
                list.add(new BottomDialogModel((mContext.getString(R.string.cancel_request)),R.drawable.unfriend_user));
            }
            else if (friendStatus.equalsIgnoreCase("ADD_FRIEND")) {
                list.add((new BottomDialogModel(mContext.getString(R.string.add_friend), R.drawable.add_friend_dialog)));
            }
            // The sheet reports the chosen row as its index string, as in procedueToPicDialog, so
            // "0" is always the first row built above.
            DialogsUtil.showSheetDialog(mContext, list, new CallbackListener() {
                @Override
                public void callback(String s) {
                    // First row: unfriend, accept, send request or cancel the pending request,
                    // depending on friendStatus at tap time.
                    if (s.equals("0")) {
                        if (friendStatus.equalsIgnoreCase("FRIEND")) {
                            sendFriendAction("deleteFriend", channelHeader.getUserId(), null, position, 1);
                        }else if (friendStatus.equalsIgnoreCase("ACCEPT_REQUEST")) {
                            sendFriendAction("acceptRequest", channelHeader.getUserId(), ((MyChanelHeaderViewHolder)holder).tvActionButton, position, 0);
                        }else if (friendStatus.equalsIgnoreCase("ADD_FRIEND")) {
                            sendFriendAction("sendRequest", channelHeader.getUserId(), ((MyChanelHeaderViewHolder)holder).tvActionButton, position, 0);
                        }else if (friendStatus.equalsIgnoreCase("PENDING")) {
                            sendFriendAction("deleteFriend", channelHeader.getUserId(), ((MyChanelHeaderViewHolder)holder).tvActionButton, position, 1);
                        }
                        return;
                    }
                    // The only second row is Reject, which exists only for an incoming request.
                    if (friendStatus.equalsIgnoreCase("ACCEPT_REQUEST")) {
                        sendFriendAction("rejectRequest", channelHeader.getUserId(), ((MyChanelHeaderViewHolder) holder).tvActionButton, position, 1);
                        return;
                    }

                }
            });
        }
    }

    /**
     * This method is for handling of cancel of any
     * request e.g friend request
     * @param holder
     * @param position
     */
    private void handleCancel(final RecyclerView.ViewHolder holder, final int position) {
        // Cancel sheet has a single Unfriend row; the callback ignores which row was chosen and
        // acts on friendStatus alone.
        ArrayList<BottomDialogModel> list = new ArrayList<>();
        list.add(new BottomDialogModel(mContext.getString(R.string.unfriend), R.drawable.unfriend_user));
        DialogsUtil.showSheetDialog(mContext, list, new CallbackListener() {
            @Override
            public void callback(String s) {
                // Both FRIEND and PENDING send deleteFriend, which removes a friendship or
                // withdraws a sent request; an incoming request is rejected.
                if (friendStatus.equalsIgnoreCase("FRIEND")) {
                    sendFriendAction("deleteFriend", channelHeader.getUserId(),((MyChanelHeaderViewHolder) holder).tvActionButton, position, 1);
                }else if (friendStatus.equalsIgnoreCase("PENDING")) {
                    sendFriendAction("deleteFriend", channelHeader.getUserId(), ((MyChanelHeaderViewHolder) holder).tvActionButton, position, 1);
                }else if (friendStatus.equalsIgnoreCase("ACCEPT_REQUEST")) {
                    sendFriendAction("rejectRequest", channelHeader.getUserId(), ((MyChanelHeaderViewHolder) holder).tvActionButton, position, 1);
                }

            }
        });

    }

    /**
     * This method is for handling following user screen click
     * @param userProfile
     */
    private void handleForFollowingClick(UserProfile userProfile){
        // Opens the following list for the given profile; the name extra is added only when the
        // current activity is not MyCornerActivity.
        Intent followingUsers = new Intent(mContext, Utils.getFriendsHostingActivity(1));
        // Decided by the app's current activity, not by mContext, so the same adapter behaves
        // differently depending on what is in front.
        if (!(ApplicationController.getCurrentActivityContext() instanceof MyCornerActivity)) {
            followingUsers.putExtra("name", userProfile.getFullName());
        }
        followingUsers.putExtra("id", userProfile.getUserId());
        followingUsers.putExtra("isFromFriends", true);
        mContext.startActivity(followingUsers);
    }

    /**
     * goto following users screen
     */
    private void goToFollowingUsersScreen(){
        // Same intent shape as handleForFollowingClick but with host argument 4 and the header's
        // own profile.
        Intent followingUsers = new Intent(mContext, Utils.getFriendsHostingActivity(4));
        if (!(ApplicationController.getCurrentActivityContext() instanceof MyCornerActivity)){
            followingUsers.putExtra("name", channelHeader.getFullName());
        }
        followingUsers.putExtra("id", channelHeader.getUserId());
        followingUsers.putExtra("isFromFriends", true);
        mContext.startActivity(followingUsers);
    }

    /**
     * populate normal user Data
     * when current logged in user's corner is open
     * @param headerHolder
     */
    private void populateDataForNormalUser(MyChanelHeaderViewHolder headerHolder) {
        // Own non-celebrity corner: shows the normal info panel, inbox count and beam count, and
        // hides the verified mark.
        headerHolder.lytCelebProfileInfo.setVisibility(View.GONE);
        headerHolder.lytUserProfileInfo.setVisibility(View.VISIBLE);
        headerHolder.tvVerified.setVisibility(View.GONE);
        String inboxCount = AppUtils.formatCount(mContext, channelHeader.getUnReadInboxCount());
        String beamsCount = AppUtils.formatCount(mContext, channelHeader.getBeamsCount());
        headerHolder.tvInboxCount.setText(inboxCount);
        TextView tvBeamsCount = (TextView) headerHolder.lytUserProfileInfo.findViewById(R.id.tvBeamsCount);
        // formatCount returning "-1" is shown as 0 beams, as in the celebrity panel.
        if (!beamsCount.equals("-1") ) {
            tvBeamsCount.setText(beamsCount);
        }else {
            tvBeamsCount.setText("0");
        }
        // Request badge appears only when the parsed friend request count is above 0.
        if (StringValueParser.parseInt(channelHeader.getRequestFriendRequestCount()) > 0 && channelHeader.getRequestFriendRequestCount() != null) {
            String requestFriendRequestCount = AppUtils.formatCount(mContext, channelHeader.getRequestFriendRequestCount());
            headerHolder.tvNewFriendRequestCount.setText(requestFriendRequestCount);
            headerHolder.tvNewFriendRequestCount.setVisibility(View.VISIBLE);
        } else {
            headerHolder.tvNewFriendRequestCount.setVisibility(View.GONE);

        }
        // The dot is hidden for an empty unread count or one parsing to 0 or less.
        if (MyTextUtils.isEmpty(channelHeader.getUnReadInboxCount()) || StringValueParser.parseInt(channelHeader.getUnReadInboxCount()) <= 0) {
            headerHolder.inboxCountDot.setVisibility(View.GONE);
        }else {
            headerHolder.inboxCountDot.setVisibility(View.VISIBLE);
        }
        headerHolder.lytInboxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inbox tap only navigates when the adapter lives in MyCornerActivity; elsewhere
                // the tap does nothing.
                if (mContext instanceof  MyCornerActivity) {
                    gotoChatScreen();
                }
            }
        });
        headerHolder.lytFriendsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFriendsScreen();
            }
        });
    }

    /**
     * goto friends list screen
     * from user corner open state
     */
    private void gotoFriendsScreen() {
        // Friends list for the corner's owner; name extra only when not shown from
        // MyCornerActivity.
        Intent intent = new Intent(mContext, Utils.getFriendsHostingActivity(4));
        if (!(ApplicationController.getCurrentActivityContext() instanceof  MyCornerActivity)) {
            intent.putExtra("name", channelHeader.getFullName());
        }
        intent.putExtra("id", channelHeader.getUserId());
        intent.putExtra("isFromFriends", true);
        mContext.startActivity(intent);
    }

    /***
     * goto chat sreen from user corner open state
     */
    private void gotoChatScreen() {
        // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and clears what sits above it,
        // and the goTo extra asks it to open chat.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("goTo","goToChat");
        mContext.startActivity(intent);
        // The corner screen is closed after launching so going back does not return to it.
        if (mContext instanceof MyCornerActivity) {
            ((MyCornerActivity)mContext).finish();
        }

    }

    /**
     * Goto user profile from uesr corner open state
     * @param userId
     * @param fullName
     */
    private void goToUserProfile(String userId, String fullName) {
        // Opens another user's profile page by id and name.
        Intent intent = new Intent(mContext, FriendsProfileActivity.class);
        intent.putExtra("id", userId);
        intent.putExtra("name", fullName);
        mContext.startActivity(intent);
    }

    /*
     * goto followers screen
     */

    private void goToFollowersUserScreen() {
        // Followers list carries the celebrity flag so the target screen knows which corner kind
        // it lists.
        Intent followerUsers = new Intent(mContext, FollowerUsersActivity.class);
        followerUsers.putExtra("name", channelHeader.getFullName());
        followerUsers.putExtra("id", channelHeader.getUserId());
        followerUsers.putExtra("isFromFollowers", true);
        followerUsers.putExtra("is_celeb", channelHeader.getIsCelebrity());
        mContext.startActivity(followerUsers);

    }

    /**
     * Needs camera and storage permissions before offering image sources; mContext must be a
     * BaseActivity for the permission request.
     */
    private void showEditPhotoOptionsBottomSheet(final Context context, final String imageType) {
        String permissions[] = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Activity activity = (Activity) mContext;
        // The list is reduced by Utils.getRequiredPermissionsList before deciding; a null or empty
        // result means no request is made.
        permissions = Utils.getRequiredPermissionsList(activity, permissions);
        // Missing permissions are requested with code 1000 and the picker opens only if they are
        // granted; a refusal does nothing.
        if (permissions != null && permissions.length > 0) {
            ((BaseActivity)mContext).requestPermission(permissions, 1000, new PermissionGrantListener() {
                @Override
                public void onPermissionGranted(boolean isGranted) {
                    if (isGranted) {
                        procedueToPicDialog(context, imageType);
                    }
                }
            });
        }else {
            procedueToPicDialog(context, imageType);
        }
    }

    /**
     * goto a dialog on which user choices to choose from .
     * @param context
     * @param imageType
     */
    private void procedueToPicDialog(final Context context, final String imageType) {
        // Camera and Gallery rows always exist; Remove photo is added as the third row only for
        // the profile image.
        ArrayList<BottomDialogModel> bottomDialogModels = new ArrayList<>();
        bottomDialogModels.add(new BottomDialogModel(context.getString(R.string.from_camera), R.drawable.camera_bottom));
        bottomDialogModels.add(new BottomDialogModel(context.getString(R.string.from_gallery),R.drawable.gallery_bottom));
        if (imageType == "imageTypeProfile") {
            bottomDialogModels.add(new BottomDialogModel(context.getString(R.string.remove_photo),R.drawable.ic_delete));
        }
        DialogsUtil.showSheetDialog(context, bottomDialogModels, new CallbackListener() {
            @Override
            public void callback(String s) {
                // Camera capture uses request code 10 for the cover and 9 for the profile, so the
                // result handler can tell which image to replace.
                if (s.equals("0")) {
                    //selecting from camera
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (imageType.equals("imageTypeCover")) {
                        ((Activity)context).startActivityForResult(cameraIntent, 10);
                    }else if (imageType.equals("imageTypeProfile")) {
                        ((Activity)context).startActivityForResult(cameraIntent, 9);
                    }
                }
                else if (s.equals("1")) {
                    // from gallery
                    Intent intent = new Intent();
                    intent.putExtra("imageType", imageType);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    // Gallery picks use codes 11 for cover and 8 for profile; the imageType extra
                    // rides along on the intent as well.
                    if (imageType.equals("imageTypeCover")) {
                        ((Activity)context).startActivityForResult(intent, 11);
                    }
                    else if (imageType.equals("imageTypeProfile")) {
                        ((Activity)context).startActivityForResult(intent, 8);
                    }
                } else if (s.equals("2")) {
                    // remove latest  profile
                    if (removePhotoListener != null)
                        removePhotoListener.removePhoto();
                }
            }
        });
    }

    /**
     * Counts the header entry too, so a list with only the header gives one row; a null list gives
     * zero rows.
     */
    @Override
    public int getItemCount() {
        return beamResponseObjectItemList != null ?  beamResponseObjectItemList.size() : 0;
    }

    /**
     * requesting following,following etc
     * @param method
     * @param friendId
     * @param tvActionButton
     * @param position
     * @param actionType
     */
    private void sendFriendAction(final String method, final String friendId, final TextView tvActionButton, final int position, final int actionType) {
        // Posts the friend action with the session token, friend id and language; the timeout is
        // 100000 milliseconds.
        Config.buildIon(mContext).setTimeout(100000).setBodyParameter("method", method).setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", mContext))
                .setBodyParameter("friend_id", friendId)
                .setBodyParameter("language", AppUtils.getLanguage(mContext))
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                MyLogger.d(TAG, "Friend request response " + result);
                // Network or request errors show a generic error snackbar; a reply whose success
                // is not "1" is ignored silently.
                if (e == null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Any parse failure, including a missing success key, lands in the catch
                        // below and shows the error snackbar.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                            // Without a state key the previous state is reused; if none was ever
                            // set, the null dereference below is caught and shown as the generic
                            // error.
                            if (jsonObject.has("state")) {
                                state = jsonObject.getString("state");
                            }

                            // Type 0 with ACCEPT_REQUEST writes Following onto the passed button;
                            // callers using type 0 always pass a button.
                            if (state.equalsIgnoreCase("ACCEPT_REQUEST") && actionType == 0) {
                                tvActionButton.setText(mContext.getString(R.string.following));
                                friendStatus = state;
                                // Every branch stores the new status on the list entry at the
                                // header's position and refreshes all rows, so the header rebinds
                                // with the new friendStatus. For example a reply state PENDING
                                // makes the button read Cancel.
                                beamResponseObjectItemList.get(position).setStatus(friendStatus);
                                notifyDataSetChanged();
                            }else if(state.equalsIgnoreCase("ACCEPT_REQUEST") && actionType==1) {
                                friendStatus = state;
                                beamResponseObjectItemList.get(position).setStatus(state);
                                notifyDataSetChanged();
                            }else if(state.equalsIgnoreCase("ADD_FRIEND")) {
                                // Both branches assign the same value, so celebrity and normal
                                // corners end up in the same state here.
                                if (channelHeader.getIsCelebrity().equalsIgnoreCase("1") && !channelHeader.getUserId().equals(mUserId)) {
                                    friendStatus = state;
                                }else {
                                    friendStatus = state;
                                }
                                beamResponseObjectItemList.get(position).setStatus(friendStatus);
                                notifyDataSetChanged();
                            }
                            else if (state.equalsIgnoreCase("PENDING")) {
                                friendStatus = state;
                                beamResponseObjectItemList.get(position).setStatus(friendStatus);
                                notifyDataSetChanged();
                            }
                            else if (state.equalsIgnoreCase("FRIEND")) {
                                friendStatus = state;
                                beamResponseObjectItemList.get(position).setStatus(friendStatus);
                                notifyDataSetChanged();
                            }
                        }
                    }catch (Exception e1) {
                        // Also covers failures thrown from the UI updates above, not just JSON
                        // errors.
                        AppUtils.showSnackBarDialog(mContext, mContext.getString(R.string.error_msg));
                    }
                }
                else {
                    AppUtils.showSnackBarDialog(mContext, mContext.getString(R.string.error_msg));
                }
            }
        });
    }

    /**
     * Updating data when user like , comment on beam
     * @param likeCount likes count
     * @param comments
     * @param islike
     * @param postId
     * @param seen
     * @param updateIsThumb
     * @param deepLink
     */
    public void updateData(String likeCount, String comments, String islike, String postId, String seen, int updateIsThumb, String deepLink) {
        // Applies counts returned from the comments screen to the first beam whose post id
        // matches, scanning from index 0.
        for (int i =0; i< beamResponseObjectItemList.size(); i++) {
            if (beamResponseObjectItemList.get(i).getPostid().equals(postId)) {

                /**
                 * checking if beam seen by user
                 * we will increase the total views count by 1
                 */
                if (!beamResponseObjectItemList.get(i).getSeen().equals(seen)) {
                    // A newly seen beam on another user's celebrity corner raises the header's
                    // total views by one; own corners and non-celebrity corners are left alone.
                    if (channelHeader.getIsCelebrity().equals("1")) {
                        if (!channelHeader.getUserId().equalsIgnoreCase(mUserId)) {
                            String totalBeamViewCount = channelHeader.getTotalBeamViews();
                            if (totalBeamViewCount != null && !totalBeamViewCount.equals("")) {
                                // Example: "41" becomes "42", then row 0 rebinds to show it. An
                                // empty total is left unchanged.
                                int totalCount = 1 + StringValueParser.parseInt(totalBeamViewCount);
                                channelHeader.setTotalBeamViews(String.valueOf(totalCount));
                                notifyItemChanged(0);
                            }
                        }
                    }
                }

                // Copies all updated fields onto the beam, then rebinds only that row and stops at
                // the first match.
                beamResponseObjectItemList.get(i).setLikes(likeCount);
                beamResponseObjectItemList.get(i).setIslike(islike);
                beamResponseObjectItemList.get(i).setComments(comments);
                beamResponseObjectItemList.get(i).setSeen(seen);
                beamResponseObjectItemList.get(i).setDeepLink(deepLink);

                MyLogger.d(TAG, "commentHeader.getFollowingCount() : //// " +
                        beamResponseObjectItemList.get(i).getLikes() + " ,,, " +
                        beamResponseObjectItemList.get(i).getComments());
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * update user name on header
     * @param fullName
     */
    public void updateUserName(String fullName) {
        // Changes the header's name and rebinds row 0.
        channelHeader.setFullName(fullName);
        notifyItemChanged(0);
    }

    /**
     * refresh data with post id
     * @param postId
     * @param likeCount
     * @param comments
     * @param islike
     */
    public void refreshDataWithPostId(String postId, String likeCount, String comments, String islike) {
        MyLogger.d("HPC_CORNER", "refreshing data with post id likeCount " + likeCount + " comments " + comments );
        // Null list or empty post id means nothing to refresh.
        if (beamResponseObjectItemList == null || MyTextUtils.isEmpty(postId)) {
            return;
        }
        // Starts at 1 to skip the header and skips entries without a post id; updates and rebinds
        // only the first match.
        for (int i =1; i< beamResponseObjectItemList.size(); i++) {
            if (MyTextUtils.isEmpty(beamResponseObjectItemList.get(i).getPostid())) {
                continue;
            }
            if (beamResponseObjectItemList.get(i).getPostid().equals(postId)) {
                beamResponseObjectItemList.get(i).setLikes(likeCount);
                beamResponseObjectItemList.get(i).setComments(comments);
                beamResponseObjectItemList.get(i).setIslike(islike);
                notifyItemChanged(i);
                break;
            }

        }
    }

    /**
     * Returns the last state string received from the server, or null if no friend action has
     * completed.
     */
    public String getState() {
        return state;
    }

    /**
     * Removes the first beam with this post id, refreshes all rows and lowers the header's beam
     * count.
     */
    public void removeItem(String postId) {
        for (int i =0; i< beamResponseObjectItemList.size(); i++) {
            if (beamResponseObjectItemList.get(i).getPostid().equals(postId)) {
                beamResponseObjectItemList.remove(i);
                notifyDataSetChanged();
                decreaseBeamCount();

                break;
            }

        }
    }

    /**
     * Raises the inbox and unread counts by one where each is non-empty; row 0 is not rebound, so
     * the header shows the change on its next bind.
     */
    public void increaseInboxCount() {
        if (!MyTextUtils.isEmpty(channelHeader.getInboxCount())) {
            int inboxCount = StringValueParser.parseInt(channelHeader.getInboxCount()) + 1;
            channelHeader.setInboxCount(String.valueOf(inboxCount));
        }
        if (!MyTextUtils.isEmpty(channelHeader.getUnReadInboxCount())) {
            int inboxCount = StringValueParser.parseInt(channelHeader.getUnReadInboxCount()) + 1;
            channelHeader.setUnReadInboxCount(String.valueOf(inboxCount));
        }
    }

    /**
     * decreasing Beam count from User Profile
     */
    private void decreaseBeamCount() {
        // A null or non-numeric beam count throws inside Integer.valueOf and is caught, leaving
        // the header unchanged.
        try {
            int existingBeamCount = Integer.valueOf(channelHeader.getBeamsCount());
            existingBeamCount -= 1;
            // Example: "5" becomes "4"; "0" would become -1, which is not stored, so the count
            // never drops below 0. Row 0 is rebound either way.
            if (existingBeamCount > -1) {
                channelHeader.setBeamsCount(String.valueOf(existingBeamCount));
            }
            MyLogger.d("HPC_CORNER", "Updating beam count from MyCorner Grid adapter , decrease beam count new count  " + existingBeamCount);
            notifyItemChanged(0);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Removes the row at the given position and animates it out.
     */
    @Override
    public void onItemDismiss(int position) {
        MyLogger.d("HPC_DRAG", "On item dismiss ");
        beamResponseObjectItemList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * swaps the items locally while dragging
     * @param fromPosition
     * @param toPosition
     * @return
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        MyLogger.d("HPC_DRAG", "On item move ");
        // Swaps the two entries directly in the list, so positions and neighbours seen later by
        // the drop handler already reflect the move.
        Collections.swap(beamResponseObjectItemList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Stop is signalled after each move, so the owner sees a stop for every swap, not only at
        // the end of the gesture.
        if (onStartDragListener != null) {
            onStartDragListener.onStopDrag();
        }
        return true;
    }


    /**
     * Visibility switches which image binding loads; becoming visible with GIFs enabled rebinds
     * the beam rows from index 1 so they reload the GIF URL.
     */
    public void notifyUserIsOnScreen(boolean isOnScreen) {
        isVisibleToUser = isOnScreen;
        if (isVisibleToUser) {
            try {
                if (Config.GIF_ENABLED) {
                    // Row 0 is left out so the header does not rebind; any exception is only
                    // logged.
                    notifyItemRangeChanged(1, beamResponseObjectItemList.size());
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Only the first row is the header.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
