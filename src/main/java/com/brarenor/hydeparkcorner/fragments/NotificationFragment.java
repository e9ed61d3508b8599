/*
 * Shows the user's notifications as a paged list with pull-to-refresh, backed by a list cached in
 * MainStorageUtil. onCreateView resets the unseen-notification state and tells the server the
 * notifications were rendered. It then builds the views in init, and populateData binds the cached
 * list (if any) before always requesting page 1. loadNotifications posts to the server and turns
 * each JSON entry into a Notificationlistitems: page 1 replaces both the adapter's list and the
 * cache, while later pages are appended through addData after a 200 ms delay. Scrolling to the end
 * requests the next page while the loading flag allows it, and a "newNotificationBroadcast" local
 * broadcast received while resumed reloads from page 1.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.brarenor.hydeparkcorner.Adapters.NotificationsAdapter;
import com.brarenor.hydeparkcorner.Listeners.HidingScrollListener2;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.UnSeenNotificationsHandler;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.activities.FriendsActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.Notificationlistitems;
import com.brarenor.hydeparkcorner.modelClasses.Notifications;
import com.brarenor.hydeparkcorner.modelClasses.OriginalBeamData;
import com.brarenor.hydeparkcorner.views.RecycleViewItemDecorator;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment implements View.OnClickListener {
    /**
     * Tag used for this fragment's debug logs and for logging parse failures.
     */
    public static String TAG = "HPC_NOTI";
    MainStorageUtil storageUtil;
    /**
     * Last page requested: reset to 1 by populateData and pull-to-refresh, and incremented only by
     * the scroll listener before it requests the next page.
     */
    int pageNumber = 1;
    /**
     * Backs the adapter. Page 1 replaces it with a new list, and later pages are appended to it.
     * The same instance is also stored in MainStorageUtil, so the cache and the adapter share it.
     */
    ArrayList<Notificationlistitems> notificationItems = new ArrayList<Notificationlistitems>();
    NotificationsAdapter adapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Created with the fragment, so its Runnables run on the main thread; addData uses it to delay
     * appends to the list.
     */
    Handler handler = new Handler();

    /**
     * Despite its name, it gates paging: it is set true after a page with entries (or when a
     * cached list is shown) and false after an empty page. The scroll listener also clears it just
     * before requesting a page, so scrolling starts at most one request until a response sets it
     * again.
     */
    private boolean loading = false;
    LinearLayoutManager layoutManager;
    RelativeLayout findFriendsLayout;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Refreshed from the layout manager on every scroll event, then compared to decide whether the
     * last item is on screen.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Host kept from onAttach to onDetach and used as the Context for preferences, adapters and
     * broadcasts; onCreateView casts it to MainActivity, so the host must be one.
     */
    Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification,
                container, false);

        // Sets the field that the response callback and addData use; onCreateView runs before any
        // of those.
        storageUtil = MainStorageUtil.getInstance();
        ((MainActivity)activity).showHeaderTextView();

        // reset count to 0 for not showing blob
        UnSeenNotificationsHandler.setNewNotificationCout(0);
        // Writes the viewed flag and the unseen count, as UnSeenNotificationsHandler reports it
        // just after the new count was reset, under these preference keys.
        Utils.saveDataString("is_notifications_viewed", "true", activity);
        Utils.saveDataint("total_unseen_count", UnSeenNotificationsHandler.getUnSeenNotificationCount(), activity);
        ((MainActivity)activity).setNotificationText();
        // Fire-and-forget: onCreateView does not wait for this request, and its reply is ignored.
        renderedNotification();

        // Must run before populateData: populateData and loadNotifications use recyclerView,
        // progressBar and swipeRefreshLayout, which init assigns, so reversing the order would
        // throw on null views.
        init(view);
        populateData();
        ((MainActivity)activity).showBubbleView(Constants.BubbleNavigationId.NOTIFICATION.value(), getString(R.string.tutorial_notification));

        return view;
    }

    /**
     * Shows any cached notifications at once, then always fetches page 1, whose response replaces
     * them. With an empty cache, the adapter wraps the fragment's current list and the loading
     * flag is left as it is. With a cached list, that instance becomes the fragment's list and
     * loading is set true, so scrolling can request page 2 before page 1 returns.
     */
    private void populateData() {
        // A local that shadows the field; both refer to the same singleton.
        MainStorageUtil storageUtil = MainStorageUtil.getInstance();
        if (storageUtil.getNotificationsList().size() == 0) {
            pageNumber = 1;
            adapter = new NotificationsAdapter(activity, notificationItems);
            recyclerView.setAdapter(adapter);
        }
        else {
            loading = true;
            pageNumber = 1;
            notificationItems = storageUtil.getNotificationsList();
            adapter = new NotificationsAdapter(activity, notificationItems);
            recyclerView.setAdapter(adapter);
        }
        // Page 1 is requested on both paths, including when a broadcast triggers this method.
        loadNotifications(String.valueOf(pageNumber));
    }

    public void init(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.myPrimaryDarkColor, R.color.myPrimaryColor, R.color.myPrimaryColor);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging at page 1 without touching the loading flag; the
                // page 1 response sets it.
                pageNumber = 1;
                loadNotifications(String.valueOf(pageNumber));
            }
        });

        // Set TOP offset to be beneath the toolbar, only if API >= 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Moves the refresh spinner down by the toolbar height so that the toolbar does not
            // cover it.
            swipeRefreshLayout.setProgressViewOffset(false, 0, Utils.getToolbarHeight(getActivity()));
        }

        findFriendsLayout = (RelativeLayout) view.findViewById(R.id.rlFindFriends);
        Button btnFindCorners = (Button) view.findViewById(R.id.btnFindCorners);
        Button btnLetsBeam = (Button) view.findViewById(R.id.btnLetsBeam);
        // Both buttons go to onClick, which tells them apart by view id.
        btnFindCorners.setOnClickListener(this);
        btnLetsBeam.setOnClickListener(this);

        recyclerView = (RecyclerView)view.findViewById(R.id.listView);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar2);
        recyclerView.addItemDecoration(new RecycleViewItemDecorator(getActivity(), LinearLayoutManager.VERTICAL));

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Of the HidingScrollListener2 callbacks, only onScrolled does work here; the others are
        // empty overrides.
        recyclerView.setOnScrollListener(new HidingScrollListener2(activity) {
            @Override
            public void onMoved(int distance) {
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Calls the base class first so that it still sees every scroll event before
                // paging is checked.
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // The end is reached when the visible items reach the total. For example, 10
                    // visible items starting at position 15 of 25 gives 25 >= 25, so the next page
                    // is requested; starting at position 5, 15 < 25 and nothing happens.
                    if ( (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        // Cleared before the request so that the scroll events that follow do not
                        // request the same next page again.
                        loading = false;
                        pageNumber++;
                        loadNotifications(String.valueOf(pageNumber));
                    }
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });
    }


    /**
     * Requests one page of notifications; pageNo is compared as a string, and "1" means a
     * first-page reload. Page 1 shows the swipe spinner, while later pages show the bottom
     * progress bar. The callback parses the entries, shows the empty-state layout or the list,
     * then replaces the list (page 1) or appends to it.
     */
    public void loadNotifications(final String pageNo) {

        // Hidden first so that only the branch below decides whether the bottom bar is shown.
        progressBar.setVisibility(View.GONE);
        if(pageNo.equals("1")) {
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(true);
        }else{
            progressBar.setVisibility(View.VISIBLE);
        }
        // The timeout is 100000 ms, that is 100 seconds. The session token and user id come from
        // stored preferences and default to "" when they are missing.
        Config.buildIon(getActivity())
                .setTimeout(100000)
                .setBodyParameter("method", "getNotifications")
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", activity))
                .setBodyParameter("page_no", pageNo)
                .setBodyParameter("user_id", Utils.getDatastring("id", "", activity))
                .setBodyParameter("language", AppUtils.getLanguage(activity))
                .asString()
                .setCallback(new FutureCallback<String> () {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        MyLogger.d("HPC_API", "Notifications response ://" + result);
                        // Null checks are needed because onDestroy clears these views while a
                        // request may still be running.
                        if(progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        // All handling, including error messages, is inside this check, so a
                        // response that arrives after onDestroy is dropped.
                        if(swipeRefreshLayout!=null){
                            swipeRefreshLayout.setRefreshing(false);

                            if(e==null) {
                                try{
                                    // Records the page number before any parsing, so it is stored
                                    // even if parsing then fails.
                                    storageUtil.setPageNumberNotifications(StringValueParser.parseInt(pageNo));
                                    Notifications notifications;
                                    notifications = new Notifications();
                                    JSONObject json = new JSONObject(result);
                                    // getString throws if "success" is missing, which sends the
                                    // whole page to the catch block below.
                                    notifications.setSuccess(json.getString("success"));
                                    ArrayList<Notificationlistitems> pageItems;
                                    pageItems = new ArrayList<Notificationlistitems>();
                                    JSONArray jsonArray = json.getJSONArray("notifications");

                                    // An empty page ends scroll paging, and a page with entries
                                    // allows the next one.
                                    if (jsonArray.length() == 0) {
                                        loading = false;
                                    }
                                    else {
                                        loading = true;
                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray
                                                .getJSONObject(i);
                                        // Entries without "response", or whose "response" is the
                                        // string "null", are skipped and do not count toward the
                                        // page's items.
                                        if(jsonObject.has("response")) {

                                            if(jsonObject.has("response") && !jsonObject.getString("response").equals("null")) {
                                                String responseJsonStr;

                                                    // "response" holds JSON as a string, so it is parsed
                                                    // again into its own object.
                                                    responseJsonStr = jsonObject.getString("response");
                                                    JSONObject responseJson = new JSONObject(responseJsonStr);

                                                    // Copies the outer parent_comment_id into the inner
                                                    // object so that the parent_comment_id lookup
                                                    // further down finds it there.
                                                    if(jsonObject.has("parent_comment_id")){
                                                        responseJson.put("parent_comment_id", jsonObject.get("parent_comment_id").toString());
                                                    }

                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                    BeamResponseObject beamResponseObject = null;
                                                    // A BeamResponseObject is built only when "post" is
                                                    // present and is not null, "null" or empty;
                                                    // otherwise beamResponseObject stays null for this
                                                    // item.
                                                    if(responseJson.has("post")) {

                                                        String postStr = responseJson.getString("post");
                                                        if (postStr != null && !postStr.equals("null") && !postStr.equals("")) {
                                                        MyLogger.i("HPC", "post : " + postStr);

                                                        JSONObject postJson = new JSONObject(
                                                                postStr);

                                                        beamResponseObject = new BeamResponseObject();
                                                        // Without a post "id", continue skips the whole
                                                        // notification, not only its post data.
                                                        if (postJson.has("id")) {
                                                            beamResponseObject.setPostid(postJson.getString("id"));
                                                        } else {
                                                            // Post is probably deleted by user. Should skip this from adding to the list.
                                                            continue;
                                                        }
                                                        // These keys are read with getString, which throws
                                                        // if one is missing; a single bad post therefore
                                                        // aborts the whole page into the catch block.
                                                        beamResponseObject.setIsAnnonymous(postJson
                                                                .getString("is_anonymous"));
                                                        beamResponseObject.setuser_id(postJson.getString("user_id"));
                                                        beamResponseObject.setFullName(postJson.getString("full_name"));
                                                        // video_length and mute are optional and are set
                                                        // only when present.
                                                        if(postJson.has("video_length"))
                                                        beamResponseObject.setVideo_length(postJson.getString("video_length"));
                                                        if(postJson.has("mute"))
                                                        beamResponseObject.setmute(postJson.getString("mute"));
                                                        beamResponseObject
                                                                .setProfileurl(postJson
                                                                        .getString("profile_link"));
                                                        beamResponseObject.setVideourl(postJson
                                                                .getString("video_link"));
                                                        beamResponseObject.setVideothumnail(postJson
                                                                .getString("video_thumbnail_link"));
                                                        beamResponseObject.setCoverPhoto(postJson
                                                                .getString("image_link"));
                                                        beamResponseObject.setIslike(postJson
                                                                .getString("liked_by_me"));
                                                        beamResponseObject.setLikes(postJson
                                                                .getString("like_count"));
                                                        beamResponseObject
                                                                .setComments(postJson
                                                                        .getString("comment_count"));
                                                        beamResponseObject
                                                                .setCurrentDateTime(postJson
                                                                        .getString("current_datetime"));
                                                        beamResponseObject.setUploadedDate(postJson.getString("uploaded_date"));
                                                        // When original_beam_data is present the beam is
                                                        // marked as shared and keeps the original author and
                                                        // post; otherwise it is marked NORMAL.
                                                        if(postJson.has("original_beam_data")) {
                                                            JSONObject origJson = postJson.getJSONObject("original_beam_data");
                                                            beamResponseObject.setBeamType(Constants.BEAM_TYPE.SHARED_BY_SOMEONE.value);
                                                            OriginalBeamData originalPostDataObject = new OriginalBeamData();
                                                            originalPostDataObject.setUsername(origJson.getString("full_name"));
                                                            originalPostDataObject.setPost_id(origJson.getString("post_id"));
                                                            originalPostDataObject.setUser_id(origJson.getString("user_id"));
                                                            beamResponseObject.setOriginalBeamData(originalPostDataObject);
                                                        }
                                                        else {
                                                            beamResponseObject.setBeamType(Constants.BEAM_TYPE.NORMAL.value);
                                                        }
                                                        }
                                                    }
                                                    // comment_data is attached only when a post object
                                                    // was built above.
                                                    if(responseJson.has("comment_data") && beamResponseObject != null) {
                                                     beamResponseObject.setCommentData(responseJson.getString("comment_data"));
                                                    }
                                                    if (responseJson.has("post_id")) {
                                                        map.put("post_id", responseJson.getString("post_id"));
                                                    }

                                                    if (responseJson.has("comment_id")) {
                                                        map.put("comment_id", responseJson.getString("comment_id"));
                                                    }

                                                    // When absent, the map gets "-1" as
                                                    // parent_comment_id, while the beam object's parent
                                                    // id stays unset.
                                                    if (responseJson.has("parent_comment_id")) {
                                                        if(beamResponseObject != null) {
                                                            beamResponseObject.setParentId(responseJson.getString("parent_comment_id"));
                                                        }
                                                        map.put("parent_comment_id", responseJson.getString("parent_comment_id"));
                                                    } else {
                                                        map.put("parent_comment_id", "-1");
                                                    }

                                                    if (responseJson.has("user_id")) {
                                                        map.put("user_id", responseJson.getString("user_id"));
                                                    }

                                                    if (responseJson.has("friend_id")) {
                                                        map.put("friend_id", responseJson.getString("friend_id"));
                                                    }

                                                    if (responseJson.has("friend_name")) {
                                                        map.put("friend_name", responseJson.getString("friend_name"));
                                                    }

                                                    if (responseJson.has("profile_link")) {
                                                        map.put("profile_link", responseJson.getString("profile_link"));
                                                    }

                                                    // The message comes from the WebConstants key first,
                                                    // then from "message". If neither is present, a
                                                    // blank is put into responseJson rather than the
                                                    // map, so map.get("message") passed below is null.
                                                    if (responseJson.has(WebConstants.SERVER_KEY_NOTIFICATION_MESSAGE)) {
                                                        map.put("message", responseJson.getString(WebConstants.SERVER_KEY_NOTIFICATION_MESSAGE));
                                                    } else {
                                                        if (responseJson.has("message"))
                                                            map.put("message", responseJson.getString("message"));
                                                        else
                                                            responseJson.put(WebConstants.SERVER_KEY_NOTIFICATION_MESSAGE, " ");
                                                    }

                                                if(responseJson.has("friend_name"))
                                                    map.put("friend_name", responseJson.getString("friend_name"));

                                                    if (responseJson.has("page_no")) {
                                                        map.put("page_no", responseJson.getString("page_no"));
                                                    }

                                                    // Combines the outer id, type, user_id, seen and
                                                    // timestamp with the inner map, message and beam
                                                    // object. optString yields "" when friend_id or
                                                    // friend_name is absent, and friend_name goes
                                                    // through MyWorkingExcryption.decrypt.
                                                    pageItems.add(new Notificationlistitems(jsonObject
                                                            .getString("id"), jsonObject
                                                            .getString("type"), jsonObject
                                                            .getString("user_id"),
                                                            map, jsonObject.getString("seen"), jsonObject
                                                            .getString("timestamp"), responseJson.optString("friend_id"),
                                                            map.get("message"), beamResponseObject, MyWorkingExcryption.decrypt(responseJson.optString("friend_name"))));
                                            }
                                        }
                                    }


                                    // Runs before page 1 replaces the list, so it checks the list
                                    // as it was before this response. For example, an empty page 1
                                    // after a list of 5 shows the list view, which then gets an
                                    // empty adapter.
                                    if(pageItems.size() == 0 && notificationItems != null && notificationItems.size() == 0) {
                                        findFriendsLayout.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                    else {
                                        findFriendsLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }

                                    if (pageNo
                                            .equalsIgnoreCase("1")) {
                                        // The new page list is also written to storage and bound
                                        // to a new adapter, so all three share one instance again.
                                        notificationItems = pageItems;
                                        notifications.setList(notificationItems);
                                        storageUtil.setNotificationsList(notificationItems);
                                        adapter = new NotificationsAdapter(
                                                activity, notificationItems);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        // Later pages are appended after a delay rather than
                                        // replacing the list.
                                        addData(pageItems);
                                    }
                                } catch (Exception exception) {
                                    // Any JSON error lands here whatever the page: the raw
                                    // response and the exception are logged to Crashlytics, and
                                    // the no_internet message is shown.
                                    exception.printStackTrace();
                                    Crashlytics.log(result);
                                    Crashlytics.logException(exception);
                                    MyLogger.d(TAG, exception.getMessage());
                                    AppUtils.showSnackBarDialog(activity, getString(R.string.no_internet));
                                }
                            } else {
                                // A network error is reported only for page 1. For a later page,
                                // loading stays false because the scroll listener cleared it, so
                                // scrolling does not retry until a refresh or a page with entries
                                // sets it again.
                                if(pageNo.equals("1"))
                                    AppUtils.showSnackBarDialog(activity, getString(R.string.no_internet));
                            }
                        }

                    }

                });

    }

    /**
     * Appends a page 200 ms later on the main thread, notifying one insertion per item, then
     * stores the whole list in MainStorageUtil. For example, a list of 20 plus a page of 10
     * notifies positions 20 through 29 in turn.
     */
    private void addData(final ArrayList<Notificationlistitems> items){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for(int i=0; i<items.size(); i++){
                    notificationItems.add(items.get(i));
                    if (adapter != null)   // left within the delay: the page is still kept
                        adapter.notifyItemInserted(notificationItems.size() - 1);
                }
                storageUtil.setNotificationsList(notificationItems);
            }
        }, 200);
    }


    /**
     * Registered only between onResume and onPause; each broadcast reruns populateData, which
     * rebinds an adapter and refetches page 1.
     */
    BroadcastReceiver newNotificationReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            populateData();
            MyLogger.d(TAG, "New notification received.");
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause on the same receiver instance, so the receiver is
        // never registered twice.
        LocalBroadcastManager.getInstance(activity).registerReceiver(newNotificationReceiver, new IntentFilter("newNotificationBroadcast"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(newNotificationReceiver);
    }

    @Override
    public void onClick(View v) {
        // btnFindCorners opens FriendsActivity. btnLetsBeam opens the recorder host activity for a
        // new post, with post and comment ids "0" and the anonymous and audio flags false.
        switch(v.getId()){
            case R.id.btnFindCorners:
                Intent intent = new Intent(getActivity(), FriendsActivity.class);
                startActivity(intent);
                break;

            case R.id.btnLetsBeam:
                Intent recorderIntent = new Intent(getContext(), Utils.getVideoRecorderHostActivity());
                recorderIntent.putExtra("post_type", Constants.BeamPostType.POST.getValue());
                recorderIntent.putExtra("post_id", "0");
                recorderIntent.putExtra(Constants.BEAM_COMMENT_ID, "0");
                recorderIntent.putExtra(Constants.BEAM_IS_ANONYMOUS, false);
                recorderIntent.putExtra(Constants.BEAM_IS_AUDIO, false);
                startActivity(recorderIntent);
                break;

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after onDestroy has already nulled the views; the response callback's view null
        // check keeps it from reaching this null activity.
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are nulled so that a pending response or delayed append sees the fragment as
        // destroyed through its null checks.
        recyclerView = null;
        progressBar = null;
        adapter = null;
        layoutManager = null;
        findFriendsLayout = null;
        swipeRefreshLayout = null;
    }


    /**
     * Tells the server that the notifications have been rendered.
     */
    public void renderedNotification(){
        // Nothing is sent when Utils.haveInternet is false, and nothing retries later. The
        // callback ignores both the result and any error.
        if(Utils.haveInternet(getContext())){
            Config.buildIon(getActivity())
                    .setTimeout(100000)
                    .setBodyParameter("method", "renderNotifications")
                    .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", getContext()))
                    .setBodyParameter("language", AppUtils.getLanguage(getContext()))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                        }
                    });
        }
    }
}
