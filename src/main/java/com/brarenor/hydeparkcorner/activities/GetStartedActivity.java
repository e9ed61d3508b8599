/*
 * Opening screen with two choices: skip goes to the login screen, and select-language opens
 * LanguageListActivity marked as coming from the walkthrough. A CommentHeader received in the
 * launch extras is passed on to whichever screen opens, and this screen then closes.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GetStartedActivity extends Activity {

    private Button btnSelectLanguage;
    private TextView btnSkip;
    /**
     * Stays null when the launching intent has no extras, in which case neither button adds it to
     * the next intent.
     */
    private CommentHeader header = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getstarted);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            header = (CommentHeader) bundle.getSerializable("commentHeader");
        }
        btnSelectLanguage = (Button) findViewById(R.id.select_language);
        btnSkip = (TextView) findViewById(R.id.lbl_skip);

        initListeners();

    }

    private void initListeners() {
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetStartedActivity.this, Utils.getLoginActivity());
                if (header != null)
                    intent.putExtra("commentHeader", header);
                startActivity(intent);
                // Closing here means going back from the next screen does not return to this one.
                finish();
            }
        });
        btnSelectLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetStartedActivity.this, LanguageListActivity.class);
                // Tells the language list it was opened from this walkthrough screen.
                intent.putExtra("is_from", "walkthrough");
                if (header != null)
                    intent.putExtra("commentHeader", header);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        btnSelectLanguage = null;
        btnSkip = null;
        Utils.unbindDrawables(findViewById(R.id.container));
        System.gc();
    }
}
