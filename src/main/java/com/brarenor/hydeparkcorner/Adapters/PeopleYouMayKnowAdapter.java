/*
 * Fills a horizontal strip of suggested people's profile pictures that ends in a single "more"
 * tile. getItemCount caps the strip, and getItemViewType marks its last position as the more tile,
 * which is built from a separate layout. Tapping a picture opens that person's profile. Tapping
 * the more tile asks the host SearchTopicOrFriendActivity, if that is the context, to return its
 * who-to-follow result.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.SearchTopicOrFriendActivity;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;

import java.util.ArrayList;

class PeopleYouMayKnowAdapter extends RecyclerView.Adapter {

    private static final int ITEMS_TO_SHOW = 10;
    private static final int VIEW_TYPE_MORE_ITEMS = 1;
    private final Context mContext;
    private final ArrayList<FriendModel> peopleYouMayKnow;

    public PeopleYouMayKnowAdapter(Context context, ArrayList<FriendModel> peopleYouMayKnow) {
        mContext = context;
        this.peopleYouMayKnow = peopleYouMayKnow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_MORE_ITEMS) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_page_item_people_more, null);
            return new ViewHolderPeopleMore(view);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.search_page_item_people, null);
        return new ViewHolderPeople(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the more tile, whatever the list size.
        if (position + 1 >= getItemCount()) {
            return VIEW_TYPE_MORE_ITEMS;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderPeople) {
            ViewHolderPeople viewHolder = (ViewHolderPeople) holder;

            // position can index the list directly, because every position before the last is
            // below the list size (see getItemCount).
            AppUtils.universalImageLoadTask(mContext, peopleYouMayKnow.get(position).getprofilepic(), viewHolder.profilePic, R.drawable.ic_user_place_holder);

            viewHolder.profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendModel friendModel = peopleYouMayKnow.get(position);

                    Intent i = new Intent(mContext, FriendsProfileActivity.class);
                    i.putExtra("id", friendModel.getId());
                    i.putExtra("name", friendModel.getFullname());
                    mContext.startActivity(i);
                }
            });
        } else {
            ViewHolderPeopleMore viewHolder = (ViewHolderPeopleMore) holder;

            viewHolder.profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnResult();
                }
            });
        }
    }

    private void returnResult() {
        // In any other context, tapping the more tile does nothing.
        if (mContext instanceof SearchTopicOrFriendActivity) {
            ((SearchTopicOrFriendActivity) mContext).returnResultWhoToFollow();
        }
    }

    @Override
    public int getItemCount() {
        // With more than ten people the strip has ten positions: nine people plus the more tile.
        // With ten or fewer there is one position per person plus the tile. For example, 15 people
        // give 10 rows (people 0 to 8 shown), 4 people give 5 rows and 10 people give 11 rows. An
        // empty list still shows the tile alone.
        return ITEMS_TO_SHOW < peopleYouMayKnow.size() ? ITEMS_TO_SHOW : peopleYouMayKnow.size() + 1;
    }

    private class ViewHolderPeople extends RecyclerView.ViewHolder {
        ImageView profilePic;

        public ViewHolderPeople(View view) {
            super(view);
            profilePic = (ImageView) view.findViewById(R.id.ivProfilePic);
        }
    }

    /**
     * Uses the same view id as ViewHolderPeople, so the two holders differ only in the inflated
     * layout.
     */
    private class ViewHolderPeopleMore extends RecyclerView.ViewHolder {
        ImageView profilePic;

        public ViewHolderPeopleMore(View view) {
            super(view);
            profilePic = (ImageView) view.findViewById(R.id.ivProfilePic);
        }
    }
}
