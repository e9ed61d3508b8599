/*
 * Shows the user's own corner: a header item with profile and cover photo, followed by paged
 * posts, built through the hooks of the base list fragment. The first page builds a new adapter
 * around the response data and stores that data in MainStorageUtil. Later pages append to the same
 * homepost list, whose index 0 is the header. Dragging starts only when the adapter calls
 * onStartDrag, and position 0 can neither move nor be a target. Photo results from started
 * activities are read into a file and uploaded as multipart; on success the header item and row 0
 * are refreshed.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarenor.hydeparkcorner.Adapters.MyCornerGridAdapter;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.drag_helper.ItemTouchHelperViewHolder;
import com.brarenor.hydeparkcorner.drag_helper.OnStartDragListener;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.brarenor.hydeparkcorner.modelClasses.UpdateProfileResponse;
import com.brarenor.hydeparkcorner.modelClasses.UserProfile;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MyCornerFragment extends BaseBeamListFragment implements OnStartDragListener {

    private static final String TAG = "HPC_CORNER";

    private HomeScreenResponseData myCornerData;
    private MyCornerGridAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Sets the base fragment's header and footer, then whether they hide while scrolling.
     */
    public void setHeaderAndFooter(LinearLayout header, View footer, boolean hideOnScroll) {
        setHeaderAndFooter(header, footer);
        hideHeaderAndFooterOnScroll = hideOnScroll;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Created after super.onCreateView, because attaching needs the recyclerView that call
        // sets up.
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return view;
    }

    @Override
    protected ArrayList<BeamResponseObject> getBeams() {
        // Null until the first page has built the adapter; afterwards the homepost list with the
        // header at index 0.
        return adapter == null ? null : myCornerData.getHomepost();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected int getFirstBeamIndex() {
        // Index 0 holds the header item, so posts begin at 1.
        return 1;
    }

    @Override
    protected boolean showsUploadingBeam(BeamResponseObject beam) {
        // Accepts every uploading beam.
        return true;
    }

    @Override
    protected String getServerMethod() {
        return WebConstants.SERVER_API_GET_MY_CHANNEL;
    }

    @Override
    protected void showFirstPage(HomeScreenResponseData data, ArrayList<BeamResponseObject> posts) {
        // Without a profile the header cannot be built, so paging stops, the server message (or a
        // fallback) is shown and the adapter is left as it was.
        if (data.getUserProfile() == null) {
            loading = false;
            AppUtils.showSnackBarDialog(context, data.getMessage() != null ? data.getMessage() : getString(R.string.call_fail_error));
            return;
        }
        // Inserts the header into posts and stores posts as the data's homepost, so index 0 of
        // myCornerData's list is the header.
        addHeaderItem(data, posts);
        myCornerData = data;
        MainStorageUtil.getInstance().setMyCornerData(data);
        // A null state is passed as an empty string.
        adapter = new MyCornerGridAdapter(activity, data, data.getstate() != null ? data.getstate() : "", this, this);
        adapter.fragment = this;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs a non-null user profile; the new item carries only the profile and cover URLs and is
     * stored at index 0 of the list kept in data.
     */
    public static void addHeaderItem(HomeScreenResponseData data, ArrayList<BeamResponseObject> posts) {
        BeamResponseObject headerItem = new BeamResponseObject();
        headerItem.setProfileurl(data.getUserProfile().getProfileurl());
        headerItem.setCoverPhoto(data.getUserProfile().getCoverPhoto());
        posts.add(0, headerItem);
        data.setHomepost(posts);
    }

    @Override
    protected void addPage(ArrayList<BeamResponseObject> posts) {
        // The start counts the header too: header plus 10 posts gives 11, so new posts are
        // inserted from position 11.
        int start = myCornerData.getHomepost().size();
        myCornerData.getHomepost().addAll(posts);
        adapter.notifyItemRangeInserted(start, posts.size());
    }

    public void refreshDataWithPostId(String postId, String likeCount, String comments, String isLike) {
        if (adapter != null)
            adapter.refreshDataWithPostId(postId, likeCount, comments, isLike);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The only way a drag begins, since long-press dragging is switched off below.
        if (itemTouchHelper != null)
            itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStopDrag() {
        MyLogger.d("HPC_DRAG", "Beam moved");
    }

    private final ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The header at 0, a holder with no position (-1) and holders without the drag
            // interface get no movement flags.
            if (viewHolder.getAdapterPosition() <= 0 || !(viewHolder instanceof ItemTouchHelperViewHolder))
                return makeMovementFlags(0, 0);
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // A grid also allows sideways moves; a list allows only up and down.
            if (Config.getLayoutViewType(context) == Config.LAYOUT_GRID)
                dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Refusing target 0 keeps the header at the top.
            if (adapter == null || target.getAdapterPosition() <= 0)
                return false;
            // The adapter decides whether the items were actually moved.
            return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
                // Pull-to-refresh is off while dragging so vertical moves do not start a refresh;
                // clearView turns it back on.
                swipeRefreshLayout.setEnabled(false);
                ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            swipeRefreshLayout.setEnabled(true);
            if (viewHolder instanceof ItemTouchHelperViewHolder)
                ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    };

    @Override
    public void removePhoto() {
        // With no file, sendPhoto sends the profile link key with an empty value.
        sendPhoto(null, WebConstants.SERVER_KEY_PROFILE_LINK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        switch (requestCode) {
            case 253:
                if (adapter != null) {
                    String likeCount = data.getStringExtra("likeCount");
                    String commentsCount = data.getStringExtra("commentsCount");
                    String isLikedByMe = data.getStringExtra("isLikedByMe");
                    String postId = data.getStringExtra("post_id");
                    String seenCount = data.getStringExtra("seenCount");
                    // Defaults to 1 when the extra is absent.
                    int updateIsThumb = data.getIntExtra("update_is_thumb", 1);
                    String deepLink = data.getStringExtra("deep_link");
                    adapter.updateData(likeCount, commentsCount, isLikedByMe, postId, seenCount, updateIsThumb, deepLink);
                }
                break;
            case 8:   // profile photo from the gallery
            case 9:   // profile photo from the camera
                // getPickedPhoto may return null; uploadPhoto then shows the failure message.
                uploadPhoto(getPickedPhoto(data), WebConstants.SERVER_KEY_PROFILE_LINK);
                break;
            case 10:  // cover from the camera
            case 11:  // cover from the gallery
                uploadPhoto(getPickedPhoto(data), WebConstants.SERVER_KEY_COVER_LINK);
                break;
        }
    }

    /**
     * A result with a content Uri is copied to a cache file with a timestamped name; otherwise a
     * Bitmap in the "data" extra is turned into a file. Returns null if neither is present or
     * reading fails.
     */
    private File getPickedPhoto(Intent data) {
        try {
            Uri uri = data.getData();
            if (uri != null) {
                File file = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                InputStream in = context.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                return file;
            }
            // Checked only when the result carries no Uri.
            if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                return AppUtils.bitmapConvertToFile(context, (Bitmap) data.getExtras().get("data"));
            }
        } catch (IOException e) {
            MyLogger.d(TAG, "Picked photo not read " + e);
        }
        return null;
    }

    private void uploadPhoto(File photo, final String fileKey) {
        // myCornerData supplies the full name and the header item, so without it nothing is sent.
        if (photo == null || myCornerData == null) {
            AppUtils.showSnackBarDialog(context, getString(R.string.call_fail_error));
            return;
        }
        sendPhoto(photo, fileKey);
    }

    /** Without a photo the link is sent empty, which removes it. */
    private void sendPhoto(File photo, final String fileKey) {
        AppUtils.showLoadingDialog(context, getString(R.string.processing));
        // Multipart so a file can be attached; the decrypted full name is sent along with each
        // update.
        Builders.Any.M request = Config.buildIon(context).setTimeout(100000)
                .setMultipartParameter("method", WebConstants.SERVER_API_UPDATE_PROFILE)
                .setMultipartParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setMultipartParameter("full_name", MyWorkingExcryption.decrypt(myCornerData.getUserProfile().getFullName()))
                .setMultipartParameter("language", AppUtils.getLanguage(context));
        (photo != null ? request.setMultipartFile(fileKey, "image/jpeg", photo) : request.setMultipartParameter(fileKey, ""))
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The loading dialog is dismissed before any early return below.
                AppUtils.dismiss();
                MyLogger.d("HPC_API", "updateProfile " + result);
                if (!isViewAlive())
                    return;
                if (e != null) {
                    AppUtils.handleException(context, e);
                    return;
                }
                try {
                    UpdateProfileResponse response = new Gson().fromJson(result, UpdateProfileResponse.class);
                    // Only a success code of 1 with a profile counts as updated.
                    if (response.getSuccess() == 1 && response.getProfile() != null) {
                        photoUpdated(response.getProfile(), fileKey);
                    } else {
                        AppUtils.showSnackBarDialog(context, getString(R.string.call_fail_error));
                    }
                } catch (Exception ex) {
                    AppUtils.handleException(context, ex);
                }
            }
        });
    }

    private void photoUpdated(UserProfile profile, String fileKey) {
        // Index 0 is the header item added by addHeaderItem.
        BeamResponseObject headerItem = myCornerData.getHomepost().get(0);
        // A new profile link also updates the stored profile and saved preferences and sets the
        // changed flag; a cover only updates the header item.
        if (fileKey.equals(WebConstants.SERVER_KEY_PROFILE_LINK)) {
            String profileLink = profile.getProfileurl();
            myCornerData.getUserProfile().setProfileurl(profileLink);
            headerItem.setProfileurl(profileLink);
            Utils.saveDataString("profilepic", profileLink, context);
            Utils.saveDataBoolean("profile_image_changed", true, context);
        } else {
            headerItem.setCoverPhoto(profile.getCoverPhoto());
        }
        if (adapter != null)
            adapter.notifyItemChanged(0);
    }
}
