package com.brarenor.hydeparkcorner.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Adapters.TwitterAdapter;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.modelClasses.TwitterContact;
import com.twitter.standin.TwitterClient;

import java.util.ArrayList;

public class TwitterInviteActivity extends BaseActivity {

    private static final String TAG = "HPC_TWITTER";

    private final ArrayList<TwitterContact> twitterContacts = new ArrayList<>();
    private TwitterAdapter adapter;
    private String inviteMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_invite);

        inviteMessage = getIntent().getStringExtra("invite_url");
        if (MyTextUtils.isEmpty(inviteMessage)) {
            inviteMessage = getString(R.string.invite_message);
        }

        findViewById(R.id.btnBackTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView lvTwitterFollowers = (ListView) findViewById(R.id.lvTwitterFollowers);
        TextView tvNoFollowers = (TextView) findViewById(R.id.tvNoFollowers);
        for (TwitterClient.Follower follower : TwitterClient.getInstance().getFollowers()) {
            twitterContacts.add(new TwitterContact(follower.id, follower.name, follower.screenName, follower.profileImageUrl));
        }
        MyLogger.d(TAG, twitterContacts.size() + " followers");
        tvNoFollowers.setVisibility(twitterContacts.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new TwitterAdapter(twitterContacts, this, getString(R.string.invite));
        lvTwitterFollowers.setAdapter(adapter);
    }

    public void sendMessage(long id) {
        TwitterClient.getInstance().sendDirectMessage(id, inviteMessage);
        for (TwitterContact contact : twitterContacts) {
            if (contact.getId() == id) {
                contact.setInvited(true);
            }
        }
        adapter.notifyDataSetChanged();
        AppUtils.showSnackBarDialog(this, getString(R.string.invitation_sent));
    }
}
