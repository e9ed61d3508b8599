/*
 * Shows a friends list, filtered once at construction through Utils.filterForChatableFriends, with
 * each row holding the friend's name, profile picture and a chat label. Tapping the row opens
 * FriendsProfileActivity for that friend, and tapping the chat label opens ChatActivity with the
 * friend's id and name. Both taps start activities from the context passed to the constructor.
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
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ViewHolder.FriendViewHolder;
import com.brarenor.hydeparkcorner.activities.ChatActivity;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChatFriendsAdapter extends RecyclerView.Adapter<FriendViewHolder> {

    /**
     * Holds the filtered list, so every position used by the binding and click code indexes this
     * list and not the caller's.
     */
    private ArrayList<FriendModel> homeItemList;
    private Context mContext;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    String currentUserId;
    String status;


    public ChatFriendsAdapter(Context context, ArrayList<FriendModel> homeItemList, String currentUserId) {
        // Filtering happens only here, so the list is not filtered again later; a null result is
        // shown as zero rows by getItemCount.
        this.homeItemList = Utils.filterForChatableFriends(homeItemList);
        this.currentUserId = currentUserId;
        this.mContext = context;

        imageLoader = ImageLoader.getInstance();
        // Shows the grey drawable when a friend has no picture URL or the load fails; RGB_565
        // stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.grey)
                .showImageOnFail(R.drawable.grey)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout_ attributes are not resolved
        // against the RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.freindslistitem, null);
        return new FriendViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final FriendViewHolder holder, final int position) {

        status = homeItemList.get(position).getStatus();
        holder.freinds_username.setText(homeItemList.get(position).getFullname());
        holder.mainrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FriendsProfileActivity.class);
                intent.putExtra("id", homeItemList.get(position).getId());
                intent.putExtra("name", homeItemList.get(position).getFullname());
                mContext.startActivity(intent);
            }
        });

        imageLoader.displayImage(homeItemList.get(position).getprofilepic(), holder.freinds_profilepic, displayOptions);


        // Styled the same for every row, whatever the friend's status, so the label always reads
        // as a chat button with white text on the followinground background.
        holder.freinds_status.setText(mContext.getString(R.string.text_chat));
        holder.freinds_status.setBackgroundResource(R.drawable.followinground);
        holder.freinds_status.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        holder.freinds_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position;
                // Uses the holder's position at click time rather than the bound one, so the tap
                // reaches the friend now shown in that row even if rows moved after binding.
                position = holder.getLayoutPosition();
                FriendModel friendsModel = homeItemList.get(position);
                String friendId = friendsModel.getId();
                String friendName = friendsModel.getFullname();
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra(Constants.CHAT_FRIEND_ID, friendId);
                intent.putExtra(Constants.CHAT_FRIEND_NAME, friendName);
                // Passes a fixed 1 under "is_friend" for every row of this adapter.
                intent.putExtra("is_friend", 1);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView binds nothing.
        return this.homeItemList != null ? this.homeItemList.size() : 0;
    }
}
