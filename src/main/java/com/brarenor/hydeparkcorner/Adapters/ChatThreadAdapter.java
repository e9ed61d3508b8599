/*
 * Shows chat inbox threads as grid or list cells, picked by the layout type given to the
 * constructor, each with an avatar, an optional message thumbnail with play icon, a name and an
 * unseen-message badge. A tap hands the thread's unseen count to MainStorageUtil, zeroes it on the
 * model, rebinds the row and opens ChatActivity for a result. A long press offers a single delete
 * option whose choice is passed to the owning ChatThreadFragment's deleteChatThread with the
 * friend id and the row's current position. The public items list is the same object the fragment
 * passed in, and models in it are changed in place.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.DialogsUtil;
import com.brarenor.hydeparkcorner.ViewHolder.ChatHolder;
import com.brarenor.hydeparkcorner.activities.ChatActivity;
import com.brarenor.hydeparkcorner.fragments.ChatThreadFragment;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.ChatInboxFriendModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChatThreadAdapter extends RecyclerView.Adapter<ChatHolder> {

    /**
     * The layout type decides which item layout onCreateViewHolder inflates; the fragment is kept
     * so deletions can be passed back to it.
     */
    public ChatThreadAdapter(Activity activity, ArrayList<ChatInboxFriendModel> items, ChatThreadFragment fragment, int LAYOUT_TYPE) {
        this.activity = activity;
        this.items = items;
        imageLoader = ImageLoader.getInstance();
        this.fragment = fragment;
        this.LAYOUT_TYPE = LAYOUT_TYPE;
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.grey)
                .showImageOnFail(R.drawable.grey)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    Activity activity;
    /**
     * Public and shared with the caller; a tap resets a model's unseen count directly inside this
     * list.
     */
    public ArrayList<ChatInboxFriendModel> items;

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    ChatThreadFragment fragment;
    /**
     * The field initializer runs before the constructor body, so the constructor's LAYOUT_TYPE
     * argument always replaces this LAYOUT_LIST default.
     */
    private int LAYOUT_TYPE = Config.LAYOUT_LIST;

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = null;

        // Grid and list use different item layouts, which is why binding checks that the thumbnail
        // and play icon views are non-null before using them.
        if (LAYOUT_TYPE == Config.LAYOUT_GRID) {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_thread_item_typ_grid, null);
        } else if (LAYOUT_TYPE == Config.LAYOUT_LIST) {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_thread_item_typ_list, null);
        }

        return new ChatHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final ChatHolder holder, final int position) {

        // A null list binds nothing, matching the zero count from getItemCount.
        if (items != null) {
            final ChatInboxFriendModel model = items.get(position);


            AppUtils.universalImageLoadTask(activity, model.getProfileLink(), holder.chat_images, R.drawable.ic_user_place_holder);

            // The thumbnail appears only when the layout has the view and the model has a
            // non-empty URL; otherwise it is hidden so a recycled row does not keep an earlier
            // thread's thumbnail.
            if (holder.ivMessageThumbnail != null && !TextUtils.isEmpty(model.getThumbnailUrl())) {
                AppUtils.universalImageLoadTask(activity, model.getThumbnailUrl(), holder.ivMessageThumbnail, R.drawable.ic_beam_place_holder);
                holder.ivMessageThumbnail.setVisibility(View.VISIBLE);
                if (holder.ivPlayIcon != null)
                    holder.ivPlayIcon.setVisibility(View.VISIBLE);
            } else if (holder.ivMessageThumbnail != null) {
                holder.ivMessageThumbnail.setVisibility(View.GONE);
                holder.ivPlayIcon.setVisibility(View.GONE);
            }

            holder.name_profile.setText(model.getFullName());
            // The badge shows only for a count above zero, for example 3 shows "3", while 0 hides
            // it.
            if (model.getUnSeenCount() > 0) {
                holder.unSeenNotificationCount.setText(String.valueOf(model.getUnSeenCount()));
                holder.unSeenNotificationCount.setVisibility(View.VISIBLE);
            } else {
                holder.unSeenNotificationCount.setVisibility(View.GONE);
            }

            holder.chat_grid_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainStorageUtil mainStorageUtil = MainStorageUtil.getInstance();
                    // Must run before the count is zeroed on the next line; reversing the two
                    // would hand MainStorageUtil 0 instead of the thread's unseen count.
                    mainStorageUtil.increaseUnReadInboxCountAgainstFriend(model.getFriendId(), model.getUnSeenCount());

                    model.setUnSeenCount(0);
                    // Rebinding the row after the reset hides its badge through the count check
                    // above.
                    ChatThreadAdapter.this.notifyItemChanged(position);
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra(Constants.CHAT_FRIEND_ID, model.getFriendId());
                    intent.putExtra(Constants.CHAT_FRIEND_NAME, model.getFullName());
                    intent.putExtra("is_friend", model.getIsFriend());
                    intent.putExtra("isBlocked", model.getIsBlocked());
                    // Request code 13 lets the host activity recognise the result coming back from
                    // ChatActivity.
                    activity.startActivityForResult(intent, 13);
                }
            });

            holder.chat_grid_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ArrayList<BottomDialogModel> bottomDialogModels = new ArrayList<>();
                    BottomDialogModel deleteChatOption = new BottomDialogModel(activity.getString(R.string.delete_chat_conversation), R.drawable.delete);
                    bottomDialogModels.add(deleteChatOption);

                    DialogsUtil.showSheetDialog(activity, bottomDialogModels, new CallbackListener() {
                        @Override
                        public void callback(String callbackString) {
                            // Reads the position when the sheet option is chosen, since rows may
                            // have moved while the dialog was open.
                            int holderPosition = holder.getLayoutPosition();
                            // Skips the delete when the position is at or past the end of the
                            // list, for example after the list shrank while the sheet was showing.
                            if (holderPosition < items.size()) {
                                fragment.deleteChatThread(model.getFriendId(), holderPosition);
                            }
                        }
                    });
                    // Returning true consumes the long press, so the row's click listener does not
                    // also open the chat.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        if (items != null)
            return items.size();
        return 0;
    }
}
