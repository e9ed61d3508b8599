/*
 * Shows a list of users returned by the server's getFamousUsers method in a RecyclerView. onCreate
 * binds the views, styles the toolbar, wires two back actions and attaches a LinearLayoutManager
 * before calling loadFamousUsers. That method shows a progress indicator and posts the session
 * token, user id, language and page number. On reply it parses the JSON into PotentialFriendModel
 * and hands the user list to a FriendsListAdapter with the "FOLLOWING" mode string. Network
 * failures and parse failures both end in the same no-internet snackbar.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.GsonBuilder;
import com.brarenor.hydeparkcorner.Adapters.FriendsListAdapter;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.modelClasses.PotentialFriendModel;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

public class PopularFriendsActivity extends BaseActivity {
    Toolbar toolbar;
    FriendsListAdapter friendsAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ArrayList<FriendModel> friends;
    EditText searchBar;
    TextView messageText;
    ProgressBar progressBar;
    ImageView backArrow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popularfreindslayout);
        searchBar=(EditText)findViewById(R.id.freinds_searchbar);
        messageText=(TextView)findViewById(R.id.freindstext);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        backArrow=(ImageView)findViewById(R.id.arraowpopular);
        friends=new ArrayList<>();
        toolbar=(Toolbar)findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.follow_famous_corners));
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        layoutManager=new LinearLayoutManager(this);
            // The custom back arrow opens MainActivity explicitly and finishes this screen. The
            // toolbar navigation button set below only finishes, so it returns to whatever
            // activity lies beneath on the back stack.
            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(PopularFriendsActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.rightout, R.anim.leftout);
                }
            });
        if (getSupportActionBar() != null) { getSupportActionBar().setHomeButtonEnabled(true); }

        //set banner
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#45619d"));
        // A fixed solid color replaces whatever background the toolbar had from the layout.
        toolbar.setBackground(colorDrawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // overridePendingTransition is called right after finish so the given animations
                // apply to this exit.
                overridePendingTransition(R.anim.leftin, R.anim.rightin);
            }
        });
        // The layout manager is attached before loadFamousUsers, so the adapter set later in the
        // callback can lay out its rows as soon as it arrives.
        recyclerView.setLayoutManager(layoutManager);
        loadFamousUsers();

    }
    public void loadFamousUsers()
    {
        Utils.showDialogs(PopularFriendsActivity.this,progressBar);
        // Only page 1 is ever requested, so this screen never loads further pages. The timeout of
        // 100000 milliseconds is 100 seconds. The session token and user id are read through
        // Utils.getDatastring.
        Config.buildIon(PopularFriendsActivity.this)
                .setTimeout(100000)
                .setBodyParameter("method", "getFamousUsers")
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", PopularFriendsActivity.this))
                .setBodyParameter("page_no", "1")
                .setBodyParameter("language", AppUtils.getLanguage(this))
                .setBodyParameter("user_id", Utils.getDatastring("id", "", PopularFriendsActivity.this))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String results) {
                        // Ion reports transport failures through e. A null e means a response body
                        // arrived, though that body may still fail to parse.
                        if (e == null) {
                            try {
                                Utils.dissmissdialog();
                                PotentialFriendModel model =new  GsonBuilder().create().fromJson(results,PotentialFriendModel.class);
                                // A success value of "0" only sets the empty-list message; the
                                // code still goes on to read getUsers and set an adapter. A null
                                // success field throws here and is handled by the catch below.
                                if(model.getSuccess().equalsIgnoreCase("0"))
                                {
                                    messageText.setText(getString(R.string.no_users_found));
                                }
                                friends =model.getUsers();
                                // Each load builds a new adapter rather than updating an old one,
                                // so the list shows exactly the latest response.
                                friendsAdapter = new FriendsListAdapter(PopularFriendsActivity.this, friends,"FOLLOWING");
                                recyclerView.setAdapter(friendsAdapter);
                            }
                            catch (Exception ex)
                            {
                                // Parse and binding errors are logged to Crashlytics but are shown
                                // to the user with the same no-internet snackbar as a network
                                // failure.
                                Crashlytics.logException(ex);
                                AppUtils.showSnackBarDialog(PopularFriendsActivity.this,getString(R.string.no_internet));
                            }
                        } else {
                            // The indicator is dismissed first on both branches, so a failed
                            // request does not leave it showing.
                            Utils.dissmissdialog();
                            AppUtils.showSnackBarDialog(PopularFriendsActivity.this,getString(R.string.no_internet));

                        }
                    }
                });

    }



}
