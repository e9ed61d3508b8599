/*
 * Shows a list of shared beams and lets the user add each one to their own corner or discard it.
 * Binding fills each row and attaches click handlers that capture that row's item. The add and
 * discard buttons first ask for confirmation, then beamReviewService posts the chosen action to
 * the server. On success it removes the item from the list passed to the constructor and notifies
 * the adapter and the optional callback. A long press or the menu opens an options sheet whose
 * actions go to Utils and AppUtils helpers; its rebeam refresh requires the context to be a
 * MainActivity.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.DateTimeUtils;
import com.brarenor.hydeparkcorner.Utils.DialogsUtil;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ViewHolder.CornerReviewsViewHolder;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.brarenor.hydeparkcorner.modelClasses.OriginalBeamData;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCornerReviewsAdapter extends RecyclerView.Adapter<CornerReviewsViewHolder> {


    private Context mContext;
    /**
     * The constructor stores the caller's list by reference, so removing an item after a
     * successful server call also changes the caller's list.
     */
    private ArrayList<BeamResponseObject> beamResponseObjectItemList;
    private boolean isVisibleToUser = false;


    /**
     * Optional listener. beamReviewService calls it with an empty string after each successful add
     * or discard, and skips it while it is null.
     */
    private CallbackListener callback;

    public MyCornerReviewsAdapter(Context mContext,
                                  ArrayList<BeamResponseObject> beamResponseObjectItemList) {
        this.beamResponseObjectItemList = beamResponseObjectItemList;
        this.mContext = mContext;
    }


    @Override
    public CornerReviewsViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_corner_review, null);
        return new CornerReviewsViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CornerReviewsViewHolder holder, int position) {
        // Items are looked up by position only here. The listeners below capture this item object,
        // so later position shifts do not change which beam they act on.
        final BeamResponseObject item = beamResponseObjectItemList.get(position);

        // While isVisibleToUser is true the row loads the animated-or-thumbnail source, otherwise
        // only the static thumbnail; the thumbnail is passed as the last argument in both
        // branches.
        if (isVisibleToUser) {
            AppUtils.universalImageLoadTask(mContext, item.getGifOrThumbnail(), holder.ivProfile, item.getThumbnail());
        } else {
            AppUtils.universalImageLoadTask(mContext, item.getThumbnail(), holder.ivProfile, item.getThumbnail());
        }

        if (item.getBeamType() == Constants.BEAM_TYPE.REBEAM.value) {
            holder.rebeamIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.rebeamIndicator.setVisibility(View.GONE);
        }

        // The holder may not contain a video length view, so it is null-checked before use.
        if (holder.tvVideoLength != null) {
            holder.tvVideoLength.setText(item.getVideo_length());
        }

        if (Utils.toBoolean(item.getIs_anonymous())) {
            holder.anonymousIcon.setVisibility(View.VISIBLE);
            holder.tvUsername.setText(mContext.getString(R.string.anonymous_small));
        } else {
            holder.anonymousIcon.setVisibility(View.GONE);
            holder.tvUsername.setText(item.getFullName());
        }

        // For beams shared by someone, this replaces the name set just above, including the
        // anonymous label, with a combined string built from the original beam's username and this
        // item's full name. getOriginalBeamData must be non-null for this beam type.
        if (item.getBeamType() == Constants.BEAM_TYPE.SHARED_BY_SOMEONE.value) {
            OriginalBeamData originalBeamData = item.getOriginalBeamData();
            holder.tvUsername.setText(Utils.getSharedByString(mContext, originalBeamData.getUsername(), item.getFullName()));
        }


        // The age is measured against the current time carried on the item, not against the device
        // clock.
        holder.beamUploadedTime.setText(DateTimeUtils.getDateDifference(mContext, item.getUploadedDate(), item.getCurrentDateTime()));
        if (Utils.toBoolean(item.getMute())) {
            holder.muteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.muteIcon.setVisibility(View.GONE);
        }

        String comments = item.getComments();
        // The comment count arrives as a string. Null or "0" after trimming (for example " 0 ")
        // hides the count with INVISIBLE, which keeps its layout space; "3" shows "3".
        if (comments == null || comments.trim().equals("0")) {
            holder.tvReplysCount.setVisibility(View.INVISIBLE);
        } else {
            holder.tvReplysCount.setVisibility(View.VISIBLE);
            holder.tvReplysCount.setText(item.getComments());
        }


        // A tap on the overlay opens the player for this beam.
        holder.ivSamiTransparentLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPlayerScreen(item);
            }
        });
        holder.ivSamiTransparentLayer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The position is read when the click happens, not captured at bind time, so it is
                // still current after earlier rows were removed. Returning true consumes the long
                // press so the normal click does not fire as well.
                showBeamOptionsDialog(item, holder.getAdapterPosition());
                return true;
            }
        });


        // The menu view is optional in the holder. In this list it is hidden, but it is still
        // wired to the same options sheet as the long press.
        if (holder.ivMenu != null) {
            holder.ivMenu.setVisibility(View.GONE);
            holder.ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBeamOptionsDialog(item, holder.getAdapterPosition());

                }
            });
        }

        holder.addBeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmationDialog(mContext.getString(R.string.notification_confirmation), item, holder, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The stored "is_celeb" flag (default false) decides whether the user may
                        // choose to notify followers; everyone else adds the beam with notify set
                        // to "0".
                        if (Utils.getDataBoolean("is_celeb", false, mContext)) {
                            showBottomSheetForNotification(item, holder);
                        } else {
                            beamReviewService(item, "0", holder, "addToMyCorner");
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

            }
        });

        holder.removeBeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmationDialog(mContext.getString(R.string.notification_discard_confirmation), item, holder, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Discarding never notifies followers.
                        beamReviewService(item, "0", holder, "discardSharedBeam");
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
            }
        });

    }

    /**
     * Builds a cancelable Yes/No dialog. Closing the dialog is left to the supplied listeners,
     * which each call cancel themselves.
     */
    private void confirmationDialog(String msg, BeamResponseObject item, CornerReviewsViewHolder holder,
                                    DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomThemeDT);
        builder.setTitle(mContext.getString(R.string.confirmation));
        builder.setMessage(msg);
        builder.setCancelable(true);

        builder.setPositiveButton(mContext.getString(R.string.yes), onYes);

        builder.setNegativeButton(mContext.getString(R.string.no), onNo);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends one form POST whose "method" field names the server action ("addToMyCorner" or
     * "discardSharedBeam"), along with the post id, stored session token, language and
     * notifyToFollowers ("1" or "0"). Ion timeouts are in milliseconds, so 100000 allows 100
     * seconds. The reply must be JSON with string fields "success" and "message".
     */
    private void beamReviewService(BeamResponseObject beamResponseObject, String notifyToFollowers, CornerReviewsViewHolder holder, String method) {

        Config.buildIon(mContext)
                .setTimeout(100000)
                .setBodyParameter("method", method)
                .setBodyParameter("post_id", beamResponseObject.getPostid())
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", mContext))
                .setBodyParameter("language", AppUtils.getLanguage(mContext))
                .setBodyParameter("notify_to_followers", notifyToFollowers)
                .asString()
                .setCallback(new FutureCallback<String>() {

                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Logging happens before the error check, so result may be null here when
                        // e is set.
                        MyLogger.d("HPC_API", method + " " + result);
                        if (e == null) {
                            try

                            {
                                JSONObject jsonObject = new JSONObject(result);
                                // getString throws JSONException when either key is missing; the
                                // catch below then shows the generic error snackbar.
                                String status = jsonObject.getString("success");
                                String msg = jsonObject.getString("message");

                                // Any success value other than "1" shows the server's own message
                                // and leaves the row in place.
                                if (status.equalsIgnoreCase("1")) {
                                    MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
                                    String bar_msg;
                                    if (method.equals("addToMyCorner")) {
                                        // Only an add also records the beam in the MainStorageUtil
                                        // singleton; a discard just drops the row.
                                        mainStorageUtil.addPostInMyCorner(beamResponseObject);
                                        bar_msg = mContext.getString(R.string.beam_posted_to_corner);
                                    } else {
                                        bar_msg = mContext.getString(R.string.beam_discarded_from_corner);
                                    }
                                    // The row is found by indexOf on the captured object rather
                                    // than by holder position, because rows may have moved while
                                    // the request was pending. If the object is gone, indexOf
                                    // returns -1, and remove(-1) throws an
                                    // IndexOutOfBoundsException that the outer catch only prints.
                                    int pos = beamResponseObjectItemList.indexOf(beamResponseObject);
                                    beamResponseObjectItemList.remove(pos);
                                    // The list is changed before notifyItemRemoved, so
                                    // getItemCount already reports the smaller size when
                                    // RecyclerView runs the removal animation.
                                    notifyItemRemoved(pos);
                                    if (callback != null) {
                                        callback.callback("");
                                    }
                                    AppUtils.showSnackBarDialog(mContext, bar_msg);
                                } else {
                                    AppUtils.showSnackBarDialog(mContext, msg);
                                }


                            } catch (JSONException e1) {
                                // The nested try means that if reporting the failure throws, the
                                // new exception goes to Crashlytics and the user still gets a
                                // generic snackbar.
                                try {
                                    e1.printStackTrace();
                                    Log.d("HPC_API", " Exception api rebeam");
                                    AppUtils.showSnackBarDialog(mContext, mContext.getString(R.string.msg_somethig_went_wrong));
                                } catch (Exception e2) {
                                    Crashlytics.logException(e2);
                                    AppUtils.showSnackBarDialog(mContext, mContext.getString(R.string.msg_somethig_went_wrong));
                                }
                            } catch (Exception e3) {
                                try {
                                    e3.printStackTrace();
                                } catch (Exception e2) {
                                    Crashlytics.logException(e2);
                                    AppUtils.showSnackBarDialog(mContext, mContext.getString(R.string.msg_somethig_went_wrong));
                                }
                            }

                        }
                    }
                });
    }

    /**
     * The three entries sit at indices 0, 1 and 2, and the selection comes back as that index in
     * string form. "0" adds with notify "1", "1" adds with notify "0", and "2" (cancel) matches no
     * branch and does nothing.
     */
    private void showBottomSheetForNotification(BeamResponseObject item, CornerReviewsViewHolder holder) {
        ArrayList<BottomDialogModel> bottomDialogModelArrayList = new ArrayList();
        BottomDialogModel shareBeam = new BottomDialogModel(mContext.getString(R.string.yes_with_notification), 0);
        bottomDialogModelArrayList.add(shareBeam);
        shareBeam = new BottomDialogModel(mContext.getString(R.string.yes_without_notification), 0);
        bottomDialogModelArrayList.add(shareBeam);
        shareBeam = new BottomDialogModel(mContext.getString(R.string.cancel), 0);
        bottomDialogModelArrayList.add(shareBeam);

        DialogsUtil.showSheetDialog(mContext, bottomDialogModelArrayList, selectedPosition -> {
            if (selectedPosition.equals("0")) {
                beamReviewService(item, "1", holder, "addToMyCorner");
            } else if (selectedPosition.equals("1")) {
                beamReviewService(item, "0", holder, "addToMyCorner");
            }
        });
    }

    /**
     * Builds seven sheet entries in a fixed order and passes the item and position to DialogsUtil.
     * The handler receives an action key string that the switch below dispatches on; the gallery
     * case matches the literal "Save Beam to Gallery", while the others match lowercase keys.
     */
    private void showBeamOptionsDialog(final BeamResponseObject item, int pos) {
        ArrayList<BottomDialogModel> bottomDialogModelArrayList = new ArrayList();
        BottomDialogModel shareBeam = new BottomDialogModel(mContext.getString(R.string.share), R.drawable.sharing_friend);
        bottomDialogModelArrayList.add(shareBeam);
        shareBeam = new BottomDialogModel(mContext.getString(R.string.rebeam), R.drawable.bottom_sheet_rebeam);
        bottomDialogModelArrayList.add(shareBeam);
        shareBeam = new BottomDialogModel(mContext.getString(R.string.post_on_friend_corner), R.drawable.bottom_sheet_sharewithfriend);
        bottomDialogModelArrayList.add(shareBeam);

        shareBeam = new BottomDialogModel(mContext.getString(R.string.inbox_to_friend), R.drawable.bottom_sheet_inbox);
        bottomDialogModelArrayList.add(shareBeam);
        shareBeam = new BottomDialogModel(mContext.getString(R.string.save_beam_to_gallery), R.drawable.save_beam);
        bottomDialogModelArrayList.add(shareBeam);


        shareBeam = new BottomDialogModel(mContext.getString(R.string.report_beam), R.drawable.report_beam_bottom);
        bottomDialogModelArrayList.add(shareBeam);

        shareBeam = new BottomDialogModel(mContext.getString(R.string.block_user), R.drawable.blocked_bottom);
        bottomDialogModelArrayList.add(shareBeam);

        DialogsUtil.showBottomSheetDialog(mContext, bottomDialogModelArrayList, item, pos, action -> {
            // These are read once per chosen action, before dispatch. Each case uses only the
            // values it needs.
            String postId = item.getPostid();
            String user_id = item.getUser_id();
            String username = item.getUsernameIfNotAnonymous(mContext);

            switch (action) {
                case "share":
                    Utils.beamShare(mContext, item.getBeamShareUrl());
                    break;
                case "rebeam":
                    // Rebeams the post with "0" and an empty string as the extra arguments. On
                    // completion it casts mContext to MainActivity to refresh the corner, so in
                    // any other context this throws ClassCastException.
                    Utils.executeShareBeamOnCorner(mContext, postId, "0", "", new Callable() {
                        @Override
                        public Object call() {
                            ((MainActivity) mContext).refreshMyCorner();
                            return null;
                        }
                    });
                    break;
                case "inbox_to_friend":
                    Utils.inboxToFriend(mContext, postId,"0");
                    break;
                case "post_on_friend_corner":
                    Utils.postOnFriendCorner(mContext, postId,"0");

                    break;
                case "Save Beam to Gallery":
                    AppUtils.saveBeamToGallery(mContext, item.getVideourl());
                    break;
                case "report_beam":
                    Utils.showConfirmationToReportBeam(mContext, postId);
                    break;
                case "block_user":
                    break;
                default:
                    break;
            }
        });
    }

    private void gotoPlayerScreen(BeamResponseObject beamResponseObject) {
        // Converts the post into the CommentHeader model the player takes and tags the playback
        // source as "my_corner_reviews".
        CommentHeader commentHeader = AppUtils.getCommentHeaderFromPost(beamResponseObject);
        Utils.playBeam(mContext, commentHeader, "my_corner_reviews");
    }


    /**
     * The profile screen is opened only when the beam is marked anonymous, passing the poster's id
     * and full name as extras.
     */
    private void goToUserProfile(BeamResponseObject beamResponseObject) {
        if (Utils.toBoolean(beamResponseObject.getIs_anonymous())) {
            Intent intent = new Intent(mContext, FriendsProfileActivity.class);
            intent.putExtra("id", beamResponseObject.getUser_id());
            intent.putExtra("name", beamResponseObject.getFullName());
            mContext.startActivity(intent);
        }

    }

    @Override
    public int getItemCount() {
        // This reads the same list that beamReviewService shrinks, so the count stays in step with
        // removals.
        return beamResponseObjectItemList.size();
    }

    /**
     * Replaces any earlier listener; passing null stops the post-action notifications.
     */
    public void setCallback(CallbackListener callback) {
        this.callback = callback;
    }
}
