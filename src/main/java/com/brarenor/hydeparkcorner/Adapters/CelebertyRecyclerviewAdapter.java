/*
 * Renders each BeamResponseObject as a circular avatar inside a ring, with a shortened user name,
 * and opens StoriesActivity at the tapped index when the item is clicked. Pictures load through
 * the shared Universal Image Loader instance with grey placeholders, while anonymous items show a
 * fixed drawable instead. The whole list is wrapped in a StoriesList and passed to the player,
 * with the start index alongside it. The result comes back to the hosting Activity under request
 * code 104.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.StoriesActivity;
import com.brarenor.hydeparkcorner.fragments.SpeakersCornerFragment;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.StoriesList;
import com.brarenor.hydeparkcorner.views.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CelebertyRecyclerviewAdapter extends RecyclerView.Adapter<CelebertyRecyclerviewAdapter.ViewHolder>  {
    private Context mContext;
    private ArrayList<BeamResponseObject> beamResponseObjectItemList;
    ImageLoader imageLoader;
    private DisplayImageOptions options;
    private final SpeakersCornerFragment baseFragment;
    private final int adapterType;


    public CelebertyRecyclerviewAdapter(Context context, ArrayList<BeamResponseObject> beamResponseObjectItemList, int adapterType, SpeakersCornerFragment speakersCornerFragment) {
        this.beamResponseObjectItemList = beamResponseObjectItemList;
        this.adapterType = adapterType;
        this.mContext = context;
        this.baseFragment = speakersCornerFragment;
        imageLoader = ImageLoader.getInstance();
        // The grey drawable is shown while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per pixel
        // instead of the 4 that ARGB_8888 needs.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.grey)
                .showImageForEmptyUri(R.drawable.grey)
                .showImageOnFail(R.drawable.grey).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public CelebertyRecyclerviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_latest_beam_item, null);
        return new CelebertyRecyclerviewAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BeamResponseObject item = beamResponseObjectItemList.get(position);

        // Unviewed items get the red gradient ring and viewed items get the light grey circle.
        // Both branches set the image, because a recycled holder may be bound to an item in either
        // state.
        if (!Utils.toBoolean(item.getIsViewedByMe())) {
            holder.gradientImage.setVisibility(View.VISIBLE);
            holder.gradientImage.setImageResource(R.drawable.bg_gradient_red);
        } else {
            holder.gradientImage.setVisibility(View.VISIBLE);
            holder.gradientImage.setImageResource(R.drawable.bg_light_gray_cicle);
        }

        // Anonymous posts never load the poster's picture; the fixed anonymous drawable is shown
        // in its place.
        if (Utils.toBoolean(item.getIs_anonymous())) {
            holder.profileImage.setImageResource(R.drawable.annoymousimage);
        } else {
            imageLoader.displayImage(item.getProfileurl(), holder.profileImage, options);
        }

        holder.userName.setText(Utils.manageCharLength(item.getUsernameIfNotAnonymous(mContext)));

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at click time rather than captured at bind
                // time, so it matches the item's current place even if the list moved after
                // binding.
                int position=holder.getLayoutPosition();

                AppUtils.getCommentHeaderFromPost(beamResponseObjectItemList.get(position));
                goToStoriesPlayerScreen(beamResponseObjectItemList, position);


            }
        });

    }


    /**
     * Opens the stories player at the given position.
     *  @param beamResponseObjectItems
     * @param storiesPosition
     */
    private void goToStoriesPlayerScreen(ArrayList<BeamResponseObject> beamResponseObjectItems, int storiesPosition) {


        // The entire list is handed over, not just the tapped item, and storiesPosition tells the
        // player which entry to start from. StoriesList wraps the list so it travels as a single
        // intent extra.
        StoriesList storiesList = new StoriesList();
        storiesList.setBeamResponseObjects(beamResponseObjectItems);
        // Launching requires mContext to be an Activity, because the cast below fails for any
        // other Context.
        Intent i = new Intent(mContext, StoriesActivity.class);
        i.putExtra("stories", storiesList);
        i.putExtra("storiesPosition", storiesPosition);
        ((Activity) mContext).startActivityForResult(i, 104);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter reports zero rows until data is set.
        return beamResponseObjectItemList != null ? beamResponseObjectItemList.size() : 0;
    }


    /**
     * Caches the four views, which are looked up once for each inflated item. parentView is the
     * view whose click opens the stories player.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profileImage;
        TextView userName;
        CircleImageView gradientImage;
        View parentView;

        public ViewHolder(View itemView) {
            super(itemView);
            profileImage = (CircleImageView) itemView.findViewById(R.id.home_profilepicture);
            gradientImage = (CircleImageView) itemView.findViewById(R.id.ivGradientCicle);
            userName = (TextView) itemView.findViewById(R.id.beamUserName);
            parentView = itemView.findViewById(R.id.parent_view);
        }

    }



}
