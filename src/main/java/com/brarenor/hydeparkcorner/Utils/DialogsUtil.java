/*
 * Builds bottom-sheet menus from lists of BottomDialogModel, hiding items flagged as celeb.
 * showSheetDialog passes the picked item's index in the original list to its listener as a string.
 * showBottomSheetDialog maps the picked title back to a fixed action key by comparing it with
 * localized string resources, and falls back to the index when no title matches. The edit entry is
 * handled here and never reaches the listener: it builds a BeamPostingModel from the beam and
 * opens the upload screen with it.
 */
package com.brarenor.hydeparkcorner.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarenor.hydeparkcorner.Adapters.BottomSheetAdapter;
import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.activities.UploadBeamActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamPostingModel;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.CommentHeader;
import com.brarenor.hydeparkcorner.modelClasses.ParentPostModel;

import java.util.ArrayList;

public class DialogsUtil {

    /**
     * Request code for the edit screen; a result is only delivered when the context is an
     * Activity.
     */
    private static final int EDIT_BEAM_REQUEST_CODE = 12;

    /**
     * These keys, not the localized titles, are what listeners receive, so callers compare against
     * fixed strings whatever the device language is.
     */
    private static final String ACTION_SHARE = "share";
    private static final String ACTION_REBEAM = "rebeam";
    private static final String ACTION_POST_ON_FRIEND_CORNER = "post_on_friend_corner";
    private static final String ACTION_INBOX_TO_FRIEND = "inbox_to_friend";
    private static final String ACTION_SAVE_TO_GALLERY = "Save Beam to Gallery";
    private static final String ACTION_REPORT = "report_beam";
    private static final String ACTION_BLOCK_USER = "block_user";
    private static final String ACTION_MUTE = "mute";
    private static final String ACTION_DELETE = "delete";
    private static final String ACTION_RESTORE = "restore";
    private static final String ACTION_DELETE_FOR_EVERYONE = "delete_for_everyone";
    private static final String ACTION_DELETE_FOR_MYSELF = "delete_for_myself";

    public static void showSheetDialog(Context context, ArrayList<BottomDialogModel> items, final CallbackListener listener) {
        showSheet(context, items, new PickListener() {
            @Override
            public void onPicked(int index, BottomDialogModel item) {
                // The index refers to the list the caller built, not the filtered list that is
                // shown.
                listener.callback(String.valueOf(index));
            }
        });
    }

    public static void showBottomSheetDialog(final Context context, ArrayList<BottomDialogModel> items, final ParentPostModel beam,
                                             final int position, final CallbackListener listener) {
        showSheet(context, items, new PickListener() {
            @Override
            public void onPicked(int index, BottomDialogModel item) {
                String title = item.getTitle();
                // The edit entry is matched first and returns without calling the listener, so the
                // caller never sees an edit action.
                if (title.equals(context.getString(R.string.edit_beam))) {
                    editBeam(context, beam, position);
                    return;
                }
                String action = getAction(context, title);
                MyLogger.d("HPC_", "beam menu at " + position + ": " + action);
                // For example, a picked "share" title sends "share", while an unmatched title at
                // original index 3 sends "3".
                listener.callback(action != null ? action : String.valueOf(index));
            }
        });
    }

    /**
     * The checks run in order and the first match wins. Delete and archive both map to the delete
     * action, and the two delete-for-myself titles map to one action.
     */
    private static String getAction(Context context, String title) {
        if (title.equals(context.getString(R.string.share))) return ACTION_SHARE;
        if (title.equals(context.getString(R.string.rebeam))) return ACTION_REBEAM;
        if (title.equals(context.getString(R.string.post_on_friend_corner))) return ACTION_POST_ON_FRIEND_CORNER;
        if (title.equals(context.getString(R.string.inbox_to_friend))) return ACTION_INBOX_TO_FRIEND;
        if (title.equals(context.getString(R.string.save_beam_to_gallery))) return ACTION_SAVE_TO_GALLERY;
        if (title.equals(context.getString(R.string.report_beam))) return ACTION_REPORT;
        if (title.equals(context.getString(R.string.block_user))) return ACTION_BLOCK_USER;
        if (title.equals(context.getString(R.string.mute_beam))) return ACTION_MUTE;
        if (title.equals(context.getString(R.string.delete_beam)) || title.equals(context.getString(R.string.archive_beam))) return ACTION_DELETE;
        if (title.equals(context.getString(R.string.restore))) return ACTION_RESTORE;
        if (title.equals(context.getString(R.string.delete_for_everyone))) return ACTION_DELETE_FOR_EVERYONE;
        if (title.equals(context.getString(R.string.delete_for_myself)) || title.equals(context.getString(R.string.delete_chat_myself_v2))) {
            return ACTION_DELETE_FOR_MYSELF;
        }
        return null;
    }

    private static void editBeam(Context context, ParentPostModel beam, int position) {
        BeamPostingModel model = null;
        // A comment header reuses its own posting model. A parent comment id of null or "-1" marks
        // a top-level reply, so the post id is used; otherwise the parent comment id becomes the
        // post id. The comment id is set to the parent comment id in both cases.
        if (beam instanceof CommentHeader) {
            CommentHeader header = (CommentHeader) beam;
            model = header.getBeamPostingModel();
            if (header.getParentCommentId() == null || header.getParentCommentId().equals("-1")) {
                model.setPostType(Constants.BeamPostType.POST.getValue());
                model.setPostId(header.getPostid());
            } else {
                model.setPostType(Constants.BeamPostType.COMMENT.getValue());
                model.setPostId(header.getParentCommentId());
            }
            model.setCommentId(header.getParentCommentId());
            model.setImagePath2(header.getVideothumnail());
            model.setAnonymous(Utils.toBoolean(header.getIs_anonymous()));
            model.setReplyCount(replyPermission(header.getReply_count()));
        } else if (beam instanceof BeamResponseObject) {
            // A post gets a new model filled field by field from the post.
            BeamResponseObject post = (BeamResponseObject) beam;
            model = new BeamPostingModel();
            model.setPostType(Constants.BeamPostType.POST.getValue());
            model.setPostId(post.getPostid());
            // a post carries its list position as comment id: the list id of the "editmessage" broadcast
            model.setCommentId(String.valueOf(position));
            model.setDescription(post.getStatus());
            model.setPrivacy(post.getPrivacy());
            model.setVideoPath(post.getVideourl());
            model.setVideoLength(post.getVideo_length());
            model.setImagePath1(post.getGifOrThumbnail());
            model.setImagePath2(post.getThumbnail());
            model.setAnonymous(Utils.toBoolean(post.getIs_anonymous()));
            model.setAudio(Utils.toBoolean(post.getIsaudio()));
            model.setReplyCount(replyPermission(post.getReply_count()));
            model.setTimeStamp(post.getCurrentDateTime());
        }
        // A beam of any other type leaves the model null, so nothing opens.
        if (model == null) {
            return;
        }
        // A null video length is replaced by an empty string before the model is sent to the
        // upload screen.
        if (model.getVideoLength() == null) {
            model.setVideoLength("");
        }
        // Marks the model as an edit of an existing beam before it is passed on.
        model.setEditing(true);
        Intent intent = new Intent(context, UploadBeamActivity.class);
        intent.putExtra("beamPostingModel", model);
        // Only an Activity can start for a result; any other context starts the screen plainly and
        // gets no result back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, EDIT_BEAM_REQUEST_CODE);
        } else {
            context.startActivity(intent);
        }
    }

    /** "0" stops replies; anything else (" ", "-1", null) leaves them open. */
    private static String replyPermission(String replyCount) {
        // The count is trimmed first, so " 0 " also gives "0".
        return replyCount != null && replyCount.trim().equals("0") ? "0" : "-1";
    }

    /**
     * Passes both the picked item and its index in the caller's original list.
     */
    private interface PickListener {
        void onPicked(int index, BottomDialogModel item);
    }

    private static void showSheet(Context context, final ArrayList<BottomDialogModel> items, final PickListener pickListener) {
        // Items flagged celeb are left out of the sheet, but the reported index still comes from
        // the full list. For example, with [A, B (celeb), C], C is shown at position 1 and
        // reported as 2.
        final ArrayList<BottomDialogModel> shown = new ArrayList<>();
        for (BottomDialogModel item : items) {
            if (!item.isCeleb()) {
                shown.add(item);
            }
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new BottomSheetAdapter(context, shown));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is dismissed before the callback runs, so a callback that opens
                // another screen or dialog does not leave the sheet behind.
                dialog.dismiss();
                BottomDialogModel item = shown.get(position);
                // indexOf returns the first item equal to the picked one, so two equal items both
                // report the first one's index.
                pickListener.onPicked(items.indexOf(item), item);
            }
        });
        dialog.setContentView(listView);
        dialog.show();
    }
}
