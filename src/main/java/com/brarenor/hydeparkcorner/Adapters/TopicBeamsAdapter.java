/*
 * Shows a topic's beams in a RecyclerView as grid or list cells, chosen from a saved layout
 * setting when each cell is created. Binding fills each cell from one beam: the thumbnail, the
 * rebeam, anonymous, mute and reply-count markers, and the poster name. Tapping a cell opens its
 * comments, tapping the picture opens the poster's profile, and a long press or the menu opens a
 * bottom sheet of share, rebeam, report and block actions. The list is shared by reference;
 * updateData, refreshDataWithPostId and deletePost find a beam by post id, change it and notify
 * only that row.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.Listeners.OperationCompleteListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.DateTimeUtils;
import com.brarenor.hydeparkcorner.Utils.DialogsUtil;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.ViewHolder.HomeGridViewHolder;
import com.brarenor.hydeparkcorner.activities.FriendsProfileActivity;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.OriginalBeamData;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TopicBeamsAdapter extends RecyclerView.Adapter<HomeGridViewHolder> implements OperationCompleteListener {

	private ArrayList<BeamResponseObject> beamResponseObjectItemList;
	private Context mContext;

	public TopicBeamsAdapter(Context context, ArrayList<BeamResponseObject> beamResponseObjectItems) {
		this.beamResponseObjectItemList = beamResponseObjectItems;
		this.mContext = context;
	}

	@Override
	public HomeGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The layout setting is read only when a holder is created, so holders that already exist
		// keep the layout they were made with.
		View view;
		// layout view type 2 is the grid layout
		if (Config.getLayoutViewType(mContext) == Config.LAYOUT_GRID) {
			// Inflated without a parent, so the layout parameters on the XML root are not applied
			// and the RecyclerView supplies its defaults.
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.beam_item_type_grid,null);
		} else {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.beam_item_type_list,null);
		}


		return new HomeGridViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final HomeGridViewHolder holder, final int i) {

		final BeamResponseObject beam = beamResponseObjectItemList.get(i);
		holder.ivPlay.setVisibility(View.VISIBLE);
		// The holder may have no video-length view, so this step is skipped when it is null.
		if (holder.tvVideoLength != null)
			holder.tvVideoLength.setText(beam.getVideo_length());

		String gifUrl = beam.getGifOrThumbnail();

		AppUtils.universalImageLoadTask(mContext, gifUrl, holder.ivProfile, beam.getThumbnail());

		if (beam.getBeamType() == Constants.BEAM_TYPE.REBEAM.value) {
			holder.rebeamIndicator.setVisibility(View.VISIBLE);
		} else {
			holder.rebeamIndicator.setVisibility(View.GONE);
		}

		// Only "0" and "1" are handled; any other value leaves the name and icon as the cell's
		// previous binding set them.
		if (beam.getIs_anonymous().equalsIgnoreCase("0")) {
			holder.anonymousIcon.setVisibility(View.GONE);
			holder.tvUsername.setText(beam.getFullName());
		} else if (beam.getIs_anonymous().equalsIgnoreCase("1")) {
			holder.anonymousIcon.setVisibility(View.VISIBLE);
			holder.tvUsername.setText(mContext.getString(R.string.anonymous_small));
		}

		// Runs after the anonymous check and overwrites the name set there with a shared-by line
		// built from the original poster's username and this beam's name.
		if (beam.getBeamType() == Constants.BEAM_TYPE.SHARED_BY_SOMEONE.value) {
			OriginalBeamData originalBeamData = beam.getOriginalBeamData();
			holder.tvUsername.setText(Utils.getSharedByString(mContext, originalBeamData.getUsername(), beam.getFullName()));
		}

		holder.beamUploadedTime.setText(DateTimeUtils.getDateDifference(mContext, beam.getUploadedDate(), beam.getCurrentDateTime()));

		if (beam.getMute().equalsIgnoreCase("0")) {
			holder.muteIcon.setVisibility(View.GONE);
		} else {
			holder.muteIcon.setVisibility(View.VISIBLE);
		}

		String beamCommentCount = beam.getComments();
		MyLogger.i("HPC_", i + " : " + beamCommentCount);
		// A zero count hides the badge but keeps its space; a null count leaves the badge as the
		// recycled cell had it.
		if (beamCommentCount != null) {
			int commentCount = StringValueParser.parseInt(beamCommentCount);
			if (commentCount == 0)
				holder.tvReplysCount.setVisibility(View.INVISIBLE);
			else {
				holder.tvReplysCount.setVisibility(View.VISIBLE);
				holder.tvReplysCount.setText(beam.getComments());
			}
		}


		holder.ivSamiTransparentLayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserCommentsActivity.class);
				// The position is read at tap time rather than taken from i, so it stays correct
				// after rows above it were removed.
				int pos = holder.getLayoutPosition();
				intent.putExtra("commentHeader", AppUtils.getCommentHeaderFromPost(beamResponseObjectItemList.get(pos)));
				intent.putExtra("is_from", "MainTabs");
				((Activity) mContext).startActivityForResult(intent, 253);
			}
		});

		holder.ivSamiTransparentLayer.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Uses the beam and index captured at bind time; returning true marks the long
				// press as handled.
				return showBeamOptionsDialog(beam, i);
			}
		});

		if (holder.menu != null) {
			holder.menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBeamOptionsDialog(beam, i);
				}
			});
		}

		holder.ivProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the picture of an anonymous beam opens no profile.
				if (beam.getIs_anonymous().equalsIgnoreCase("0")) {
					Intent intent = new Intent(mContext, FriendsProfileActivity.class);
					intent.putExtra("id", beam.getUser_id());
					intent.putExtra("name", beam.getFullName());
					mContext.startActivity(intent);
				}
			}
		});

	}

	/**
	 * Builds six entries and lets the sheet report the picked one as a key string, which the
	 * callback maps to an action on this beam. It always returns true, which the long-click
	 * listener passes on as handled.
	 */
	private boolean showBeamOptionsDialog(final BeamResponseObject currentBeamObject, int position){
		ArrayList<BottomDialogModel> list = new ArrayList<>();
		list.add(new BottomDialogModel(mContext.getString(R.string.share), R.drawable.sharing_friend));
		list.add(new BottomDialogModel(mContext.getString(R.string.rebeam), R.drawable.bottom_sheet_rebeam));
		list.add(new BottomDialogModel(mContext.getString(R.string.post_on_friend_corner), R.drawable.bottom_sheet_sharewithfriend));
		list.add(new BottomDialogModel(mContext.getString(R.string.inbox_to_friend), R.drawable.bottom_sheet_inbox));
		list.add(new BottomDialogModel(mContext.getString(R.string.report_beam), R.drawable.report_beam_bottom));
		list.add(new BottomDialogModel(mContext.getString(R.string.block_user), R.drawable.blocked_bottom));

		DialogsUtil.showBottomSheetDialog(mContext, list, currentBeamObject,position, new CallbackListener() {
			@Override
			public void callback(String value) {
				String postId = currentBeamObject.getPostid();
				String userId = currentBeamObject.getUser_id();
				String usernameNotAnonymous = currentBeamObject.getUsernameIfNotAnonymous(mContext);

				if (value.equals("share")) {
					Utils.beamShare(mContext, currentBeamObject.getBeamShareUrl());
				} else if (value.equals("rebeam")) {

					// Rebeams with a callable that does nothing, so no UI change follows from
					// here.
					Utils.executeShareBeamOnCorner(mContext, postId, "0", "", new Callable() {
						@Override
						public Object call() throws Exception {
							return null;
						}
					});
				} else if (value.equals("post_on_friend_corner")) {
					Utils.postOnFriendCorner(mContext, postId, "0");
				} else if (value.equals("inbox_to_friend")) {
					Utils.inboxToFriend(mContext, postId, "0");
				} else if (value.equals("report_beam")) {
					Utils.showConfirmationToReportBeam(mContext, postId);
				} else if (value.equals("block_user")) {
					// Passes this adapter as the listener, so the result arrives in
					// onUserBlockedResponse.
					Utils.showConfirmationToBlockUser(mContext, userId, usernameNotAnonymous, TopicBeamsAdapter.this);
				}
			}
		});
		return true;
	}

	@Override
	public int getItemCount() {
		return (beamResponseObjectItemList != null) ? beamResponseObjectItemList.size() : 0;
	}


	/**
	 * Linear search by post id: only the first matching beam is updated and redrawn, and an
	 * unknown id changes nothing.
	 */
	public void updateData(String like_count, String comment_count, String isLike,  String postId, String seenCount, int pos, String deepLink) {

		for (int i = 0; i < beamResponseObjectItemList.size(); i++) {
			if (beamResponseObjectItemList.get(i).getPostid().equals(postId)) {
				beamResponseObjectItemList.get(i).setLikes(like_count);
				beamResponseObjectItemList.get(i).setIslike(isLike);
				beamResponseObjectItemList.get(i).setComments(comment_count);
				beamResponseObjectItemList.get(i).setSeen(seenCount);
				beamResponseObjectItemList.get(i).setDeepLink(deepLink);
				MyLogger.i("HPC", "commentHeader.getFollowingCount() : likeCount ://////" + like_count);
				notifyItemChanged(i);
				break;
			}
		}
	}

	public void deletePost(String postId) {

		// Stops at the first match because removing shifts the later indices; notifyItemRemoved
		// lets the view animate only that row away.
		for (int i = 0; i < beamResponseObjectItemList.size(); i++) {
			if (beamResponseObjectItemList.get(i).getPostid().equals(postId)) {
				beamResponseObjectItemList.remove(i);
				notifyItemRemoved(i);
				break;
			}
		}
	}

	public void refreshDataWithPostId(String postId, String likeCount, String comments, String isLike) {
		// Same search as updateData, but only the like count, comment count and like state change.
		for (int i = 0; i < beamResponseObjectItemList.size(); i++) {
			if (beamResponseObjectItemList.get(i).getPostid().equals(postId)) {
				beamResponseObjectItemList.get(i).setLikes(likeCount);
				beamResponseObjectItemList.get(i).setComments(comments);
				beamResponseObjectItemList.get(i).setIslike(isLike);
				notifyItemChanged(i);
				break;
			}
		}
	}

	@Override
	public void onUserBlockedResponse(boolean userBlocked, String blockStatus) {
		// Reached through the block confirmation; it only shows a fixed alert and leaves the list
		// unchanged.
		AppUtils.showAlert(mContext, "Not yet implemented....");
	}
}
