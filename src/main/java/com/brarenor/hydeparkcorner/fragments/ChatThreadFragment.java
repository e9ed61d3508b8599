package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.brarenor.hydeparkcorner.Adapters.ChatThreadAdapter;
import com.brarenor.hydeparkcorner.Listeners.HidingScrollListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.activities.FollowingUsersActivity;
import com.brarenor.hydeparkcorner.activities.MainActivity;
import com.brarenor.hydeparkcorner.activities.PopularFriendsActivity;
import com.brarenor.hydeparkcorner.handler.ChatThreadManager;
import com.brarenor.hydeparkcorner.handler.OnDeleteListener;
import com.brarenor.hydeparkcorner.modelClasses.ChatInboxFriendModel;
import com.brarenor.hydeparkcorner.modelClasses.ChatInboxResponseModel;
import com.brarenor.hydeparkcorner.modelClasses.UpdatedThreadData;
import com.koushikdutta.async.future.FutureCallback;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChatThreadFragment extends BaseFragment {

    private Activity context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ChatThreadAdapter mChatInboxAdapter;
    private RelativeLayout noContentLayout;
    private Button startChatThreadButton;
    private ArrayList<ChatInboxFriendModel> dataList;
    private int layoutType;
    private LinearLayoutManager layoutManager;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    private int page = 1;
    private boolean loading = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is kept here. onCreate uses it before any view exists, and
        // onCreateView casts it, so the host must be a MainActivity.
        this.context = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_chat_inbox, container, false);
        ((MainActivity) context).setEditTextVisibility(View.GONE);
        ((MainActivity) context).showHeaderTextViewWithSearch();
        ((MainActivity) context).setHeaderForPeopleWhoMayYouKnow(getString(R.string.inbox));
        ((MainActivity) context).changeHint(context.getString(R.string.action_search));
        init(view);
        return view;
    }

    private void init(final View view) {
        layoutType = Config.getLayoutViewType(activity);
        recyclerView = (RecyclerView) view.findViewById(R.id.itemsRecyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.myPrimaryDarkColor, R.color.myPrimaryColor,
                R.color.myPrimaryColor);
        noContentLayout = (RelativeLayout) view.findViewById(R.id.rlFindFriends);
        startChatThreadButton = (Button) view.findViewById(R.id.btnFindCorners);
        setLayoutManager();
        recyclerView.setOnScrollListener(new HidingScrollListener(context) {

            @Override
            public void onMoved(int distance) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    // This fires when the last visible row reaches the end of the loaded rows and
                    // at least 10 rows are loaded. For example, 10 rows with row 6 first and 4
                    // visible gives 6 + 4 = 10, so page 2 is requested.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && totalItemCount >= 10) {
                        // Cleared before the request so that further scroll events cannot start a
                        // second request for the same page. It is set again only when that page's
                        // response arrives.
                        loading = false;
                        page += 1;
                        loadChatMessages();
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

        // From KitKat on, the refresh spinner is offset below the toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            swipeRefreshLayout.setProgressViewOffset(false, 0, Utils.getToolbarHeight(getActivity()));

        startChatThreadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no friends, an alert is shown instead. Both confirming and cancelling it
                // open the popular-friends screen.
                if (MainStorageUtil.getInstance().hasFriends()) {
                    Intent intent = new Intent(context, FollowingUsersActivity.class);
                    intent.putExtra("id", Utils.getDatastring("id", "0", context));
                    intent.putExtra(Constants.FOLLOWING_USER_REQUEST_CODE, Constants.FriendSelectionRequestCode.CHAT.getValue());
                    startActivity(intent);
                } else {
                    AppUtils.showAlertWithListener(context, getString(R.string.no_followings),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(context, PopularFriendsActivity.class);
                                    startActivity(intent);
                                }
                            }, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    Intent intent = new Intent(context, PopularFriendsActivity.class);
                                    startActivity(intent);
                                }
                            });
                }

            }
        });

        // Created before the first request, so search and notification handling have a list to
        // work on before any page arrives.
        dataList = new ArrayList<>();

        loadChatMessages();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the response replace the list rather than add to it.
                page = 1;
                loadChatMessages();
            }
        });

        ((MainActivity) context).showBubbleView(Constants.BubbleNavigationId.CHAT.value(), getString(R.string.tutorial_inbox));
    }

    private void setLayoutManager() {
        if (layoutType == Config.LAYOUT_GRID) {
            // The grid layout manager extends LinearLayoutManager, so the scroll listener's
            // position calls work for both layouts.
            layoutManager = new GridLayoutManager(context, 2);
        } else {
            layoutManager = new LinearLayoutManager(context);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Taken together, these conditions mean the dividers are added only for the grid layout.
        if (layoutType != Config.LAYOUT_LIST && layoutType == Config.LAYOUT_GRID) {
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                    .drawable(R.drawable.row_span_custom)
                    .size(2)
                    .build());
            recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(context)
                    .drawable(R.drawable.col_apan_custom)
                    .size(2)
                    .build());
        }
    }

    public void setAdapter(ArrayList<ChatInboxFriendModel> dataList) {
        mChatInboxAdapter = new ChatThreadAdapter(context, dataList, this, layoutType);
        // The adapter is attached only when the device is online and the list is non-empty. An
        // empty list shows the no-content layout instead, and offline only a snackbar is shown.
        if (Utils.haveInternet(context)) {
            if (dataList.size() > 0) {
                noContentLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(mChatInboxAdapter);
            } else {
                noContentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            AppUtils.showSnackBarDialog(context, getString(R.string.no_internet));
        }
    }

    public void loadChatMessages() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // The timeout is given in milliseconds: 100 * 1000 is 100 seconds.
        Config.buildIon(activity)
                .setTimeout(100 * 1000)
                .setBodyParameter(WebConstants.PARAM_METHOD, "getVideoChatThreads")
                .setBodyParameter(WebConstants.PARAM_SESSION_TOKEN, Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter(WebConstants.PARAM_PAGE_NO, String.valueOf(page))
                .setBodyParameter("language", AppUtils.getLanguage(context))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        MyLogger.d("HPC_API", "" + result);
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        if (null == e) {
                            Gson gson = new GsonBuilder().create();
                            ChatInboxResponseModel dataModel = null;
                            // Malformed JSON shows an error and leaves the list and the paging
                            // flag unchanged.
                            try {
                                dataModel = gson.fromJson(result, ChatInboxResponseModel.class);
                            } catch (JsonSyntaxException e1) {
                                e1.printStackTrace();
                                Utils.showAlertBoxWithListener(activity, activity.getString(R.string.unknown_error), null);
                                return;
                            }
                            // A null response model or a null chat list is treated as an empty
                            // page.
                            ArrayList<ChatInboxFriendModel> chatListArray = null;
                            if (null != dataModel)
                                chatListArray = dataModel.getChatList();
                            if (null == chatListArray)
                                chatListArray = new ArrayList<ChatInboxFriendModel>();

                            // An empty page turns paging off, so scrolling to the end stops asking
                            // for more. Any non-empty page turns it back on, even a short final
                            // one.
                            loading = chatListArray.size() != 0;

                            // The first page replaces the whole list and builds a new adapter.
                            // Later pages are appended to the current list.
                            if (page == 1) {

                                // Checked only on a first-page result, so a changed grid or list
                                // setting takes effect on pull-to-refresh.
                                checkForLayoutTypeChanged();

                                dataList = chatListArray;
                                setAdapter(dataList);

                            } else {

                                int previousIndex;

                                if (chatListArray.size() > 0) {
                                    previousIndex = dataList.size();
                                    dataList.addAll(chatListArray);
                                    // This compares object identity. While a search is shown, the
                                    // adapter holds a filtered list, so new rows go only into
                                    // dataList and show once the search is cleared.
                                    if (mChatInboxAdapter.items == dataList)   // not the rows of a search
                                        mChatInboxAdapter.notifyItemRangeInserted(previousIndex, chatListArray.size());
                                }
                            }
                        } else {
                            AppUtils.showSnackBarDialog(context, context.getString(R.string.no_internet));
                            // A failed later page rolls the page number back and turns paging back
                            // on, so the next scroll to the end asks for the same page again. A
                            // failed first page leaves the page at 1.
                            if (page > 1) {
                                page -= 1;
                                loading = true;
                            }
                        }
                    }
                });
    }

    private void checkForLayoutTypeChanged() {
        if (layoutType != Config.getLayoutViewType(activity)) {
            layoutType = Config.getLayoutViewType(activity);
            setLayoutManager();
        }
    }

    public void handleSearchLocally(String query) {

        // An empty query puts the full, unfiltered list back.
        if (query.length() == 0) {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            setAdapter(dataList);
            return;
        }

        if (query.length() > 0) {
            ArrayList<ChatInboxFriendModel> searchQueryArrayList = checkFilter(query);
            if (searchQueryArrayList != null) {
                mChatInboxAdapter = new ChatThreadAdapter(context, searchQueryArrayList, this, layoutType);
                recyclerView.setAdapter(mChatInboxAdapter);
            }
        }

    }


    private ArrayList<ChatInboxFriendModel> checkFilter(CharSequence charSequence) {
        ArrayList<ChatInboxFriendModel> filterList = new ArrayList<>();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                ChatInboxFriendModel model = dataList.get(i);
                // The match is a case-insensitive substring of the full name. The result is never
                // null and may be empty.
                if (model.getFullName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                    filterList.add(model);
                }
            }
        }
        return filterList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public boolean handleNotification(JSONObject jsonObject) {

        try {
            String fromMemberId = jsonObject.getString("friend_id");
            String friendName = jsonObject.getString("friend_name");
            String profileLink = jsonObject.getString("profile_link");

            if (dataList == null) {
                dataList = new ArrayList<>();
            }

            // A thread already in the list keeps its place and its unseen count goes up by one. An
            // unknown sender is inserted at the top with a count of 1. A missing key throws, is
            // caught, and returns false.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getFriendId().equals(fromMemberId)) {
                    dataList.get(i).setUnSeenCount(dataList.get(i).getUnSeenCount() + 1);
                    mChatInboxAdapter.notifyItemChanged(i);

                    return true;
                }
            }

            ChatInboxFriendModel newChatInboxModel = new ChatInboxFriendModel();
            newChatInboxModel.setUnSeenCount(1);
            newChatInboxModel.setFriendId(fromMemberId);
            newChatInboxModel.setFullName(friendName);
            newChatInboxModel.setProfileLink(profileLink);
            newChatInboxModel.setTotalMessage("1");

            dataList.add(0, newChatInboxModel);

            setAdapter(dataList);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void deleteChatThread(String threadId, final int position) {
        ChatThreadManager.deleteChatThread(activity, threadId, new OnDeleteListener() {
            @Override
            public void onDeleteReponse(boolean isSuccess) {
                if (!isSuccess) {
                    AppUtils.showAlert(context, context.getString(R.string.unknown_error));
                    return;
                }
                // Update the unread counters and remove the thread from the list.
                ChatInboxFriendModel chatInboxFriendModel = mChatInboxAdapter.items.get(position);
                String totalMessage = chatInboxFriendModel.getTotalMessage();
                int unseenCount = chatInboxFriendModel.getUnSeenCount();
                // The inbox totals are lowered only when the thread has a total-message text.
                if (!MyTextUtils.isEmpty(totalMessage)) {
                    MainStorageUtil.getInstance().decreaseUnreadCountAndUpdateTotalInbox(StringValueParser.parseInt(totalMessage), unseenCount);
                }
                dataList.remove(chatInboxFriendModel);
                // The position belongs to the adapter's rows, which may be a filtered list, so the
                // row is taken from the adapter and removed from both lists. With no search both
                // are the same list, and this second removal does nothing.
                mChatInboxAdapter.items.remove(chatInboxFriendModel);   // while a search is on, the rows are another list
                mChatInboxAdapter.notifyItemRemoved(position);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            UpdatedThreadData threadData = (UpdatedThreadData) data.getSerializableExtra("updatedThreadData");
            // Threads are matched on friend id against the returned thread id. Only the first
            // match has its thumbnail updated.
            if (null != threadData && null != dataList && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    ChatInboxFriendModel threadModel = dataList.get(i);
                    if (threadModel.getFriendId().equals(threadData.getThreadId())) {
                        threadModel.setThumbnailUrl(threadData.getNewThumbnail());
                        mChatInboxAdapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }
}
