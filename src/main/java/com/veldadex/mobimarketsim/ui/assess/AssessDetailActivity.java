/*
 * Builds the screen where a user rates each goods item of one order and the store, attaches up to
 * five photos per item, and sends everything in one multipart request. onCreate reads the order id
 * and goods JSON from the intent, and populateGoodsItems inflates one block per goods in goodsInfo
 * order, so a block's child index in contentLayout is also its goods index. Photos come back
 * through onActivityResult from the image selector or camera, and addImagesToGoods stores them per
 * goods id in imageSelections and redraws the thumbnails. On release, submitAssessment gathers
 * each block's score, text and anonymity tag into commentPayload and compresses each goods'
 * photos, and postComment sends the request once the last compression finishes. First-visit hint
 * images stay until the first touch or a later resume.
 */
package com.veldadex.mobimarketsim.ui.assess;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kotlin.ui.comment.CommentCenterActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.report.model.ClickReportData;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.ChoiceDialog;
import com.veldadex.mobimarketsim.selfview.FlowCommentLayout;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiEditText;
import com.veldadex.mobimarketsim.selfview.TimedNoticeDialog;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.tracking.click.ClickReportHelper;
import com.veldadex.mobimarketsim.tracking.page.PageIdHelper;
import com.veldadex.mobimarketsim.ui.CommentSuccessActivity;
import com.veldadex.mobimarketsim.ui.GoodsInfoImg;
import com.veldadex.mobimarketsim.ui.OrderDetail;
import com.veldadex.mobimarketsim.ui.Personal;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.kotlin.common.bus.LiveEventBusHelper;

import me.shaohui.advancedluban.Luban;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds one inflated block per goods; child i belongs to goodsInfo entry i, which
	 * submitAssessment, addImagesToGoods and the delete handlers rely on when they call
	 * getChildAt.
	 */
	private LinearLayout contentLayout;
    /**
     * Calls onBackPressed when a dialog it is attached to is cancelled.
     */
    private DialogInterface.OnCancelListener cancelListener;
	private TextView storeNameText;
	private TextView attitudeText, describeText, logisticText;
	private RatingBar attitudeRating, describeRating, logisticRating;
	private ImageView backButton;
	private ImageView hintStar,hintGoods,hintPhoto;
	/**
	 * Goods list parsed from the "goods_info" extra; it stays null if parsing fails, and then
	 * populateGoodsItems adds no blocks.
	 */
	private JSONArray goodsInfo;
	/**
	 * Activity-private preferences from getPreferences, used here only for the first-visit flag.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private String orderId;
    /**
     * Picker request for a goods with no saved images; the result is added to an empty list.
     */
    private final int requestCodeSelect = 1002;
    /**
     * Picker request opened with the previous selection preselected, so its result replaces the
     * saved list instead of adding to it.
     */
    private final int requestCodeReselect = 1003;
    private final int requestCodeTakePhoto = 1004;
    /**
     * Permission request codes; onRequestPermissionsResult uses them to decide whether to resume
     * the album or the camera.
     */
    private static final int requestCodeStorage = 7;
    private static final int requestCodeCamera = 8;
    /**
     * Thumbnail side in pixels: a quarter of the screen width minus 10dp, e.g. a 1080px screen at
     * density 3 gives (1080 - 30) / 4 = 262 with integer division.
     */
    private int imageSide;
    /**
     * Temp file passed to the camera as its output; addImagesToGoods reads its absolute path after
     * a camera result.
     */
    private File cameraFile;
    /**
     * The camera file as a "file:" prefixed string, set as a side effect of createImageFile.
     */
    private String cameraFileUri;
    private final String imageNameFormat = "IMG_%s.jpg";
    private String defaultImagePath; //默认图片路径
    /**
     * State names compared in updateRatingState, which maps good, medi and anything else to scores
     * 5, 3 and 1.
     */
    private final String stateGood = "good";
    private final String stateMedi = "medi";
    private final String stateBad = "bad";
    /**
     * Comma-joined goods ids built in populateGoodsItems, e.g. ids 12 and 34 give "12,34".
     */
    private String goodsIds = "";
    /**
     * Position-to-URI map with a "file:" prefix on each entry; it is shared by all goods and
     * rebuilt on every redraw, delete and preview, so it holds the images of whichever goods was
     * last touched.
     */
    private Map<Integer, String> imageUrls;
    private int currentPosition;
    /**
     * Preference key of the first-visit flag.
     */
    private String firstRunKey = "myKey";
    /**
     * Count and goods position saved while a permission dialog is open, so the request can be
     * resumed in onRequestPermissionsResult.
     */
    private int pendingCount = 0;
    private int pendingPosition = 0;
    /**
     * Working list in addImagesToGoods; it is the same list object stored in imageSelections, so
     * changes to one show in the other.
     */
    List<String> currentImages;
    /**
     * Goods id to selected image paths; the delete buttons change these lists in place.
     */
    private Map<String, List<String>> imageSelections;
    private boolean isFirstVisit = true;
	/**
	 * Request body of the form {"list": {goods_id: {score, comment, anony}}}, sent as the "goods"
	 * field.
	 */
	private JSONObject commentPayload;
	private Map<String, String> requestParams;
	/**
	 * Multipart entries gathered from every goods' compression callback; reset at the start of
	 * each submission.
	 */
	private List<Map<String, Object>> uploadParts;
	/**
	 * Number of goods whose photos are still being compressed; the request is posted only when
	 * this reaches zero.
	 */
	private int pendingCompressions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_assess);

        preferences = getPreferences(MODE_PRIVATE);
        // Defaults to true, so the hints appear on the very first launch.
        isFirstVisit = preferences.getBoolean(firstRunKey, true);

        if (isFirstVisit) {
            preferencesEditor = preferences.edit();
            // The flag is cleared at once with a synchronous commit, so the hints show on one
            // visit only, even if the user leaves without touching the screen.
            preferencesEditor.putBoolean(firstRunKey, false);
            preferencesEditor.commit();
        }
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.fl_assess));
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();

            }
        };
		orderId = getIntent().getStringExtra("order_id");
		// Any parse failure, including a missing extra, is caught here and leaves goodsInfo null.
		try {
			goodsInfo = new JSONArray(getIntent().getStringExtra("goods_info"));
		} catch (Exception e) {
			e.printStackTrace();
		}

        imageUrls = new HashMap<>();
		initTitleBar();

		storeNameText = (TextView) this.findViewById(R.id.assess_store_name);

		describeRating = (RatingBar) this.findViewById(R.id.assess_goods_describe);
		logisticRating = (RatingBar) this.findViewById(R.id.assess_goods_logistic);
		attitudeRating = (RatingBar) this.findViewById(R.id.assess_goods_attitude);
        describeText = (TextView) findViewById(R.id.assess_goods_describe_text);
        logisticText = (TextView) findViewById(R.id.assess_goods_logistic_text);
        attitudeText = (TextView) findViewById(R.id.assess_goods_attitude_text);
        hintStar = (ImageView) findViewById(R.id.hint_star);

        // measure(0, 0) uses UNSPECIFIED specs to get each label's natural width; all three then
        // get the widest as their minimum so the rating bars line up, e.g. widths 120, 96 and 140
        // all become at least 140.
        describeText.measure(0, 0);
        logisticText.measure(0, 0);
        attitudeText.measure(0, 0);
        int describeWidth = describeText.getMeasuredWidth();
        int logisticWidth = logisticText.getMeasuredWidth();
        int attitudeWidth = attitudeText.getMeasuredWidth();
        int widerWidth = describeWidth > logisticWidth? describeWidth:logisticWidth;
        int maxWidth = widerWidth > attitudeWidth ? widerWidth : attitudeWidth;
        describeText.setMinWidth(maxWidth);
        logisticText.setMinWidth(maxWidth);
        attitudeText.setMinWidth(maxWidth);

		this.findViewById(R.id.assess_release).setOnClickListener(this);
		contentLayout = (LinearLayout) this.findViewById(R.id.assess_content_layout);
		// Clears any placeholder children from the layout so child indexes match goods indexes
		// exactly.
		contentLayout.removeAllViews();
        populateGoodsItems();
        // These are first used by later clicks and results, not during populateGoodsItems, so
        // creating them after it is enough.
        imageSelections = new HashMap<>();
        commentPayload = new JSONObject();
		requestParams = new HashMap<>();
        if (isFirstVisit) {
            hintStar.setVisibility(View.VISIBLE);
        }

	}

	/*标题栏*/
	private void initTitleBar() {
		this.findViewById(R.id.question_explain)
				.setVisibility(
						View.GONE);
		((SelfFontTextView) this.findViewById(R.id.question_title))
				.setText(getString(R.string.assess_releace));
		backButton = (ImageView) this
				.findViewById(2131298009);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Release reports a click and then submits; the back button only finishes the activity.
		switch (v.getId()) {
		case R.id.assess_release:
			ClickReportData clickReportData = new ClickReportData(ClickReportHelper.getPageSource(this),"","EVENT_CLICK_COMMENT",orderId,"","order");
			Map<String, String> areas = new HashMap<>();
			// rec_id comes from the first goods' sub_order_id; if goodsInfo is null or empty the
			// exception is swallowed and the report is still sent without areas.
			try {
				areas.put("rec_id",goodsInfo.optJSONObject(0).optString("sub_order_id"));
				clickReportData.setAreas(areas);
			} catch (Exception e) {

			}
			ReportManager.getInstance().reportClickEvent(clickReportData);
			submitAssessment();
			break;
		case R.id.left_title_button:
			finish();
			break;
		}
	}

	private void submitAssessment() {
		// The loading dialog is dismissed by postComment's callbacks or by a compression error.
		DialogUtils.showLoading(this, true);
        JSONObject list = new JSONObject();
        // Reset on every press so a retry does not reuse parts or counts from an earlier attempt.
        uploadParts = new ArrayList<>();
        pendingCompressions = 0;
        try {
            for (int i = 0; i < goodsInfo.length(); i++) {
                View childView = contentLayout.getChildAt(i);
                LinearLayout stateInputLayout = (LinearLayout) childView.findViewById(R.id.assess_state_input_layout);
                EditText input = (EditText) childView.findViewById(R.id.assess_content_input);
                TextView anonymousView = (TextView) childView.findViewById(R.id.assess_anonymous);
                JSONObject commentItem = new JSONObject();
                // Score tag set by updateRatingState: 5, 3 or 1, with 5 as the default from
                // populateGoodsItems.
                commentItem.put("score", stateInputLayout.getTag());
                commentItem.put("comment", input.getText().toString());
                // Anonymity tag, 1 by default and flipped to 0 or back by toggleAnonymous.
                commentItem.put("anony", anonymousView.getTag());
                // Keyed by goods_id, so two goods with the same id leave only the later entry.
                list.put(goodsInfo.optJSONObject(i).optString("goods_id"), commentItem);
                // When any goods has images, the request is sent from the last compression
                // callback instead. Goods with no images are not compressed.
                List<String> paths = imageSelections.get(goodsInfo.optJSONObject(i).optString("goods_id"));
                if (paths != null && !paths.isEmpty()) {
                    // Incremented before compression starts, so the counter already includes this
                    // goods when any callback decrements it.
                    pendingCompressions++;
                    compressAndSubmit(i, paths);
                }
            }
            commentPayload.put("list", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no images at all, the request goes out at once with no file parts.
        if (pendingCompressions == 0)
        postComment(requestParams, null);
	}

    /**
     * Shows a 50-point notice, waits three seconds on a background thread, then on the UI thread
     * closes it, opens the comment center and finishes; if the sleep is interrupted, none of that
     * happens.
     */
    private void showSuccessAndExit() {
        final TimedNoticeDialog dialog = new TimedNoticeDialog(this);
        dialog.show();
        dialog.setPoints(50);
        dialog.setMessage(getString(R.string.assess_success_note));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    AssessDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Intent intent = new Intent(AssessDetailActivity.this, CommentCenterActivity.class);
                            AssessDetailActivity.this.startActivity(intent);
                            AssessDetailActivity.this.finish();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void populateGoodsItems() {
        // With no goods list the screen keeps an empty content layout.
        if (goodsInfo == null) return;
		if (goodsInfo.length() > 0) {
			for (int i = 0; i < goodsInfo.length(); i++) {  //循环加装产品，不同的商品评价块
				View commentItem = LayoutInflater.from(this).inflate(
						R.layout.item_assess_goods, null);
				TextView goodsNameText = (TextView) commentItem
						.findViewById(R.id.assess_goods_name);
				SimpleDraweeView goodsImageView = (SimpleDraweeView) commentItem
						.findViewById(R.id.assess_goods_image);
                final LinearLayout stateInputLayout = (LinearLayout) commentItem
                        .findViewById(R.id.assess_state_input_layout);
                final TextView stateBadText = (TextView) commentItem
                        .findViewById(R.id.assess_state_bad);
                final TextView stateMediText = (TextView) commentItem
                        .findViewById(R.id.assess_state_medi);
                final TextView stateGoodText = (TextView) commentItem
                        .findViewById(R.id.assess_state_good);
				// Every block starts with the good score of 5 until a state is tapped.
				stateInputLayout.setTag(5);
				final EditText stateInput = (SongTiEditText) commentItem
						.findViewById(R.id.assess_content_input);
				final FlowCommentLayout imageLayout = (FlowCommentLayout) commentItem
						.findViewById(R.id.assess_image_layout);
				final ImageView imageAction = (ImageView) commentItem
						.findViewById(R.id.assess_image);
				TextView imageNumbText = (TextView) commentItem
						.findViewById(R.id.assess_image_numb);
				TextView anonymousAction = (TextView) commentItem
						.findViewById(R.id.assess_anonymous);
				anonymousAction.setTag(1);
				// Recomputed on each pass but always the same value; addImagesToGoods reuses it
				// for thumbnails.
				imageSide = (DisplayUtils.getScreenWidth(this)- DisplayUtils.dp2px(this, 10))/4;
				imageAction.getLayoutParams().width = imageSide;
				imageAction.getLayoutParams().height = imageSide;
				// The add-photo button carries its goods index, so its click handler can tell
				// which goods to add images to.
				imageAction.setTag(i);
				JSONObject goodInfo = goodsInfo.optJSONObject(i);
				goodsNameText.setText(goodInfo.optString("goods_name", ""));
				FrescoImageHelper.loadImage(goodInfo.optString("goods_img"),
						goodsImageView, -1);
                // One listener per block, capturing that block's views, so a state tap only
                // changes the block it belongs to.
                View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        switch (v.getId()) {
							case R.id.assess_anonymous:
								toggleAnonymous((TextView) v);
								break;
							case R.id.assess_state_bad:
							    updateRatingState(stateBad, stateGoodText, stateMediText, stateBadText, stateInputLayout);
								break;
                            case R.id.assess_image:
                            	// The image layout holds the add button plus one child per image,
                            	// so 5 - (childCount - 1) slots remain, e.g. three images give a
                            	// count of 4 and 2 remaining.
                            	int remaining = 5-imageLayout.getChildCount()+1;
                                AssessDetailActivity.this.showPhotoSourceDialog(remaining, Integer.parseInt(v.getTag().toString()));
                                break;
							case R.id.assess_state_medi:
								updateRatingState(stateMedi, stateGoodText, stateMediText, stateBadText, stateInputLayout);
								break;
							case R.id.assess_state_good:
                                updateRatingState(stateGood, stateGoodText, stateMediText, stateBadText, stateInputLayout);
								break;
						}
					}
				};
                imageAction.setOnClickListener(onClickListener);
				stateBadText.setOnClickListener(onClickListener);
				stateMediText.setOnClickListener(onClickListener);
				stateGoodText.setOnClickListener(onClickListener);
				anonymousAction.setOnClickListener(onClickListener);

                // The hint is drawn at 12sp over its full length, whatever text size the input
                // uses.
                SpannableString ss = new SpannableString(getString(R.string.assess_additional_content_hint)); //定义hint的值
                AbsoluteSizeSpan hintSizeSpan = new AbsoluteSizeSpan(12,true);//sp字体大小
                ss.setSpan(hintSizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置hint大小
                stateInput.setHint(new SpannedString(ss));



				contentLayout.addView(commentItem);
				goodsIds += goodsInfo.optJSONObject(i).optString("goods_id");
				// A comma goes after every id except the last.
				if (i < goodsInfo.length() - 1) {
					goodsIds += ",";
				}

				// 提示
				if (i == 0 && isFirstVisit) {
					hintGoods = (ImageView) commentItem.findViewById(R.id.hint_goods);
					hintPhoto = (ImageView) commentItem.findViewById(R.id.hint_photo);
					hintGoods.setVisibility(View.VISIBLE);
					hintPhoto.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	// 提示
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch hides the hints before normal dispatch; the goods hints are null when this is
		// not the first visit.
		hintStar.setVisibility(View.GONE);
		if(hintGoods !=null && hintPhoto !=null){
			hintGoods.setVisibility(View.GONE);
			hintPhoto.setVisibility(View.GONE);
		}
		return super.dispatchTouchEvent(ev);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Selector results arrive with data; the camera branch runs only when data is null.
        if (data != null) {
            ArrayList<String> photoList = data.getStringArrayListExtra("select_result");
            // A missing result list or a non-OK result leaves the current selection as it is.
            if (photoList == null) return;
            if (resultCode != Activity.RESULT_OK) return;
            if (requestCode == requestCodeSelect) {
                addImagesToGoods(photoList.size(), currentPosition, photoList, defaultImagePath, false);

            } else if (requestCode == requestCodeReselect) {
                // The reselect picker was seeded with the old list, so its result is the full new
                // set; dropping the old list first keeps removed images from returning.
                imageSelections.remove(goodsInfo.optJSONObject(currentPosition).optString("goods_id"));
                addImagesToGoods(photoList.size(), currentPosition, photoList, defaultImagePath, false);
            }
        }
        else if (requestCode == requestCodeTakePhoto) {

            if (resultCode != Activity.RESULT_OK) return;
            // With isCamera true, addImagesToGoods adds cameraFile's absolute path, and the path
            // argument is not used.
            addImagesToGoods(1, currentPosition, null, cameraFileUri + "", true);
            // 通知系统刷新相册
            Intent sendBroadcast = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Asks the media scanner to index the new photo so it appears in the gallery.
            sendBroadcast.setData(Uri.fromFile(cameraFile));
            sendBroadcast(sendBroadcast);
        }


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

	@Override
	protected void onPause() {
        super.onPause();
		// Ends the page report that onResume starts, so each visible period is reported as a pair.
		ReportManager.getInstance().endPage("order_evaluate");
        MobclickAgent.onPageEnd("comment");
        MobclickAgent.onPause(this);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Resumes the album or camera action saved before the request; a denied, cancelled or
        // empty result shows a toast instead.
        if (requestCode == requestCodeStorage && grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImageSelector(pendingCount, pendingPosition);
        } else if (requestCode == requestCodeCamera && grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(pendingPosition);
        } else {
            ToastHelper.getInstance(this).show(getString(R.string.to_open_permission));
        }
    }

    /**
     * onResume also runs on first entry, so that call only clears this flag; later resumes, such
     * as after the picker, camera or preview, hide the hints.
     */
    private boolean firstResume = true;//初次进入界面时会调onResume

    @Override
	protected void onResume() {
        super.onResume();
		ReportManager.getInstance().startPage(new PageReportData("order_evaluate", PageIdHelper.getPageId("order_evaluate"), "detail"));
        MobclickAgent.onPageStart("AssessDetailActivity"); 
        MobclickAgent.onResume(this);
        if (firstResume) {
            firstResume = false;
        } else {
            hintStar.setVisibility(View.GONE);
            if (hintGoods != null && hintPhoto != null) {
                hintGoods.setVisibility(View.GONE);
                hintPhoto.setVisibility(View.GONE);
            }
        }
	}

    private void openImageSelector(int remaining, int position) {
        // Saved so onActivityResult knows which goods the result belongs to.
        currentPosition = position;
        String goodsId = goodsInfo.optJSONObject(position).optString("goods_id");
        List<String> selectedImages = imageSelections.get(goodsId);
        // No saved images: pick up to the remaining count. Otherwise the picker reopens with the
        // current images preselected and a limit of 5, and its result replaces them.
        if (selectedImages == null) {
            com.donkingliang.imageselector.utils.ImageSelector.builder()
                    .setCrop(true)
                    .onlyTakePhoto(false)
                    .setMaxSelectCount(remaining)
                    .start(this, requestCodeSelect);
        } else {
            com.donkingliang.imageselector.utils.ImageSelector.builder()
                    .setCrop(true)
                    .onlyTakePhoto(false)
                    .setMaxSelectCount(5)
                    .setSelected((ArrayList) selectedImages)
                    .start(this, requestCodeReselect);
        }
    }

    private void openCamera(final int position) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app can handle the capture intent.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            cameraFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the temp file could not be made, cameraFile stays null and the camera is not
            // launched.
            currentPosition = position;
            cameraFile = imageFile;
            if (cameraFile != null) {
                Uri photoURI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(this,
                        "com.veldadex.mobimarketsim.fileprovider", imageFile)
                        : Uri.fromFile(imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, requestCodeTakePhoto);

            }
        }
    }

    private void showPhotoSourceDialog(final int remaining, final int position) {
        // Album access first checks write-storage permission and camera access checks camera
        // permission; without them, the action's arguments are saved and permission is requested.
        ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.show();
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onAlbum() {

                    int permissionStatus = ContextCompat.checkSelfPermission(AssessDetailActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                        openImageSelector(remaining, position);
                    } else {
                        pendingPosition = position;
                        pendingCount = remaining;
                        ActivityCompat.requestPermissions(AssessDetailActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeStorage);
                    }

            }

            @Override
            public void onCamera() {
                if (ContextCompat.checkSelfPermission(AssessDetailActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    openCamera(position);
                } else {
                    // Only the position is saved here, since the camera always adds exactly one
                    // image.
                    pendingPosition = position;
                    ActivityCompat.requestPermissions(AssessDetailActivity.this,
                            new String[]{Manifest.permission.CAMERA}, requestCodeCamera);
                }
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Adds new paths to a goods' saved image list, keeps it to at most five unique entries, and
     * rebuilds that block's thumbnails and "n/5" counter from the list.
     */
    private void addImagesToGoods(int size, int position, List<String> result, String defaultPath, boolean isCamera) {
        final View commentItem = contentLayout.getChildAt(position);
        String goodsId = goodsInfo.optJSONObject(position).optString("goods_id");
		final FlowCommentLayout imageLayout = (FlowCommentLayout) commentItem
				.findViewById(R.id.assess_image_layout);
		// Child 0 is the add button, so this removes every thumbnail and keeps the button.
		int count = imageLayout.getChildCount()-1;
		int image = R.id.assess_image;
		imageLayout.removeViews(1,count);
        // Reuses the saved list when there is one, so new picks are added to earlier ones.
        if (imageSelections != null && imageSelections.get(goodsId) != null) {
            currentImages = imageSelections.get(goodsId);
        } else {
            currentImages = new ArrayList<>();
        }
        // Each path is added and duplicates are removed; at five images the add button is hidden
        // and any later paths are dropped, e.g. four saved plus three picked keeps only the first
        // new one.
        for (int i = 0; i <size; i++) {
            String path = defaultPath;
            if (result != null) {
                path = result.get(i);
            }
            if (isCamera) {
                currentImages.add(cameraFile.getAbsolutePath());
            } else {
                currentImages.add(path);
            }
            // removeDuplicates changes the list in place and returns the same object.
            currentImages = removeDuplicates(currentImages);
            if (currentImages.size() >= 5) {
                imageLayout.findViewById(image).setVisibility(View.GONE);
                break;
            } else {
                imageLayout.findViewById(image).setVisibility(View.VISIBLE);
            }
        }


        imageSelections.put(goodsId, currentImages);
        // Thumbnails are built from the last path down to the first, each appended after the add
        // button; only index 0 shows the hint overlay.
        for (int i = currentImages.size() - 1; i >= 0; i--) {
            if (currentImages.get(i).toString().startsWith("file:")) {
                imageUrls.put(i,""+currentImages.get(i).toString());
            } else {
                imageUrls.put(i,"file:"+currentImages.get(i).toString());
            }
            FrameLayout frameLayout = (FrameLayout) View.inflate(this, R.layout.item_comment_image, null);
            // The frame's tag is its index in the saved list; the delete handler shifts later tags
            // down to keep them in step.
            frameLayout.setTag(i);
            final SimpleDraweeView imageView = (SimpleDraweeView) frameLayout.findViewById(R.id.comment_image);
            final ImageView hintHead = (SimpleDraweeView) frameLayout.findViewById(R.id.comment_image_hint);
            if (i == 0) {
                frameLayout.findViewById(R.id.comment_image_hint).setVisibility(View.VISIBLE);
            } else {
                frameLayout.findViewById(R.id.comment_image_hint).setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
            imageLayoutParams.width = imageSide;
            imageLayoutParams.height = imageSide;
            imageView.setLayoutParams(imageLayoutParams);
            ViewGroup.LayoutParams hintHeadParams = hintHead.getLayoutParams();
            hintHeadParams.width = imageSide;
            hintHeadParams.height = imageSide;
            imageView.setLayoutParams(hintHeadParams);
            final ImageView imageClose = (ImageView) frameLayout.findViewById(R.id.comment_image_del);
            imageClose.getLayoutParams().width = imageSide;
            // The delete button carries its index, the batch size and its path; the path tag is
            // what the handler removes from the list.
            imageClose.setTag(i);
            imageClose.setTag(R.id.tag_first, size);
            imageClose.setTag(R.id.tag_forth, currentImages.get(i));
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing by path works even after earlier deletes have shifted indexes; the
                    // frame is removed, the add button shown again and the counter updated.
                    List<String> currentImages = imageSelections.get(goodsId);
                    currentImages.remove(v.getTag(R.id.tag_forth).toString());
                    View commentItem = contentLayout.getChildAt(position);
                    imageLayout.removeView((View) v.getParent());
                    imageLayout.findViewById(image).setVisibility(View.VISIBLE);
					((TextView)commentItem.findViewById(R.id.assess_image_numb)).setText(currentImages.size()+"/5");

                    int position = (int) v.getTag();
					currentImages.remove(imageUrls.get(position));
					// imageUrls is rebuilt from the remaining paths so preview positions match the
					// list.
					imageUrls.clear();
					//imageUrls重新排序
					for(int i=0;i<currentImages.size();i++){
						if(currentImages.get(i).toString().startsWith("file:")){
							imageUrls.put(i,""+currentImages.get(i).toString());
						}else{
							imageUrls.put(i,"file:"+currentImages.get(i).toString());
						}
					}

                    // Frames whose tag is past the deleted index move down by one, and whichever
                    // ends at 0 gets the hint, e.g. deleting b from [a, b, c] moves c from 2 to 1.
                    for (int i = 0; i < imageLayout.getChildCount(); i++) {
                        if (imageLayout.getChildAt(i).getId() != R.id.assess_image) {
                            int childPosition = (int) imageLayout.getChildAt(i).getTag();
                            if (childPosition > position) {
                                childPosition--;
                                imageLayout.getChildAt(i).setTag(childPosition);
                            }
                            if (childPosition == 0) {
                                imageLayout.getChildAt(i).findViewById(R.id.comment_image_hint)
                                        .setVisibility(View.VISIBLE);
                            } else {
                                imageLayout.getChildAt(i).findViewById(R.id.comment_image_hint)
                                        .setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
			if(currentImages.get(i).toString().startsWith("file://")){
				FrescoImageHelper.loadResized(""+currentImages.get(i).toString(),
						imageView,imageSide,imageSide);
			}else{
				FrescoImageHelper.loadResized("file://"+currentImages.get(i).toString(),
						imageView,imageSide,imageSide);
			}


            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the preview at the tapped index with this goods' images as "file:"
                    // URIs, rebuilt at tap time so deletes are reflected.
                    int pos = Integer.parseInt(v.getTag().toString());
                    Intent intent = new Intent();
                    intent.setClass(AssessDetailActivity.this, GoodsInfoImg.class);
                    intent.putExtra("pos", pos);
                    List<String> goodsImages = imageSelections.get(goodsId);
                    imageUrls.clear();
                    for (int j = 0; j < goodsImages.size(); j++) {
                        String url = goodsImages.get(j);
                        imageUrls.put(j, url.startsWith("file:") ? url : "file:" + url);
                    }
                    intent.putExtra("imgUrl", (Serializable) imageUrls);
                    startActivity(intent);
                }
            });
            imageLayout.addView(frameLayout);

        }
        ((TextView)commentItem.findViewById(R.id.assess_image_numb)).setText(currentImages.size()+"/5");
    }

    /**
     * Resets all three states to grey with their "_g" icons, then marks the chosen one in red with
     * its "_b" icon and stores its score on the layout tag: good 5, medi 3, any other state 1.
     */
    private void updateRatingState(String state, TextView stateGoodText, TextView stateMediText, TextView stateBadText,
                                   LinearLayout stateInputLayout) {
        stateGoodText.setTextColor(ContextCompat.getColor(this, R.color.gray_c9c9c9));
        stateMediText.setTextColor(ContextCompat.getColor(this, R.color.gray_c9c9c9));
        stateBadText.setTextColor(ContextCompat.getColor(this, R.color.gray_c9c9c9));
        Drawable good = ContextCompat.getDrawable(this, R.drawable.com_good_g);
        Drawable medi = ContextCompat.getDrawable(this, R.drawable.com_medi_g);
        Drawable neg = ContextCompat.getDrawable(this, R.drawable.com_neg_g);
        if (state.equals(stateGood)) {
            stateGoodText.setTextColor(ContextCompat.getColor(this, R.color.red_e04040));
            good = ContextCompat.getDrawable(this, R.drawable.com_good_b);
            stateInputLayout.setTag(5);
        } else if (state.equals(stateMedi)) {
            stateMediText.setTextColor(ContextCompat.getColor(this, R.color.red_e04040));
            medi = ContextCompat.getDrawable(this, R.drawable.com_medi_b);
            stateInputLayout.setTag(3);
        } else {
            stateBadText.setTextColor(ContextCompat.getColor(this, R.color.red_e04040));
            neg = ContextCompat.getDrawable(this, R.drawable.com_neg_b);
            stateInputLayout.setTag(1);
        }
         stateGoodText.setCompoundDrawablesWithIntrinsicBounds(null, null, good, null);
        stateMediText.setCompoundDrawablesWithIntrinsicBounds(null, null, medi, null);
        stateBadText.setCompoundDrawablesWithIntrinsicBounds(null, null, neg, null);
    }

    private void toggleAnonymous(TextView anonymousTextView) {
        // XOR with 1 flips the tag between 1 and 0, e.g. the default 1 becomes 0 and shows
        // chose_b.
        int anonymous = (int) anonymousTextView.getTag() ^ 1;
        Drawable drawable;
        if (anonymous == 0) {
            drawable = ContextCompat.getDrawable(this, R.drawable.chose_b);
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.card_unchose_ico);
        }
        anonymousTextView.setTag(anonymous);
        anonymousTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    private File createImageFile() throws IOException {
        // File.createTempFile adds random characters after the prefix, so files made in the same
        // second still get distinct names; if getExternalFilesDir returns null, the default temp
        // directory is used.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );
        // Side effect used by the camera result branch.
        cameraFileUri = "file:" + image.getAbsolutePath();
        return image;
    }

    private void postComment(Map<String, String> requestParams, List<Map<String, Object>> imagePath) {
		// All fields go into the shared requestParams map, so each call overwrites the values from
		// the previous attempt.
		requestParams.put("goods", commentPayload.toString());
    	requestParams.put("key", AppPrefs.getInstance(this).getUserKey());
		if (goodsInfo!=null && goodsInfo.length()>0)
		requestParams.put("rec_id",goodsInfo.optJSONObject(0).optString("sub_order_id"));

		requestParams.put("order_id", orderId);
		// Ratings are cut to whole numbers, e.g. 4.5 stars is sent as "4".
		requestParams.put("store_desccredit", "" + (int) describeRating.getRating());
		requestParams.put("store_deliverycredit", ""
				+ (int) logisticRating.getRating());
		requestParams.put("store_servicecredit", "" + (int) attitudeRating.getRating());
		HttpClient.getInstance(this)
                .postMultipart(
                        MyApplication.baseUrl
                                + "bz_ctr=member_evaluate&bz_func=release_comments",
                        requestParams, imagePath, new HttpClient.HttpCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                DialogUtils.dismissLoading();
                                // A null response is treated like a timeout.
                                if (result == null) {
									ToastHelper.getInstance(AssessDetailActivity.this)
											.show(R.string.get_out_time);
                                    return;
                                } else {
                                    // Only status 508005 counts as success: it posts an
                                    // order_comment event, flags the order detail and personal
                                    // screens to refresh, reads add_points (50 if absent), opens
                                    // the success screen and finishes; any other status shows a
                                    // toast.
                                    if (result.optString("status_code").equals("508005")) {
                                        LiveEventBusHelper.INSTANCE.postTyped("order_comment", true, Boolean.class);
                                        OrderDetail.needRefreshOnResume = true;
                                        Personal.refreshOnResume = true;//个人中心用到
										int point = 50;
										try{
											point = result.getJSONObject("datas").getInt("add_points");
										}catch (Exception ex){

										}
										Intent resultIntent =  new Intent();
										resultIntent.putExtra("add_points",point);
                                        launchActivityWithIntent(resultIntent,CommentSuccessActivity.class);
                                        finish();
                                    } else {
										ToastHelper.getInstance(AssessDetailActivity.this).show(getResources().getString(R.string.comment_renew));
                                    }
                                }
                            }

                            @Override
                            public void onErrors(okhttp3.Call error, Exception e) {
                                DialogUtils.dismissLoading();
                                ToastHelper.getInstance(AssessDetailActivity.this).show(R.string.get_out_time);
                            }
                        });
    }

    private void compressAndSubmit(final int position, final List<String> imagePaths) {
        // Goods without images add no parts; submitAssessment only calls this with a non-empty
        // list.
        if (imagePaths == null || imagePaths.isEmpty()) return;
        List<File> files = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            files.add(new File(imagePaths.get(i)));
        }
        // All files of one goods are compressed in one batch, and the callback gets the compressed
        // files.
        Luban.compress(this, files).putGear(3).launch(new me.shaohui.advancedluban.OnMultiCompressListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<File> compressed) {
                // Parts from every goods are added to the one shared list, so the last callback
                // posts them all.
                List<Map<String,Object>> imagePath = uploadParts;
                for (int i = 0; i < compressed.size(); i++) {
                    Map<String,Object> file = new HashMap<>();
                    // Part names combine goods id and index, e.g. "34_img0"; the index restarts
                    // for each goods, and the id prefix keeps names distinct across goods.
                    file.put("name", goodsInfo.optJSONObject(position).optString("goods_id")+ "_img"+i);
                    file.put("fileName", "img"+i+".jpg");
                    file.put("file", compressed.get(i));
                    imagePath.add(file);
                }
                // Posting happens once, from the last callback to finish, and the request
                // carries the parts collected from every goods.
                if (--pendingCompressions == 0) {
                    AssessDetailActivity.this.postComment(requestParams, imagePath);
                }
            }
            @Override
            public void onError(Throwable e) {
                // The counter is not decremented here, so this submission is not posted; pressing
                // release again resets the counter and retries.
                DialogUtils.dismissLoading();
                ToastHelper.getInstance(AssessDetailActivity.this).show(R.string.get_out_time);
                e.printStackTrace();
            }
        });
    }


    /**
     * 去除List集合里重复元素
     * @param arrlist
     */
    public List removeDuplicates(List arrlist) {
        // HashSet.add returns false for repeats, so only the first occurrence of each element is
        // kept, in its original order, e.g. [a, b, a, c] becomes [a, b, c]; the same list is
        // cleared and refilled so holders of the reference see the result.
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = arrlist.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        arrlist.clear();
        arrlist.addAll(newList);
        return arrlist;
    }
}
