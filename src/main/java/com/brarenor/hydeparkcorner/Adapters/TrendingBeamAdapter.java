/*
 * Lists trending topics, each row showing the topic as a hashtag with its beam count. A tap opens
 * that topic's beams by passing its id and name to the topic screen.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.ViewHolder.TrendingViewHolder;
import com.brarenor.hydeparkcorner.activities.TopicBeamsActivity;
import com.brarenor.hydeparkcorner.modelClasses.TopicsListModel;

import java.util.ArrayList;

public class TrendingBeamAdapter extends RecyclerView.Adapter<TrendingViewHolder> {

	ArrayList<TopicsListModel> topics;
	Context context;
	public TrendingBeamAdapter(Activity context, ArrayList<TopicsListModel> topics) {
		this.topics = topics;
		this.context = context;
	}

	@Override
	public TrendingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(context)
				.inflate(R.layout.trending_beams_child, null, false);
		// The row was inflated with no parent, so its width and height are set here to fill the
		// list width and wrap its content.
		itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new TrendingViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(TrendingViewHolder trendingViewHolder, final int i) {
		TopicsListModel topicsListModel = topics.get(i);

		String topicNameStr = topicsListModel.getTopicName();
		// An empty name shows "#" plus the random label, and a name already starting with "#",
		// such as "#news", is shown as is. Any other name gets one added, so "music" shows
		// "#music".
		if (topicNameStr.isEmpty())
			trendingViewHolder.topicName.setText("#" + context.getString(R.string.random));
		else if (String.valueOf(topicNameStr.charAt(0)).equals("#"))
			trendingViewHolder.topicName.setText(topicNameStr);
		else
			trendingViewHolder.topicName.setText("#" + topics.get(i).getTopicName());

		String totalBeams =  topicsListModel.getTopicBeamsCount();

		// An empty count leaves the text the recycled row already had.
		if (!MyTextUtils.isEmpty(totalBeams)){
			int beamCount = StringValueParser.parseInt(totalBeams);
			String BEAMS="";
			// Zero and counts above one take the plural word, and every other count takes the
			// singular: "0 beams", "1 beam", "5 beams". The number shown is the original string,
			// not the parsed value.
			if (beamCount > 1 || beamCount == 0)
				BEAMS = context.getString(R.string.beams);
			else
				BEAMS = context.getString(R.string.beam_small);

			trendingViewHolder.topicCount.setText(totalBeams + " " + BEAMS);
		}
		trendingViewHolder.topicContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TopicBeamsActivity.class);
				intent.putExtra("topicid", topics.get(i).getTopicId());
				intent.putExtra("topicName", topics.get(i).getTopicName());
				context.startActivity(intent);
			}
		});

	}

	@Override
	public int getItemCount() {
		return topics.size();
	}
}
