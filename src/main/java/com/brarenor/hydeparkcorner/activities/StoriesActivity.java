package com.brarenor.hydeparkcorner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.brarenor.hydeparkcorner.Adapters.StoriesPlayerFragmentPagerAdapter;
import com.brarenor.hydeparkcorner.Listeners.CurrentPlayingListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.SeenIndexes;
import com.brarenor.hydeparkcorner.modelClasses.StoriesList;

import java.util.ArrayList;

public class StoriesActivity extends BaseActivity {

    private static final String TAG = "HPC_STORIES";

    private static CurrentPlayingListener currentPlaying;

    private ViewPager storiesViewPager;
    private ArrayList<BeamResponseObject> storiesList = new ArrayList<>();
    private final SeenIndexes seenIndexes = new SeenIndexes();

    public static void setCurrentPlaying(CurrentPlayingListener currentPlayingListener) {
        currentPlaying = currentPlayingListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);

        StoriesList stories = (StoriesList) getIntent().getSerializableExtra("stories");
        if (stories != null && stories.getBeamResponseObjects() != null) {
            storiesList = stories.getBeamResponseObjects();
        }
        int storiesPosition = getIntent().getIntExtra("storiesPosition", 0);
        if (storiesList.isEmpty()) {
            finish();
            return;
        }

        storiesViewPager = (ViewPager) findViewById(R.id.storiesViewPager);
        storiesViewPager.setAdapter(new StoriesPlayerFragmentPagerAdapter(getSupportFragmentManager(), storiesList));
        if (storiesPosition > 0 && storiesPosition < storiesList.size()) {
            storiesViewPager.setCurrentItem(storiesPosition, false);
        }
    }

    public void moveToNextStory() {
        if (storiesViewPager == null || isFinishing()) {
            return;
        }
        int next = storiesViewPager.getCurrentItem() + 1;
        if (next < storiesList.size()) {
            storiesViewPager.setCurrentItem(next, true);
        } else {
            finish();
        }
    }

    public void addToSeenList(int index) {
        if (!seenIndexes.getSeenIndexes().contains(index)) {
            seenIndexes.getSeenIndexes().add(index);
        }
        MyLogger.d(TAG, "seen stories " + seenIndexes.getSeenIndexes());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.saveDataBoolean("storiesActivityRunning", true, this);
        if (currentPlaying != null) {
            currentPlaying.resumeVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.saveDataBoolean("storiesActivityRunning", false, this);
        if (currentPlaying != null) {
            currentPlaying.pauseVideo();
        }
    }

    @Override
    public void finish() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("seenIndexes", seenIndexes);
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (currentPlaying != null) {
            currentPlaying.stopVideo();
            currentPlaying = null;
        }
        super.onDestroy();
    }
}
