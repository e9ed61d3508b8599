/*
 * Builds the search page as a vertical list. The first row is a horizontal strip of suggested
 * people, and each remaining row is one trending topic. Both kinds of row hold their own
 * horizontal RecyclerView, filled from the same HashTagsWithBeams by PeopleYouMayKnowAdapter or
 * SearchTrendingBeamAdapter. Tapping a topic title opens that hashtag through
 * Utils.exploreHashTags.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.HashTags;
import com.brarenor.hydeparkcorner.modelClasses.HashTagsWithBeams;

public class SearchTopicOrFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_PEOPLE_YOU_MAY_KNOW = 1;
    private final Context mContext;
    private final HashTagsWithBeams peopleYouMayKnowAndTrendingBeams;

    public SearchTopicOrFriendAdapter(Context mContext, HashTagsWithBeams peopleYouMayKnowAndTrendingBeams) {
        this.mContext = mContext;
        this.peopleYouMayKnowAndTrendingBeams = peopleYouMayKnowAndTrendingBeams;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PEOPLE_YOU_MAY_KNOW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_page_people_you_may_know, null);
            return new ViewHolderPeopleYouMayKnow(view);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.search_page_trending_beams, null);
        return new ViewHolderTrendingBeams(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderPeopleYouMayKnow) {
            ViewHolderPeopleYouMayKnow viewHolder = (ViewHolderPeopleYouMayKnow) holder;
            // A new layout manager and a new adapter are set on each bind, so the inner strip is
            // rebuilt from getUsers every time this row is bound.
            viewHolder.peopleRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            viewHolder.peopleRecycler.setAdapter(new PeopleYouMayKnowAdapter(mContext, peopleYouMayKnowAndTrendingBeams.getUsers()));
        } else {
            ViewHolderTrendingBeams viewHolder = (ViewHolderTrendingBeams) holder;
            // Row 0 is the people strip, so topic rows are shifted by one: position 3 reads topic
            // index 2.
            final HashTags topic = peopleYouMayKnowAndTrendingBeams.getTopics().get(position - 1);
            viewHolder.topicText.setText("#"+topic.getName());

            viewHolder.beamsRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // Each topic row gets its own inner adapter holding that topic's posts.
            viewHolder.beamsRecycler.setAdapter(new SearchTrendingBeamAdapter(mContext, topic));

            viewHolder.topicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.exploreHashTags(mContext, topic);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is for the people strip. When topics are null, only that row is shown.
        return peopleYouMayKnowAndTrendingBeams.getTopics() != null ? peopleYouMayKnowAndTrendingBeams.getTopics().size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_PEOPLE_YOU_MAY_KNOW;
        }

        // Every other position gets the default view type 0, which onCreateViewHolder turns into a
        // topic row.
        return super.getItemViewType(position);
    }

    private class ViewHolderPeopleYouMayKnow extends RecyclerView.ViewHolder {
        RecyclerView peopleRecycler;

        public ViewHolderPeopleYouMayKnow(View v) {
            super(v);
            peopleRecycler = (RecyclerView) v.findViewById(R.id.recyclerView);
        }
    }

    private class ViewHolderTrendingBeams extends RecyclerView.ViewHolder {
        TextView topicText;
        RecyclerView beamsRecycler;

        public ViewHolderTrendingBeams(View v) {
            super(v);
            topicText = (TextView) v.findViewById(R.id.tvTrendingTopic);
            beamsRecycler = (RecyclerView) v.findViewById(R.id.recyclerView);
        }
    }
}
