/*
 * Feeds a view pager from a caller-supplied list of fragments, one page per list entry in list
 * order. Page titles are not stored: each is picked by testing the fragment's class against three
 * known fragment types and reading the matching string resource.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.fragments.BaseFragment;
import com.brarenor.hydeparkcorner.fragments.FriendsCornerFragment;
import com.brarenor.hydeparkcorner.fragments.HallOfFameFragment;
import com.brarenor.hydeparkcorner.fragments.SpeakersCornerFragment;

import java.util.ArrayList;

public class HomeFragmentsAdapter extends FragmentPagerAdapter {

    private final Context context;
    /**
     * Kept by reference as passed in, so the page order is the list order.
     */
    private final ArrayList<BaseFragment> fragments;

    public HomeFragmentsAdapter(Context context, FragmentManager fragmentManager, ArrayList<BaseFragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie within the list; ArrayList.get throws otherwise.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The checks use instanceof, so a subclass of one of the three types gets that type's
        // title. Any other fragment gets an empty title, for example a plain BaseFragment.
        BaseFragment fragment = fragments.get(position);
        if (fragment instanceof HallOfFameFragment) {
            return context.getString(R.string.hall_of_fame);
        } else if (fragment instanceof FriendsCornerFragment) {
            return context.getString(R.string.friends_corner);
        } else if (fragment instanceof SpeakersCornerFragment) {
            return context.getString(R.string.speakers_corner);
        }
        return "";
    }
}
