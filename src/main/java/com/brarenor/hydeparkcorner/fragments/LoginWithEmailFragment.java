/*
 * Email and password login screen. It validates the two fields, posts them with the device
 * language to the login API through Ion, and on a "success" of "1" stores the returned profile in
 * saved preferences. It then restarts into MainActivity. When the arguments carry a
 * "commentHeader", it also opens that comment thread on top of MainActivity.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.activities.ForgotPasswordActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.brarenor.hydeparkcorner.modelClasses.Profile;
import com.brarenor.hydeparkcorner.modelClasses.ProfileResponse;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONObject;

public class LoginWithEmailFragment extends BaseFragment implements View.OnClickListener {

    private EditText etEmail;
    private EditText etPassword;
    /**
     * The comment thread to reopen after login; stays null when the arguments carry none.
     */
    private CommentHeader header = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_with_email, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            header = (CommentHeader) bundle.getSerializable("commentHeader");
        }

        etEmail = (EditText) rootView.findViewById(R.id.etEmail);
        etPassword = (EditText) rootView.findViewById(R.id.etPassword);
        Button btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
        TextView tvForgotPassword = (TextView) rootView.findViewById(R.id.tvForgotPassword);

        btnLogin.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                Utils.hideKeyboard2(activity);
                if (validateFields()) {
                    // The email is trimmed but the password is not, so leading or trailing spaces
                    // count as part of the password.
                    login(etEmail.getText().toString().trim(), etPassword.getText().toString());
                }
                break;
            case R.id.tvForgotPassword:
                // the forgot password screen opens a new login screen when it is left
                startActivity(new Intent(activity, ForgotPasswordActivity.class));
                activity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows one error at a time: first the email check, then the password. Example: a password of
     * "   " passes, because only the exact empty string is rejected.
     */
    private boolean validateFields() {
        String email = etEmail.getText().toString().trim();
        if (email.equalsIgnoreCase("") || !Utils.isEmailValid(email)) {
            AppUtils.showSnackBarDialog(activity, getString(R.string.error_email));
            return false;
        }
        if (etPassword.getText().toString().equals("")) {
            AppUtils.showSnackBarDialog(activity, getString(R.string.error_password));
            return false;
        }
        return true;
    }

    private void login(String email, String password) {
        AppUtils.showLoadingDialog(activity);
        // The timeout is 100000 ms, i.e. 100 seconds. The loading dialog shown above stays up
        // until the callback runs.
        Config.buildIon(activity).setTimeout(100000)
                .setBodyParameter("method", WebConstants.SERVER_API_USER_LOGIN)
                .setBodyParameter(WebConstants.SERVER_KEY_EMAIL, email)
                .setBodyParameter("password", password)
                .setBodyParameter(WebConstants.LANGUAGE, AppUtils.getLanguage(activity))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Dismissed before the attachment check, so the dialog closes even when
                        // the screen has gone away.
                        AppUtils.dismiss();
                        // Bails out once the fragment is no longer attached, because every step
                        // below needs the activity.
                        if (activity == null || !isAdded()) {
                            return;
                        }
                        if (e == null) {
                            MyLogger.d("HPC_", "userLogin " + result);
                            try {
                                JSONObject json = new JSONObject(result);
                                // "success" is compared as text, case-insensitively. getString
                                // throws when the key is missing, which lands in the catch below.
                                if (json.getString("success").equalsIgnoreCase("1")) {
                                    ProfileResponse profileResponse = new Gson().fromJson(result, ProfileResponse.class);
                                    saveSession(profileResponse.profile);
                                    openHomeScreen();
                                    return;
                                }
                                // A server-side failure shows the server's message, or
                                // call_fail_error when the response has none.
                                AppUtils.showSnackBarDialog(activity, json.optString(WebConstants.SERVER_KEY_MESSAGE, getString(R.string.call_fail_error)));
                            } catch (Exception ex) {
                                AppUtils.handleException(activity, ex);
                            }
                        } else {
                            AppUtils.handleException(activity, e);
                        }
                    }
                });
    }

    /**
     * Writes the session token, user id, name, picture URL and celebrity flag under fixed
     * preference keys that other screens read.
     */
    private void saveSession(Profile profile) {
        Utils.saveDataString("sessiontoken", profile.getSessionToken(), activity);
        Utils.saveDataString("id", profile.getId(), activity);
        // kept encrypted, as received; the screens decrypt it
        Utils.saveDataString("full_name", profile.getFullName(), activity);
        Utils.saveDataString("profilepic", profile.getProfilePicUrl(), activity);
        Utils.saveDataBoolean("is_celeb", Utils.toBoolean(profile.getIsCeleb()), activity);
    }

    private void openHomeScreen() {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK wipes the existing task, so Back cannot return to the login
        // screens.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (header != null) {
            Intent commentsIntent = new Intent(activity, UserCommentsActivity.class);
            commentsIntent.putExtra("commentHeader", header);
            commentsIntent.putExtra("is_app_running", true);
            // startActivities stacks the comments screen on top of MainActivity, so leaving the
            // comments lands on MainActivity.
            activity.startActivities(new Intent[]{mainIntent, commentsIntent});
        } else {
            activity.startActivity(mainIntent);
        }
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        // Drops the field references with the view; onClick and validateFields read these fields
        // and need a live view.
        super.onDestroyView();
        etEmail = null;
        etPassword = null;
    }
}
