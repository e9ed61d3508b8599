/*
 * Shows the users who liked a post or a comment, reusing the friends layout with its search bar
 * hidden and pull-to-refresh disabled. onCreate sets up the toolbar and list, then passes the
 * "post_id" and "is_comment" intent extras to getPostLikes. getPostLikes posts a
 * "getPostLikeUsers" request with Ion and turns the returned JSON array into FriendModel rows for
 * a FollowerAdapter. onDestroy drops the view and data references and unbinds the container's
 * drawables.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.brarenor.hydeparkcorner.Adapters.FollowerAdapter;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShowLikesActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private FollowerAdapter adapter;
    private RecyclerView mrecyclerView;
    private TextView freindstext;
    private EditText freinds_searchbar;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<FriendModel> data;
    private String id;
    private ProgressBar progressBar6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        // Likes are not searchable, so the search area from the shared layout is hidden.
        findViewById(R.id.layout_search).setVisibility(View.GONE);
        progressBar6 = (ProgressBar) findViewById(R.id.progressBar6);
        freinds_searchbar = (EditText) findViewById(R.id.freinds_searchbar);
        id = getIntent().getStringExtra("id");
        freinds_searchbar.setVisibility(View.INVISIBLE);
        freindstext = (TextView) findViewById(R.id.freindstext);
        data = new ArrayList<>();
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        ShowLikesActivity.this.setTitle(getString(R.string.likes));
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mrecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setRefreshing(false);
        // Refresh is disabled because loading is shown with progressBar6 instead of the swipe
        // spinner.
        swipeRefreshLayout.setEnabled(false);

        if(getSupportActionBar() != null)
            getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Back navigation plays the left/right slide animation after the activity
                // finishes.
                overridePendingTransition(R.anim.leftin, R.anim.rightin);
            }

        });

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#45619d"));
        mToolbar.setBackground(colorDrawable);
        Drawable homeAsUpIndicator = getResources().getDrawable(R.drawable.ic_action_back);

        homeAsUpIndicator.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        if(getSupportActionBar() != null)
            getSupportActionBar().setHomeAsUpIndicator(homeAsUpIndicator);

        mrecyclerView.setLayoutManager(linearLayoutManager);
        // These stay empty strings when the intent has no extras; with extras, a missing key makes
        // Bundle.getString return null.
        String post_id="";
        String is_comment="";
        Bundle extra = getIntent().getExtras();
        if(extra!=null){
            post_id = extra.getString("post_id");
            is_comment = extra.getString("is_comment");

        }
        getPostLikes(post_id,is_comment);
    }

    /**
     * Each call starts from a fresh list, and the list is shown only after the whole response has
     * been parsed.
     */
    public void getPostLikes(String post_id,String is_comment) {
        if(data!=null)
        data.clear();
        data = new ArrayList<>();
        progressBar6.setVisibility(View.VISIBLE);
        // The request carries the session token from stored preferences and the app language along
        // with the post parameters, with a 100000 ms timeout.
        Builders.Any.U request= Config.buildIon(ShowLikesActivity.this).setTimeout(100000)
                .setBodyParameter("method", "getPostLikeUsers").setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", ShowLikesActivity.this))
                .setBodyParameter("post_id", post_id)
                .setBodyParameter("is_comment", is_comment)
                .setBodyParameter("language",AppUtils.getLanguage(ShowLikesActivity.this));
        request .asString().setCallback(new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {
                // The progress bar is hidden on both success and failure, before the result is
                // inspected.
                progressBar6.setVisibility(View.GONE);
                MyLogger.d("HPC_","GetPostLikeUsers  "+result);
                if (e == null) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        // Any success value other than "1" leaves the list empty and shows no
                        // message.
                        if(jo.getString("success").equals("1")){
                            JSONArray array = jo.getJSONArray("post_like_users");
                            for(int i=0;i<array.length();i++){
                                JSONObject jso = array.getJSONObject(i);
                                String userId = jso.getString("user_id");
                                String fullname = jso.getString("full_name");
                                String profile_link = jso.getString("profile_link");
                                FriendModel p = new FriendModel();
                                p.setId(userId);
                                // The liker's full name is stored through setUsername, the field
                                // this adapter is given.
                                p.setUsername(fullname);

                                p.setProfilepic(profile_link);
                                data.add(p);
                            }
                            adapter = new FollowerAdapter(ShowLikesActivity.this ,data);

                            mrecyclerView.setAdapter(adapter);
                        }

                    } catch (Exception e2) {

                        e2.printStackTrace();
                        Crashlytics.logException(e2);
                        AppUtils.handleException(ShowLikesActivity.this, e2);
                        return;
                    }
                } else {

                    // Network or request failures arrive as e and go to the shared exception
                    // handler.
                    AppUtils.handleException(ShowLikesActivity.this, e);
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        mToolbar = null;
        adapter = null;
        mrecyclerView = null;
        freindstext = null;
        freinds_searchbar = null;
        linearLayoutManager = null;
        if (data != null)
            data.clear();

        data = null;
        id = null;
        progressBar6=null;
        Utils.unbindDrawables(findViewById(R.id.container));
        System.gc();
    }


}
