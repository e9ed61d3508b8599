/*
 * Lets a user request a password-reset email for an address they type. A tap on reset hides the
 * keyboard, checks the address, shows a loading dialog and posts a forgotPassword request. The
 * callback closes the dialog and shows a snackbar that depends on the response's "success" field.
 * Both the system back button and the back-to-login button start the activity returned by
 * Utils.getLoginActivity and finish this one. attachBaseContext wraps the context with
 * Calligraphy.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener {

    private EditText Email;
    private Button Reset;

    private Button back;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_forgot);
        // If the background drawable cannot be set, the stack trace is printed and the screen
        // still opens.
        try {
            getWindow().setBackgroundDrawableResource(R.drawable.forgotbg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before the listeners are attached, since Reset and back are null until
        // findViewById fills them.
        initViews();
        Reset.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    void initViews() {
        Email = (EditText) findViewById(R.id.forgotemail);
        Reset = (Button) findViewById(R.id.forgotreset);
        back = (Button) findViewById(R.id.forgotbacktologin);
    }

    /**
     * Back does not just close this screen. It opens the login activity and then finishes.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Utils.getLoginActivity()));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgotbacktologin:
                startActivity(new Intent(this, Utils.getLoginActivity()));
                finish();
                break;

            case R.id.forgotreset:
                Utils.hideKeyboard2(this);
                if (validateEmail()) {
                    // The dialog opened here is closed by AppUtils.dismiss at the top of the
                    // callback, so it closes whether the request succeeds or fails.
                    AppUtils.showLoadingDialog(ForgotPasswordActivity.this);
                    Config.buildIon(this).setTimeout(100000)
                            .setBodyParameter("method", "forgotPassword")
                            .setBodyParameter("email", Email.getText().toString())
                            .setBodyParameter("language", AppUtils.getLanguage(ForgotPasswordActivity.this))
                            .asString()
                            .setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    AppUtils.dismiss();
                                    if (e == null) {
                                        try {
                                            JSONObject json = new JSONObject(result);
                                            // Any value other than "1" is reported as an unknown
                                            // email. A response without a "success" key makes
                                            // getString throw JSONException, which goes to
                                            // handleException.
                                            if (json.getString("success").equalsIgnoreCase("1")) {
                                                AppUtils.showSnackBarDialog(ForgotPasswordActivity.this, getString(R.string.email_sent_to_your_account));
                                                return;
                                            }
                                            AppUtils.showSnackBarDialog(ForgotPasswordActivity.this, getString(R.string.email_not_exist));
                                            return;
                                        } catch (Exception ex) {
                                            AppUtils.handleException(ForgotPasswordActivity.this, ex);

                                        }
                                    } else {
                                        AppUtils.handleException(ForgotPasswordActivity.this, e);
                                    }


                                }
                            });
                }
                break;

            default:
                break;
        }

    }

    /**
     * An empty field and a malformed address both show the same error_email message. The text is
     * not trimmed, so an input of spaces skips the empty check and goes to Utils.isEmailValid.
     */
    Boolean validateEmail() {
        if (Email.getText().toString().equalsIgnoreCase("")) {
            AppUtils.showSnackBarDialog(ForgotPasswordActivity.this, getString(R.string.error_email));
            return false;
        }
        if (!Utils.isEmailValid(Email.getText().toString())) {
            AppUtils.showSnackBarDialog(ForgotPasswordActivity.this, getString(R.string.error_email));
            return false;

        }

        return true;
    }

    /**
     * Calligraphy only applies its font handling to views inflated through this wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * The view fields are nulled only after super.onDestroy has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Email = null;
        Reset = null;
        back = null;
    }
}
