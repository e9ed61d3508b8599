/*
 * Shows one chat thread with a single friend: it fetches the thread from the server, appends
 * messages saved locally for that friend, and shows them in a RecyclerView, then posts any pending
 * video or audio message as a new row. Each outgoing upload gets a placeholder row keyed by its
 * upload timestamp; upload progress and completion callbacks find the row through
 * uploadingItemsMap and update, replace or remove it. Local broadcasts feed in new uploads,
 * incoming messages and "seen" receipts. Receivers registered in onCreate are released in
 * onDestroy, and the seen receiver is active only between onResume and onPause.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brarenor.hydeparkcorner.Adapters.ChatAdapter;
import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.Databasehandler.DbFunctions;
import com.brarenor.hydeparkcorner.Listeners.MessageDeleteListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.DateTimeUtils;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.StringValueParser;
import com.brarenor.hydeparkcorner.Utils.UnSeenNotificationsHandler;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;
import com.brarenor.hydeparkcorner.handler.ChatMessageManager;
import com.brarenor.hydeparkcorner.handler.upload_to_server.MediaUploaders;
import com.brarenor.hydeparkcorner.handler.upload_to_server.TimestampAndUploadIdHandler;
import com.brarenor.hydeparkcorner.modelClasses.BeamPostingModel;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BeamToUpload;
import com.brarenor.hydeparkcorner.modelClasses.ChatThreadResponseModel;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.brarenor.hydeparkcorner.modelClasses.UpdatedThreadData;
import com.brarenor.hydeparkcorner.receivers.MyUploadServiceBroadcastReceiver;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ChatActivity extends BaseActivity {
    public static final String TAG = "HPC_CHAT";
    /**
     * Friend id from the launching intent; it is sent to the server, used as the privacy target of
     * uploads and as the thread id in the result.
     */
    private String mFriendId;
    private String mFriendName;
    /**
     * Rows shown by the adapter, in display order: server messages first, then offline messages,
     * then rows added later. It is null before the first load and after onDestroy.
     */
    private ArrayList<BeamResponseObject> chatMessages;
    private RecyclerView mRecyclerView;
    private ChatAdapter mAdapter;
    private Toolbar mToolbar;
    private ProgressBar progressView;
    private boolean isBlocked;
    /**
     * Beam handed over by the launching screen; it is posted once after the first successful load
     * and then cleared.
     */
    private BeamPostingModel beamToUploadFromCamera;
    /**
     * Maps an upload timestamp to the index of its placeholder row in chatMessages, so upload
     * callbacks can find the row without scanning.
     */
    private HashMap<String, Integer> uploadingItemsMap = new HashMap<>();
    public static final String USER_AGENT = "UploadServiceDemo/6.0.5";
    public static final int VIDEO_BEAM_REQUEST_CODE = 111;
    public static final int FOLLOW_USER_REQUEST_CODE = 101;
    /**
     * When true, back navigation restarts MainActivity in a fresh task instead of returning to a
     * caller.
     */
    private boolean isOnlyActivityRunning = false;
    public static final int AUDIO_BEAM_REQUEST_CODE = 222;
    /**
     * 1 means the two users are friends; only then is the pending camera beam posted. A follow
     * result can update it.
     */
    private int isFriend = 1;
    /**
     * Holds {uploadId, serverResponseCode, serverResponseBody} when an upload completes before its
     * row has been added, so addChatMessageToList can replay the completion.
     */
    private Object[] uploadedBeforeShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_thread);

        ImageView reloadButton = (ImageView) findViewById(R.id.iconReload);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        progressView = (ProgressBar) findViewById(R.id.progressView);
        setSupportActionBar(mToolbar);
        try {
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeButtonEnabled(true);

        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplicationController.setCurrentActivityContext(null);

                    overridePendingTransition(R.anim.leftin, R.anim.rightin);
                    onBackPressed();

                }
            });
        }

        // The back arrow is tinted white with SRC_ATOP so it keeps its shape but takes the toolbar
        // colour.
        Drawable arrow = getResources().getDrawable(R.drawable.ic_action_back);
        arrow.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeAsUpIndicator(arrow);

        mRecyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ChatActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFriendId = bundle.getString(Constants.CHAT_FRIEND_ID, "");
            mFriendName = bundle.getString(Constants.CHAT_FRIEND_NAME, "");
            // The extra arrives as an int flag (0 or 1) and is turned into a boolean, with 0 as
            // the default.
            isBlocked = Utils.toBoolean(bundle.getInt("isBlocked", 0));
            beamToUploadFromCamera = (BeamPostingModel) bundle.getSerializable("beamPostingModel");
            isOnlyActivityRunning = bundle.getBoolean("is_app_running");
            isFriend = bundle.getInt("is_friend");
            goToScreen = bundle.getString("goTo");
            // The friend name arrives encrypted and is decrypted only for the title; the encrypted
            // form is what the adapter receives.
            setTitle(MyWorkingExcryption.decrypt(mFriendName));

            //removing friend count from count bar
            MainStorageUtil sUtil = MainStorageUtil.getInstance();
            // Clears this friend's unread counter and subtracts the same amount from the total
            // unread inbox count, so opening the thread marks it read.
            sUtil.decreaseUnreadInboxCount(sUtil.getUnReadInboxCountAndClearAgainstFriend(mFriendId));
        }

        if (!MyTextUtils.isEmpty(mFriendId)) {
            NotificationManager mgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification for this chat uses the numeric friend id as its notification id, so
            // cancelling that id removes the friend's pending notification.
            mgr.cancel(StringValueParser.parseInt(mFriendId));
        }

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressView.setVisibility(View.VISIBLE);
                // Reload shows the spinner again; the load callback hides it on success.
                loadChatMessages();
            }
        });

        // Loading starts before the blocked banner and receivers are set up, but its result
        // arrives asynchronously through the callback.
        loadChatMessages();
        showBlockedView(isBlocked);
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadBroadcastReceiver, new IntentFilter("msgUploadBroadCast"));
        LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver, new IntentFilter("key_new_message_chat"));
        // The upload-service receiver is registered for the activity's whole lifetime so progress
        // and completion reach rows even while paused.
        uploadReceiver.register(this);
    }

    private void showBlockedView(boolean isVisible) {
        View view = findViewById(R.id.lytBlocked);
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the thread from the server and, on success, replaces chatMessages with the server
     * list, appends offline messages, and then posts any pending beam. On failure it keeps only
     * the offline messages.
     */
    private void loadChatMessages() {

        Config.buildIon(ChatActivity.this)
                .setTimeout(100000)
                .setBodyParameter("method", "getVideoChatMessages")
                .setBodyParameter("session_token", Utils.getDatastring("sessiontoken", "", this))
                .setBodyParameter(WebConstants.PARAM_FRIEND_ID, String.valueOf(mFriendId))
                .setBodyParameter("language", AppUtils.getLanguage(this))
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {

                if (e == null) {

                    MyLogger.d("HPC_API", " " + result);
                    try {

                        progressView.setVisibility(View.GONE);

                        Gson gson = new GsonBuilder().create();
                        ChatThreadResponseModel chatResonseData = gson.fromJson(result, ChatThreadResponseModel.class);
                        // An empty or missing unseen count leaves the global notification counter
                        // unchanged.
                        if (chatResonseData.getUnseenCount() != null && !chatResonseData.getUnseenCount().equals(""))
                            UnSeenNotificationsHandler.setNewNotificationCout(StringValueParser.parseInt(chatResonseData.getUnseenCount()));
                        // The server list replaces the previous list, so a reload does not
                        // duplicate server rows; offline rows are appended again afterwards.
                        chatMessages = chatResonseData.getPostList();
                        showOfflineMessages();
                        // Runs only after a successful load, so the pending beam's placeholder row
                        // is added to a list that already exists.
                        checkIfUploadisPending();
                    } catch (Exception ex) {
                        AppUtils.handleException(ChatActivity.this, ex);
                    }
                } else {
                    // On a network error, earlier rows are cleared so that the offline messages
                    // are not appended a second time onto a stale list.
                    if (chatMessages != null)
                        chatMessages.clear();
                    showOfflineMessages();
                    AppUtils.handleException(ChatActivity.this, e);
                }
            }
        });
    }

    /**
     * Appends the messages stored locally for this friend and rebuilds the adapter, creating the
     * list if the server gave none.
     */
    private void showOfflineMessages() {
        ArrayList<BeamResponseObject> offlineMsgList = DbFunctions.getOfflineMessages(this, mFriendId);
        if (chatMessages == null)
            chatMessages = new ArrayList<>();

        chatMessages.addAll(offlineMsgList);
        setAdapter();
    }

    /**
     * Posts the beam handed in by the launching screen, choosing the audio or video path from the
     * beam itself.
     */
    private void checkIfUploadisPending() {

        if (beamToUploadFromCamera != null) {
            if (isFriend == 1) {
                if (beamToUploadFromCamera.isAudio())
                    postAudioAsMultipart(beamToUploadFromCamera);
                else
                    postMessageAsmultipart(beamToUploadFromCamera);
                // Cleared after posting so a later reload does not post the same beam again; when
                // not friends it stays set, and a reload after isFriend becomes 1 posts it then.
                beamToUploadFromCamera = null;

            } else {
                AppUtils.showAlert(this, getString(R.string.notFriendsError));
            }
        } else {
            MyLogger.d("HPC_UPLOAD", "beam objec is null ");
        }

    }

    /**
     * Fills in the chat-specific fields, queues the audio upload and adds its placeholder row 300
     * ms later. Because the row arrives after a delay, the upload can finish first; onCompleted
     * then stores the result in uploadedBeforeShown.
     */
    private void postAudioAsMultipart(BeamPostingModel beamObject) {

        beamObject.setPrivacy(mFriendId);
        beamObject.setCommentLimit("-1");
        beamObject.setDescription(" ");
        beamObject.setAnonymous(false);
        final BeamToUpload beamToUpload = beamObject.toBeamToUpload();
        // The returned timestamp is the key that ties the placeholder row to later upload
        // callbacks; if it is null, no row is added.
        final String uploadTimeStamp = MediaUploaders.saveAudioPost(this, beamToUpload);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addChatMessageToList(uploadTimeStamp, false, beamToUpload.getThumbnailLink());
            }
        }, 300);
    }

    /**
     * Builds a new adapter over the current list each time (on load, on reload and on error) and
     * jumps to the newest message at the end.
     */
    private void setAdapter() {
        mAdapter = new ChatAdapter(ChatActivity.this, chatMessages, Utils.getDatastring("id", "0", this), mFriendId, mFriendName, isBlocked);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(chatMessages.size() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled result leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == VIDEO_BEAM_REQUEST_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    postVideoAsMultipart(bundle);
                }
            } else if (requestCode == AUDIO_BEAM_REQUEST_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    postAudioAsMultipart(bundle);
                }
            } else if (requestCode == 249) {
                // Result of a detail screen: the counts are applied to the row at the given
                // position, and -1 (no position) is ignored.
                String likeCount = data.getStringExtra("likeCount");
                String commentCount = data.getStringExtra("commentsCount");
                String isLike = data.getStringExtra("type");
                int position = data.getIntExtra("position", -1);
                if (position > -1) {
                    if (mAdapter != null) {

                        mAdapter.updateData(likeCount, isLike, commentCount,
                                position);
                    }
                }
            } else if (requestCode == FOLLOW_USER_REQUEST_CODE) {
                // Keeps the current value if the follow screen returned no "is_friend" extra.
                isFriend = data.getIntExtra("is_friend", isFriend);

            }
        }
    }

    /**
     * Same flow as the model-based audio post, but the beam is read from the result bundle and
     * queued as a video upload.
     */
    private void postVideoAsMultipart(Bundle bundle) {
        BeamPostingModel beamObject = (BeamPostingModel) bundle.getSerializable("beamPostingModel");
        beamObject.setPrivacy(mFriendId);
        beamObject.setCommentLimit("-1");
        beamObject.setDescription(" ");
        beamObject.setAnonymous(false);
        final BeamToUpload beamToUpload = beamObject.toBeamToUpload();
        final String uploadTimeStamp = MediaUploaders.saveVideoPost(this, beamToUpload);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addChatMessageToList(uploadTimeStamp, false, beamToUpload.getThumbnailLink());
            }
        }, 300);
    }

    /**
     * Used for camera beams that are not audio; the beam is queued through the video saver.
     */
    private void postMessageAsmultipart(BeamPostingModel beamObject) {

        beamObject.setPrivacy(mFriendId);
        beamObject.setCommentLimit("-1");
        beamObject.setDescription(" ");
        beamObject.setAnonymous(false);
        final BeamToUpload beamToUpload = beamObject.toBeamToUpload();
        final String uploadTimeStamp = MediaUploaders.saveVideoPost(this, beamToUpload);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addChatMessageToList(uploadTimeStamp, false, beamToUpload.getThumbnailLink());
            }
        }, 300);
    }

    /**
     * Receives upload-service callbacks and maps each uploadId, through its timestamp, to the
     * placeholder row it belongs to.
     */
    private final MyUploadServiceBroadcastReceiver uploadReceiver =
            new MyUploadServiceBroadcastReceiver() {

                @Override
                public void onProgress(String uploadId, int progress) {
                    try {
                        // Progress up to 10 and uploads with no known timestamp are ignored. If
                        // the row cannot be found, the index is -1, the get throws, and the catch
                        // below swallows it.
                        if (progress > 10 && !TextUtils.isEmpty(TimestampAndUploadIdHandler.getTimeStampFromUploadId(uploadId))) {
                            // Utils.calculateProgress combines the row's stored progress with the
                            // new value; a negative result means the row is left unchanged.
                            int progressToShow = Utils.calculateProgress(chatMessages.get(getIndexFromHashMap(uploadId)).getProgress(), progress);

                            if (progressToShow >= 0) {
                                int indexOfUploadingObject = getIndexFromHashMap(uploadId);
                                chatMessages.get(indexOfUploadingObject).setProgress(progressToShow);
                                mAdapter.notifyItemChanged(indexOfUploadingObject);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String uploadId, Exception exception) {

                }

                @Override
                public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {

                    // Both fields are cleared first, so a replayed completion from
                    // addChatMessageToList cannot be replayed a second time.
                    beamToUploadFromCamera = null;
                    uploadedBeforeShown = null;

                    if (serverResponseBody == null)
                        return;

                    MyLogger.d("HPC_", "Upload with ID " + uploadId + " is completed: " + serverResponseCode + ", " + new String(serverResponseBody));
                    try {
                        Gson gson = new GsonBuilder().create();
                        HomeScreenResponseData responseData = gson.fromJson(new String(serverResponseBody), HomeScreenResponseData.class);
                        // A negative index means the placeholder row does not exist yet (it is
                        // added after a 300 ms delay), so the whole result is saved for replay.
                        if (getIndexFromHashMap(uploadId) < 0) {
                            // answered before the row was added
                            uploadedBeforeShown = new Object[]{uploadId, serverResponseCode, serverResponseBody};
                        } else if (responseData.getSuccess() == 1) {
                            // On success, the placeholder is replaced in place by the post
                            // returned by the server, so its index in uploadingItemsMap stays
                            // valid.
                            chatMessages.set(getIndexFromHashMap(uploadId), responseData.getPost());
                            mAdapter.notifyItemChanged(getIndexFromHashMap(uploadId));

                        } else {
                            // On server rejection, the placeholder is removed and the server's
                            // message is shown, or a generic failure text if it is null or empty.
                            int index = getIndexFromHashMap(uploadId);
                            chatMessages.remove(index);
                            mAdapter.notifyItemRemoved(index);

                            String msg = responseData.getMessage();
                            if (msg == null || (msg != null && msg.equals("")))
                                msg = getString(R.string.call_fail_error);
                            AppUtils.showSnackBarDialog(ChatActivity.this, msg);
                        }
                    } catch (Exception exp) {
                        // An unparsable response is treated as a failed upload: the row is
                        // removed. If the row is not found, remove(-1) throws and the inner catch
                        // ignores it.
                        exp.printStackTrace();
                        try {
                            int index = getIndexFromHashMap(uploadId);
                            chatMessages.remove(index);
                            mAdapter.notifyItemRemoved(index);
                            AppUtils.showSnackBarDialog(ChatActivity.this, getString(R.string.uploadingError));
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onCancelled(String uploadId) {

                }
            };


    /**
     * Builds the upload directly from the recorder's extras with a fresh timestamp. Unlike the
     * model-based paths, it adds the audio row at once, without a delay.
     */
    private void postAudioAsMultipart(Bundle bundle) {

        BeamToUpload beamToUpload = new BeamToUpload();
        beamToUpload.setThumbnailLink(bundle.getString(Constants.BEAM_IMAGE_PATH));
        beamToUpload.setVideoPath(bundle.getString(Constants.BEAM_VIDEO_PATH));
        beamToUpload.setVideoLength(bundle.getString(Constants.BEAM_VIDEO_LENGTH));
        beamToUpload.setPrivacy(mFriendId);
        beamToUpload.setTimeStamp(DateTimeUtils.getTimeStampForBeamUpload());
        beamToUpload.setCommentLimit("-1");
        beamToUpload.setIsAnnonymous(Utils.toInt(false));
        beamToUpload.setDescription(" ");
        final String uploadTimeStamp = MediaUploaders.saveAudioPost(this, beamToUpload);
        addChatMessageToList(uploadTimeStamp, true, beamToUpload.getThumbnailLink());
    }

    /**
     * Appends a placeholder row for an outgoing upload, at 100 progress and showing the local
     * image, and records its index under the upload timestamp. It does nothing if the timestamp is
     * null or the list does not exist yet.
     */
    private void addChatMessageToList(String uploadTimeStamp, boolean isAudio, String localImagePath) {

        MyLogger.d("HPC_INBOX", "Local image path " + localImagePath);
        if (uploadTimeStamp != null) {

            BeamResponseObject msgChat = new BeamResponseObject();
            msgChat.setUploadid(uploadTimeStamp);
            msgChat.setIsaudio(Utils.toInt(isAudio));
            msgChat.setLocalimage(localImagePath);
            msgChat.setProgress(100);

            if (chatMessages != null) {
                // Each added outgoing row also raises the stored total inbox count by one.
                MainStorageUtil.getInstance().increaseTotalInboxCount();
                chatMessages.add(msgChat);
                int position = chatMessages.size() - 1;
                // The index is stored before the adapter is notified, so a completion replayed
                // just below can already find the row.
                putIndexInHashMap(position, uploadTimeStamp);
                mAdapter.notifyItemInserted(position);
                // Replays a completion that arrived before this row existed. The saved uploadId is
                // not checked against this row; onCompleted looks the row up by the uploadId's own
                // timestamp.
                if (uploadedBeforeShown != null) {
                    uploadReceiver.onCompleted((String) uploadedBeforeShown[0], (int) uploadedBeforeShown[1], (byte[]) uploadedBeforeShown[2]);
                }
            }
        }
    }

    /**
     * Marks this activity as the current one for ApplicationController and refreshes every row,
     * since rows may have changed while the screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        ApplicationController.setCurrentActivityContext(this);

        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        // Seen receipts are only listened for while the activity is in the foreground; onPause
        // unregisters this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(msgSeenReceiver, new IntentFilter("msgSeenBroadCast"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgSeenReceiver);
    }

    /**
     * Set from the "goTo" extra. "goToMyCorner" makes back navigation open MainActivity on its
     * MyCorner screen.
     */
    private String goToScreen=" ";

    /**
     * Chooses among three exits: restart MainActivity when this was the only activity running,
     * reopen MainActivity at MyCorner when asked to, or return the updated thread to the caller.
     */
    @Override
    public void onBackPressed() {

        if (isOnlyActivityRunning) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {

            if(!TextUtils.isEmpty(goToScreen) && goToScreen.equals("goToMyCorner")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("goTo", "MyCorner");
                startActivity(intent);
                finish();
            } else
                finishWithResult();
        }
    }

    /**
     * Unregisters the receivers registered in onCreate and drops references to the list, adapter
     * and views; after this, any late callback that touches chatMessages or mAdapter throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
        uploadReceiver.unregister(this);

        mFriendId = null;
        mFriendName = null;
        mAdapter = null;
        mRecyclerView = null;
        if (chatMessages != null)
            chatMessages.clear();
        chatMessages = null;
        mToolbar = null;
        Utils.unbindDrawables(findViewById(R.id.parentContainer));
        System.gc();
    }

    /**
     * Asks ChatMessageManager to delete the message and removes the row at the given adapter
     * position only when the deletion is confirmed.
     */
    public void deleteMessageFromChat(String messageId, String msgTimeStamp, String userId, final int position) {
        ChatMessageManager.deleteChatMessage(ChatActivity.this, messageId, msgTimeStamp, userId, new MessageDeleteListener() {
            @Override
            public void onMessageDeleted(boolean isDeleted) {
                if (isDeleted) {
                    chatMessages.remove(position);
                    mAdapter.notifyItemRemoved(position);
                }
            }
        });
    }

    public int getIsFriend() {
        return isFriend;
    }

    /**
     * Seen receipt: the friend id and post id come as ints, with 0 as the default when an extra is
     * missing.
     */
    BroadcastReceiver msgSeenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int friend_id = intent.getIntExtra("friendId", 0);
            int postId = intent.getIntExtra("postid", 0);
            notifyMsgSeen(friend_id, postId);
        }
    };


    /**
     * Same dispatch as onActivityResult, for results delivered as a local broadcast; the original
     * result intent is wrapped in EXTRA_INTENT. There is no follow-user case here.
     */
    BroadcastReceiver uploadBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int requestCode = intent.getIntExtra("request_code", 0);

            Intent data = intent.getParcelableExtra(Intent.EXTRA_INTENT);

            if (requestCode == VIDEO_BEAM_REQUEST_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    postVideoAsMultipart(bundle);
                }
            } else if (requestCode == AUDIO_BEAM_REQUEST_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    postAudioAsMultipart(bundle);
                }
            } else if (requestCode == 249) {
                String likeCount = data.getStringExtra("likeCount");
                String commentCount = data.getStringExtra("commentsCount");
                String isLike = data.getStringExtra("type");
                int position = data.getIntExtra("position", -1);
                if (position > -1) {
                    if (mAdapter != null) {

                        mAdapter.updateData(likeCount, isLike, commentCount,
                                position);
                    }
                }
            }

        }
    };

    /**
     * Returns the friend id as the thread id, plus the thumbnail of the newest row when one
     * exists, so the caller can refresh its thread entry. The result goes to the parent activity
     * when this one is embedded.
     */
    private void finishWithResult() {
        Intent returnIntent = new Intent();
        UpdatedThreadData threadData = new UpdatedThreadData();
        BeamResponseObject lastObject = null;
        if (chatMessages != null && chatMessages.size() > 0)
            lastObject = chatMessages.get(chatMessages.size() - 1);

        if (lastObject != null) {
            threadData.setNewThumbnail(lastObject.getThumbnail());
        }

        threadData.setThreadId(mFriendId);
        returnIntent.putExtra("updatedThreadData", threadData);
        if (getParent() == null) {
            setResult(RESULT_OK, returnIntent);
        } else {
            getParent().setResult(RESULT_OK, returnIntent);
        }
        finish();
    }

    /**
     * Marks as seen every row whose post id and sender match the receipt; for example, msgId 42
     * from friend 7 matches rows with postid "42" and user_id "7".
     */
    private void notifyMsgSeen(int friendId, int msgId) {

        MyLogger.d(TAG, "notify message seen msgId " + msgId + " friend id " + friendId);
        if (chatMessages != null && chatMessages.size() > 0) {
            for (int i = 0; i < chatMessages.size(); i++) {

                if (chatMessages.get(i).getPostid().equals("" + msgId)
                        && chatMessages.get(i).getUser_id().equals("" + friendId)) {
                    // Utils.toInt(true) returns a string, so it is parsed back to an int before
                    // being stored.
                    chatMessages.get(i).setSeenByReceiver(Integer.parseInt(Utils.toInt(true)));
                    notifyAdapterItemChanged(i);
                }
            }
        }
    }

    private void notifyAdapterItemChanged(int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Converts an upload-service id to the upload timestamp and looks up that timestamp's row
     * index, or -1.
     */
    private int getIndexFromHashMap(String uploadId) {

        String timeStampFromUploadId = TimestampAndUploadIdHandler.getTimeStampFromUploadId(uploadId);

        return getIndexOfTimestamp(timeStampFromUploadId);
    }

    /**
     * Returns the index cached for the timestamp. Otherwise it scans the rows for a matching order
     * timestamp and caches the first hit; for example, a match at row 3 stores timestamp→3. An
     * empty timestamp or no match gives -1.
     */
    private int getIndexOfTimestamp(String requestedTimeStamp) {
        int indexOfRequestedTimeStampObject = -1;

        if (!TextUtils.isEmpty(requestedTimeStamp)) {

            // A cached index is returned without checking it against the list, so it relies on
            // rows keeping their positions.
            if (uploadingItemsMap.containsKey(requestedTimeStamp))
                indexOfRequestedTimeStampObject = uploadingItemsMap.get(requestedTimeStamp);
            else if (chatMessages != null) {
                for (int i = 0; i < chatMessages.size(); i++) {

                    if (chatMessages.get(i).getOrderTimeStamp() != null
                            && chatMessages.get(i).getOrderTimeStamp().equals(requestedTimeStamp)) {
                        uploadingItemsMap.put(requestedTimeStamp, i);
                        indexOfRequestedTimeStampObject = i;
                        break;
                    }
                }
            }
        }

        return indexOfRequestedTimeStampObject;
    }


    private void putIndexInHashMap(int position, String unique_id) {

        if (uploadingItemsMap == null)
            uploadingItemsMap = new HashMap<>();
        uploadingItemsMap.put(unique_id, position);
    }


    /**
     * Handles a pushed message as JSON with "friend_id" and "post". Only messages from the open
     * thread's friend are appended, and the default notification sound is then played.
     */
    BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String msgAsJson = intent.getStringExtra("new_received_post");
            try {

                JSONObject received_json = new JSONObject(msgAsJson);
                String friendId = received_json.getString("friend_id");
                if (friendId.equals(mFriendId)) {

                    JSONObject msg_json = received_json.getJSONObject("post");

                    BeamResponseObject postDataModel = new GsonBuilder().create()
                            .fromJson(msg_json.toString(), BeamResponseObject.class);
                    chatMessages.add(postDataModel);
                    mAdapter.notifyItemInserted(chatMessages.size() - 1);
                    // The player releases itself when the sound finishes. If the player cannot be
                    // created, the start below throws and the catch logs it.
                    MediaPlayer mPlayer = MediaPlayer.create(ChatActivity.this, Settings.System.DEFAULT_NOTIFICATION_URI);
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mPlayer.start();

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
