/*
 * Shows a list of friends, each row with a name, a profile picture and an action button whose
 * label and effect come from the request code passed in. Tapping a row opens that friend's
 * profile. Tapping the button passes the friend's id to the hosting FollowingUsersActivity, which
 * either sends an inbox beam or posts on the friend's corner. The button handler casts the context
 * to FollowingUsersActivity, so the adapter must be built with that activity as its context.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.ViewHolder.FriendViewHolder;
import com.brarenor.hydeparkcorner.activities.FollowingUsersActivity;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BeamShareFriendsAdapter extends RecyclerView.Adapter<FriendViewHolder> {

    private Context mContext;
    private ArrayList<FriendModel> homeItemList;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    String title, status;
    /**
     * Fixed at construction. INBOX and POST are the only values that set a button label and
     * action; any other value sets no label and makes the button click do nothing.
     */
    Constants.FriendSelectionRequestCode requestCode;

    public BeamShareFriendsAdapter(Context context, ArrayList<FriendModel> feedItemList, String Title, Constants.FriendSelectionRequestCode requestCode) {
        this.homeItemList = feedItemList;
        title = Title;
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        this.requestCode = requestCode;
        // Loading, an empty URI and a failed load all show the grey drawable. Images are cached in
        // memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead of
        // four.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.grey).showImageForEmptyUri(R.drawable.grey).showImageOnFail(R.drawable.grey).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.freindslistitem, null);
        return new FriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FriendViewHolder customViewHolder, final int i) {
        status = homeItemList.get(i).getStatus();
        customViewHolder.freinds_username.setText(homeItemList.get(i).getFullname());

        customViewHolder.mainrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the bind-time index i captured by this listener, not the holder's current
                // position.
                Intent intent = new Intent(mContext, FriendsProfileActivity.class);
                intent.putExtra("id", homeItemList.get(i).getId());
                intent.putExtra("name", homeItemList.get(i).getFullname());
                mContext.startActivity(intent);
            }
        });


        imageLoader.displayImage(homeItemList.get(i).getprofilepic(), customViewHolder.freinds_profilepic, displayOptions);


        if (requestCode == Constants.FriendSelectionRequestCode.INBOX) {
            customViewHolder.freinds_status.setText(mContext.getString(R.string.inbox));
        } else if (requestCode == Constants.FriendSelectionRequestCode.POST) {
            customViewHolder.freinds_status.setText(mContext.getString(R.string.post));
        }
        // Background and text colour are set on every bind, whatever the request code, so each
        // bound row gets the same button style.
        customViewHolder.freinds_status.setBackgroundResource(R.drawable.followinground);
        customViewHolder.freinds_status.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

        customViewHolder.freinds_status.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Reads the position at click time, so it matches the list even if rows moved
                // after binding.
                int position = customViewHolder.getLayoutPosition();
                FriendModel model = homeItemList.get(position);
                String id = model.getId();
                if (requestCode == Constants.FriendSelectionRequestCode.INBOX) {
                    ((FollowingUsersActivity) mContext).inboxBeamToFriend(id, model.getFullname());
                } else if (requestCode == Constants.FriendSelectionRequestCode.POST) {
                    ((FollowingUsersActivity) mContext).postBeamAtFriendCorner(id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return (null != homeItemList ? homeItemList.size() : 0);
    }
}
