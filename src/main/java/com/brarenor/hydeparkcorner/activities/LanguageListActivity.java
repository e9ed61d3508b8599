/*
 * Shows a list of languages built from three parallel string-array resources and reacts when the
 * adapter reports a choice. onCreate reads the optional extras is_from and commentHeader, sets up
 * the toolbar, fills the list through populateList and setAdapter, and may show a tutorial bubble
 * over the list. The selection callback reads the is_from value stored in onCreate to pick where
 * to go next: the login activity for "walkthrough", otherwise a restarted MainActivity after
 * language-dependent storage is cleared.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.brarenor.hydeparkcorner.Adapters.LanguageSelectionAdapter;
import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LanguageListActivity extends BaseActivity {
    private RecyclerView mRecyclerView;

    private ArrayList<LanguageModel> languageModels;
    /**
     * Set only from the launching intent's extras; stays null when the intent carries none.
     */
    String isFrom = null;
    /**
     * Forwarded unchanged to the login activity on the walkthrough path so it is not lost across
     * the hop.
     */
    CommentHeader commentHeader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_list);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isFrom = b.getString("is_from");
            commentHeader = (CommentHeader) b.getSerializable("commentHeader");
        }
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing before overridePendingTransition lets the leftin/rightin pair replace
                // the default exit animation.
                LanguageListActivity.this.finish();
                overridePendingTransition(R.anim.leftin, R.anim.rightin);
            }
        });
        toolbar.setBackground(new ColorDrawable(Color.parseColor("#45619d")));

        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back);
        // SRC_ATOP keeps the icon's shape and replaces its colour, so the back arrow is drawn
        // white whatever its drawable colour.
        upArrow.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        setTitle(getString(R.string.language));
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        populateList();

        // The builder may be null, which the check below treats as nothing to show; the bubble is
        // anchored to the recycler view with the whole layout highlighted.
        BubbleShowCaseBuilder bubbleShowCaseBuilder = AppUtils.getBubbleShowCase(LanguageListActivity.this, Constants.BubbleNavigationId.LANGUAGE.value(), getString(R.string.tutorial_language), mRecyclerView, BubbleShowCase.ArrowPosition.TOP, BubbleShowCase.HighlightMode.VIEW_LAYOUT, null);

        if (bubbleShowCaseBuilder != null) {
            bubbleShowCaseBuilder.show();
        }
    }

    /**
     * Rebuilds languageModels from scratch each call, so calling it again replaces the list rather
     * than appending duplicates.
     */
    private void populateList() {
        languageModels = new ArrayList<>();
        List<String> originalLanguageNames;
        List<String> englishLanguageNames;
        List<String> languageCodes;

        originalLanguageNames = Arrays.asList(getResources().getStringArray(R.array.originalLanguageNames));
        englishLanguageNames = Arrays.asList(getResources().getStringArray(R.array.englishLanguageNames));
        languageCodes = Arrays.asList(getResources().getStringArray(R.array.languageCodes));

        // The three arrays are paired by index and the loop length comes from the first one: with
        // three original names, entries 0 to 2 of the English names and codes are used, and a
        // shorter English-name or code array makes get(i) throw IndexOutOfBoundsException.
        for (int i = 0; i < originalLanguageNames.size(); i++) {
            String originalName = originalLanguageNames.get(i);
            String englishName = englishLanguageNames.get(i);
            String languageCode = languageCodes.get(i);
            LanguageModel languageModel = new LanguageModel(originalName, englishName, languageCode);
            languageModels.add(languageModel);
        }

        setAdapter(languageModels);
    }

    private void setAdapter(List<LanguageModel> languageModels) {
        // The callback's value argument is not read here; only is_from decides the next screen.
        LanguageSelectionAdapter languageSelectionAdapter = new LanguageSelectionAdapter(this, languageModels, new CallbackListener() {
            @Override
            public void callback(String value) {
                // Only an is_from of exactly "walkthrough" leads to login; any other non-empty
                // value takes the main-screen branch.
                if (!MyTextUtils.isEmpty(isFrom) && isFrom.equals("walkthrough")) {
                    Intent intent = new Intent(LanguageListActivity.this, Utils.getLoginActivity());
                    if (commentHeader != null) {
                        intent.putExtra("commentHeader", commentHeader);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    // Runs before MainActivity is started so the main screen does not reuse stored
                    // data from the previous language.
                    Utils.clearMainStorageForLanguageChange();
                    Intent intent = new Intent(LanguageListActivity.this, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                    // MainActivity so the user lands on it rather than on a stacked copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    // Zero resources suppress the transition animation.
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(languageSelectionAdapter);
    }


    /**
     * Non-static inner class, so each instance holds a reference to its enclosing activity; the
     * constructor is package-private and languageCode has no setter.
     */
    public class LanguageModel {
        String originalName, englishName, languageCode;

        LanguageModel(String originalName, String englishName, String languageCode) {
            this.originalName = originalName;
            this.englishName = englishName;
            this.languageCode = languageCode;
        }

        public String getOriginalName() {
            return originalName;
        }

        public void setOriginalName(String originalName) {
            this.originalName = originalName;
        }

        public String getEnglishName() {
            return englishName;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public String getLanguageCode() {
            return languageCode;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any layout is inflated, lets Calligraphy apply
        // its fonts to every view in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
