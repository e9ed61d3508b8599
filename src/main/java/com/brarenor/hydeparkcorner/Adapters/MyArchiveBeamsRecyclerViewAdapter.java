/*
 * Shows a RecyclerView list of archived beams (posts) from a shared, mutable list. Each row shows
 * the author, counts, status text, a cover photo or a playable video thumbnail, and a like toggle.
 * Bottom-sheet menus and clicks on the row lead to restore, delete, save-to-gallery,
 * send-to-inbox, comments, profile or playback. Restore and delete send POST requests, and on a
 * success answer of "1" they remove the row from the list and update the cached data in
 * MainStorageUtil. Click handlers look up the holder's current position when they run, because
 * rows can shift after removals.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.Dialogs;
import com.brarenor.hydeparkcorner.Utils.DialogsUtil;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ViewHolder.MychannalListViewHolder;
import com.brarenor.hydeparkcorner.activities.FollowingUsersActivity;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.fragments.MyArchiveFragment;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyArchiveBeamsRecyclerViewAdapter extends RecyclerView.Adapter<MychannalListViewHolder>{

    /**
     * Log tag used by restore for its trace lines.
     */
    public static String TAG="HPC_ARCHIVE";
    /**
     * Used for strings, intents, image loading, dialogs and the network calls, so it must stay
     * valid while requests are pending.
     */
    private Context mContext;
/**
 * Backing list that the adapter both reads and changes: likes, restores and removals change it in
 * place, and updateData writes into it.
 */
private ArrayList<BeamResponseObject> beamResponseObjectItemList;
    /**
     * Host fragment, found once when the adapter is built; restore uses it only to show and hide
     * the archive progress bar.
     */
    private Fragment fragment;

    public MyArchiveBeamsRecyclerViewAdapter(Context mContext, ArrayList<BeamResponseObject> beamResponseObjectItemList) {
        this.beamResponseObjectItemList = beamResponseObjectItemList;
        this.mContext = mContext;
        // Stays null unless the current activity is MainActivity; restore then skips showing the
        // progress bar.
        this.fragment = ApplicationController.getCurrentActivityContext() instanceof MainActivity ? ((MainActivity) ApplicationController.getCurrentActivityContext()).getCurrentFragment() : null;

    }

    @Override
    public MychannalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from the same layout, with no parent passed as root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mychannelitemlistview, null);
        return new MychannalListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MychannalListViewHolder holder, final int position) {

        // A non-blank cover photo marks a photo beam: the play icon and video length are hidden
        // and the row gets an enlarge-on-click instead of the video handlers.
        if(beamResponseObjectItemList.get(position).getCoverPhoto()!=null&&!beamResponseObjectItemList.get(position).getCoverPhoto().trim().equalsIgnoreCase("")){
            holder.playimage.setVisibility(View.INVISIBLE);
            holder.mychanelvideolen.setVisibility(View.INVISIBLE);

            MyLogger.i("HPC_", position+" :  URL : "+beamResponseObjectItemList.get(position).getCoverPhoto());
            if(beamResponseObjectItemList.get(position).getCoverPhoto()!=null){
                AppUtils.universalImageLoadTask(mContext, beamResponseObjectItemList.get(position).getCoverPhoto(), holder.thumbnail);
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time rather than using the bound one,
                        // because removals above this row shift it.
                        final int position = holder.getAdapterPosition();
                        Dialogs.showLargeImage(mContext,beamResponseObjectItemList.get(position).getCoverPhoto());
                    }
                });
            }
        }else{

            // Video branch, for a null or blank cover photo: shows the length label and attaches
            // the playback and long-press handlers.
            holder.mychanelvideolen.setVisibility(View.VISIBLE);

        holder.mychanelvideolen.setText(beamResponseObjectItemList.get(position).getVideo_length());


        holder.mychannel_blacklayer.setOnLongClickListener (new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                final int position = holder.getAdapterPosition();
                final ArrayList<BottomDialogModel> bottomDialogModelArrayList = new ArrayList<>();

                bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.restore),R.drawable.rotareleft));
                bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.delete_beam),R.drawable.delete));
                bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.save_beam_to_gallery),R.drawable.save_beam));

                // The sheet shows the three options built above and reports the chosen action as a
                // string key through the callback.
                DialogsUtil.showBottomSheetDialog(mContext, bottomDialogModelArrayList, beamResponseObjectItemList.get(position), position, new CallbackListener() {
                    @Override
                    public void callback(String string) {

                       if (string.equals("delete")) {
                            // Checks the holder's current layout position against the list size
                            // before removing, but the removal itself uses the position read when
                            // the long press began.
                            if (holder.getLayoutPosition() < beamResponseObjectItemList.size()) {

                                removeBeam(beamResponseObjectItemList.get(position).getPostid(), position);


                            }
                        } else if (string.equals("restore")) {
                           restore(beamResponseObjectItemList.get(position).getPostid(),position);
                       }else if (string.equals("Save Beam to Gallery")){

                            int adapterPosition = holder.getAdapterPosition();
                            // Bounds check on both ends; -1 is RecyclerView.NO_POSITION, returned
                            // when the holder is no longer bound to a row.
                            if (adapterPosition < beamResponseObjectItemList.size() && adapterPosition > -1){
                                BeamResponseObject beamResponseObject = beamResponseObjectItemList.get(adapterPosition);
                                AppUtils.saveBeamToGallery(mContext, beamResponseObject.getVideourl());

                            }



                       }else  if (string.equals("inbox_to_friend")) {

                            // Opens the friend picker in inbox mode with this post's id,
                            // is_comment "0" and the stored user id, or "0" if none is stored.
                            Intent intent = new Intent(mContext, FollowingUsersActivity.class);
                            intent.putExtra(Constants.FOLLOWING_USER_REQUEST_CODE, Constants.FriendSelectionRequestCode.INBOX.getValue());
                            intent.putExtra("post_id", beamResponseObjectItemList.get(position).getPostid());
                            intent.putExtra("is_comment", "0");
                            intent.putExtra("id", Utils.getDatastring("id", "0", mContext));
                            mContext.startActivity(intent);
                        }

                    }
                });


                // Returning true consumes the long press, so the row's plain click handler does
                // not also fire.
                return true;
            }
        });


        holder.mychannel_blacklayer.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Builds a comment header from the beam at the current position and hands it to
                // the player.
                CommentHeader commentHeader = AppUtils.getCommentHeaderFromPost(beamResponseObjectItemList.get(holder.getAdapterPosition()));
                Utils.playBeam(mContext,commentHeader);
            }
        });
        // Video rows always show the play icon, undoing any hiding done when this holder was last
        // bound to a photo row.
        holder.playimage.setVisibility(View.VISIBLE);

        // Loads the GIF-or-thumbnail image into the row, also passing the plain thumbnail URL to
        // the loader.
        AppUtils.universalImageLoadTask(mContext, beamResponseObjectItemList.get(position).getGifOrThumbnail(), holder.thumbnail,beamResponseObjectItemList.get(position).getThumbnail());

        }

        // Edit menu, bound for every row: offers restore, delete and send-to-inbox, but not
        // save-to-gallery.
        holder.mychannel_editlinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the edit icon in its pressed state as visual feedback while the sheet
                // opens.
                holder.editimage.setPressed(true);
                final ArrayList<BottomDialogModel> bottomDialogModelArrayList = new ArrayList<>();

                bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.restore),R.drawable.rotareleft));
                bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.delete_beam),R.drawable.delete));
                bottomDialogModelArrayList.add(new BottomDialogModel(mContext.getString(R.string.inbox_to_friend),R.drawable.bottom_sheet_inbox));
                // Position is captured once when the sheet opens, and every action chosen in it
                // uses that value.
                final int layoutPosition = holder.getLayoutPosition();
                DialogsUtil.showBottomSheetDialog(mContext, bottomDialogModelArrayList, beamResponseObjectItemList.get(layoutPosition), position, new CallbackListener() {
                    @Override
                    public void callback(String string) {


                        if (string.equals("delete")) {

                            if (layoutPosition < beamResponseObjectItemList.size()) {

                                removeBeam(beamResponseObjectItemList.get(layoutPosition).getPostid(), layoutPosition);
                            }
                        } else if (string.equals("restore")) {

                            // Restore runs only while the captured position still lies inside the
                            // list.
                            if(beamResponseObjectItemList!=null&&layoutPosition < beamResponseObjectItemList.size()) {
                                restore(beamResponseObjectItemList.get(layoutPosition).getPostid(),layoutPosition);
                            }
                        }
                        else if (string.equals("inbox_to_friend")){
                            Intent intent = new Intent(mContext,FollowingUsersActivity.class);
                            intent.putExtra(Constants.FOLLOWING_USER_REQUEST_CODE, Constants.FriendSelectionRequestCode.INBOX.getValue());
                            intent.putExtra("post_id",beamResponseObjectItemList.get(layoutPosition).getPostid());
                            intent.putExtra("is_comment", "0");
                            intent.putExtra("id", Utils.getDatastring("id", "0", mContext));
                            mContext.startActivity(intent);

                        }

                    }
                });
            }
        });
        holder.comentimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = holder.getAdapterPosition();
                // A position past the end of the list shows an unknown-error alert instead of
                // opening the comments screen.
                if(beamResponseObjectItemList!=null&&beamResponseObjectItemList.size()>position) {
                    Intent i = new Intent(mContext, UserCommentsActivity.class);
                    i.putExtra("commentHeader", AppUtils.getCommentHeaderFromPost(beamResponseObjectItemList.get(position)));
                    mContext.startActivity(i);
                }else {
                    AppUtils.showAlert(mContext,mContext.getString(R.string.unknown_error));
                }
            }
        });


        // An is-like value of "1" (any case) shows the selected icon; any other value shows the
        // plain one.
        if (beamResponseObjectItemList.get(position).getIslike().equalsIgnoreCase("1")) {
            holder.likeimage.setImageResource(R.drawable.likeselected);
        } else {
            holder.likeimage.setImageResource(R.drawable.like);
        }

        // Like toggle updates the icon, the count label and the model at once, then sends the
        // request. For example, with likes "5" and is-like "0", a tap sets is-like "1" and shows
        // and stores "6".
        holder.likeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = holder.getAdapterPosition();

                if (beamResponseObjectItemList.get(position).getIslike().equalsIgnoreCase("0")) {
                    beamResponseObjectItemList.get(position).setIslike("1");
                    holder.likeimage.setImageResource(R.drawable.likeselected);
                    holder.likes.setText(String.valueOf(StringValueParser.parseInt(beamResponseObjectItemList.get(position).getLikes()) + 1));
                    beamResponseObjectItemList.get(position).setLikes(String.valueOf(StringValueParser.parseInt(beamResponseObjectItemList.get(position).getLikes()) + 1));
                } else {
                    holder.likeimage.setImageResource(R.drawable.like);
                    // Unliking from "5" shows and stores "4" and sets is-like back to "0". With an
                    // empty count the label shows "0", and is-like is left as it was.
                    if(!beamResponseObjectItemList.get(position).getLikes().equals("")){
                        holder.likes.setText(String.valueOf(Integer.valueOf(beamResponseObjectItemList.get(position).getLikes()) - 1));
                        beamResponseObjectItemList.get(position).setLikes(String.valueOf(Integer.valueOf(beamResponseObjectItemList.get(position).getLikes()) - 1));
                        beamResponseObjectItemList.get(position).setIslike("0");
                    }else
                    {
                        holder.likes.setText("0");
                    }


                }
                // The request goes out after the local change, and likeBeam's callback does not
                // change the row back.
                likeBeam(beamResponseObjectItemList.get(position).getPostid(), holder.likeimage, position - 1, holder.likes);
                 }

        });

        // An is_anonymous value of "0" shows the author's photo and name. Any other value shows
        // the anonymous image and label.
        if (beamResponseObjectItemList.get(position).getIs_anonymous().equalsIgnoreCase("0")) {
            AppUtils.universalImageLoadTask(mContext, beamResponseObjectItemList.get(position).getProfileurl(), holder.profilepicture, R.drawable.ic_user_place_holder);
            holder.Username.setText(beamResponseObjectItemList.get(position).getFullName());
        } else {
            holder.profilepicture.setImageResource(R.drawable.annoymousimage);
            holder.Username.setText(mContext.getString(R.string.anonymous_small));
        }


        // Counts are shown exactly as the strings stored on the model, with no number formatting.
        holder.likes.setText(beamResponseObjectItemList.get(position).getLikes());
        holder.coments.setText(beamResponseObjectItemList.get(position).getComments());
        holder.seen.setText(beamResponseObjectItemList.get(position).getSeen());
        String status = Utils.decodeSmilies(StringEscapeUtils.unescapeJava(beamResponseObjectItemList.get(position).getStatus()));
        if (!TextUtils.isEmpty(status)) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(status);
        }else {
            holder.status.setVisibility(View.GONE);
        }

        holder.profilepicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int position = holder.getAdapterPosition();
                // Checks only the upper bound before opening the author's profile with their user
                // id and name.
                if(beamResponseObjectItemList.size()>position) {
                    Intent i = new Intent(mContext, FriendsProfileActivity.class);

                    i.putExtra("id", beamResponseObjectItemList.get(position).getUser_id());
                    i.putExtra("name", beamResponseObjectItemList.get(position).getFullName());
                    mContext.startActivity(i);
                }
            }
        });
    }

    /**
     * Moves an archived beam back to the corner feed on the server, then shifts it locally from
     * this list into the cached home posts.
     */
    private void restore(String postId, final int position) {
        MyLogger.d(TAG,"restoring beam user id "+postId+" position "+position);

        // Without a connection only a snackbar appears and no request is sent.
        if (Utils.haveInternet(mContext)) {
            if (fragment != null && fragment instanceof MyArchiveFragment)
                ((MyArchiveFragment) fragment).makeProgressBarVisible();


        // Sends a POST with method restoreFromArchive, the stored session token (empty if none),
        // the post id and the app language.
        Config.buildIon(mContext)
                .setBodyParameter("method","restoreFromArchive")
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", mContext))
                .setBodyParameter("post_id",postId)
                .setBodyParameter("language",AppUtils.getLanguage(mContext))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                            // Any exception from the cast or the call is caught and printed, so
                            // the response is still handled when the fragment is null or of
                            // another type.
                            try {
                                ((MyArchiveFragment) fragment).makeProgressBarGone();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        if (e == null) {

                            MyLogger.d("HPC_API", "" + result);


                            try {

                                JSONObject jsonObject = new JSONObject(result);

                                    // Only a "success" value of exactly "1" changes the list. Any
                                    // other answer leaves the row in place with no message.
                                    if(jsonObject!=null && jsonObject.has("success") && jsonObject.getString("success").equals("1"))
                                    {
                                        // remove returns the removed beam, which is handed
                                        // straight to the corner cache. notifyDataSetChanged then
                                        // rebinds every row, because positions below it have
                                        // shifted.
                                        addToMyCornerBeams(beamResponseObjectItemList.remove(position));
                                        notifyDataSetChanged();

                                    }


                            } catch (JSONException e1) {
                                // A response that is not valid JSON is only printed, and the list
                                // stays unchanged.
                                e1.printStackTrace();
                            }

                        } else {
                            // Transport failures, such as a timeout or no response, show a generic
                            // retry snackbar.
                            AppUtils.showSnackBarDialog(mContext, mContext.getString(R.string.unable_to_process_this_request_please_try_later));

                        }
                        }

                });
        } else {
            AppUtils.showSnackBarDialog(mContext, mContext.getString(R.string.no_internet));
        }
    }

    /**
     * Inserts at index 1, so the restored beam comes right after the cached list's first entry.
     * This needs that list to hold at least one entry already.
     */
    private void addToMyCornerBeams(BeamResponseObject beamResponseObject) {
        MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
        // Does nothing when the corner data or its home post list has not been cached yet.
        if (mainStorageUtil.getMyCornerData() != null && mainStorageUtil.getMyCornerData().getHomepost() != null)
            mainStorageUtil.getMyCornerData().getHomepost().add(1, beamResponseObject);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return beamResponseObjectItemList != null ? beamResponseObjectItemList.size() : 0;
    }

    /**
     * Deletes a post on the server and, on success, removes it from the shared storage and from
     * this list at the given position.
     */
    public void removeBeam(String postId, final int position) {
        // The loading dialog shown here is dismissed in the callback on both the success and the
        // error path.
        Utils.showLoadingDialog(mContext);


        String sessionToken = Utils.getDatastring("sessiontoken", "",mContext);
        // The timeout is given in milliseconds, so 100000 allows about 100 seconds before the
        // error branch runs.
        Config.buildIon(mContext)
                .setTimeout(100000)
                .setBodyParameter("method", "deletePost")
                .setBodyParameter("session_token", sessionToken)
                .setBodyParameter("post_id", postId)
                .setBodyParameter("language", AppUtils.getLanguage(mContext))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        MyLogger.d("HPC_API", "" + result);
                        Utils.dissmissdialog();
                        if (e == null) {


                            try {
                                // Parsing and index errors are caught together below, so a bad
                                // answer or a stale position leaves the list as it was.
                                if (new JSONObject(result).getString("success").equals("1")) {
                                    // The post id is read before the row is removed, because after
                                    // remove that index points at the next beam.
                                    MainStorageUtil.getInstance().removeMyBeam(beamResponseObjectItemList.get(position).getPostid());
                                    beamResponseObjectItemList.remove(position);
                                    // Removes only this row, with animation; rows below move up
                                    // one position, which is why the click handlers re-read their
                                    // positions.
                                    notifyItemRemoved(position);
                                }

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }


                        } else {
                            AppUtils.showSnackBarDialog(mContext, mContext.getString(R.string.error_msg));
                            // The dialog was already dismissed above, so this second call repeats
                            // the dismissal.
                            Utils.dissmissdialog();

                        }
                    }
                });

    }

    // Sends the like toggle for the post to the server.
    public void likeBeam(String postId, final ImageView likeimage, final int position, TextView likes) {


        // Sends the stored session token, or an empty string if none has been saved.
        String sessionToken = Utils.getDatastring("sessiontoken", "",mContext);
        Config.buildIon(mContext)
                .setTimeout(100000)
                .setBodyParameter("method", "likePost")
                .setBodyParameter("session_token", sessionToken)
                .setBodyParameter("post_id", postId)
                .setBodyParameter("language", AppUtils.getLanguage(mContext))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The callback only dismisses any loading dialog; the result and any error
                        // are not read.
                        Utils.dissmissdialog();
                    }
                });

    }

    /**
     * Syncs counts changed on another screen back into this list by post id. For example,
     * updateData("7","2","1",id,…) on a matching beam sets likes "7", comments "2" and is-like
     * "1", and stores the new deep link.
     */
    public void updateData(String likesCount, String commentsCount, String isLike,
                           String beamPostId, int updateIsThumb, String newDeepLink) {

        for (int i = 0; i < beamResponseObjectItemList.size(); i++) {

            // Compares against each row's post id, so every row up to the match must have a
            // non-null id.
            if (beamResponseObjectItemList.get(i).getPostid().equals(beamPostId)) {

                beamResponseObjectItemList.get(i).setLikes(likesCount);
                beamResponseObjectItemList.get(i).setIslike(isLike);
                beamResponseObjectItemList.get(i).setComments(commentsCount);
                beamResponseObjectItemList.get(i).setDeepLink(newDeepLink);
                MyLogger.i("HPC","commentHeader.getFollowingCount() : likeCount ://////"+likesCount);
                // Rebinds only the changed row; the loop then stops at the first match, so later
                // duplicate ids are left as they were.
                notifyItemChanged(i);
                break;
            }
        }


    }

}
