/*
 * Lets the user edit a profile's full name, bio, gender, birth date and country, then posts the
 * changes to the server. The fields are first filled from the "profile" intent extra, then
 * refilled from a fresh copy fetched by the "id" extra when it arrives. The year, month, day and
 * genderStr fields carry the picked values from the dialogs to the save request. On success that
 * request copies bio and name into the locally stored profile and returns the typed name to the
 * caller with RESULT_OK. Dates travel as year-month-day text, and "0000-00-00" stands for no birth
 * date.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.modelClasses.ProfileResponse;
import com.brarenor.hydeparkcorner.modelClasses.UpdateProfileResponse;
import com.brarenor.hydeparkcorner.modelClasses.UserProfile;
import com.koushikdutta.async.future.FutureCallback;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EditProfileActivity extends AppCompatActivity {

    private EditText etProfileName;
    private Button btnSave;
    private TextView tvDob;
    private TextView tvEmail;
    /**
     * Gender text sent on save; it starts as the localized "male" string and is overwritten by the
     * loaded profile or by the gender dialog.
     */
    private String genderStr = "";
    private TextView tvGender, tvCity;
    private AlertDialog genderDialog;
    /**
     * Index of the checked row in the gender dialog, 0 for male and 1 for female; only the dialog
     * changes it.
     */
    private int gender = 0;
    /**
     * Birth date parts with a 1-based month; when all three are zero the save request sends
     * "0000-00-00" instead of a built date.
     */
    private int year = 0, month = 0, day = 0;
    private EditText etBio;
    /**
     * Taken from the "id" intent extra and compared with the signed-in user's stored id to pick
     * the profile call; loadProfileData calls a method on it, so the extra has to be present.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        genderStr = getString(R.string.male);
        // Pans the window rather than resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.newprofile);
        etProfileName = (EditText) findViewById(R.id.edit_fullNameValue);
        btnSave = (Button) findViewById(R.id.editprofile_save);
        tvGender = (TextView) findViewById(R.id.select_gender);
        tvCity = (TextView) findViewById(R.id.edit_liveat);
        tvDob = (TextView) findViewById(R.id.edit_bod);
        tvEmail = (TextView) findViewById(R.id.edit_email);
        TextView lblGender = (TextView) findViewById(R.id.lbl_gender);
        etBio = (EditText) findViewById(R.id.etBio);
        Intent myProfileIntent = getIntent();
        ProfileResponse profile = (ProfileResponse) myProfileIntent.getSerializableExtra("profile");
        userid = myProfileIntent.getStringExtra("id");
        // Shows the passed-in profile at once; loadProfileData at the end of onCreate later
        // replaces these values with the server copy.
        updateUIFromProfile(profile);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfileData();
            }
        });

        tvDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDOBDialog();
            }
        });

        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });
        lblGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setTitle(getString(R.string.edit_profile));
        AppUtils.setupToolbar(EditProfileActivity.this, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.leftin, R.anim.rightin);//ENTER ANIMATION,EXIT ANIMATION
            }
        });

        tvCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showCountryPicker();
            }
        });
        loadProfileData();
    }

    private void showCountryPicker() {
        final CountryPicker picker =
                CountryPicker.newInstance(getString(R.string.select_country));

        picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code,
                                        String dialCode, int flagDrawableResID) {
                // The picked country's name is what fills the city field and is later sent as the
                // city value.
                tvCity.setText(name);
                picker.dismiss();
            }
        });
    }

    /**
     * A null response, or one without a profile, leaves the views untouched. A stored date of
     * "0000-00-00" is not displayed, but it is still split and parsed into the date fields.
     */
    private void updateUIFromProfile(ProfileResponse profile) {

        if (profile != null && profile.profile != null) {
            etBio.setText(Utils.decodeSmilies(profile.profile.getBio()));
            genderStr = profile.profile.getGender();
            etProfileName.setText(profile.profile.getDecryptedFullName());
            tvCity.setText(profile.profile.getCity());
            tvGender.setText(profile.profile.getGender());
            if (!profile.profile.getDateOfBirth().equals("0000-00-00"))
                tvDob.setText(profile.profile.getDateOfBirth());
            tvEmail.setText(profile.profile.getEmail());

            try {
                // If the split yields fewer than three parts, the index exception is caught and
                // printed, so the date fields keep whatever was assigned before the failure.
                String[] dateparts = profile.profile.getDateOfBirth().split("-");
                year = StringValueParser.parseInt(dateparts[0]);
                month = StringValueParser.parseInt(dateparts[1]);
                day = StringValueParser.parseInt(dateparts[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted so it runs after the text is laid out, placing the cursor at the end of the
            // name.
            etProfileName.post(new Runnable() {
                @Override
                public void run() {
                    etProfileName.setSelection(etProfileName.getText().length());
                }
            });
        }
    }

    /**
     * The picker opens on today's date rather than the stored birth date, and the maximum date of
     * now blocks future birthdays.
     */
    private void createDOBDialog() {
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mmonth = calendar.get(Calendar.MONTH);
        int mday = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.CustomThemeDT,
                myDateSetListener, mYear, mmonth, mday);
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // Cancelling only closes the dialog and leaves the date fields and label
                // unchanged.
                arg0.dismiss();
            }
        });

        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());


        datePickerDialog.show();
    }

    private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) {


            year = yearSelected;
            // DatePicker months are zero-based, so the stored month is shifted to 1-based; picking
            // 4 July 1990 gives monthOfYear 6, month 7 and the label "1990-07-04".
            month = monthOfYear + 1;
            day = dayOfMonth;

            tvDob.setText(String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));

        }
    };

    private void showGenderDialog() {
        final CharSequence[] options = {getString(R.string.male),
                getString(R.string.female)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_gender));

        // The preselected row comes from gender. Choosing a row updates the index, the label and
        // genderStr together, then closes the dialog through the genderDialog field assigned
        // below.
        builder.setSingleChoiceItems(options, gender, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        gender = 0;
                        tvGender.setText(options[gender]);
                        genderStr = getString(R.string.male);
                        break;
                    case 1:
                        gender = 1;
                        tvGender.setText(options[gender]);
                        genderStr =getString(R.string.female);
                        break;
                }
                genderDialog.dismiss();
            }
        });
        genderDialog = builder.create();
        genderDialog.show();
    }

    /**
     * The birth date is built without zero padding, so year 1990, month 7, day 4 is sent as
     * "1990-7-4". A blank gender is sent as null, and the city value is whatever text the country
     * picker left in the field. The loading dialog shown first is dismissed in the callback on
     * both success and failure.
     */
    private void updateProfileData() {
        AppUtils.showLoadingDialog(this, getString(R.string.processing));
        String birthday = "0000-00-00";

        if (year == 0 && month == 0 && day == 0) {
            birthday = birthday;
        } else {
            birthday = year + "-" + month + "-" + day;
        }


        Config.buildIon(this)
                .setTimeout(100000)
                .setMultipartParameter("method", "updateProfile")
                .setMultipartParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                .setMultipartParameter("full_name", etProfileName.getText().toString())
                .setMultipartParameter("date_of_birth", birthday)
                .setMultipartParameter(WebConstants.SERVER_KEy_GENDER, genderStr.trim().equals("") ? null : genderStr)
                .setMultipartParameter(WebConstants.SERVER_KEy_CITY, tvCity.getText().toString())
                .setMultipartParameter("bio", Utils.encodeSmilies(etBio.getText().toString()))
                .setMultipartParameter("language", AppUtils.getLanguage(this))
                .asString()
                .setCallback(
                        new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                AppUtils.dismiss();
                                MyLogger.d("HPC_API", "Update prfile result " + result);
                                if (e == null) {
                                    try {
                                        final UpdateProfileResponse response = new Gson().fromJson(result, UpdateProfileResponse.class);
                                        // Only a success value of 1 counts; anything else shows a
                                        // generic failure snackbar and keeps the screen open. A
                                        // null or malformed body throws inside the try and goes to
                                        // handleException.
                                        if (response.getSuccess() == 1) {
                                            UserProfile profile = response.getProfile();
                                            updateProfileDataInMainStorage(profile);
                                            finishActivity();
                                        } else {
                                            AppUtils.showSnackBarDialog(EditProfileActivity.this, getString(R.string.call_fail_error));
                                        }
                                    } catch (Exception exce) {
                                        AppUtils.handleException(EditProfileActivity.this, exce);
                                    }
                                } else {
                                    AppUtils.handleException(EditProfileActivity.this, e);
                                }
                            }
                        }
                );
    }

    /**
     * Only bio and full name are copied into the cached profile; any exception while reaching it
     * is printed, and the cache is left as it was.
     */
    private void updateProfileDataInMainStorage(UserProfile profile) {
        // Update the locally stored profile
        MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
        if (profile != null) {
            try {
                UserProfile userProfile = mainStorageUtil.getMyCornerData().getUserProfile();
                userProfile.setBio(profile.getBio());
                userProfile.setFullName(profile.getFullName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void finishActivity() {
        AppUtils.hideKeyboard(this);
        Intent returnIntent = new Intent();
        // The caller receives the name exactly as typed, under the "tvUsername" key.
        returnIntent.putExtra("tvUsername", etProfileName.getText().toString());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.leftin, R.anim.rightin);//ENTER ANIMATION,EXIT ANIMATION
    }

    /**
     * Sets a Calendar to the given parts with seconds and milliseconds zeroed, stores year, month
     * and day into the fields, and returns seconds since the epoch cast to int. The month argument
     * goes straight into Calendar.MONTH, which is zero-based.
     */
    private int componentTimeToTimestamp(int year1, int month, int day, int hour, int min) {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year1);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DATE, day);
        date.set(Calendar.HOUR, hour);
        date.set(Calendar.MINUTE, min);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        this.year = year1;
        this.month = month;
        this.day = day;


        return (int) (date.getTimeInMillis() / 1000L);
    }


    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(this);
        // Finishes without setting a result, so the caller sees RESULT_CANCELED.
        finish();
        overridePendingTransition(R.anim.leftin, R.anim.rightin);//ENTER ANIMATION,EXIT ANIMATION
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the current context each time it returns to the foreground.
        ApplicationController.setCurrentActivityContext(EditProfileActivity.this);
    }

    private void loadProfileData() {
        AppUtils.showLoadingDialog(this, getString(R.string.processing));

        // Uses "getProfile" when the id matches the signed-in user's stored id and
        // "getProfileById" otherwise; with no stored id the comparison is against "0".
        String method = userid.equalsIgnoreCase(Utils.getDatastring("id", "0", this)) ? "getProfile" : "getProfileById";
        Config.buildIon(this).setTimeout(100000)
                .setBodyParameter("method", method)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                .setBodyParameter("user_id", userid)
                .setBodyParameter("language", AppUtils.getLanguage(EditProfileActivity.this))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        AppUtils.dismiss();
                        if (e == null) {
                            try {

                                ProfileResponse response = new GsonBuilder().create().fromJson(result, ProfileResponse.class);
                                // Overwrites the values shown from the intent extra, including any
                                // edits typed before the response arrived.
                                updateUIFromProfile(response);

                            } catch (Exception exce) {
                                exce.printStackTrace();
                                AppUtils.handleException(EditProfileActivity.this, exce);
                            }
                        } else {
                            AppUtils.handleException(EditProfileActivity.this, e);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops view and dialog references and unbinds drawables under the container view once the
        // activity is destroyed.
        genderStr = null;
        tvCity = null;
        genderDialog = null;
        tvGender = null;
        tvDob = null;
        tvEmail = null;
        btnSave = null;
        gender = 0;
        Utils.unbindDrawables(findViewById(R.id.container));
        System.gc();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
