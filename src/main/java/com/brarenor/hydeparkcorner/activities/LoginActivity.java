package com.brarenor.hydeparkcorner.activities;

import android.os.Bundle;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.fragments.LoginWithEmailFragment;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (savedInstanceState == null) {
            LoginWithEmailFragment loginWithEmailFragment = new LoginWithEmailFragment();
            loginWithEmailFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_container, loginWithEmailFragment)
                    .commit();
        }
    }
}
