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
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Settings: edit profile, app language, invite contacts or Twitter followers, blocked users (unblock),
 * change password and log out.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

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
                intent.putExtra("id", Utils.getDatastring("id", "0", activity));
                startActivityForResult(intent, EDIT_PROFILE_REQUEST_CODE);
                break;
            }
            case R.id.tvLanguage:
                startActivity(new Intent(activity, LanguageListActivity.class));
                break;
            case R.id.tvInviteContacts: {
                Intent intent = new Intent(activity, ContactsListActivity.class);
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
                if (rvBlockedUsers.getVisibility() == View.VISIBLE || tvNoBlockedUsers.getVisibility() == View.VISIBLE) {
                    rvBlockedUsers.setVisibility(View.GONE);
                    tvNoBlockedUsers.setVisibility(View.GONE);
                } else {
                    loadBlockedUsers();
                }
                break;
            case R.id.tvChangePassword:
                lytChangePassword.setVisibility(lytChangePassword.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btnChangePassword:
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

    /** The invitation sent to contacts and Twitter followers: the profile's invite text and url once my corner is loaded. */
    private String getInviteMessage() {
        HomeScreenResponseData myCornerData = MainStorageUtil.getInstance().getMyCornerData();
        if (myCornerData != null && myCornerData.getUserProfile() != null
                && !MyTextUtils.isEmpty(myCornerData.getUserProfile().getInviteURL())) {
            return myCornerData.getUserProfile().getInviteText() + " " + myCornerData.getUserProfile().getInviteURL();
        }
        return getString(R.string.invite_message);
    }

    private void loadBlockedUsers() {
        callServer(WebConstants.SERVER_API_GET_BLOCKED_USERS, new AnswerHandler() {
            @Override
            public void onAnswer(String result) {
                FriendsListResponse response = new GsonBuilder().create().fromJson(result, FriendsListResponse.class);
                ArrayList<FriendModel> blockedUsers = response.getBlockedUsers();
                if (response.getSuccess() == WebConstants.SERVER_RESPONSE_CODE_SUCCESS
                        && blockedUsers != null && blockedUsers.size() > 0) {
                    final FriendsListAdapter adapter = new FriendsListAdapter(activity, blockedUsers, "FRIEND_STATUS_BLOCKED_USERS");
                    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onItemRangeRemoved(int positionStart, int itemCount) {
                            // the last blocked user was unblocked
                            if (adapter.getItemCount() == 0 && rvBlockedUsers != null) {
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
        if (oldPassword.equals("") || newPassword.equals("")) {
            AppUtils.showSnackBarDialog(activity, getString(R.string.error_password));
            return;
        }
        callServer(WebConstants.SERVER_API_RESET_PASSWORD, new AnswerHandler() {
            @Override
            public void onAnswer(String result) throws Exception {
                JSONObject json = new JSONObject(result);
                if (json.getString("success").equalsIgnoreCase("1")) {
                    etOldPassword.setText("");
                    etNewPassword.setText("");
                    lytChangePassword.setVisibility(View.GONE);
                    AppUtils.showSnackBarDialog(activity, getString(R.string.password_changed));
                    return;
                }
                AppUtils.showSnackBarDialog(activity, json.optString(WebConstants.SERVER_KEY_MESSAGE, getString(R.string.call_fail_error)));
            }
        }, WebConstants.SERVER_KEY_OLD_PASSWORD, oldPassword, WebConstants.SERVER_KEY_NEW_PASSWORD, newPassword);
    }

    private void logout() {
        callServer(WebConstants.SERVER_API_LOG_OUT, new AnswerHandler() {
            @Override
            public void onAnswer(String result) {
                // the server forgot the session (or it had expired): either way it is gone here too
                Utils.logout(activity);
                activity.finish();
            }
        });
    }

    /** What a settings call does with the server's answer; a failure in it is shown as the call's error. */
    private interface AnswerHandler {
        void onAnswer(String result) throws Exception;
    }

    /**
     * Calls the server method with the session, the parameters (keys and values) and the language while the loading
     * dialog shows; the handler gets the answer if the settings are still shown.
     */
    private void callServer(final String method, final AnswerHandler handler, String... keysAndValues) {
        AppUtils.showLoadingDialog(activity);
        Builders.Any.U request = Config.buildIos(activity).setTimeout(100000)
                .setBodyParameter("method", method)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", activity));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.setBodyParameter(keysAndValues[i], keysAndValues[i + 1]);
        }
        request.setBodyParameter("language", AppUtils.getLanguage(activity))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        AppUtils.dismiss();
                        if (!isAdded()) {
                            return;
                        }
                        if (e == null) {
                            MyLogger.d("HPC_", method + " " + result);
                            try {
                                handler.onAnswer(result);
                            } catch (Exception ex) {
                                AppUtils.handleException(activity, ex);
                            }
                        } else {
                            AppUtils.handleException(activity, e);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_PROFILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String userName = data.getStringExtra("tvUsername");
            if (userName != null) {
                // the saved name is kept encrypted, as login saves it
                Utils.saveDataString("full_name", MyWorkingExcryption.encrypt(userName), activity);
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).updateNameInDrawerAndMyCornerPost(userName);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rvBlockedUsers = null;
        tvNoBlockedUsers = null;
        lytChangePassword = null;
        etOldPassword = null;
        etNewPassword = null;
    }
}
