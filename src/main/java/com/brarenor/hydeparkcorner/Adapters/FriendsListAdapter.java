/*
 * Shows a list of users, each with a relationship button, and turns taps on that button into
 * friend or unblock requests to the server. Each row's label comes from the entry's status string
 * and from the screen mode passed in as currentState; the mode FRIEND_STATUS_BLOCKED_USERS turns
 * every row into an unblock action. A tap either calls sendFriendAction directly or first shows a
 * bottom sheet, and the option chosen there picks the server method. The response updates the
 * entry's status, the shared counters and the stored following list, then removes or redraws the
 * row. The fields friendStatus and state are shared by all rows and are overwritten by binds and
 * responses.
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
import com.brarenor.hydeparkcorner.activities.FollowingUsersActivity;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.handler.BroadCastHandler;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.brarenor.hydeparkcorner.modelClasses.UserProfile;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class FriendsListAdapter extends RecyclerView.Adapter<FriendViewHolder> {

    private Context mContext;
    /**
     * Holds the holder most recently made by onCreateViewHolder; each bind works on the holder
     * passed in, not on this field.
     */
    private FriendViewHolder holder;
    private ArrayList<FriendModel> homeItemList;
    /**
     * Shared by all rows: a bind sets it to that row's status, and the click handlers and server
     * responses overwrite it. It holds the status of the last row touched, not of any one row.
     */
    private String friendStatus;
    /**
     * Tells whether the signed-in user is a celebrity, as "1" or anything else. It stays "0"
     * unless the third constructor finds a profile in the stored home data.
     */
    private String isCeleb = "0";
    /**
     * Screen mode given by the caller. Only FRIEND_STATUS_BLOCKED_USERS changes behaviour: rows
     * don't open profiles, and the button unblocks.
     */
    private String currentState;
    /**
     * Last "state" value returned by the server. A response without one leaves the value from an
     * earlier response in place.
     */
    private String state;
    /**
     * Sent with the profile intent as adapter_name, so the started screen can tell which list
     * launched it.
     */
    private String adapterName = "FriendsListAdapter";

    /**
     * When true, rows whose status changes stay in the list and are redrawn instead of removed.
     */
    private boolean inSearchingState;


    /**
     * Passing an Activity selects this overload over the Context one, so lists built from an
     * Activity are sorted and lists built from a plain Context are not. The tag argument is
     * ignored by both.
     */
    public FriendsListAdapter(Activity mContext, ArrayList<FriendModel> items, String currentState, String tag) {
        this.homeItemList = MainStorageUtil.getInstance().sortDataArray(items);
        this.currentState = currentState;
        this.mContext = mContext;
    }

    public FriendsListAdapter(Context context, ArrayList<FriendModel> items, String currentState,String tag) {
        this.homeItemList = items;
        this.currentState = currentState;
        this.mContext = context;
    }

    /**
     * Chosen when no tag string is given. A blocked-users list keeps its order. Any other list is
     * sorted unless the first sort flag is false, so calling with no flags sorts.
     */
    public FriendsListAdapter(Context mContext, ArrayList<FriendModel> items, String currentState, boolean... sort) {
        MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
        if (!currentState.equals("FRIEND_STATUS_BLOCKED_USERS")) {
            boolean shouldSorted = true;
            if (sort.length > 0) {
                shouldSorted = sort[0];
            }

            if (shouldSorted)
                this.homeItemList = mainStorageUtil.sortDataArray(items);
            else
                this.homeItemList = items;

        } else
            this.homeItemList = items;

        this.currentState = currentState;
        this.mContext = mContext;

        // The celebrity flag is read from stored home data after the list is set, because the
        // filtering below depends on it.
        HomeScreenResponseData myCornerData = mainStorageUtil.getMyCornerData();

        if (myCornerData != null) {
            UserProfile myProfileData = myCornerData.getUserProfile();
            if (myProfileData != null) {
                this.isCeleb = myProfileData.getIsCelebrity();
            }

        }

        // These static flags on the following screen say which kind of list is open. They matter
        // only when the current user is a celebrity.
        boolean getisFromFollower = FollowingUsersActivity.getisFromFollower();
        boolean getisFromFriends = FollowingUsersActivity.getisFromFriends();

        ArrayList<FriendModel> itemList = new ArrayList<>();


        // For a celebrity viewing followers, entries with followed flag "0" are dropped from the
        // caller's list, and the rest are sorted again. This replaces any earlier choice about
        // sorting.
        if (this.isCeleb.equals("1") && getisFromFollower)
            this.homeItemList = mainStorageUtil.sortDataArray(updateListInCaseOfFollowers(items));

        // For a celebrity viewing friends, entries with status ADD_FRIEND are dropped. If both
        // flags are true, this result replaces the followers result.
        if (this.isCeleb.equals("1") && getisFromFriends)
            this.homeItemList = mainStorageUtil.sortDataArray(updateListInCaseOfFriends(items));


    }

    /**
     * The int parameter is the view type, which getItemViewType makes equal to the position. Each
     * position therefore has its own type, and a holder is reused only for the same position.
     */
    @Override
    public FriendViewHolder onCreateViewHolder(final ViewGroup parent, int position) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.freindslistitem, null);
        holder = new FriendViewHolder(layoutView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FriendViewHolder viewHolder, int position) {

        FriendModel friendModel = homeItemList.get(position);

        // The null check only guards this assignment. If the model is null, friendStatus keeps the
        // previous row's value.
        if (friendModel != null)
            friendStatus = friendModel.getStatus();


        viewHolder.freinds_username.setText(homeItemList.get(position).getFullname());

        viewHolder.mainrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read again at click time because the bound position can change
                // after inserts or removals.
                int position = viewHolder.getAdapterPosition();

                if (!MyTextUtils.isEmpty(currentState) && currentState.equals("FRIEND_STATUS_BLOCKED_USERS"))
                    return;

                Utils.hideKeyboard2(mContext);
                // Opens the profile for a result with request code 14. The position goes as a
                // string, together with the adapter name, so the result can be matched to this
                // row.
                Intent intent = new Intent(mContext, FriendsProfileActivity.class);
                intent.putExtra("id", homeItemList.get(position).getId());
                intent.putExtra("name", homeItemList.get(position).getFullname());
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("adapter_name", adapterName);
                ((Activity) mContext).startActivityForResult(intent, 14);
            }
        });



        // The placeholder is set first so a recycled view doesn't show the previous user's picture
        // while the new one loads.
        viewHolder.freinds_profilepic.setImageResource(R.drawable.ic_user_place_holder);
        AppUtils.universalImageLoadTask(mContext, homeItemList.get(position).getprofilepic(), viewHolder.freinds_profilepic, R.drawable.ic_user_place_holder);

        // Picks the button's text and style from the screen mode, then from the status. Every
        // branch hides the separate cancel button, so all actions go through the status button.
        if (currentState != null && currentState.equalsIgnoreCase("FRIEND_STATUS_BLOCKED_USERS")) {
            viewHolder.freinds_status.setText(mContext.getString(R.string.unblock));
            viewHolder.freinds_status.setBackgroundResource(R.drawable.followerround);
            viewHolder.freinds_status.setTextColor(mContext.getResources().getColorStateList(R.color.btn_text_un_selector));
            viewHolder.cancelbuton.setVisibility(View.GONE);
        } else {

            if (friendStatus != null && friendStatus.equalsIgnoreCase("ACCEPT_REQUEST")) {
                viewHolder.freinds_status.setText(mContext.getString(R.string.Respond));
                viewHolder.freinds_status.setBackgroundResource(R.drawable.followerround);
                viewHolder.freinds_status.setTextColor(mContext.getResources().getColorStateList(R.color.btn_text_un_selector));
                viewHolder.cancelbuton.setVisibility(View.GONE);
            } else if (friendStatus != null && friendStatus.equalsIgnoreCase("ADD_FRIEND")) {
                // A celebrity the user isn't connected to gets a Follow label instead of Add
                // Friend. Only the text differs.
                if (homeItemList.get(position).getIs_celeb() != null && (homeItemList.get(position).getIs_celeb().equals("1"))) {
                    viewHolder.freinds_status.setText(mContext.getString(R.string.follow));
                } else {
                    viewHolder.freinds_status.setText(mContext.getString(R.string.add_friend));
                }
                viewHolder.freinds_status.setTextColor(mContext.getResources().getColorStateList(R.color.btn_text_un_selector));
                viewHolder.freinds_status.setBackgroundResource(R.drawable.followerround);
                viewHolder.cancelbuton.setVisibility(View.GONE);
            } else if (friendStatus != null && friendStatus.equalsIgnoreCase("PENDING")) {
                viewHolder.freinds_status.setText(mContext.getString(R.string.Cancel));
                viewHolder.freinds_status.setBackgroundResource(R.drawable.followerround);
                viewHolder.freinds_status.setTextColor(mContext.getResources().getColorStateList(R.color.btn_text_un_selector));
                viewHolder.cancelbuton.setText(mContext.getString(R.string.cancel_request));
                viewHolder.cancelbuton.setVisibility(View.GONE);
            } else if (friendStatus != null && friendStatus.equalsIgnoreCase("FRIEND")) {
                // A FRIEND entry uses the filled style with white text. All other states use the
                // outlined style with selector colours.
                if (homeItemList.get(position).getIs_celeb() != null && (homeItemList.get(position).getIs_celeb().equals("1"))) {
                    viewHolder.freinds_status.setText(mContext.getResources().getString(R.string.following));
                } else {
                    viewHolder.freinds_status.setText(mContext.getResources().getString(R.string.friends));
                }
                viewHolder.freinds_status.setBackgroundResource(R.drawable.followinground);
                viewHolder.freinds_status.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                viewHolder.cancelbuton.setVisibility(View.GONE);
                viewHolder.cancelbuton.setText(mContext.getString(R.string.unfollow));
            } else {
                viewHolder.freinds_status.setText(mContext.getString(R.string.add_friend));
                viewHolder.freinds_status.setTextColor(mContext.getResources().getColorStateList(R.color.btn_text_un_selector));
                viewHolder.freinds_status.setBackgroundResource(R.drawable.followerround);
                viewHolder.cancelbuton.setVisibility(View.GONE);
            }
        }


        viewHolder.cancelbuton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int position = viewHolder.getAdapterPosition();
                // Guards against a click arriving after rows were removed, when the holder's
                // position may point past the end of the list.
                if (position >= homeItemList.size())
                    return;

                friendStatus = homeItemList.get(position).getStatus();
                // These checks are not exclusive else-branches, but each status matches only one
                // of them. FRIEND and PENDING remove the link with deleteFriend, and
                // ACCEPT_REQUEST rejects the request. All of them use mode 1.
                if (friendStatus.equalsIgnoreCase("FRIEND")) {
                    sendFriendAction("deleteFriend", homeItemList.get(position).getId(), viewHolder.freinds_status, "FRIEND", position, 1);
                }
                if (friendStatus.equalsIgnoreCase("PENDING")) {
                    sendFriendAction("deleteFriend", homeItemList.get(position).getId(), viewHolder.freinds_status, "PENDING", position, 1);
                }
                if (friendStatus.equalsIgnoreCase("ACCEPT_REQUEST")) {
                    sendFriendAction("rejectRequest", homeItemList.get(position).getId(), viewHolder.freinds_status, "ACCEPT_REQUEST", position, 1);
                }

            }
        });

        viewHolder.freinds_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int position = viewHolder.getAdapterPosition();


                // On the blocked-users screen the button only unblocks, and the rest of this
                // handler is skipped.
                if (!MyTextUtils.isEmpty(currentState) && currentState.equals("FRIEND_STATUS_BLOCKED_USERS")) {
                    if (position >= homeItemList.size())
                        return;

                    String friendId = homeItemList.get(position).getId();
                    unblockUsers(friendId, position);
                    return;
                }

                // Non-celebrity rows, and rows whose id equals their userId, get a bottom sheet of
                // options. Other celebrity rows act at once for FRIEND and ADD_FRIEND.
                if (!"1".equalsIgnoreCase(homeItemList.get(position).getIs_celeb())
                        ||
                        homeItemList.get(position).getId().equals(homeItemList.get(position).getUserId())) {
                    // The sheet's options depend on the status, and the callback maps the chosen
                    // index back to a server method. For example, ACCEPT_REQUEST shows Accept at
                    // index 0 and Reject at index 1.
                    ArrayList<BottomDialogModel> list = new ArrayList<>();
                    if (homeItemList.get(position).getStatus().equalsIgnoreCase("FRIEND")) {
                        list.add(new BottomDialogModel(mContext.getString(R.string.unfriend), R.drawable.unfriend_user));
                    } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("ACCEPT_REQUEST")) {
                        list.add(new BottomDialogModel(mContext.getString(R.string.accept), R.drawable.accept_request));
                        list.add(new BottomDialogModel(mContext.getString(R.string.reject), R.drawable.reject_request));
                    } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("PENDING")) {
                        list.add(new BottomDialogModel(mContext.getString(R.string.cancel_request), R.drawable.unfriend_user));
                    } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("ADD_FRIEND")) {
                        list.add(new BottomDialogModel(mContext.getString(R.string.add_friend), R.drawable.add_friend_dialog));
                    }
                    DialogsUtil.showSheetDialog(mContext, list, new CallbackListener() {
                        @Override
                        public void callback(String data) {
                            // "0" is the first option: unfriend, accept, send request or cancel
                            // request, depending on the status. Any other value can only mean
                            // Reject, which exists only for ACCEPT_REQUEST.
                            if (data.equals("0")) {
                                // The position is read again because the list may have changed
                                // while the sheet was open.
                                int position = viewHolder.getAdapterPosition();
                                if (homeItemList == null || homeItemList.size() < 1)
                                    return;

                                if (homeItemList.get(position).getStatus().equalsIgnoreCase("FRIEND")) {
                                    sendFriendAction("deleteFriend", homeItemList.get(position).getId(), null, "FRIEND", position, 1);
                                } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("ACCEPT_REQUEST")) {
                                    // Mode 0 means a returned ACCEPT_REQUEST state is taken as
                                    // accepted, so the row becomes FRIEND.
                                    sendFriendAction("acceptRequest", homeItemList.get(position).getId(), viewHolder.freinds_status, "ACCEPT_REQUEST", position, 0);
                                } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("ADD_FRIEND")) {
                                    sendFriendAction("sendRequest", homeItemList.get(position).getId(), viewHolder.freinds_status, "ADD_FRIEND", position, 0);
                                } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("PENDING")) {
                                    sendFriendAction("deleteFriend", homeItemList.get(position).getId(), viewHolder.freinds_status, "PENDING", position, 1);
                                }
                            } else {
                                if (homeItemList.get(position).getStatus().equalsIgnoreCase("ACCEPT_REQUEST")) {
                                    sendFriendAction("rejectRequest", homeItemList.get(position).getId(), viewHolder.freinds_status, "ACCEPT_REQUEST", position, 1);
                                }
                            }
                        }
                    });
                } else {
                    // Celebrity rows skip the sheet for FRIEND (unfollow) and ADD_FRIEND (follow).
                    // Only a status of exactly ACCEPT_REQUEST, matched case-sensitively, still
                    // shows Accept and Reject. PENDING does nothing here.
                    ArrayList<BottomDialogModel> list = new ArrayList<>();
                    if (homeItemList.get(position).getStatus().equalsIgnoreCase("FRIEND")) {
                        sendFriendAction("deleteFriend", homeItemList.get(position).getId(), null, "FRIEND", position, 1);
                    } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("ADD_FRIEND")) {
                        sendFriendAction("sendRequest", homeItemList.get(position).getId(), viewHolder.freinds_status, "ADD_FRIEND", position, 0);
                    } else if (homeItemList.get(position).getStatus().equals("ACCEPT_REQUEST")) {
                        list.add(new BottomDialogModel(mContext.getString(R.string.accept), R.drawable.accept_request));
                        list.add(new BottomDialogModel(mContext.getString(R.string.reject), R.drawable.reject_request));
                        DialogsUtil.showSheetDialog(mContext, list, new CallbackListener() {
                            @Override
                            public void callback(String data) {
                                // This callback uses the position captured when the button was
                                // tapped, not a fresh adapter position.
                                if (data.equals("0")) {
                                    if (homeItemList.get(position).getStatus().equalsIgnoreCase("FRIEND")) {
                                        sendFriendAction("deleteFriend", homeItemList.get(position).getId(), null, "FRIEND", position, 1);
                                    } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("ACCEPT_REQUEST")) {
                                        sendFriendAction("acceptRequest", homeItemList.get(position).getId(), viewHolder.freinds_status, "ACCEPT_REQUEST", position, 0);
                                    } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("ADD_FRIEND")) {
                                        sendFriendAction("sendRequest", homeItemList.get(position).getId(), viewHolder.freinds_status, "ADD_FRIEND", position, 0);
                                    } else if (homeItemList.get(position).getStatus().equalsIgnoreCase("PENDING")) {
                                        sendFriendAction("deleteFriend", homeItemList.get(position).getId(), viewHolder.freinds_status, "PENDING", position, 1);
                                    }
                                } else {
                                    if (homeItemList.get(position).getStatus().equalsIgnoreCase("ACCEPT_REQUEST")) {
                                        sendFriendAction("rejectRequest", homeItemList.get(position).getId(), viewHolder.freinds_status, "ACCEPT_REQUEST", position, 1);
                                    }
                                }
                            }
                        });
                    }

                }

            }
        });

    }


    /**
     * Shows a loading dialog and posts unblockUser with the session token, the language and the
     * blocked user's id. On success "1" the row is removed at the index captured when the tap
     * started.
     */
    private void unblockUsers(String friendId, final int position) {
        AppUtils.showLoadingDialog(mContext, mContext.getString(R.string.unblocking));

        // The timeout is given in milliseconds, so 100000 allows 100 seconds.
        Config.buildIon(mContext)
                .setTimeout(100000)
                .setBodyParameter("method", "unblockUser")
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", mContext))
                .setBodyParameter("language", AppUtils.getLanguage(mContext))
                .setBodyParameter("blocked_user_id", friendId)
                .asString()
                .setCallback(new FutureCallback<String>() {

                    @Override
                    public void onCompleted(Exception e, String result) {

                        MyLogger.d("HPC_", result);
                        // The loading dialog is dismissed before the result is checked, so it
                        // closes on success and on failure alike.
                        AppUtils.dismiss();
                        if (e == null) {

                            // A body that isn't JSON, or that has no success key, makes the JSON
                            // calls throw. It then gets the same error message as a network
                            // failure.
                            try {
                                JSONObject response = new JSONObject(result);
                                if (response.getString("success").equalsIgnoreCase("1")) {
                                    homeItemList.remove(position);
                                    notifyItemRemoved(position);
                                }
                            } catch (Exception e2) {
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

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (homeItemList != null ? homeItemList.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it follows the position rather than the user.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Posts the given method for friend_id and, on success, updates both local state and the row.
     * mode only matters when the server returns ACCEPT_REQUEST: 0 turns the row into FRIEND, and 1
     * keeps it as a request. previousStatus decides which counter changes. position is captured
     * when the request starts and used unchanged when the response arrives. btn is passed through
     * but not used in the body shown.
     */
    public void sendFriendAction(String method, String friend_id, final Button btn, final String previousStatus, final int position, final int mode) {
        MyLogger.i("HPC_", "method name : " + method);
        Config.buildIon(mContext)
                .setTimeout(100000)
                .setBodyParameter("method", method)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", mContext))
                .setBodyParameter("friend_id", friend_id)
                .setBodyParameter("language", AppUtils.getLanguage(mContext))
                .asString()
                .setCallback(new FutureCallback<String>() {

                    @Override
                    public void onCompleted(Exception e, String result) {
                        MyLogger.d("HPC_API", " " + result);
                        if (e == null) {
                            try {

                                MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();

                                JSONObject response = new JSONObject(result);
                                // If success is not "1", nothing changes and no message is shown.
                                // Only exceptions and network errors show the error message.
                                if (response.getString("success").equalsIgnoreCase("1")) {
                                    if (response.has("state")) {
                                        state = response.getString("state");
                                    }
                                    // First, bookkeeping per method. Removing a friend or a
                                    // request takes the user out of the stored following list and
                                    // resets the row to ADD_FRIEND. The friend count drops only if
                                    // previousStatus was FRIEND, and the request count drops only
                                    // for rejectRequest. So cancelling a PENDING request changes
                                    // neither counter.
                                    if (method.equals("deleteFriend") || method.equals("rejectRequest")) {
                                        mainStorageUtil.removeFollowingItem(homeItemList.get(position).getId());
                                        homeItemList.get(position).setStatus("ADD_FRIEND");
                                        if (previousStatus.equals("FRIEND"))
                                            MainStorageUtil.updateFriendsCount(-1);
                                        else if (method.equals("rejectRequest"))
                                            MainStorageUtil.updateFriendRequestCount(-1);

                                    } else if (method.equals("acceptRequest")) {
                                        // Accepting moves one user from requests to friends: the
                                        // request count goes down by 1 and the friend count up by
                                        // 1.
                                        MainStorageUtil.updateFriendRequestCount(-1);
                                        MainStorageUtil.updateFriendsCount(1);
                                    } else if (method.equals("sendRequest")) {
                                        mainStorageUtil.addFollowingItem(homeItemList.get(position));
                                    }


                                    // Second, the row follows the server's state. For example,
                                    // accepting with mode 0 when the server replies with
                                    // ACCEPT_REQUEST or FRIEND sets the row to FRIEND and
                                    // broadcasts the change with code 3. It then removes the row,
                                    // or only redraws it while searching.
                                    if (state.equalsIgnoreCase("ACCEPT_REQUEST") && mode == 0) {
                                        friendStatus = "FRIEND";
                                        homeItemList.get(position).setStatus(friendStatus);
                                        BroadCastHandler.sendFriendStatusChangedBroadcast(mContext, homeItemList.get(position), 3);
                                        if (!isInSearchingState()) {
                                            homeItemList.remove(position);
                                            notifyItemRemoved(position);
                                        } else
                                            notifyItemChanged(position);
                                    } else if (state.equalsIgnoreCase("ACCEPT_REQUEST") && mode == 1) {
                                        // With mode 1 the row keeps a pending incoming request and
                                        // is redrawn in place.
                                        friendStatus = state;
                                        homeItemList.get(position).setStatus(friendStatus);
                                        notifyItemChanged(position);
                                    } else if (state.equalsIgnoreCase("ADD_FRIEND")) {
                                        if (homeItemList.get(position).getIs_celeb() != null && (homeItemList.get(position).getIs_celeb().equals("1"))) {
                                            friendStatus = state;
                                        } else {
                                            friendStatus = state;
                                        }
                                        homeItemList.get(position).setStatus(friendStatus);
                                        if (!isInSearchingState()) {
                                            homeItemList.remove(position);
                                            notifyItemRemoved(position);
                                        } else
                                            notifyItemChanged(position);

                                    } else if (state.equalsIgnoreCase("PENDING")) {
                                        // A sent request stays visible as PENDING, and the user is
                                        // also added to the stored following list.
                                        friendStatus = state;
                                        homeItemList.get(position).setStatus(friendStatus);
                                        mainStorageUtil.addFollowingItem(homeItemList.get(position));
                                        notifyItemChanged(position);
                                    } else if (state.equalsIgnoreCase("FRIEND")) {
                                        friendStatus = state;
                                        homeItemList.get(position).setStatus(friendStatus);
                                        BroadCastHandler.sendFriendStatusChangedBroadcast(mContext, homeItemList.get(position), 3);
                                        if (!isInSearchingState()) {
                                            homeItemList.remove(position);
                                            notifyItemRemoved(position);
                                        } else
                                            notifyItemChanged(position);
                                    }
                                }

                                boolean bol = (mContext instanceof FollowingUsersActivity);

                            } catch (Exception e2) {

                                // Any exception in parsing or in the list updates above ends here.
                                // Changes made before the throw are not undone.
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
     * ADD_FRIEND means the relationship is gone, so the row is dropped. Any other state only
     * relabels it. The whole list is redrawn because a removal shifts every later row.
     */
    public void setStateDataItem(int position, String state) {

        FriendModel friendModel = homeItemList.get(position);
        if (state.equals("ADD_FRIEND")) {

            homeItemList.remove(friendModel);
        } else {
            friendModel.setStatus(state);
        }
        notifyDataSetChanged();
    }

    /**
     * Applies a status pushed by a notification to every entry with the matching id. Matching
     * entries are removed or relabelled as in setStateDataItem.
     */
    public void setStateUsingNotification(String friendId, String state) {
        for (int i = 0; i < homeItemList.size(); i++) {
            if (friendId.equals(homeItemList.get(i).getId())) {
                FriendModel friendModel = homeItemList.get(i);
                if (state.equals("ADD_FRIEND")) {

                    homeItemList.remove(friendModel);
                } else {
                    friendModel.setStatus(state);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The new entry is appended and also added to the stored following list. The adapter is not
     * notified here, so the row appears on the next refresh.
     */
    public void addFriendObjectOnRequestRecieve(FriendModel friendModel) {
        homeItemList.add(friendModel);
        MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
        mainStorageUtil.addFollowingItem(friendModel);
    }

    /**
     * Removes entries from the caller's list in place and returns a copy of what is left. The copy
     * the adapter keeps and the caller's list then hold the same filtered entries.
     */
    public ArrayList<FriendModel> updateListInCaseOfFollowers(ArrayList<FriendModel> items) {
        Iterator<FriendModel> iterator = items.iterator();
        while (iterator.hasNext()) {
            FriendModel friendModel = iterator.next();
            if (friendModel.getIs_followed().equals("0"))
                iterator.remove();
        }
        return new ArrayList<>(items);
    }

    /**
     * Removes ADD_FRIEND entries in place, then returns a copy. For example, statuses FRIEND,
     * ADD_FRIEND, PENDING leave FRIEND and PENDING.
     */
    public ArrayList<FriendModel> updateListInCaseOfFriends(ArrayList<FriendModel> items) {


        Iterator<FriendModel> iterator = items.iterator();
        while (iterator.hasNext()) {

            FriendModel model = iterator.next();

            if (model.getStatus().equals("ADD_FRIEND")) {
                iterator.remove();
            }
        }
        return new ArrayList<>(items);
    }

    /**
     * Replaces the list with a sorted version of data and redraws every row.
     */
    public void sortArray(ArrayList<FriendModel> data) {
        this.homeItemList = MainStorageUtil.getInstance().sortDataArray(data);
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying the adapter. The caller is expected to refresh after a page of
     * search results.
     */
    public void addDataInListWhileSearchPagination(FriendModel newModel) {
        homeItemList.add(newModel);
    }

    public void setIsInSearchingState(boolean isInSearchingState) {
        this.inSearchingState = isInSearchingState;
    }

    public boolean isInSearchingState() {
        return inSearchingState;
    }
}
