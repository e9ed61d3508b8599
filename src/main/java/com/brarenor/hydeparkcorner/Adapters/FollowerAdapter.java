/*
 * Binds a list of FriendModel rows to friend list items, styling each row's status button and
 * secondary button from the row's status string (ACCEPT_REQUEST, ADD_FRIEND, PENDING, FRIEND or
 * anything else). Taps on the status button either post an action directly or open a bottom sheet
 * whose choice is mapped to a server method, while the secondary button posts delete or reject
 * actions. sendFriendAction posts that method with the friend id and, on a success response,
 * rewrites the row's status and refreshes it, so the list and the fields currentStatus and
 * serverState carry state between binding and callbacks. Tapping a row opens a profile screen for
 * result, and setStateDataItem applies the status that screen reports back by position.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.DialogsUtil;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ViewHolder.FriendViewHolder;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class FollowerAdapter extends RecyclerView.Adapter<FriendViewHolder> {

    /**
     * Backing list supplied by the caller and mutated in place by status updates and by
     * setStateDataItem removals; getItemCount treats null as empty.
     */
    private ArrayList<FriendModel> homeItemList;
    private Context mContext;
    /**
     * One field shared by all rows: it is overwritten on each bind, on secondary-button taps and
     * on successful responses, so it holds the last status touched by any row rather than a
     * per-row value.
     */
    String currentStatus;
    /**
     * Sent as the "adapter_name" extra so the opened profile screen can tell which adapter
     * launched it.
     */
    String adapterName = "FollowerAdapter";

    // The request code must be 0 or greater.
    public static int REQUEST_FOR_ACTIVITY_CODE = 12;
    /**
     * Last "state" returned by a successful response; a response without "state" leaves the
     * previous value, which the ACCEPT_REQUEST mode 1 and ADD_FRIEND branches then write onto the
     * row.
     */
    String serverState;

    /**
     * The context must be an Activity, because row clicks cast it to start the profile screen for
     * result.
     */
    public FollowerAdapter(Context context, ArrayList<FriendModel> friends) {
        this.homeItemList = friends;
        this.mContext = context;
    }

    @Override
    public FriendViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item layout's root layout params are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.freindslistitem, null);
        return new FriendViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (homeItemList != null ? homeItemList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final FriendViewHolder holder, final int position) {
        // getStatus is trimmed here, so a row with a null status cannot be bound; a blank status
        // hides the button.
        if (MyTextUtils.isEmpty(homeItemList.get(position).getStatus().trim())) {
            holder.freinds_status.setVisibility(View.GONE);
        } else {
            holder.freinds_status.setVisibility(View.VISIBLE);

        }

        currentStatus = homeItemList.get(position).getStatus();
        // Reads the logged-in user's id stored under "id"; that user's own row keeps its status
        // button invisible, overriding the visibility set just above.
        String currentUserId = Utils.getDatastring("id", "", mContext);
        if (currentUserId.equals(homeItemList.get(position).getId()))
            holder.freinds_status.setVisibility(View.INVISIBLE);

        // Every branch resets both buttons because holders are recycled; ACCEPT_REQUEST is the
        // only status that shows cancelbuton, labelled reject.
        if (currentStatus != null && currentStatus.equalsIgnoreCase("ACCEPT_REQUEST")) {
            holder.freinds_status.setText(mContext.getString(R.string.accept_request));
            holder.freinds_status.setBackgroundResource(R.drawable.followerround);

            holder.cancelbuton.setBackgroundResource(R.drawable.followerround);
            holder.freinds_status.setTextColor(mContext.getResources().getColorStateList(R.color.btn_text_un_selector));
            holder.cancelbuton.setTextColor(mContext.getResources().getColorStateList(R.color.btn_text_un_selector));
            holder.cancelbuton.setText(mContext.getResources().getString(R.string.reject));
            holder.cancelbuton.setVisibility(View.VISIBLE);
        } else if (currentStatus != null && currentStatus.equalsIgnoreCase("ADD_FRIEND")) {
            // An is_celeb value of "1" swaps friend wording for follow wording, e.g. ADD_FRIEND
            // shows follow and FRIEND shows following.
            if (homeItemList.get(position).getIs_celeb() != null && homeItemList.get(position).getIs_celeb().equals("1")) {
                holder.freinds_status.setText(mContext.getString(R.string.follow));
            } else {
                holder.freinds_status.setText(mContext.getString(R.string.add_friend));
            }
            holder.freinds_status.setTextColor(mContext.getResources().getColorStateList(R.color.btn_text_un_selector));
            holder.freinds_status.setBackgroundResource(R.drawable.followerround);
            holder.cancelbuton.setVisibility(View.GONE);
        } else if (currentStatus != null && currentStatus.equalsIgnoreCase("PENDING")) {
            holder.freinds_status.setText(mContext.getString(R.string.Cancel));
            holder.freinds_status.setBackgroundResource(R.drawable.followerround);
            holder.freinds_status.setTextColor(mContext.getResources().getColorStateList(R.color.btn_text_un_selector));
            holder.cancelbuton.setText(mContext.getString(R.string.cancel_request));
            holder.cancelbuton.setVisibility(View.GONE);
        } else if (currentStatus != null && currentStatus.equalsIgnoreCase("FRIEND")) {
            if (homeItemList.get(position).getIs_celeb() != null && homeItemList.get(position).getIs_celeb().equals("1")) {
                holder.freinds_status.setText(mContext.getResources().getString(R.string.following));
            } else {
                holder.freinds_status.setText(mContext.getResources().getString(R.string.friends));
            }
            // FRIEND is the only status drawn with the followinground background and plain white
            // text.
            holder.freinds_status.setBackgroundResource(R.drawable.followinground);
            holder.freinds_status.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            holder.cancelbuton.setVisibility(View.GONE);
            holder.cancelbuton.setText(mContext.getString(R.string.unfollow));
        } else {
            // A null or unrecognised status falls back to the add-friend look with the secondary
            // button hidden.
            holder.freinds_status.setText(mContext.getString(R.string.add_friend));
            holder.freinds_status.setTextColor(mContext.getResources().getColorStateList(R.color.btn_text_un_selector));
            holder.freinds_status.setBackgroundResource(R.drawable.followerround);
            holder.cancelbuton.setVisibility(View.GONE);
        }
        holder.freinds_username.setText(homeItemList.get(position).getFullname());
        holder.mainrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard2(mContext);
                Intent intent = new Intent(mContext, FriendsProfileActivity.class);
                String userId = homeItemList.get(position).getId();

                // Prefers the row's id and falls back to userId when id is null or blank.
                if (userId == null || (userId != null && userId.trim().equals("")))
                    userId = homeItemList.get(position).getUserId();

                intent.putExtra("id", userId);
                intent.putExtra("name", homeItemList.get(position).getFullname());
                // Position travels as a string; together with adapter_name it lets the result
                // handler route a changed status to setStateDataItem for this row.
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("adapter_name", adapterName);

                ((Activity) mContext).startActivityForResult(intent, REQUEST_FOR_ACTIVITY_CODE);
            }
        });
        // Loads the row's profile picture into its image view.
        AppUtils.universalImageLoadTask(mContext, homeItemList.get(position).getprofilepic(), holder.freinds_profilepic);
        holder.cancelbuton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status is re-read at tap time, since a prior action may have changed it after
                // binding; all three actions pass mode 1, so an ACCEPT_REQUEST reject takes its
                // new status from the server.
                currentStatus = homeItemList.get(position).getStatus();

                if (currentStatus.equalsIgnoreCase("FRIEND")) {
                    String friend_id = homeItemList.get(position).getId();
                    sendFriendAction("deleteFriend", friend_id, holder.freinds_status, "FRIEND", position, 1);
                }

                if (currentStatus.equalsIgnoreCase("PENDING")) {
                    String friend_id = homeItemList.get(position).getId();
                    sendFriendAction("deleteFriend", friend_id, holder.freinds_status, "PENDING", position, 1);
                }

                if (currentStatus.equalsIgnoreCase("ACCEPT_REQUEST")) {
                    String friend_id = homeItemList.get(position).getId();
                    sendFriendAction("rejectRequest", friend_id, holder.freinds_status, "ACCEPT_REQUEST", position, 1);
                }
            }
        });


        holder.freinds_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String status;
                // Direct path only when is_celeb is "1" and the row's id differs from its userId;
                // every other row goes through the bottom sheet below.
                if (!MyTextUtils.isEmpty(homeItemList.get(position).getIs_celeb()) && homeItemList.get(position).getIs_celeb().equalsIgnoreCase("1") && !homeItemList.get(position).getId().equals(homeItemList.get(position).getUserId())) {

                    status = homeItemList.get(position).getStatus();

                    if (status.equalsIgnoreCase("FRIEND")) {
                        String friend_id = homeItemList.get(position).getId();
                        sendFriendAction("deleteFriend", friend_id, null, "FRIEND", position, 1);
                    } else if (status.equalsIgnoreCase("ADD_FRIEND")) {
                        String friend_id = homeItemList.get(position).getId();
                        sendFriendAction("sendRequest", friend_id, holder.freinds_status, "ADD_FRIEND", position, 0);
                    }
                } else {

                    // Options are built per status, so the index the sheet returns depends on
                    // status: for ACCEPT_REQUEST index 0 is accept and index 1 is reject, while
                    // other statuses offer a single option at index 0.
                    ArrayList<BottomDialogModel> dialogModelsList = new ArrayList<>();
                    if (homeItemList.get(position).getStatus().equalsIgnoreCase("FRIEND")) {
                        dialogModelsList.add(new BottomDialogModel(mContext.getString(R.string.unfriend), R.drawable.unfriend_user));

                    } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("ACCEPT_REQUEST")) {
                        dialogModelsList.add(new BottomDialogModel(mContext.getString(R.string.accept), R.drawable.accept_request));
                        dialogModelsList.add(new BottomDialogModel(mContext.getString(R.string.reject), R.drawable.reject_request));

                    } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("PENDING")) {
                        dialogModelsList.add(new BottomDialogModel(mContext.getString(R.string.cancel_request), R.drawable.unfriend_user));

                    } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("ADD_FRIEND")) {
                        dialogModelsList.add(new BottomDialogModel(mContext.getString(R.string.add_friend), R.drawable.add_friend_dialog));
                    }

                    DialogsUtil.showSheetDialog(mContext, dialogModelsList, new CallbackListener() {
                        @Override
                        public void callback(String message) {

                            /**
                             * First option: unfriend, accept, send or cancel the request,
                             * depending on the current status
                             */
                            if (message.equals("0")) {

                                if (homeItemList.get(position).getStatus().equalsIgnoreCase("FRIEND")) {
                                    String friend_id = homeItemList.get(position).getId();
                                    sendFriendAction("deleteFriend", friend_id, null, "FRIEND", position, 1);

                                } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("ACCEPT_REQUEST")) {
                                    String friend_id = homeItemList.get(position).getId();
                                    // Mode 0 makes the success handler set the row to FRIEND
                                    // itself and refresh the whole list.
                                    sendFriendAction("acceptRequest", friend_id, holder.freinds_status, "ACCEPT_REQUEST", position, 0);

                                } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("ADD_FRIEND")) {
                                    String friend_id = homeItemList.get(position).getId();
                                    sendFriendAction("sendRequest", friend_id, holder.freinds_status, "ADD_FRIEND", position, 0);

                                } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("PENDING")) {
                                    String friend_id = homeItemList.get(position).getId();
                                    sendFriendAction("deleteFriend", friend_id, holder.freinds_status, "PENDING", position, 1);
                                }

                            } else {
                                /**
                                 * Reject friend request
                                 */
                                if (homeItemList.get(position).getStatus().equalsIgnoreCase("ACCEPT_REQUEST")) {
                                    String friend_id = homeItemList.get(position).getId();
                                    // Mode 1 with ACCEPT_REQUEST makes the success handler take
                                    // the row's new status from the server's "state".
                                    sendFriendAction("rejectRequest", friend_id, holder.freinds_status, "ACCEPT_REQUEST", position, 1);
                                }
                            }

                        }
                    });
                }

            }
        });


    }


    /**
     * Sends a friend action to the server and updates the item's status on success.
     */
    public void sendFriendAction(final String method, final String id, final Button freinds_status, final String state, final int position, final int mode) {
        // Shows a blocking loading dialog; every completion path dismisses it, including errors.
        Utils.showLoadingDialog(mContext);
        // Posts method, session_token, friend_id and language as form fields with a 100000 ms
        // timeout and reads the reply as a string.
        Config.buildIon(mContext)
                .setTimeout(100000)
                .setBodyParameter("method", method)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", mContext))
                .setBodyParameter("friend_id", id)
                .setBodyParameter("language", AppUtils.getLanguage(mContext))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        MyLogger.d("HPC_API", " " + result);
                        Utils.dissmissdialog();
                        if (e == null) {
                            try {
                                // A body that is not JSON, or lacks "success", throws into the
                                // catch below and shows the generic error message.
                                JSONObject response = new JSONObject(result);

                                // Only a "success" of "1" changes the row; any other value leaves
                                // the list untouched and shows nothing.
                                if (response.getString("success").equalsIgnoreCase("1")) {

                                    if (response.has("state")) {
                                        serverState = response.getString("state");
                                    }
                                    // Status mapping on success: ACCEPT_REQUEST with mode 0
                                    // becomes FRIEND; ACCEPT_REQUEST with mode 1 and ADD_FRIEND
                                    // take serverState; PENDING and FRIEND both revert to
                                    // ADD_FRIEND.
                                    if (state.equalsIgnoreCase("ACCEPT_REQUEST") && mode == 0) {
                                        currentStatus = "FRIEND";
                                        homeItemList.get(position).setStatus(currentStatus);
                                        // Unlike the other branches, accepting refreshes the whole
                                        // list rather than just this item.
                                        notifyDataSetChanged();
                                    } else if (state.equalsIgnoreCase("ACCEPT_REQUEST") && mode == 1) {
                                        currentStatus = serverState;
                                        homeItemList.get(position).setStatus(serverState);
                                        notifyItemChanged(position);
                                    } else if (state.equalsIgnoreCase("ADD_FRIEND")) {
                                        currentStatus = serverState;
                                        homeItemList.get(position).setStatus(currentStatus);
                                        notifyItemChanged(position);
                                    } else if (state.equalsIgnoreCase("PENDING")) {
                                        currentStatus = "ADD_FRIEND";
                                        homeItemList.get(position).setStatus(currentStatus);
                                        notifyItemChanged(position);
                                    } else if (state.equalsIgnoreCase("FRIEND")) {
                                        currentStatus = "ADD_FRIEND";
                                        homeItemList.get(position).setStatus(currentStatus);
                                        notifyItemChanged(position);
                                    }

                                    // After a successful sendRequest the row's model is also added
                                    // to the following list held by the MainStorageUtil singleton,
                                    // so other screens see it.
                                    MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
                                    if (method.equals("sendRequest")) {
                                        mainStorageUtil.addFollowingItem(homeItemList.get(position));
                                    }
                                }
                            } catch (Exception e1) {
                                // Reached for parse failures and for exceptions thrown while
                                // updating the row, e.g. a position no longer in the list.
                                AppUtils.showSnackBarDialog(mContext, mContext.getString(R.string.error_msg));
                                Utils.dissmissdialog();
                            }
                        } else {
                            AppUtils.showSnackBarDialog(mContext, mContext.getString(R.string.error_msg));
                            Utils.dissmissdialog();
                        }
                    }

                });


    }

    /**
     * Updates the item's status, or removes the item when the status is ADD_FRIEND.
     *
     * @param position
     * @param status
     */
    public void setStateDataItem(int position, String status) {
        // status must be non-null. ADD_FRIEND drops the row from the list, and any other status is
        // written onto it; later rows shift down by one, so the whole list is rebound instead of
        // one item.
        FriendModel currentItem = homeItemList.get(position);
        if (status.equals("ADD_FRIEND"))
            homeItemList.remove(currentItem);
        else
            currentItem.setStatus(status);
        notifyDataSetChanged();
    }
}
