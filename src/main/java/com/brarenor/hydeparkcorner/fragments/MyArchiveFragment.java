/*
 * Shows the signed-in user's own beams as a paged list fetched from the server with the
 * "getMyBeams" call, the session token and the current language. The first fetch runs when the
 * view is created. Pull-to-refresh restarts at page 1. Scrolling to the end of the list requests
 * the next page, and the `loading` flag makes sure only one page request is started at a time.
 * Page 1 results replace the adapter, while later pages are appended row by row through a delayed
 * handler. While the fragment is resumed, a local broadcast receiver patches edited beams in
 * place, and activity results forward like and comment counts to the adapter.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brarenor.hydeparkcorner.Adapters.MyArchiveBeamsRecyclerViewAdapter;
import com.brarenor.hydeparkcorner.Listeners.HidingScrollListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class MyArchiveFragment extends Fragment {

	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private LinearLayoutManager linearLayoutManager;
	private ArrayList<BeamResponseObject> beams;
	private HomeScreenResponseData response;
	private ArrayList<BeamResponseObject> originalArray;
	private MyArchiveBeamsRecyclerViewAdapter adapter;
	private ProgressBar progressBar;
	/**
	 * One-based page number sent as page_no; reset to 1 by pull-to-refresh and incremented by the
	 * scroll listener just before each follow-up fetch.
	 */
	private int page = 1;

	/**
	 * True while another page may be requested. It is cleared as soon as a request is sent, so
	 * further scroll events cannot start duplicates, and it is set again only when a response
	 * contains at least one beam.
	 */
	private boolean loading = true;
	private int pastVisiblesItems, visibleItemCount, totalItemCount;
	/**
	 * Created with the looper of the thread that constructs the fragment; addData posts its
	 * delayed appends here.
	 */
	final private Handler handler = new Handler();
	private MainStorageUtil mainStorageUtil;
	/**
	 * Set in onAttach and cleared in onDetach; the casts below require the host to be a
	 * MainActivity.
	 */
	private Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homelistview, container, false);
		mainStorageUtil = MainStorageUtil.getInstance();
		((MainActivity)context).showHeaderTextView();
		beams = new ArrayList<>();
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		linearLayoutManager = new LinearLayoutManager(getActivity());

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		mRecyclerView.setLayoutManager(linearLayoutManager);

		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Empties the list and resets the page so that the page-1 branch of the fetch
				// callback refills it from scratch.
				page = 1;
				beams.clear();
				fetchData();
			}
		});

		mRecyclerView.setOnScrollListener(new HidingScrollListener(getActivity()) {
			@Override
			public void onHide() {

			}

			@Override
			public void onShow() {

			}

			@Override
			public void onMoved(int distance) {
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Fires when the last visible row reaches the end of the list, for example 5
				// visible children + first visible position 15 >= 20 items, which requests page 2
				// from page 1.
				visibleItemCount = linearLayoutManager.getChildCount();
				totalItemCount = linearLayoutManager.getItemCount();
				pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
				if (loading) {
					if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
						loading = false;
						++page;
						fetchData();
					}
				}
			}
		});

		adapter = new MyArchiveBeamsRecyclerViewAdapter(getActivity(), beams);
		mRecyclerView.setAdapter(adapter);
		fetchData();
		((MainActivity) context).showBubbleView(Constants.BubbleNavigationId.ARCHIVE_BEAM.value(), getString(R.string.tutorial_archive));
		return view;
	}

	private void fetchData() {

		// Posts a form request with a timeout of 100000 ms; the callback below handles both
		// success and failure and always stops the refresh indicator.
		Config.buildIon(getActivity()).setTimeout(100000)
				.setBodyParameter("method", "getMyBeams")
				.setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", getActivity()))
				.setBodyParameter("page_no", String.valueOf(page))
				.setBodyParameter("language",AppUtils.getLanguage(getContext()))
				.asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				MyLogger.d("HPC_API", "getMyBeams " + result);
				mSwipeRefreshLayout.setRefreshing(false);
				if (e == null) {
					try {

						progressBar.setVisibility(View.INVISIBLE);
						Gson gson = new GsonBuilder().create();
						response = gson.fromJson(result, HomeScreenResponseData.class);


						// An empty page ends paging; any non-empty page re-arms the scroll trigger
						// for the next page.
						if (response.getBeams().size() != 0) {
							loading = true;
						} else {
							loading = false;
						}

						// Page 1 installs a fresh adapter over beams, while later pages are
						// appended through addData so that only the new rows are notified.
						if (page == 1) {
							beams.addAll(response.getBeams());
							adapter = new MyArchiveBeamsRecyclerViewAdapter(getActivity(), beams);
							mRecyclerView.setAdapter(adapter);
						} else {
							ArrayList<BeamResponseObject> pageBeams = new ArrayList<BeamResponseObject>();
							pageBeams.addAll(response.getBeams());
							addData(pageBeams);

							if (originalArray == null) {
								originalArray = new ArrayList<BeamResponseObject>();
							}

							// Accumulates the beams of every page after the first, created lazily
							// on the first such page.
							originalArray.addAll(pageBeams);
						}
					} catch (Exception ex) {
						loading = false;
						Crashlytics.logException(ex);
					}
				} else {
					loading = false;
					// The snackbar is shown only while the fragment is still attached and visible,
					// since getString and the context need an attached fragment.
					if (getActivity() != null && isVisible()) {
						AppUtils.showSnackBarDialog(context, getString(R.string.no_internet));
					}
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * After a 200 ms delay, appends each item and notifies its own position. For example, with 10
	 * beams and 3 new items it notifies positions 10, 11 and 12, so each row is inserted
	 * individually.
	 */
	private void addData(final ArrayList<BeamResponseObject> items) {
		handler.postDelayed(new Runnable() {
			public void run() {
				for (int i = 0; i < items.size(); i++) {
					beams.add(items.get(i));
					adapter.notifyItemInserted(beams.size() - 1);
				}
			}
		}, 200);
	}

	//  To handle edit  the item in the list
	private final BroadcastReceiver editedBeamBroadcastReceiver = new BroadcastReceiver() {
		// The "editmessage" extra carries the edited beam, and its listid is its position in beams
		// as a string. An empty, null or "null" listid means there is nothing to patch. The status
		// is unescaped from Java escapes before it is stored.
		@Override
		public void onReceive(Context context, Intent intent) {
			BeamResponseObject beamObject = (BeamResponseObject) intent.getSerializableExtra("editmessage");
			if (beamObject.getListid() != null && !beamObject.getListid().equals("") && !beamObject.getListid().equals("null")) {
				int listIndex = StringValueParser.parseInt(beamObject.getListid());

				String decodedmessage = StringEscapeUtils.unescapeJava(beamObject.getStatus());
				beams.get(listIndex).setStatus(decodedmessage);
				beams.get(listIndex).setVideothumnail(beamObject.getGifOrThumbnail());
				beams.get(listIndex).setVideourl(beamObject.getVideourl());
				beams.get(listIndex).setFilter(beamObject.getFilter());
				MyLogger.d("HPC_CORNER", "Updating beam count from My Arhive fragment  , new beam broadcast receiver. ");
				beams.get(listIndex).setReply_count(beamObject.getReply_count());
				adapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();


		// Registered here and unregistered in onPause, so edits are applied only while the
		// fragment is resumed and each register has a matching unregister.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(editedBeamBroadcastReceiver, new IntentFilter("editmessage"));
	}

	@Override
	public void onPause() {


		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(editedBeamBroadcastReceiver);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results of requests started with code 253 and finished with RESULT_OK are handled.
		// update_is_thumb defaults to 1 when absent, and the values go to the adapter together
		// with the post id.
		if (requestCode == 253) {
			if (resultCode == Activity.RESULT_OK) {
				String likeCount = data.getStringExtra("likeCount");
				String isLikedByMe = data.getStringExtra("isLikedByMe");
				String postId = data.getStringExtra("post_id");
				String commentsCount = data.getStringExtra("commentsCount");
				int updateIsThumb = data.getIntExtra("update_is_thumb", 1);
				String deepLink = data.getStringExtra("deep_link");
				MyLogger.i("HPC", "commentHeader.getFollowingCount() : likeCount ://////" + likeCount);
				adapter.updateData(likeCount, commentsCount, isLikedByMe, postId, updateIsThumb, deepLink);
			}
		}
	}


	@Override
	public void onDetach() {
		super.onDetach();

		context = null;
	}

	/**
	 * Lets the host toggle the spinner; INVISIBLE keeps the spinner's layout space when it is
	 * hidden.
	 */
	public void makeProgressBarVisible(){
		progressBar.setVisibility(View.VISIBLE);
	}
	public void makeProgressBarGone(){
		progressBar.setVisibility(View.INVISIBLE);
	}
}
