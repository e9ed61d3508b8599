/*
 * Builds the settings screen and sends every tap through one onClick switch. Some rows open
 * profile editing, language or the contact and Twitter invite screens. The others toggle inline
 * sections or call the server. The blocked-users list and the change-password form sit inside this
 * same layout and are shown or hidden in place. Server work goes through Utils.callServerAction,
 * and its onDone callbacks update the views. Profile edits come back through onActivityResult
 * under request code 15, which stores the new name and passes it on to MainActivity when that is
 * the host.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Adapters.FriendsListAdapter;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.activities.ContactsListActivity;
import com.brarenor.hydeparkcorner.activities.EditProfileActivity;
import com.brarenor.hydeparkcorner.activities.LanguageListActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.TwitterInviteActivity;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.modelClasses.FriendsListResponse;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.util.ArrayList;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Links the request made in onClick to the check in onActivityResult, so changing only one of
     * them stops the name update.
     */
    private static final int EDIT_PROFILE_REQUEST_CODE = 15;

    private RecyclerView rvBlockedUsers;
    private TextView tvNoBlockedUsers;
    private View lytChangePassword;
    private EditText etOldPassword;
    private EditText etNewPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        rootView.findViewById(R.id.tvEditProfile).setOnClickListener(this);
        rootView.findViewById(R.id.tvLanguage).setOnClickListener(this);
        rootView.findViewById(R.id.tvInviteContacts).setOnClickListener(this);
        rootView.findViewById(R.id.tvInviteTwitter).setOnClickListener(this);
        rootView.findViewById(R.id.tvBlockedUsers).setOnClickListener(this);
        rootView.findViewById(R.id.tvChangePassword).setOnClickListener(this);
        rootView.findViewById(R.id.tvLogout).setOnClickListener(this);

        rvBlockedUsers = (RecyclerView) rootView.findViewById(R.id.rvBlockedUsers);
        // With nested scrolling off, the blocked list does not run its own nested scroll inside
        // the settings layout.
        rvBlockedUsers.setLayoutManager(new LinearLayoutManager(activity));
        rvBlockedUsers.setNestedScrollingEnabled(false);
        tvNoBlockedUsers = (TextView) rootView.findViewById(R.id.tvNoBlockedUsers);

        lytChangePassword = rootView.findViewById(R.id.lytChangePassword);
        etOldPassword = (EditText) rootView.findViewById(R.id.etOldPassword);
        etNewPassword = (EditText) rootView.findViewById(R.id.etNewPassword);
        Button btnChangePassword = (Button) rootView.findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEditProfile: {
                Intent intent = new Intent(activity, EditProfileActivity.class);
                // Passes the stored user id, or "0" when none is stored, and waits for a result so
                // the edited name can be picked up.
                intent.putExtra("id", Utils.getDatastring("id", "0", activity));
                startActivityForResult(intent, EDIT_PROFILE_REQUEST_CODE);
                break;
            }
            case R.id.tvLanguage:
                startActivity(new Intent(activity, LanguageListActivity.class));
                break;
            case R.id.tvInviteContacts: {
                Intent intent = new Intent(activity, ContactsListActivity.class);
                // Both invite screens get the text from getInviteMessage under the "invite_url"
                // key. It is either the invite text plus a URL or the fallback message.
                intent.putExtra("invite_url", getInviteMessage());
                startActivity(intent);
                break;
            }
            case R.id.tvInviteTwitter: {
                Intent intent = new Intent(activity, TwitterInviteActivity.class);
                intent.putExtra("invite_url", getInviteMessage());
                startActivity(intent);
                break;
            }
            case R.id.tvBlockedUsers:
                // Acts as a toggle. If either the list or the empty text is showing, both are
                // hidden. Otherwise the list is fetched again from the server each time it is
                // opened.
                if (rvBlockedUsers.getVisibility() == View.VISIBLE || tvNoBlockedUsers.getVisibility() == View.VISIBLE) {
                    rvBlockedUsers.setVisibility(View.GONE);
                    tvNoBlockedUsers.setVisibility(View.GONE);
                } else {
                    loadBlockedUsers();
                }
                break;
            case R.id.tvChangePassword:
                // Only shows or hides the form, and nothing is sent until the submit button is
                // pressed.
                lytChangePassword.setVisibility(lytChangePassword.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btnChangePassword:
                // The keyboard is hidden first, whether or not validation then passes.
                Utils.hideKeyboard2(activity);
                changePassword();
                break;
            case R.id.tvLogout:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the cached my-corner profile when its invite URL is non-empty, returning the invite
     * text, a space and the URL. If the data, the profile or the URL is missing, it falls back to
     * the invite_message string.
     */
    private String getInviteMessage() {
        HomeScreenResponseData myCornerData = MainStorageUtil.getInstance().getMyCornerData();
        if (myCornerData != null && myCornerData.getUserProfile() != null
                && !MyTextUtils.isEmpty(myCornerData.getUserProfile().getInviteURL())) {
            return myCornerData.getUserProfile().getInviteText() + " " + myCornerData.getUserProfile().getInviteURL();
        }
        return getString(R.string.invite_message);
    }

    private void loadBlockedUsers() {
        // Requests page 1 only, and no further pages are fetched here.
        Utils.callServerAction(activity, WebConstants.SERVER_API_GET_BLOCKED_USERS, false, new Utils.ServerAction() {
            @Override
            protected void onDone(JSONObject answer) {
                FriendsListResponse response = new GsonBuilder().create().fromJson(answer.toString(), FriendsListResponse.class);
                ArrayList<FriendModel> blockedUsers = response.getBlockedUsers();
                // A null or empty list shows the no-blocked-users text instead of the list.
                if (blockedUsers != null && blockedUsers.size() > 0) {
                    final FriendsListAdapter adapter = new FriendsListAdapter(activity, blockedUsers, "FRIEND_STATUS_BLOCKED_USERS");
                    // When removals bring the adapter down to zero items, this swaps the empty
                    // list for the no-blocked-users text without another server call.
                    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onItemRangeRemoved(int positionStart, int itemCount) {
                            if (adapter.getItemCount() == 0) {
                                rvBlockedUsers.setVisibility(View.GONE);
                                tvNoBlockedUsers.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    rvBlockedUsers.setAdapter(adapter);
                    rvBlockedUsers.setVisibility(View.VISIBLE);
                    tvNoBlockedUsers.setVisibility(View.GONE);
                } else {
                    rvBlockedUsers.setVisibility(View.GONE);
                    tvNoBlockedUsers.setVisibility(View.VISIBLE);
                }
            }
        }, WebConstants.SERVER_KEY_PAGE_NO, "1");
    }

    private void changePassword() {
        String oldPassword = etOldPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        // Only emptiness is checked. Both values are sent exactly as typed with no trimming, so a
        // lone space passes.
        if (oldPassword.equals("") || newPassword.equals("")) {
            AppUtils.showSnackBarDialog(activity, getString(R.string.error_password));
            return;
        }
        Utils.callServerAction(activity, WebConstants.SERVER_API_RESET_PASSWORD, false, new Utils.ServerAction() {
            @Override
            protected void onDone(JSONObject answer) {
                // On success the form is emptied and collapsed, so it starts blank when reopened.
                etOldPassword.setText("");
                etNewPassword.setText("");
                lytChangePassword.setVisibility(View.GONE);
                AppUtils.showSnackBarDialog(activity, activity.getString(R.string.password_changed));
            }
        }, WebConstants.SERVER_KEY_OLD_PASSWORD, oldPassword, WebConstants.SERVER_KEY_NEW_PASSWORD, newPassword);
    }

    private void logout() {
        Utils.callServerAction(activity, WebConstants.SERVER_API_LOG_OUT, false, new Utils.ServerAction() {
            @Override
            protected void onDone(JSONObject answer) {
                // Local session cleanup and closing the host activity happen only in onDone, after
                // the server call has answered.
                Utils.logout(activity);
                activity.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled edits and results without data are ignored.
        if (requestCode == EDIT_PROFILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String userName = data.getStringExtra("tvUsername");
            // A missing name leaves both the stored name and the drawer unchanged.
            if (userName != null) {
                // the saved name is kept encrypted, as login saves it
                Utils.saveDataString("full_name", MyWorkingExcryption.encrypt(userName), activity);
                // Only a MainActivity host gets the drawer and post update, while other hosts just
                // have the stored value changed.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).updateNameInDrawerAndMyCornerPost(userName);
                }
            }
        }
    }
}
