package com.brarenor.hydeparkcorner.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Listeners.CommonCallbackListener;
import com.brarenor.hydeparkcorner.Listeners.HidingScrollListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.event_bus.EventBus;
import com.brarenor.hydeparkcorner.handler.upload_to_server.TimestampAndUploadIdHandler;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.brarenor.hydeparkcorner.receivers.MyUploadServiceBroadcastReceiver;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseBeamListFragment extends BaseFragment implements CommonCallbackListener {

    protected static final int BEAMS_PER_PAGE = 10;
    private static final String TAG = "HPC_BEAM_LIST";

    protected LinearLayout header;
    protected View footer;
    protected boolean hideHeaderAndFooterOnScroll = true;
    private boolean isHeaderAndFooterVisible = true;

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ProgressBar progressBar;
    protected TextView tvEmpty;
    protected int page = 1;
    protected boolean loading = false;

    // beams whose upload was completed before their "message" broadcast arrived, by upload timestamp
    private final HashMap<String, BeamResponseObject> uploadedBeams = new HashMap<>();

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            loadBeams();
        }
    };

    protected abstract String getServerMethod();

    protected Builders.Any.U addFeedParameters(Builders.Any.U request) {
        return request;
    }

    protected abstract void showFirstPage(HomeScreenResponseData data, ArrayList<BeamResponseObject> posts);

    protected abstract void addPage(ArrayList<BeamResponseObject> posts);

    protected abstract ArrayList<BeamResponseObject> getBeams();

    protected abstract RecyclerView.Adapter getAdapter();

    protected int getFirstBeamIndex() {
        return 0;
    }

    protected boolean showsUploadingBeam(BeamResponseObject beam) {
        return false;
    }

    protected boolean isFullSpanPosition(int position) {
        return position == 0;
    }

    public void setHeaderAndFooter(LinearLayout header, View footer) {
        this.header = header;
        this.footer = footer;
    }

    public void setScrollState() {
        if (isHeaderAndFooterVisible) {
            showHeaderAndFooter();
        } else {
            hideHeaderAndFooter();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beams_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvEmpty = (TextView) view.findViewById(R.id.tvErrorMsg);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.myPrimaryDarkColor, R.color.myPrimaryColor, R.color.myPrimaryColor);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        initLayoutManager();
        recyclerView.addOnScrollListener(new HidingScrollListener(context) {
            @Override
            public void onMoved(int distance) {
                if (hideHeaderAndFooterOnScroll) {
                    if (header != null)
                        header.setTranslationY(-distance);
                    if (footer != null)
                        footer.setTranslationY(distance);
                }
            }

            @Override
            public void onShow() {
                isHeaderAndFooterVisible = true;
                showHeaderAndFooter();
            }

            @Override
            public void onHide() {
                if (hideHeaderAndFooterOnScroll) {
                    isHeaderAndFooterVisible = false;
                    hideHeaderAndFooter();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                if (loading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    loading = false;
                    ++page;
                    loadBeams();
                }
            }
        });

        LocalBroadcastManager.getInstance(context).registerReceiver(newBeamBroadcastReceiver, new IntentFilter("message"));
        LocalBroadcastManager.getInstance(context).registerReceiver(editedBeamBroadcastReceiver, new IntentFilter("editmessage"));
        uploadReceiver.register(context);
        EventBus.listTypeChangeListeners.add(this);

        page = 1;
        progressBar.setVisibility(View.VISIBLE);
        loadBeams();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.listTypeChangeListeners.remove(this);
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(newBeamBroadcastReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(editedBeamBroadcastReceiver);
            uploadReceiver.unregister(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLayoutManager() {
        if (Config.getLayoutViewType(context) == Config.LAYOUT_GRID) {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, Config.getGriditemCount(context));
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFullSpanPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            layoutManager = gridLayoutManager;
        } else {
            layoutManager = new LinearLayoutManager(context);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    private void showHeaderAndFooter() {
        if (header != null)
            header.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f));
        if (footer != null)
            footer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f));
    }

    private void hideHeaderAndFooter() {
        if (header != null)
            header.animate().translationY(-header.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f));
        if (footer != null)
            footer.animate().translationY(footer.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f));
    }

    protected void loadBeams() {
        final int requestedPage = page;
        final String method = getServerMethod();
        Builders.Any.U request = Config.buildIon(context).setTimeout(100000)
                .setBodyParameter("method", method)
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", context))
                .setBodyParameter("page_no", String.valueOf(requestedPage))
                .setBodyParameter("language", AppUtils.getLanguage(context));
        addFeedParameters(request).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                MyLogger.d("HPC_API", method + " " + result);
                if (!isViewAlive())
                    return;
                onPageLoaded();
                if (e != null) {
                    loading = false;
                    AppUtils.handleException(context, e);
                    return;
                }
                try {
                    Gson gson = new GsonBuilder().create();
                    HomeScreenResponseData data = gson.fromJson(result, HomeScreenResponseData.class);
                    if (data.getSuccess() == WebConstants.SERVER_RESPONSE_CODE_SESSION_EXPIRED) {
                        Utils.logout(context);
                        return;
                    }
                    ArrayList<BeamResponseObject> posts = data.getHomepost() != null ? data.getHomepost() : new ArrayList<BeamResponseObject>();
                    loading = posts.size() >= BEAMS_PER_PAGE;
                    if (requestedPage == 1) {
                        showFirstPage(data, posts);
                    } else if (getAdapter() != null) {
                        addPage(posts);
                    }
                } catch (Exception ex) {
                    loading = false;
                    Crashlytics.logException(ex);
                }
            }
        });
    }

    protected void onPageLoaded() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    protected boolean isViewAlive() {
        return isAdded() && getView() != null && recyclerView != null;
    }

    @Override
    public void removePhoto() {
    }

    @Override
    public void invalidData(String text) {
        if (tvEmpty != null) {
            tvEmpty.setText(text);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void validData() {
        if (tvEmpty != null)
            tvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onSwitchListViewType() {
        if (recyclerView == null)
            return;
        initLayoutManager();
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(getAdapter());
    }

    private int indexOfPost(ArrayList<BeamResponseObject> beams, String postId) {
        for (int i = 0; i < beams.size(); i++) {
            if (postId != null && postId.equals(beams.get(i).getPostid()))
                return i;
        }
        return -1;
    }

    private int indexOfUploadingBeam(String timeStamp) {
        ArrayList<BeamResponseObject> beams = getBeams();
        if (beams == null || timeStamp == null)
            return -1;
        for (int i = 0; i < beams.size(); i++) {
            BeamResponseObject beam = beams.get(i);
            if (beam.getUploadid() != null && timeStamp.equals(beam.getUploadedDate()))
                return i;
        }
        return -1;
    }

    private void addBeamOnTop(BeamResponseObject beam) {
        ArrayList<BeamResponseObject> beams = getBeams();
        if (beams == null || getAdapter() == null)
            return;
        if (beam.getUploadid() == null && indexOfPost(beams, beam.getPostid()) >= 0)
            return;
        beams.add(Math.min(getFirstBeamIndex(), beams.size()), beam);
        getAdapter().notifyDataSetChanged();
        validData();
    }

    private final BroadcastReceiver newBeamBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BeamResponseObject beam = (BeamResponseObject) intent.getSerializableExtra("beamObject");
            MyLogger.d(TAG, "New beam broadcast received " + beam);
            if (beam == null)
                return;
            BeamResponseObject uploaded = uploadedBeams.remove(beam.getUploadedDate());
            if (!showsUploadingBeam(beam))
                return;
            addBeamOnTop(uploaded != null ? uploaded : beam);
        }
    };

    private final BroadcastReceiver editedBeamBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BeamResponseObject beam = (BeamResponseObject) intent.getSerializableExtra("editmessage");
            ArrayList<BeamResponseObject> beams = getBeams();
            int index = beams == null || beam == null ? -1 : indexOfPost(beams, beam.getPostid());
            if (index < 0)
                return;
            beams.set(index, beam);
            getAdapter().notifyDataSetChanged();
        }
    };

    private final MyUploadServiceBroadcastReceiver uploadReceiver = new MyUploadServiceBroadcastReceiver() {
        @Override
        public void onProgress(String uploadId, int progress) {
            int index = indexOfUploadingBeam(TimestampAndUploadIdHandler.getTimeStampFromUploadId(uploadId));
            if (index < 0)
                return;
            BeamResponseObject beam = getBeams().get(index);
            int newProgress = Utils.calculateProgress(beam.getProgress(), progress);
            if (newProgress >= 0) {
                beam.setProgress(newProgress);
                getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onError(String uploadId, Exception exception) {
            MyLogger.d(TAG, "Upload error " + uploadId);
        }

        @Override
        public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
            String timeStamp = TimestampAndUploadIdHandler.getTimeStampFromUploadId(uploadId);
            if (serverResponseBody == null || timeStamp == null)
                return;
            try {
                HomeScreenResponseData response = new Gson().fromJson(new String(serverResponseBody), HomeScreenResponseData.class);
                BeamResponseObject post = response.getPost();
                if (post == null)
                    return;
                MyLogger.d(TAG, "Beam uploaded " + post.getPostid());
                int index = indexOfUploadingBeam(timeStamp);
                if (index >= 0) {
                    getBeams().set(index, post);
                    getAdapter().notifyDataSetChanged();
                } else {
                    uploadedBeams.put(timeStamp, post);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelled(String uploadId) {
        }
    };
}
