/*
 * Shows one hashtag's posts as a horizontal row of thumbnails. When the tag has more posts than
 * were loaded, a trailing "view more" tile is added. The constructor reads the loaded posts and
 * the tag's total count, and getItemCount and getItemViewType compare the two to decide whether
 * the tile exists. Tapping a thumbnail opens that post's comments screen for a result, and tapping
 * the tile explores the whole hashtag.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.HashTags;

import java.util.ArrayList;

class SearchTrendingBeamAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_BEAM = 1;
    private static final int VIEW_TYPE_MORE_TRENDINGS = 2;
    private final Context mContext;
    private final ArrayList<BeamResponseObject> beams;
    private final HashTags hashTags;
    private final int maxCount;

    public SearchTrendingBeamAdapter(Context context, HashTags hashTag) {
        mContext = context;
        hashTags = hashTag;
        beams = hashTag.getPosts();
        // Integer.parseInt throws a NumberFormatException if the reported count string is not a
        // plain integer.
        maxCount = Integer.parseInt(hashTag.getBeamsCount());
    }

    @Override
    public int getItemViewType(int position) {
        // When every post is already loaded there is no tile, so every position is a post.
        if (beams.size() >= maxCount) {
            return VIEW_TYPE_BEAM;
        }

        // Otherwise the tile sits one past the last post.
        if (position == beams.size()) {
            return VIEW_TYPE_MORE_TRENDINGS;
        }

        return VIEW_TYPE_BEAM;
    }

    @Override
    public int getItemCount() {
        // For example, 6 loaded posts with a count of 20 give 7 items, with the tile at position
        // 6. 6 posts with a count of 6 give exactly 6 items.
        if (beams.size() >= maxCount) {
            return beams.size();
        } else {
            return beams.size() + 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_BEAM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_page_item_trending_beams, null);
            return new ViewHolderTrendingBeams(view);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.lyt_list_item_trending_more_beams, null);
        return new ViewHolderMoreTrendingBeams(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderTrendingBeams) {
            ViewHolderTrendingBeams viewHolder = (ViewHolderTrendingBeams) holder;
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position is valid here, because only post holders, whose
                    // positions are all below beams.size(), reach this branch.
                    gotoUserComments(beams.get(position));
                }
            });

            AppUtils.universalImageLoadTask(mContext, beams.get(position).getGifOrThumbnail(), viewHolder.thumbnail, beams.get(position).getThumbnail());
        } else if (holder instanceof ViewHolderMoreTrendingBeams) {
            ViewHolderMoreTrendingBeams viewHolder = (ViewHolderMoreTrendingBeams) holder;
            viewHolder.thumbnail.setImageResource(R.drawable.ic_view_more);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.exploreHashTags(mContext, hashTags);
                }
            });
        }
    }

    private void gotoUserComments(BeamResponseObject item) {
        // mContext must be an Activity, because the cast is needed for startActivityForResult. The
        // host's onActivityResult receives request code 253 together with the "is_from" extra sent
        // here.
        Intent i = new Intent(mContext, UserCommentsActivity.class);
        i.putExtra("commentHeader", AppUtils.getCommentHeaderFromPost(item));
        i.putExtra("is_from", "MainTabs");
        ((Activity) mContext).startActivityForResult(i, 253);
    }

    private class ViewHolderTrendingBeams extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public ViewHolderTrendingBeams(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.home_profilepicture);
        }
    }

    private class ViewHolderMoreTrendingBeams extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public ViewHolderMoreTrendingBeams(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.ivBeamThumbnail);
        }
    }
}
