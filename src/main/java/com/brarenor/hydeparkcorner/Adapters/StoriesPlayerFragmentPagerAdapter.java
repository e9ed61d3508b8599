/*
 * Pages through a list of stories. Each entry is turned into a comment header and handed, with its
 * index, to a new player fragment for that page.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.fragments.StoriesPlayerFragment;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;

import java.util.ArrayList;

public class StoriesPlayerFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<BeamResponseObject> storiesList;

    public StoriesPlayerFragmentPagerAdapter(FragmentManager fragmentManager, ArrayList<BeamResponseObject> storiesList) {
        super(fragmentManager);
        this.storiesList = storiesList;
    }

    @Override
    public Fragment getItem(int position) {
        // Called by the pager only when a page needs a fragment; the state adapter can destroy
        // distant pages and call this again later.
        return StoriesPlayerFragment.newInstence(AppUtils.getCommentHeaderFromPost(storiesList.get(position)), position);
    }

    @Override
    public int getCount() {
        return storiesList.size();
    }
}
