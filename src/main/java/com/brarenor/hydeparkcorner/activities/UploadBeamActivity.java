/*
 * Lets the user caption a recorded video or audio beam, pick a thumbnail, set privacy and reply
 * options, and then post it as a new post or comment or send it as an edit. The BeamPostingModel
 * taken from the intent is the shared state: the checkbox listeners, the privacy sheet and the
 * caption watcher write into it, and every upload path reads from it. On submit, hashtags and
 * tagged friend ids are pulled from the caption. A new beam then goes to the media uploaders when
 * online, or into the local database when offline; a placeholder broadcast follows after a short
 * delay and the screen closes. An edit instead runs a background multipart POST, and its JSON
 * reply decides whether the screen closes. A layout listener slides the form up while the soft
 * keyboard is open, so the toolbar gives its space to the form.
 */
package com.brarenor.hydeparkcorner.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brarenor.hydeparkcorner.Adapters.TagFriendSuggestionsAdapter;
import com.brarenor.hydeparkcorner.ApplicationController;
import com.brarenor.hydeparkcorner.Databasehandler.DbFunctions;
import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AndroidMultiPartEntity;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.CommaTokenizer;
import com.brarenor.hydeparkcorner.Utils.Config;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.DateTimeUtils;
import com.brarenor.hydeparkcorner.Utils.DialogsUtil;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.Utils.MyTextUtils;
import com.brarenor.hydeparkcorner.Utils.NavigationBubbleUtility;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.Utils.WebConstants;
import com.brarenor.hydeparkcorner.handler.upload_to_server.MediaUploaders;
import com.brarenor.hydeparkcorner.modelClasses.BeamPostingModel;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.BeamToUpload;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;
import com.brarenor.hydeparkcorner.modelClasses.UserProfile;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UploadBeamActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These boxes mirror the model's anonymity and reply-limit settings, and their listeners write
	 * each change back into the model.
	 */
	private CheckBox chkAnnonymous, chkStopReplies;
	private Button uploadbtn;
	private MultiAutoCompleteTextView tvBeamDescriptionInput;
	/**
	 * Comma-joined hashtags built by initTags. Each tag is put in front of the string and a
	 * trailing comma is kept, so the first tag "fun" gives "fun,". All upload paths send this
	 * string.
	 */
	private String hashTags = "";
	/**
	 * Comma-joined ids of tagged friends whose names are still in the caption. It is built the
	 * same way as hashTags: newest first, with a trailing comma.
	 */
	private String taggedFriendsIds = "";
	/**
	 * Holds each friend picked from the suggestion list as a map keyed by USER_NAME, USER_ID and
	 * PROFILE. It is used to highlight names in the caption and, in initTags, to collect the ids
	 * of names still present.
	 */
	private ArrayList<HashMap<String, String>> tagedFriendsHashMap = new ArrayList<HashMap<String, String>>();
	/**
	 * Decoded candidate thumbnails, one per thumbnail slot. A slot's bitmap is null when its path
	 * is empty or the file cannot be decoded.
	 */
	private Bitmap bit1, bit2, bit3;
	private Toolbar mToolbar;
	private ArrayList<FriendModel> friends;
	private ImageView playimagebeam;

	/**
	 * Restyles the caption when the user types inside a hashtag. It scans back from the edit point
	 * to the nearest space. If it meets a '#' that starts a word, it rebuilds the whole text with
	 * bold coloured spans for hashtags and tagged names.
	 */
	private final TextWatcher textChangeListener = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			// Empty text has nothing to style. The listener is detached and attached again, so it
			// stays registered, and the method returns.
			if (MyTextUtils.isEmpty(s) || s.length() == 0) {
				try {
					tvBeamDescriptionInput.removeTextChangedListener(this);
				} catch (Exception e) {
					e.printStackTrace();
				}

				tvBeamDescriptionInput.addTextChangedListener(this);
				return;
			}
			// Detached for the rest of this pass because the setText below would fire this watcher
			// again and recurse. It is added back at the end of the method.
			tvBeamDescriptionInput.removeTextChangedListener(this);
			if (MyTextUtils.isEmpty(s)) {
				return;
			}

			// loc is where the backward scan starts. When one character is typed (before is 0),
			// the scan starts at the character before it: in "hi #a", typing 'a' at index 4 gives
			// loc 3, which is the '#'. When several characters are replaced, loc moves to the end
			// of the replaced span.
			int loc = start;
			if (before == 0) {
				loc--; //next char typed
			} else if (before > 1) {
				loc += (before -1); //last paste where no of chars> 1
			} 

			if (s != null && s.length() > 0) {
				String text = s.toString();

				//On delete pressed..for finding last char
				if (before > count) {
					// A deletion can leave the start index equal to the new length, so padding one
					// character keeps charAt in range at the edit point. Example: deleting the
					// last character of "ab" gives start 1 and text "a1", so index 1 can be read.
					text += "1";
				} 


				// Walks left until a space ends the word or a '#' is found. The length checks skip
				// indices past the end instead of throwing.
				for (int i= loc; i >=0 && text.length()>=loc; i--) {
					if (text.length() > i) {

						char c = text.charAt(i);

						if (c == ' ') { //break if space is found
							break;
						} else if (c == '#') {//On # pressed
							// Only a '#' at the start of the text, or after a space or newline,
							// begins a hashtag. A '#' inside a word stops the scan without
							// restyling.
							if (i == 0 || text.charAt(i - 1) == ' ' || text.charAt(i -1) == '\n') {
								MyLogger.d("Changes", tvBeamDescriptionInput.getText().toString());
								// The spans are rebuilt on a fresh copy of the plain text. Earlier
								// styling is dropped, and every hashtag and tagged name is
								// coloured again in one pass.
								spannable = new SpannableStringBuilder(tvBeamDescriptionInput.getText().toString());
								Matcher matcher = hashTagPattern.matcher(spannable);

								while (matcher.find()) {
									// Bold plus the same blue as the toolbar background: rgb 69,
									// 97, 157 equals #45619d.
									spannable.setSpan(new StyleSpan(Typeface.BOLD),matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									spannable.setSpan(new ForegroundColorSpan(Color.rgb(69, 97, 157)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

								}

								for (int n = 0; n < tagedFriendsHashMap.size(); n++) {

									// Each tagged friend's full name is compiled as a pattern, and
									// every match in the caption is styled, so a name written
									// twice is coloured twice.
									tagPattern = Pattern.compile(tagedFriendsHashMap.get(n).get(USER_NAME));
									Matcher m = tagPattern.matcher(spannable);
									while (m.find()) {
										spannable.setSpan(new StyleSpan(Typeface.BOLD),m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										spannable.setSpan(new ForegroundColorSpan(Color.rgb(69, 97, 157)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

									}
								}

								tvBeamDescriptionInput.setText(spannable);
								// setText moves the cursor, so it is put back at the end of the
								// text.
								tvBeamDescriptionInput.setSelection(spannable.length());
							}
							break;
						}
					}
				}

			}

			tvBeamDescriptionInput.addTextChangedListener(this);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the model's description in step with every edit. The edit path reads the
			// caption from the model, not from the view.
			if (beamPostingModel != null) {
				beamPostingModel.setDescription(s.toString());
			}
		}
	};
	private SpannableStringBuilder spannable;

	/**
	 * Runs when a friend suggestion is picked. It records the friend and restyles the caption so
	 * the inserted name shows highlighted.
	 */
	private final AdapterView.OnItemClickListener descriptionInputListener = new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The suggestion adapter holds FriendModel items, so the picked row is cast back to
			// read its name, id and picture.
			FriendModel friend = (FriendModel) tvBeamDescriptionInput
					.getAdapter().getItem(position);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(USER_NAME, friend.getFullname());
			map.put(USER_ID, friend.getId());
			map.put(PROFILE, friend.getprofilepic());

			tagPattern = Pattern.compile(friend.getFullname());

			// Appended with no duplicate check, so picking the same friend twice stores two
			// entries and initTags adds that id twice.
			tagedFriendsHashMap.add(map);

			spannable = new SpannableStringBuilder(tvBeamDescriptionInput.getText().toString());
			Matcher matcher = hashTagPattern.matcher(spannable);



			while (matcher.find()) {
				spannable.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new ForegroundColorSpan(Color.rgb(69, 97, 157)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			for (int n = 0; n < tagedFriendsHashMap.size(); n++) {

				tagPattern = Pattern.compile(tagedFriendsHashMap.get(n).get(USER_NAME));
				Matcher m = tagPattern.matcher(spannable);
				while (m.find()) {
					spannable.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannable.setSpan(new ForegroundColorSpan(Color.rgb(69, 97, 157)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			tvBeamDescriptionInput.setText(spannable);
			tvBeamDescriptionInput.setSelection(spannable.length());
		}
	};
	/**
	 * The denominator for the edit upload's progress percentage. updateBeam replaces it with the
	 * real body length before the request is sent.
	 */
	private long totalSize = 10000;
	/**
	 * Set while a toolbar slide animation runs, so layout callbacks that fire mid-animation do not
	 * start another slide.
	 */
	private boolean isAnimating = false;
	private View scrollView, activityRoot;
	/**
	 * Detects the soft keyboard by how much of the root view the visible window frame leaves
	 * uncovered, and slides the form up or down to match.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			final Rect r = new Rect();
			// If the root view has not been stored yet, it is looked up here instead, and the
			// frame stays empty for this pass.
			if (activityRoot != null) {
				activityRoot.getWindowVisibleDisplayFrame(r);
			} else {
				activityRoot = findViewById(R.id.container);
			}
			final int heightDiff = activityRoot.getRootView()
					.getHeight() - r.bottom;

			// More than 15% of the root height hidden counts as an open keyboard. Example: with a
			// 2000 px root and a visible frame ending at 1200, 800 px is hidden, above 300, so the
			// form slides up if the toolbar is still showing.
			if (heightDiff > (activityRoot.getRootView().getHeight() * 0.15)
					&& !isAnimating) { //there is a keyboard
				if (mToolbar.getVisibility() == View.VISIBLE) {
					isAnimating = true;
					MyLogger.i("HPC", "slide up called....");
					slideViewUp();
				}
			} else { // there is no keyboard.
				// Slides down only when the keyboard is gone and an earlier slide up hid the
				// toolbar, so it restores what slideViewUp removed.
				if (heightDiff < (activityRoot.getRootView().getHeight() * .15)
						&& mToolbar.getVisibility() == View.GONE && !isAnimating) {
					isAnimating = true;
					MyLogger.i("HPC", "slide down called....");
					sliderViewDown();
				}
			}
		}
	};
	private BeamPostingModel beamPostingModel;
	private ImageCropView ivBeamThumbnail;
	private ImageView ivBeamThumbnailStatic;
	/**
	 * Matches one or more '#' followed by ASCII letters, digits or characters from the Arabic
	 * Unicode block, up to a word boundary. It is used only for styling; initTags extracts tags
	 * with its own pattern.
	 */
	private Pattern hashTagPattern = Pattern
			.compile("[#]+[A-Za-z0-9\u0600-\u06ff]+\\b");

	/**
	 * Keys for the maps stored in tagedFriendsHashMap.
	 */
	private static final String USER_NAME = "tvUsername";
	private static final String USER_ID = "uid";
	private static final String PROFILE = "profile";
	private Pattern tagPattern;
	private ArrayList<String> hastag = new ArrayList<>();
	private View thumbnailContainer;
	private View lytWhoCanWatch;
	private TextView tvSelectShare;
	private ImageView anonymousIcon;

	private String TAG ="HPC_UPLOAD_BEAM";
	/**
	 * Upload id given to placeholder items that are broadcast before the server assigns a real id.
	 */
	public static final String DUMMY_UPLOADING_IDS = "uploading...";
    /**
     * Path of the image chosen as thumbnail. It is static, so every instance shares it, and
     * onCreate resets it to null. Thumbnail taps, the crop step and all upload paths read or
     * replace it.
     */
    private static String imagepath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beams__upload);
		// Cleared first, so a path left by an earlier instance is not sent with this beam.
		imagepath = null;

		lytWhoCanWatch = findViewById(R.id.lytWhoCanWatch);
		lytWhoCanWatch.setOnClickListener(this);
		// Required: the model is used below without a null check. It carries the media paths,
		// flags and ids for the whole screen.
		beamPostingModel = (BeamPostingModel) getIntent().getSerializableExtra(
				"beamPostingModel");
		tvSelectShare = (TextView) findViewById(R.id.tvSelectShare);

		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
        if (beamPostingModel.isEditing()) {
            setTitle(getString(R.string.edit_beam));
        } else {
            setTitle(getString(R.string.beam_upload));
        }
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		// The same blue used for the hashtag and name spans.
		final ColorDrawable cd = new ColorDrawable(Color.parseColor("#45619d"));
		mToolbar.setBackground(cd);



		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		//used deprecated methods for devices below 5.0
		final Drawable upArrow;
		// The two-argument getDrawable needs API 21 and getColor needs API 23. Below 21 the
		// one-argument form is used, and below 23 the arrow is left untinted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			upArrow = getResources().getDrawable(R.drawable.ic_action_back, null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				upArrow.setColorFilter(getResources().getColor(R.color.colorWhite, null), PorterDuff.Mode.SRC_ATOP);
			}
		} else {
			upArrow = getResources().getDrawable(R.drawable.ic_action_back);
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeAsUpIndicator(upArrow);
		}

		// Must run before the listeners below, because it looks up playimagebeam, activityRoot and
		// tvBeamDescriptionInput.
		initViews();

		//To play the video from beam upload screen
		playimagebeam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hideKeyboard2(UploadBeamActivity.this);
				playimagebeam.setPressed(true);
				Intent intent = null;
				// Audio beams open the audio player and all others the video player. Both get the
				// recorded file path under the same extra key.
				if (beamPostingModel.isAudio()) {
					intent = new Intent(UploadBeamActivity.this, AudioPlayActivity.class);
				}else{
					intent = new Intent(UploadBeamActivity.this, PlayVideoActivity.class);
				}
				intent.putExtra(Constants.BEAM_VIDEO_PATH, beamPostingModel.getVideoPath());
				startActivity(intent);
			}
		});



		// Registered only after initViews has stored activityRoot, and removed again in onDestroy.
		activityRoot.getViewTreeObserver()
        .addOnGlobalLayoutListener(listener);

        // On this manufacturer and API level, the caption field gets a selection callback that
        // refuses to create the action mode, and long press is turned off, so no text-selection
        // toolbar appears.
        if (Build.MANUFACTURER.equals("samsung") && (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.N)) {
            tvBeamDescriptionInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
            tvBeamDescriptionInput.setLongClickable(false);
        }

		//hide cursor when keyboard is invisible
		KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
			@Override
			public void onVisibilityChanged(boolean isOpen) {
				tvBeamDescriptionInput.setCursorVisible(isOpen);
			}
		});
	}

	/**
	 * The one place that replaces the shared thumbnail path, and it logs each change.
	 */
	private void setImagePath(String path){
		MyLogger.d(TAG, "Setting beam ivCoverPhoto " + path);
		imagepath = path;
	}
	/**
	 * initialize the view with their respective layout id's and add callbacks
	 */
	private void initViews() {

		scrollView = findViewById(R.id.scrollView);

		activityRoot = findViewById(R.id.container);
		anonymousIcon = (ImageView) findViewById(R.id.iconAnonymous);

		tvBeamDescriptionInput = (MultiAutoCompleteTextView) findViewById(R.id.beamuploadeditetxt);
		// Scrolling movement lets a long caption scroll inside the field.
		tvBeamDescriptionInput.setMovementMethod(new ScrollingMovementMethod());
		if (tvBeamDescriptionInput != null) {
			// The comma tokenizer lets several friends be completed in one text. A threshold of 1
			// shows suggestions after the first typed character.
			tvBeamDescriptionInput.setTokenizer(new CommaTokenizer());
			tvBeamDescriptionInput.setThreshold(1);
		}

		// A fallback timestamp so the model always has one. A new upload overwrites it in
		// uploadBeam, and discarding uses it to find the recorded file.
		if(beamPostingModel.getTimeStamp() == null){
			beamPostingModel.setTimeStamp(String.valueOf(Calendar.getInstance().getTimeInMillis()));
		}
		chkAnnonymous = (CheckBox) this.findViewById(R.id.chkAnnonymous);
		chkStopReplies = (CheckBox) this.findViewById(R.id.chkStopReplies);
		final ImageView thumb1 = (ImageView) findViewById(R.id.img_thumb1);
		final ImageView thumb2 = (ImageView) findViewById(R.id.img_thumb2);
		final ImageView thumb3 = (ImageView) findViewById(R.id.img_thumb3);
		findViewById(R.id.img_thumb1).setOnClickListener(this);
		findViewById(R.id.img_thumb2).setOnClickListener(this);
		findViewById(R.id.img_thumb3).setOnClickListener(this);
		thumbnailContainer = findViewById(R.id.thumbnail_container);
		tvBeamDescriptionInput.setOnItemClickListener(descriptionInputListener);
		tvBeamDescriptionInput.addTextChangedListener(textChangeListener);
		MainStorageUtil instance = MainStorageUtil.getInstance();

		// Suggestions come from the cached followings list. Without that list the field gets no
		// adapter, so no suggestions appear.
		if (instance.getFollowingsList(false) != null) {
			TagFriendSuggestionsAdapter mTagFriendSuggestionsAdapter = new TagFriendSuggestionsAdapter(this, instance.getFollowingsList(false));
			tvBeamDescriptionInput.setAdapter(mTagFriendSuggestionsAdapter);
		}

		//hide/show anonymous icon
		chkAnnonymous
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Keeps the model flag and the anonymous badge in step with the box. This
						// also fires when populateData checks the box from the model.
						if (isChecked) {
							beamPostingModel.setAnonymous(true);
							anonymousIcon.setVisibility(View.VISIBLE);
						} else {
							beamPostingModel.setAnonymous(false);
							anonymousIcon.setVisibility(View.GONE);

						}
					}
				});

		chkStopReplies
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checked stores reply count "0" and unchecked stores "-1"; uploads send
						// this string as the comment limit. The listener fires only on a real
						// change, so a box that stays unchecked keeps the model's own value.
						if (isChecked) {
							beamPostingModel.setReplyCount("0");
						} else {
							beamPostingModel.setReplyCount("-1");
						}
					}
				});

		//video

		playimagebeam = (ImageView) findViewById(R.id.playimagebeam);

		ivBeamThumbnail = (ImageCropView) findViewById(R.id.thumbnailbeam);
		ivBeamThumbnailStatic = (ImageView) findViewById(R.id.thumbnailbeamStatic);

		// The first image is the default thumbnail until the user taps another.
		setImagePath(beamPostingModel.getImagePath1());
		// A length of 00:59 is rounded up to 01:00 before upload. The model must supply a non-null
		// length here.
		if(beamPostingModel.getVideoLength().equalsIgnoreCase("00:59")){
			beamPostingModel.setVideoLength("01:00");
		}

		if (!beamPostingModel.isAnonymous()) {
			anonymousIcon.setVisibility(View.GONE);

		} else {
			anonymousIcon.setVisibility(View.VISIBLE);
		}

		uploadbtn = (Button) findViewById(R.id.uploadbtn);
		uploadbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                uploadBeam();
            }
        });

        File f1 = null, f2 = null, f3 = null;
        // Audio beams fill all three candidate slots from the first image path; video beams use
        // one path per slot.
        if(beamPostingModel.isAudio()) {
            if(!MyTextUtils.isEmpty(beamPostingModel.getImagePath1())) {
                  f1 = new File(beamPostingModel.getImagePath1());
            }
           if( !MyTextUtils.isEmpty(beamPostingModel.getImagePath1())) {
             f2 = new File(beamPostingModel.getImagePath1());
           }
            if(!MyTextUtils.isEmpty(beamPostingModel.getImagePath1())){
                f3 = new File(beamPostingModel.getImagePath1());
            }
		}else{
            if(!MyTextUtils.isEmpty(beamPostingModel.getImagePath1())) {
                   f1 = new File(beamPostingModel.getImagePath1());
              }
             if(!MyTextUtils.isEmpty(beamPostingModel.getImagePath2())) {
                 f2 = new File(beamPostingModel.getImagePath2());
             }
            if(!MyTextUtils.isEmpty(beamPostingModel.getImagePath3())) {
                f3 = new File(beamPostingModel.getImagePath3());
            }
        }
    // decodeFile gives null for a missing or unreadable file, and a null bitmap leaves its
    // thumbnail view unchanged.
    if (f1 != null) {
           bit1 = BitmapFactory.decodeFile(f1.getAbsolutePath());
    }
     if(f2 != null){
          bit2 = BitmapFactory.decodeFile(f2.getAbsolutePath());
   	}
    if(f3 != null){
     bit3 = BitmapFactory.decodeFile(f3.getAbsolutePath());
     }

    if (bit1 != null) {
      thumb1.setImageBitmap(bit1);
    }

    if (bit2 != null) {
      thumb2.setImageBitmap(bit2);
    }

 	if (bit3 != null) {
        thumb3.setImageBitmap(bit3);
     }

     // Runs after the checkbox listeners are set, so restoring their state also updates the model
     // and the badge.
     populateData();
     // When editing, the existing thumbnail is loaded read-only with the image loader, the picker
     // is hidden, the button reads Update, and the anonymous box is greyed out and disabled.
     if (beamPostingModel.isEditing()) {
       ivBeamThumbnail.setVisibility(View.GONE);
       ivBeamThumbnailStatic.setVisibility(View.VISIBLE);
       AppUtils.universalImageLoadTask(this, beamPostingModel.getImagePath1(),
       ivBeamThumbnailStatic, beamPostingModel.getImagePath2());
       thumbnailContainer.setVisibility(View.GONE);
       uploadbtn.setText(R.string.update);
       chkAnnonymous.setEnabled(false);
       chkAnnonymous.setTextColor(getResources().getColor(R.color.gray_c));
       } else {
           // For a new beam, the first decoded bitmap goes into the crop view.
           setThumbnail(bit1);
		}

		showBubblePopup();
	}

	/**
	 * Queues up to three tutorial bubbles, for the anonymous, stop-replies and share-with
	 * controls, and shows them in that order. Any builder that comes back null is skipped.
	 */
	private void showBubblePopup() {
		View anonymousContainer = findViewById(R.id.ll_upload_anonymous_container);
		View stopRepliesContainer = findViewById(R.id.ll_stop_replies_container);
		View whoCanWatchView = findViewById(R.id.lytWhoCanWatch);

		BubbleShowCaseBuilder anonymousShowCase = AppUtils.getBubbleShowCase(this, Constants.BubbleNavigationId
						.UPLOAD_ANONYMOUS.value(), getString(R.string.tutorial_upload_anonymous), anonymousContainer,
				BubbleShowCase.ArrowPosition.BOTTOM, BubbleShowCase.HighlightMode.VIEW_SURFACE, null);

		BubbleShowCaseBuilder stopRepliesShowCase = AppUtils.getBubbleShowCase(this, Constants.BubbleNavigationId
						.STOP_REPLIES.value(), getString(R.string.tutorial_stop_replies), stopRepliesContainer,
				BubbleShowCase.ArrowPosition.BOTTOM, BubbleShowCase.HighlightMode.VIEW_LAYOUT, null);

		BubbleShowCaseBuilder shareWithShowCase = AppUtils.getBubbleShowCase(this, Constants.BubbleNavigationId
						.SHARE_WITH.value(), getString(R.string.tutorial_share_with), whoCanWatchView,
				BubbleShowCase.ArrowPosition.BOTTOM, BubbleShowCase.HighlightMode.VIEW_SURFACE, null);

		BubbleShowCaseSequence showCaseSequence = new BubbleShowCaseSequence();
		if (anonymousShowCase != null) {
			showCaseSequence.addShowCase(anonymousShowCase);
		}
		if (stopRepliesShowCase != null) {
			showCaseSequence.addShowCase(stopRepliesShowCase);
		}
		if(shareWithShowCase != null){
			showCaseSequence.addShowCase(shareWithShowCase);
		}
		showCaseSequence.show();


	}

	/**
	 * Copies the model into the form. Setting the checkboxes fires their listeners, and setting
	 * the caption runs the text watcher, so the model then holds the unescaped, smiley-decoded
	 * caption.
	 */
	private void populateData() {

		chkAnnonymous.setChecked(beamPostingModel.isAnonymous());
		chkStopReplies.setChecked(beamPostingModel.isStopReplies());
		tvSelectShare.setText(getInitialPrivacyText());

		String caption = beamPostingModel.getDescription();

		// The stored description is Java-escaped, the same form updateBeam and the broadcast
		// produce, so it is unescaped and smiley codes are decoded before display.
		caption = StringEscapeUtils.unescapeJava(caption);
		caption = Utils.decodeSmilies(caption);
		tvBeamDescriptionInput.setText(caption);

	}

	/**
	 * Returns a string resource id. Posts get a label that depends on celebrity status; comments
	 * get the model's comment label.
	 */
	private int getInitialPrivacyText() {
		int privacyName;
		if (beamPostingModel.getPostType() == Constants.BeamPostType.POST.getValue()) {
			boolean isCelebrity = isCelebrityLoggedIn();
			privacyName = beamPostingModel.getPrivacyNameForPost(isCelebrity);
		} else {
			privacyName = beamPostingModel.getPrivacyNameForComment();
		}
		return privacyName;
	}

	/**
	 * Prefers the cached corner profile and falls back to the stored is_celeb preference only when
	 * there is no cached data. Cached data without a profile counts as not a celebrity.
	 */
	private boolean isCelebrityLoggedIn() {
		HomeScreenResponseData mHomeScreenResponseData = MainStorageUtil.getInstance().getMyCornerData();
		if (mHomeScreenResponseData != null) {
			UserProfile mUserProfile = mHomeScreenResponseData.getUserProfile();
			if (mUserProfile != null) {
				return Utils.toBoolean(mUserProfile.getIsCelebrity());
			}
		} else {
			return Utils.getDataBoolean("is_celeb", false, UploadBeamActivity.this);
		}
		return false;
	}

	/**
	 * on upload beam button click
	 */
	private void uploadBeam() {

		// Edits need a connection and go through BeamUpdaterTask, which closes the screen only on
		// success. Edits have no offline save.
		if (beamPostingModel.isEditing()) {
			MyLogger.d(TAG, "post Edited  beam ");

			if (Utils.haveInternet(this)) {
				initTags();

				new BeamUpdaterTask().execute();
			} else {
				AppUtils.showSnackBarDialog(this, getString(R.string.no_internet));
			}


		} else {

			if(beamPostingModel != null){
				// A fresh upload timestamp replaces the one set in initViews.
				beamPostingModel.setTimeStamp(DateTimeUtils.getTimeStampForBeamUpload());
			}

			// When the crop view is showing, its current crop is written to a file, and that file
			// becomes the thumbnail. If either step gives null, the selected image path stays.
			if (ivBeamThumbnail.getVisibility() == View.VISIBLE) {
                Bitmap croppedImage = ivBeamThumbnail.getCroppedImage();
                if (croppedImage != null) {
                    File file = AppUtils.bitmapConvertToFile(this, croppedImage);
                    if (file != null) {
                        imagepath = file.getAbsolutePath();
                    }
                }
            }

            MyLogger.d(TAG, "Upload new beam");
            initTags();
            // For posts only, an anonymous beam is refused once AppUtils reports that no more
            // anonymous posts are allowed. The method returns before anything is sent or saved.
            if (beamPostingModel.getPostType() == Constants.BeamPostType.POST.getValue() && beamPostingModel.isAnonymous() && !AppUtils.canMakeMoreAnonymous(this)) {
                AppUtils.showSnackBarDialog(this, getResources().getString(R.string.anonymousError));
                return;
            }
            // Online, the beam goes straight to the media uploaders. Offline, every field is saved
            // to the local database with the method name for its upload kind, so it can be sent
            // later.
            if (Utils.haveInternet(this)) {
                sendUploadRequest();

            } else {
                MyLogger.d("HPC_", "save for offline upload ");
                Utils.logEventInCrashlytics("save for offline upload ");
                AppUtils.showSnackBarDialog(this, getString(R.string.offlineError));
                String uploadStatus;
                if (beamPostingModel.getPostType() == Constants.BeamPostType.POST.getValue()) {
                    uploadStatus = "uploadStatusV3";
                } else {
                    uploadStatus = "commentPostV3";
                }
                DbFunctions.saveBeamToDb(this, tvBeamDescriptionInput.getText().toString(), "" + beamPostingModel.getPostType(), beamPostingModel.getVideoPath(),
                        beamPostingModel.getPrivacy(), uploadStatus, imagepath,
                        hashTags, taggedFriendsIds, beamPostingModel.isAnonymous() ? "1" : "0",
                        beamPostingModel.isAudio() ? "1" : "0", beamPostingModel.getVideoLength(), beamPostingModel.getPostId(), beamPostingModel.getCommentId(), beamPostingModel.getReplyCount(),
                        beamPostingModel.getTimeStamp(), "" + beamPostingModel.getRotationFlag());

            }

            // The placeholder broadcast is posted with a delay, 600 ms for comments and 500 ms for
            // posts. It runs after handleBack below has already called finish.
            if (beamPostingModel.getPostType() == Constants.BeamPostType.COMMENT.getValue()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendNewCommentBroadcast();
                    }
                }, 600);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendNewBeamBroadcast();
                    }
                }, 500);
            }

            // Beams started from the splash screen show a notice that the upload will appear soon.
            if(beamPostingModel.getIsFrom() != null){
                if(beamPostingModel.getIsFrom().equals("splash")){
                    AppUtils.showSnackBarDialog(this, getString(R.string.beam_upload_soon));
                }
            }

            // A new beam always leaves the screen after this point, whether it was sent or saved
            // offline.
            handleBack();
        }
    }


	/**
	 * Collects hashtag text and tagged friend ids from the caption into the comma strings the
	 * upload paths use. Example: caption "#fun and #x" gives hashTags "x,fun,", because each match
	 * is put in front. A caption with no matches leaves both strings as they were.
	 */
	private void initTags() {

		String description = tvBeamDescriptionInput.getText().toString();
		// Group 1 is either the run of word characters after '#' or a run of non-word characters,
		// so "#!!" yields "!!".
		Pattern MY_PATTERN = Pattern.compile("#(\\w+|\\W+)");
		Matcher mat = MY_PATTERN.matcher(description);
		if (mat != null) {

			while (mat.find()) {

				String hashTag = mat.group(1);
				hashTags = hashTag + "," + hashTags;

			}
			// Only friends whose full name still appears in the caption are kept, so a name
			// deleted after picking is not tagged.
			if (tagedFriendsHashMap.size() > 0) {
				for (int i = 0; i < tagedFriendsHashMap.size(); i++) {
					if (description.contains(tagedFriendsHashMap.get(i).get(USER_NAME))) {
						taggedFriendsIds = tagedFriendsHashMap.get(i)
								.get(USER_ID) + "," + taggedFriendsIds;
					}
				}
			}

		}
	}

	/**
	 * Reads the video's pixel width from its metadata, and returns 0 when the data source cannot
	 * be set.
	 */
	private int getVideoFrameWidth() {


		MediaMetadataRetriever retriever = null;
		int videoWidth = 0;
		retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(UploadBeamActivity.this, Uri.parse(beamPostingModel.getVideoPath()));

		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			return videoWidth;
		} catch (SecurityException e1) {
			e1.printStackTrace();
			return videoWidth;
		}
		videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		String video_rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		MyLogger.d("HPC_ROTATION", "video width " + videoWidth + " video rotation " + video_rotation);
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return videoWidth;
	}


	/**
	 * Audio beams always show the fixed audio artwork and hide the picker. For video, a non-null
	 * bitmap goes into the crop view with a 17:10 frame, and a null one leaves the display as it
	 * was.
	 */
	private void setThumbnail(Bitmap bit1) {
		if (beamPostingModel.isAudio()) {
			thumbnailContainer.setVisibility(View.GONE);
			ivBeamThumbnail.setVisibility(View.GONE);
			ivBeamThumbnailStatic.setVisibility(View.VISIBLE);
			ivBeamThumbnailStatic.setImageResource(R.drawable.audiothumbnail);
		} else if (bit1 != null) {
			ivBeamThumbnail.setVisibility(View.VISIBLE);
			ivBeamThumbnailStatic.setVisibility(View.GONE);
			ivBeamThumbnail.setImageBitmap(bit1);
			ivBeamThumbnail.setAspectRatio(17,10);
		}
	}


	/**
	 * Picks one of four uploaders from the post type and the audio flag. The strings they return
	 * are not used here.
	 */
	private void sendUploadRequest() {
		MyLogger.d(TAG, "make upload request");
		if (beamPostingModel.getPostType() == Constants.BeamPostType.COMMENT.getValue()) {
			if (!beamPostingModel.isAudio()) {
                    postVideoCommentAsMultipart();
				} else {
                    postAudioCommentAsMultipart();
				}
		} else {
                if (!beamPostingModel.isAudio()) {
                   postVideoAsMultipart();
				} else {
                   postAudioAsMultipart();
				}
		}
	}

    /**
     * Plays the move2 animation on the form and hides the toolbar when it ends, clearing
     * isAnimating so the layout listener can react again.
     */
    private void slideViewUp() {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.move2);
        scrollView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mToolbar.setVisibility(View.GONE);
                scrollView.clearAnimation();
                isAnimating = false;
            }

        });


    }

    /**
     * Shows the toolbar at full opacity as the move animation starts, and clears isAnimating when
     * it ends.
     */
    private void sliderViewDown() {


        Animation animation = AnimationUtils.loadAnimation(this, R.anim.move);
        scrollView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mToolbar.setAlpha(1.0f);
                isAnimating = true;
                mToolbar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }

        });

    }

    @Override
    public void onBackPressed() {
        // Pending tutorial bubbles are cleared before the dialog shows.
        NavigationBubbleUtility.getInstance().clearQueue();
        AppUtils.showAlertWithTwoButtonsListener(UploadBeamActivity.this, getString(R.string.beam_discard_error), getString(R.string.discard), getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.deleteRecordedFile(UploadBeamActivity.this, beamPostingModel.getTimeStamp());
                finish();
                overridePendingTransition(R.anim.leftin, R.anim.rightin);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }



	/**
	 * Posts, and beams started from the gallery or splash screen, return to MyCornerActivity, and
	 * CLEAR_TOP with SINGLE_TOP reuses an instance already on the stack. Comments from anywhere
	 * else just finish.
	 */
	private void handleBack() {
		if ((beamPostingModel.getIsFrom() != null
				&& (beamPostingModel.getIsFrom().equals("gallery") || beamPostingModel.getIsFrom().equals("splash")))
				|| beamPostingModel.getPostType() == Constants.BeamPostType.POST.getValue()) {
            Intent intent = new Intent(UploadBeamActivity.this,
                    MyCornerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("goTo", "MyCorner");
            startActivity(intent);
        }


		finish();
		overridePendingTransition(R.anim.leftin, R.anim.rightin);
	}


    /**
	 * Send broadcast to update Beam adapter
	 */
	private void sendNewBeamBroadcast() {
		try {
			MyLogger.d("HPC_UPLOAD", "Sending new message broadcast ");
			Intent intent = new Intent("message");
			BeamResponseObject beamObject = new BeamResponseObject();
			beamObject.setUploadid(DUMMY_UPLOADING_IDS);
			beamObject.setIsaudio(beamPostingModel.isAudio() ? "1" : "0");
			// Escaped the same way updateBeam escapes captions it sends to the server.
			beamObject.setStatus(StringEscapeUtils.escapeJava(beamPostingModel.getDescription()));
			beamObject.setVideourl(beamPostingModel.getVideoPath());
			beamObject.setPrivacy(beamPostingModel.getPrivacy());
			beamObject.setTagIds(hashTags);
			beamObject.setTagFriendIds(taggedFriendsIds);
			beamObject.setIsAnnonymous(beamPostingModel.isAnonymous() ? "1" : "0");
			beamObject.setVideo_length(beamPostingModel.getVideoLength());
			beamObject.setPostid(beamPostingModel.getPostId());
			beamObject.setListid(beamPostingModel.getCommentId());
			beamObject.setReply_count(beamPostingModel.getReplyCount());
			beamObject.setUploadedDate(beamPostingModel.getTimeStamp());
			// Both dates are set to the local upload timestamp.
			beamObject.setCurrentDateTime(beamPostingModel.getTimeStamp());
			beamObject.setLocalimage(imagepath);
			String uploadStatus;
			if (beamPostingModel.getPostType() == Constants.BeamPostType.POST.getValue()) {
				uploadStatus = "uploadStatusV3";
			} else {
				uploadStatus = "commentPostV3";
			}
			// Uses the same method name as the offline save for this post type.
			beamObject.setMethod(uploadStatus);
			intent.putExtra("beamObject", beamObject);
			LocalBroadcastManager.getInstance(UploadBeamActivity.this).sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The comment version, under the "cmessage" action. Only the dummy id, thumbnail path,
	 * timestamp and audio flag are sent, each as a separate extra.
	 */
	private void sendNewCommentBroadcast() {

		try {
			Intent intent = new Intent("cmessage");
			intent.putExtra("uploadid", DUMMY_UPLOADING_IDS);
			intent.putExtra("image", imagepath);
			intent.putExtra("timeStamp", beamPostingModel.getTimeStamp());
			intent.putExtra("isaudio", beamPostingModel.isAudio());
			MyLogger.d("HPC_UPLOAD", "Sending new comment braod cast " + imagepath);
			LocalBroadcastManager.getInstance(UploadBeamActivity.this).sendBroadcast(intent);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}


	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with Calligraphy, so its font handling applies to this screen's
		// views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * Builds the upload record from the caption as shown in the field, the tag strings from
	 * initTags and the selected thumbnail, then hands it to MediaUploaders. initTags must run
	 * first, or the tag strings are stale.
	 */
	private String postVideoAsMultipart() {
		MyLogger.d(TAG,"Post video as multipart");
        BeamToUpload beamToUpload = new BeamToUpload();
        beamToUpload.setDescription(tvBeamDescriptionInput.getText().toString());
        beamToUpload.setTaggedFriends(taggedFriendsIds);
        beamToUpload.setHashTags(hashTags);
        beamToUpload.setVideoPath(beamPostingModel.getVideoPath());
        beamToUpload.setThumbnailLink(imagepath);
        beamToUpload.setIsAnnonymous(Utils.toInt(beamPostingModel.isAnonymous()));
        beamToUpload.setTimeStamp(beamPostingModel.getTimeStamp());
        beamToUpload.setVideoLength(beamPostingModel.getVideoLength());
        beamToUpload.setCommentLimit(beamPostingModel.getReplyCount());
        beamToUpload.setPrivacy(beamPostingModel.getPrivacy());
        beamToUpload.setRotationFlag(beamPostingModel.getRotationFlag());
        return MediaUploaders.saveVideoPost(this, beamToUpload);
	}

	/**
	 * Like postVideoAsMultipart, plus the post id and parent comment id that attach the comment to
	 * its thread.
	 */
	private String postVideoCommentAsMultipart() {
		MyLogger.d(TAG,"post Video Comment as multipart vido comment ");
        BeamToUpload beamToUpload = new BeamToUpload();
        beamToUpload.setDescription(tvBeamDescriptionInput.getText().toString());
        beamToUpload.setHashTags(hashTags);
        beamToUpload.setVideoPath(beamPostingModel.getVideoPath());
        beamToUpload.setIsAnnonymous(Utils.toInt(beamPostingModel.isAnonymous()));
        beamToUpload.setTimeStamp(beamPostingModel.getTimeStamp());
        beamToUpload.setVideoLength(beamPostingModel.getVideoLength());
        beamToUpload.setCommentLimit(beamPostingModel.getReplyCount());
        beamToUpload.setPrivacy(beamPostingModel.getPrivacy());
        beamToUpload.setPostId(beamPostingModel.getPostId());
        beamToUpload.setParentCommentId(beamPostingModel.getCommentId());
        beamToUpload.setTaggedFriends(taggedFriendsIds);
        beamToUpload.setHashTags(hashTags);
        beamToUpload.setThumbnailLink(imagepath);
        beamToUpload.setRotationFlag(beamPostingModel.getRotationFlag());
        return MediaUploaders.saveVideoComment(this, beamToUpload);
	}

	/**
	 * Audio posts carry no thumbnail link or rotation flag, unlike the video builders.
	 */
	private String postAudioAsMultipart() {
		MyLogger.d(TAG, "post audio as multipart");
        BeamToUpload beamToUpload = new BeamToUpload();
        beamToUpload.setDescription(tvBeamDescriptionInput.getText().toString());
        beamToUpload.setHashTags(taggedFriendsIds);
        beamToUpload.setVideoPath(beamPostingModel.getVideoPath());
        beamToUpload.setIsAnnonymous(Utils.toInt(beamPostingModel.isAnonymous()));
        beamToUpload.setTimeStamp(beamPostingModel.getTimeStamp());
        beamToUpload.setVideoLength(beamPostingModel.getVideoLength());
        beamToUpload.setCommentLimit(beamPostingModel.getReplyCount());
        beamToUpload.setPrivacy(beamPostingModel.getPrivacy());
        beamToUpload.setTaggedFriends(taggedFriendsIds);
        beamToUpload.setHashTags(hashTags);
        return MediaUploaders.saveAudioPost(this, beamToUpload);
	}

	/**
	 * Audio comment: carries the post id and parent comment id, but no thumbnail or rotation flag.
	 */
	private String postAudioCommentAsMultipart() {
		MyLogger.d(TAG,"Post audio comment as multipart");
        BeamToUpload beamToUpload = new BeamToUpload();
        beamToUpload.setDescription(tvBeamDescriptionInput.getText().toString());
        beamToUpload.setHashTags(hashTags);
        beamToUpload.setVideoPath(beamPostingModel.getVideoPath());
        beamToUpload.setIsAnnonymous(Utils.toInt(beamPostingModel.isAnonymous()));
        beamToUpload.setTimeStamp(beamPostingModel.getTimeStamp());
        beamToUpload.setVideoLength(beamPostingModel.getVideoLength());
        beamToUpload.setCommentLimit(beamPostingModel.getReplyCount());
        beamToUpload.setPrivacy(beamPostingModel.getPrivacy());
        beamToUpload.setPostId(beamPostingModel.getPostId());
        beamToUpload.setParentCommentId(beamPostingModel.getCommentId());
        beamToUpload.setTaggedFriends(taggedFriendsIds);
        beamToUpload.setHashTags(hashTags);
        return MediaUploaders.saveAudioComment(this, beamToUpload);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the app's current activity context on every resume.
		ApplicationController.setCurrentActivityContext(UploadBeamActivity.this);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Older devices remove the layout listener with the pre-API-16 method name, because
		// removeOnGlobalLayoutListener was added in API 16.
		if(activityRoot != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				activityRoot.getViewTreeObserver()
						.removeGlobalOnLayoutListener(listener);
			} else {
				activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(
						listener);
			}
			activityRoot = null;
		}

		// Fields are nulled and lists cleared so these references no longer hold views, bitmaps or
		// friend data after destruction.
		tvBeamDescriptionInput = null;
		uploadbtn = null;
		hashTags = null;
		taggedFriendsIds = null;
		bit1 = null;
		bit2 = null;
		bit3 = null;
		mToolbar = null;
		if(friends != null) {
			friends.clear();
		}
		friends = null;
		if(tagedFriendsHashMap != null){
			tagedFriendsHashMap.clear();
		}
		tagedFriendsHashMap = null;
		playimagebeam = null;
		ivBeamThumbnail = null;

		ivBeamThumbnailStatic = null;
		hashTagPattern = null;
		tagPattern = null;
		if(hastag != null){
			hastag.clear();
		}
		hastag = null;
		spannable = null;

		// Drawables under the container are unbound, and then a garbage collection is requested.
		Utils.unbindDrawables(findViewById(R.id.container));
		System.gc();
	}

	@Override
	public void onClick(View view) {
		// A thumbnail tap switches the shared image path and the displayed image to that slot. The
		// who-can-watch row opens the privacy sheet.
		switch (view.getId()) {
			case R.id.lytWhoCanWatch:
				whoCanIntrect();
				break;

			case R.id.img_thumb1:
				setImagePath(beamPostingModel.getImagePath1());
				setThumbnail(bit1);
				break;
			case R.id.img_thumb2:
				setImagePath(beamPostingModel.getImagePath2());
				setThumbnail(bit2);

				break;
			case R.id.img_thumb3:
				setImagePath(beamPostingModel.getImagePath3());
				setThumbnail(bit3);
				break;
			default:

				break;
		}
	}

	/**
	 * Builds the privacy sheet with fixed positions. 0 is the public option, whose label depends
	 * on post type and celebrity status; 1 is friends; 2 is only me; 3 is the inbox option, added
	 * only when not editing.
	 */
	private void whoCanIntrect() {
		boolean isCelebrity = isCelebrityLoggedIn();
		final ArrayList<BottomDialogModel> dialogModels = new ArrayList<BottomDialogModel>();
		if (beamPostingModel.getPostType() == Constants.BeamPostType.POST.getValue()) {
			if (isCelebrity) {
				dialogModels.add(new BottomDialogModel(getString(R.string.speakers_corner), R.drawable.ic_world_gray));
			} else {
				dialogModels.add(new BottomDialogModel(getString(R.string.hall_of_fame), R.drawable.ic_world_gray));
			}
		} else {
			dialogModels.add(new BottomDialogModel(getString(R.string.everyone), R.drawable.ic_world_gray));
		}


		dialogModels.add(new BottomDialogModel(getString(R.string.friends), R.drawable.bottom_sheet_sharewithfriend));
		dialogModels.add(new BottomDialogModel(getString(R.string.only_me), R.drawable.ic_lock));
		if (!beamPostingModel.isEditing()) {
			try {
				if (!isCelebrity) {
					dialogModels.add(new BottomDialogModel(getString(R.string.inbox_to_friend), R.drawable.bottom_sheet_inbox));
				} else {
					dialogModels.add(new BottomDialogModel(getString(R.string.inbox_to_friend), R.drawable.bottom_sheet_inbox, true));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The callback gets the tapped position as a string. Positions 0 to 2 store PUBLIC,
		// FRIENDS or PRIVATE and show that row's title; 3 starts the inbox flow instead of
		// changing privacy. Example: tapping the friends row gives "1", so privacy becomes
		// FRIENDS.
		DialogsUtil.showSheetDialog(this, dialogModels, new CallbackListener() {
			@Override
			public void callback(String result) {
				// The arrow hint is hidden after any choice.
				findViewById(R.id.ivArrow).setVisibility(View.GONE);
				switch (result) {
					case "0":
						beamPostingModel.setPrivacy("PUBLIC");
						tvSelectShare.setText(dialogModels.get(Integer.valueOf(result)).getTitle());
						break;
					case "1":
						beamPostingModel.setPrivacy("FRIENDS");
						tvSelectShare.setText(dialogModels.get(Integer.valueOf(result)).getTitle());
						break;
					case "2":
						beamPostingModel.setPrivacy("PRIVATE");
						tvSelectShare.setText(dialogModels.get(Integer.valueOf(result)).getTitle());
						break;
					case "3":
						postOnFriendsCorner();
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Editing shares the existing post by its id with a "0" argument; a new beam passes the whole
	 * model instead.
	 */
	private void postOnFriendsCorner() {
		if (beamPostingModel.isEditing()) {
			Utils.inboxToFriend(this, beamPostingModel.getPostId(), "0");
		} else {
			Utils.inboxToFriend(this, beamPostingModel);
		}
	}

	/**
	 * Sends an edit to an existing beam. It shows a loading dialog, runs a multipart POST off the
	 * main thread, then parses the JSON reply on the main thread to update cached data and notify
	 * lists.
	 */
	private class BeamUpdaterTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... unused) {
			return updateBeam();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showLoadingDialog(UploadBeamActivity.this, getString(R.string.editing_please_wait));
		}

		/**
		 * Posts the caption, reply count, ids, method name, anonymity, session token and privacy,
		 * and adds the tag fields only when they are non-empty. It returns the body on HTTP 200,
		 * otherwise text describing the status code or exception.
		 */
		@SuppressWarnings("deprecation")
		private String updateBeam() {
			BeamToUpload beamToUpload = new BeamToUpload();
			beamToUpload.setHashTags(hashTags);
			beamToUpload.setTaggedFriends(taggedFriendsIds);
			String responseString = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Config.getServerUrl(UploadBeamActivity.this));

			try {
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long transferredBytes) {
								// Progress as a percentage of totalSize. Example: 5,000 of 20,000
								// bytes gives 25. totalSize is set from the entity length before
								// the request runs.
								publishProgress((int) (transferredBytes * 100L / totalSize));
							}
						});

				// The caption is Java-escaped before sending, matching the unescape in
				// populateData.
				String caption = beamPostingModel.getDescription();
				caption = StringEscapeUtils.escapeJava(caption);

				entity.addPart("caption", new StringBody(caption));
				entity.addPart("reply_count",
						new StringBody(beamPostingModel.getReplyCount()));
				entity.addPart("post_id",
						new StringBody(beamPostingModel.getPostId()));
				entity.addPart("comment_id",
						new StringBody(beamPostingModel.getPostId()));
				entity.addPart(WebConstants.PARAM_METHOD,
						new StringBody(beamPostingModel.getMethodName()));
				entity.addPart("is_anonymous",
						new StringBody(Utils.toInt(beamPostingModel.isAnonymous())));
				// The session token comes from stored preferences, or an empty string if none is
				// stored.
				String sessionToken = Utils.getDatastring(
						"sessiontoken", "", UploadBeamActivity.this);
				entity.addPart("session_token", new StringBody(
						sessionToken));
				entity.addPart("privacy",
						new StringBody(beamPostingModel.getPrivacy()));
				if (!TextUtils.isEmpty(beamToUpload.getTaggedFriends())) {
					entity.addPart("tag_friends",
							new StringBody(beamToUpload.getTaggedFriends()));
				}
				if (!TextUtils.isEmpty(beamToUpload.getHashTags())) {
					entity.addPart("topic_name",
							new StringBody(beamToUpload.getHashTags()));
				}
				// Measured after all parts are added, so the percentage uses the full body length.
				totalSize = entity.getContentLength();
				httppost.setEntity(entity);

				MyLogger.d("HPC_", "Going to update post id= "
						+ beamPostingModel.getPostId());
				// Making server call
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();

				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					// Server response
					responseString = EntityUtils.toString(r_entity);
				} else {
					responseString = "Error occurred! Http Status Code: "
							+ statusCode;
				}

			} catch (ClientProtocolException e) {
				responseString = e.toString();
			} catch (IOException e) {
				responseString = e.toString();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			MyLogger.e("HPC_", "Response from server: " + result);
			AppUtils.dismiss();
			// success stays 0 if the reply is not valid JSON or parsing throws, which includes the
			// error text from updateBeam. The failure notice then shows and the screen stays open.
			int success = 0;
			try {
				Gson gson = new GsonBuilder().create();
				HomeScreenResponseData mResponseObject = gson.fromJson(result,
						HomeScreenResponseData.class);
				success = mResponseObject.getSuccess();
				if (mResponseObject.getSuccess() == 1) {
					BeamResponseObject beamObject = mResponseObject
							.getPost_data();

					// The cached copy of the post is replaced, then the model's list id is set on
					// the object before it is broadcast under "editmessage" 500 ms later.
					MainStorageUtil.getInstance().updateEditedPost(beamObject);
					beamObject.setListid(beamPostingModel.getCommentId());
					final Intent intent = new Intent("editmessage").putExtra("editmessage", beamObject);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							LocalBroadcastManager.getInstance(UploadBeamActivity.this).sendBroadcast(intent);
						}
					}, 500);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The screen closes only on a successful update; otherwise the user stays to retry.
			if (success == 1) {
				finish();

			} else {
				AppUtils.showSnackBarDialog(UploadBeamActivity.this, getString(R.string.call_fail_error));

			}

			super.onPostExecute(result);
		}
	}
}
