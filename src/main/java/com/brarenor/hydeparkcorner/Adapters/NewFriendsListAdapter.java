/*
 * Shows a list of friends as rows that hold a name and a profile picture, with the status and
 * cancel controls hidden. Tapping a row opens the friend's profile screen. The friend for the tap
 * is looked up again at click time from the same list that binding used.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ViewHolder.FriendViewHolder;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;

import java.util.ArrayList;

public class NewFriendsListAdapter extends RecyclerView.Adapter<FriendViewHolder> {

    private final Context mContext;
    /**
     * Held by reference, so getItemCount and the click lookup both see the list as it is now.
     */
    private final ArrayList<FriendModel> friends;

    public NewFriendsListAdapter(Context context, ArrayList<FriendModel> friends, String currentState) {
        this.mContext = context;
        this.friends = friends;
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.freindslistitem, null);
        return new FriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FriendViewHolder holder, int position) {
        FriendModel friend = friends.get(position);
        holder.freinds_username.setText(friend.getFullname());
        holder.freinds_status.setVisibility(View.GONE);
        holder.cancelbuton.setVisibility(View.GONE);
        // Resetting to the placeholder first means a recycled row no longer carries the previous
        // friend's picture when the new load starts.
        holder.freinds_profilepic.setImageResource(R.drawable.ic_user_place_holder);
        AppUtils.universalImageLoadTask(mContext, friend.getprofilepic(), holder.freinds_profilepic, R.drawable.ic_user_place_holder);
        holder.mainrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured during binding can be stale once items move.
                // getAdapterPosition gives the holder's current position, or -1 when it has none,
                // which the range check then rejects.
                int position = holder.getAdapterPosition();
                if (position < 0 || position >= friends.size())
                    return;
                FriendModel friend = friends.get(position);
                Utils.hideKeyboard2(mContext);
                Intent intent = new Intent(mContext, FriendsProfileActivity.class);
                String userId = friend.getId();
                // A null or blank id falls back to getUserId. For example, an id of "  " trims to
                // "", so the user id is sent as the "id" extra.
                if (userId == null || userId.trim().equals(""))
                    userId = friend.getUserId();
                intent.putExtra("id", userId);
                intent.putExtra("name", friend.getFullname());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items, so no row is ever bound.
        return friends != null ? friends.size() : 0;
    }
}
