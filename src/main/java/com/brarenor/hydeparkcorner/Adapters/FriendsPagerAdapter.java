/*
 * Serves three tabs of friend-list fragments taken from a caller-supplied list, with titles read
 * from string resources in the order new, sent, friends. The page count comes from the title
 * array, so the list must hold at least three fragments or getItem fails; as a
 * FragmentStatePagerAdapter it may destroy pages and restore their saved state while scrolling.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.fragments.MyFriendsListFragment;

import java.util.ArrayList;

public class FriendsPagerAdapter extends FragmentStatePagerAdapter {
    private String[] TITLES = null;

    private final ArrayList<MyFriendsListFragment> mFragmentsList;

    public FriendsPagerAdapter(Context context, FragmentManager fm, ArrayList<MyFriendsListFragment> mFragmentsList) {
        super(fm);
        // Title index matches the fragment index: 0 is new requests, 1 sent requests, 2 friends.
        TITLES = new String[]{context.getString(R.string.friends_new), context.getString(R.string.friends_sent), context.getString(R.string.friends_friends)};
        this.mFragmentsList = mFragmentsList;
    }

    @Override
    public MyFriendsListFragment getItem(int position) {
        return mFragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
