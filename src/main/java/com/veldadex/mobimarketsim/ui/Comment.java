/*
 * Builds one review form per goods entry from the goods_info JSON array passed in the intent. The
 * user rates each goods, writes about it and attaches up to five photos to it, and the reviews are
 * sent for the order. Tapping commit posts a message to uiHandler, which reads every rating and
 * text into goodsComments, then checks login and builds the request parameters. Photos are kept
 * per goods id in imagePaths; each goods' set is compressed on its own, and the post is made once
 * every compression has reported success, or at once when no photo was chosen. Child i of
 * commentLayout must stay the item for goodsInfo entry i, because ratings, photo picks and deletes
 * all find views by that index.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.selfview.FlowCommentLayout;
import com.veldadex.mobimarketsim.selfview.SongTiCommentEditText;
import com.veldadex.mobimarketsim.selfview.ChoiceDialog;
import com.veldadex.mobimarketsim.selfview.ConfirmDialog;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.utils.ListUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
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

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单商品评论
 * 
 * @property orderId 订单id
 * @property goodsIdList 商品id列表
 * @property goodsInfo 商品信息
 */
public class Comment extends BaseActivity {
    /**
     * Order id from the intent; it is appended to the post URL as order_id.
     */
    private String orderId;
    /**
     * Comma-joined goods ids built in onCreate; for ids 12 and 34 it becomes "12,34", with no
     * trailing comma because the separator is added only before the last entry.
     */
    private String goodsIdList = "";
    /**
     * One JSON object per goods; the code reads goods_id and goods_name, and goods_image with
     * goods_image_url as fallback.
     */
    private JSONArray goodsInfo;
    private CheckBox anonymousCheckBox;
    private TextView commitButton;
    /**
     * Rebuilt by collectRatings on each commit: per goods, a map with goods_id and a nested map
     * holding score and comment. buildGoodsJson and uploadComment both read it, so it must be
     * filled before they run.
     */
    private List<Map<String, Object>> goodsComments;
    /**
     * Parameters of the latest submit, kept in a field because the compression callbacks post them
     * later.
     */
    Map<String, String> requestParams;
    /**
     * Runs collectRatings before submitComment because the JSON and upload loop reached from
     * submitComment read goodsComments; any message triggers it, since what is not checked.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            collectRatings();
            submitComment();
        }
    };
    /**
     * Maps each goods id to the local image paths attached to it; as a set, it never holds the
     * same path twice for one goods.
     */
    private Map<String, Set<String>> imagePaths;
    private LinearLayout commentLayout;
    /**
     * Side length of the add-image view, a quarter of the screen width after 20dp is taken off.
     */
    private int imageSize;

    private File photoDir = new File(ListUtils.getInstance().getExternalDir(), "/DCIM/RxGalleryFinal/");
    /**
     * Path of the pending camera shot and the goods index it is for; takePhoto sets both and
     * onActivityResult reads them back.
     */
    private String photoPath;
    private final int photoRequestCode = 1001;
    private final String photoNameFormat = "IMG_%s.jpg";
    private int galleryPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_comment);
        
        TextView  title = (TextView) findViewById(R.id.edittext1) ;
        title.setGravity(Gravity.CENTER);
        //返回按钮
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        onBackPressed();
			}
		});
        
        //订单商品信息
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        try {
            goodsInfo = new JSONArray(intent.getStringExtra("goods_info"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        imagePaths = new HashMap<>();
        commentLayout = (LinearLayout) findViewById(R.id.comment_ll);

        // Example: with a screen width of 1080 and dip2px returning 60 for 20dp, (1080 - 60) / 4 =
        // 255 pixels.
        imageSize = (DisplayUtils.getScreenWidth(this) - DisplayUtils.dip2px(this, 20.0F)) / 4;
        for (int i = 0; i < goodsInfo.length(); i++) {
            //动态添加每个商品对应的评价内容
            View commentItemView = LayoutInflater.from(this).inflate(R.layout.item_comment_activity, null);
            SimpleDraweeView goodsPic = (SimpleDraweeView) commentItemView.findViewById(R.id.imageView1);
            // An empty or absent goods_image falls back to goods_image_url.
            if(goodsInfo.optJSONObject(i).optString("goods_image","").equals("")){
                FrescoImageHelper.displayImage(goodsInfo.optJSONObject(i).optString("goods_image_url"), goodsPic, -1);
            } else {
                FrescoImageHelper.displayImage(goodsInfo.optJSONObject(i).optString("goods_image"), goodsPic, -1);
            }
            TextView goodsName = (TextView) commentItemView.findViewById(R.id.textView1);
            goodsName.setText(goodsInfo.optJSONObject(i).optString("goods_name"));

            View commentAddImage = commentItemView.findViewById(R.id.img_comment_gallery);
            int pickImgSize = imageSize;
            ViewGroup.LayoutParams layoutParams = commentAddImage.getLayoutParams();
            layoutParams.height = pickImgSize;
            layoutParams.width = pickImgSize;
            commentAddImage.setLayoutParams(layoutParams);
            // The tag carries the goods index so the click knows which item to add photos to; it
            // is parsed back from its string form.
            commentAddImage.setTag(i);
            commentAddImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPhotoChoice(Integer.parseInt(v.getTag().toString()));
                }
            });

            // Items are added in goodsInfo order, which keeps child i matched to entry i.
            commentLayout.addView(commentItemView);
            goodsIdList += goodsInfo.optJSONObject(i).optString("goods_id");
            if (i < (goodsInfo.length() - 1)) {
                goodsIdList += ",";
            }
        }
        
        //提交按钮
        commitButton = (TextView) findViewById(R.id.commit);
        commitButton.setGravity(Gravity.CENTER);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is dismissed later in the not-logged-in branch, on a
                // compression error or in either post callback.
                DialogUtils.show(Comment.this, true);
                // Sending a message rather than calling directly lets the collection run on a
                // later pass of the main loop, after the dialog is shown.
                uiHandler.sendEmptyMessage(0);
            }
        });
        anonymousCheckBox = (CheckBox) findViewById(R.id.is_anonymous);

        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.searchbar_bg));
    }
    
    /*
     * Base Activity Lifecycle Callback
     */
	@Override
	protected void onPause() {
		super.onPause();
        //友盟自定义统计结束
        MobclickAgent.onPageEnd("Comment");
        MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		
        //友盟自定义统计开始
        MobclickAgent.onPageStart("Comment");
        MobclickAgent.onResume(this);
	}
    
    /**
     * 返回
     */
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads each item view's rating and text by index into a fresh list, so edits made since an
     * earlier tap are picked up on every commit.
     */
    private void collectRatings() {
        int len = goodsInfo.length();
        goodsComments = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            View commentItemView = commentLayout.getChildAt(i);
            SongTiCommentEditText commentEdit = (SongTiCommentEditText) commentItemView.findViewById(R.id.comment_edit);
            RatingBar ratingBar = (RatingBar) commentItemView.findViewById(R.id.ratingBar1);

            Map<String, Object> goodsComment = new HashMap<>();
            goodsComment.put("goods_id", goodsInfo.optJSONObject(i).optString("goods_id"));
            Map<String,Object> commentMap = new HashMap<>();
            // RatingBar returns a float, e.g. 4.0 for four stars.
            commentMap.put("score",ratingBar.getRating());
            commentMap.put("comment",commentEdit.getText().toString());
            goodsComment.put("map",commentMap);
            goodsComments.add(goodsComment);
        }
    }

    /**
     * Shapes the comments as {"list": {goodsId: {"score": ..., "comment": ...}}}; goods 12 rated 4
     * with text "good" gives {"list":{"12":{"score":4.0,"comment":"good"}}}. Two entries with the
     * same goods id leave only the later one. If a JSONException is thrown in the loop, "list" is
     * never added and an empty object is returned.
     */
    private JSONObject buildGoodsJson() {
        JSONObject goodsJson = new JSONObject();
        JSONObject innerJson = new JSONObject();
        try {
            for (int j = 0; j < goodsComments.size(); j++) {
                JSONObject commentJson = new JSONObject((Map) goodsComments.get(j).get("map"));
                innerJson.put(goodsComments.get(j).get("goods_id").toString(), commentJson);
            }
            goodsJson.put("list", innerJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goodsJson;
    }
    /**
     * 弹出选图 Dialog;
     */

    private void showPhotoChoice(final int position) {
        // Opens the album/camera chooser for the goods at this index; choosing cancel does
        // nothing.
        final ChoiceDialog choiceDialog = new ChoiceDialog(this);
        choiceDialog.show();
        choiceDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onAlbum() {
                pickGalleryImages(position);
            }

            @Override
            public void onCamera() {
                takePhoto(position);
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 相册选图
     */

    private void pickGalleryImages(final int position) {
        // Lets the user pick up to five images, ten per page, shown with Fresco. The list goes to
        // addImagesToView with an empty picPath, so each item's original path is used. Earlier
        // picks still count toward the per-goods limit of five checked there.
        cn.finalteam.rxgalleryfinal.RxGalleryFinal.with(Comment.this)
                .image()
                .multiple()
                .maxSize(5)
                .imageLoader(cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType.FRESCO)
                .pageSize(10)
                .subscribe(new cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageRadioResultEvent) throws Exception {
                        int size = imageRadioResultEvent.getResult().size();
                        addImagesToView(size, position, imageRadioResultEvent.getResult(), "");
                    }
                })
                .openGallery();
    }

    private void submitComment() {
        // Without login, the dialog shown on commit is dismissed here and nothing is sent.
        if (AppPrefs.getInstance(Comment.this).isLoggedIn()) {
            //上传评论
            requestParams = new HashMap<>();
            if (anonymousCheckBox.isChecked()) {
                // anony is "1" when the anonymous box is ticked, else "0".
                requestParams.put("anony", "1");
            } else {
                requestParams.put("anony", "0");
            }
            requestParams.put("key", AppPrefs.getInstance(Comment.this).getUserKey());
            requestParams.put("goods",buildGoodsJson().toString());

            uploadComment(requestParams);
        } else {
            DialogUtils.dismiss();
            showToast(getResources().getString(R.string.login));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result for photoRequestCode adds the shot, using the path and
        // index stored by takePhoto; a cancelled capture leaves the form unchanged.
        if (requestCode == photoRequestCode && resultCode == RESULT_OK) {
            Log.e("file", photoPath);
            addImagesToView(1, galleryPosition, null, photoPath);
        }
    }

    /**
     * 拍照
     */

    private void takePhoto(final int position) {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle image capture, nothing happens.
        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            // The file name is IMG_ followed by the time in yyyyMMddHHmmss form and .jpg.
            String imageName = String.format(photoNameFormat,
                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
                            .format(new Date()));
            File picFile = new File(photoDir, imageName);
            photoPath = picFile.getAbsolutePath();
            // The camera writes the picture to this file Uri, which is why onActivityResult reads
            // photoPath instead of the result intent.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
            // Stored because the result callback carries no goods index of its own.
            galleryPosition = position;
            startActivityForResult(takePhotoIntent, photoRequestCode);
        }
    }

    /**
     * 在评价图片部分添加一张图片
     */

    private void addImagesToView(int imageCount, int position, List<MediaBean> mediaBeanList, String picPath) {
        // Adds up to imageCount thumbnails to the item at position, taking paths from
        // mediaBeanList or, when that is null, the single picPath. Once the goods' set reaches
        // five, the group's first child is hidden and the loop stops. So a pick of five onto two
        // held images keeps only three new ones.
        int singleSize;
        View commentItemView = commentLayout.getChildAt(position);
        String goodsIdForImage = goodsInfo.optJSONObject(position).optString("goods_id");
        ViewGroup imageGroup = (FlowCommentLayout) commentItemView.findViewById(R.id.flow_comment_img);
        Set<String> uploadPaths;
        if (imagePaths != null && imagePaths.get(goodsIdForImage) != null) {
            uploadPaths = imagePaths.get(goodsIdForImage);
        } else {
            uploadPaths = new HashSet<>();
        }

        for (int i = 0; i < imageCount; i++) {
            String upPath;
            if (mediaBeanList != null) {
                upPath = mediaBeanList.get(i).getOriginalPath();
            } else {
                upPath = picPath;
            }
            // A path already attached to this goods is skipped.
            if (!uploadPaths.contains(upPath)) {
                FrameLayout imageFrame = (FrameLayout) View.inflate(this,
                        R.layout.ui_del_imageview, null);
                // The frame is tagged with its path so a delete can find it with findViewWithTag.
                imageFrame.setTag(upPath);
                // Thumbnails are 15dp smaller than the add-image view; with imageSize 255 and 45
                // pixels for 15dp, each is 210.
                singleSize = imageSize - DisplayUtils.dip2px(this, 15.0F);
                SimpleDraweeView imagePart = (SimpleDraweeView) imageFrame.findViewById(R.id.del_comment_img);
                ViewGroup.LayoutParams imagePartLp = imagePart.getLayoutParams();
                imagePartLp.width = singleSize;
                imagePartLp.height = singleSize;
                imagePart.setLayoutParams(imagePartLp);

                ImageView imageDel = (ImageView) imageFrame.findViewById(R.id.del_img);
                // Delete icon tags: tag_first holds the path used to find the frame, tag_second
                // the item index and tag_third the goods id whose set is edited. tag_forth, the
                // path removed from that set, is set just after the frame is added.
                imageDel.setTag(R.id.tag_first, upPath);
                imageDel.setTag(R.id.tag_second, position);
                imageDel.setTag(R.id.tag_third, goodsIdForImage);
                imageDel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the path from the goods' set, then the frame from the item's
                        // image group. It then shows the group's first child again, undoing the
                        // hide done at five images.
                        Set<String> imagePath = imagePaths.get(v.getTag(R.id.tag_third).toString());
                        imagePath.remove(v.getTag(R.id.tag_forth).toString());

                        FlowCommentLayout commentImage = (FlowCommentLayout) commentLayout.getChildAt(
                                Integer.parseInt(v.getTag(R.id.tag_second).toString())).findViewById(R.id.flow_comment_img);
                        View view = commentImage.findViewWithTag(v.getTag(R.id.tag_first));
                        commentImage.removeView(view);
                        View viewNew = commentImage.getChildAt(0);
                        viewNew.setVisibility(View.VISIBLE);
                    }
                });
                imageGroup.addView(imageFrame);
                FrescoImageHelper.displayImage("file://" + upPath, imagePart, -1);

                imageDel.setTag(R.id.tag_forth, upPath);
                uploadPaths.add(upPath);
                Log.e("size", uploadPaths.size() + "");
                if (uploadPaths.size() >= 5) {
                    View firstChild = imageGroup.getChildAt(0);
                    firstChild.setVisibility(View.GONE);
                    break;
                }
            }
        }

        // Stores the set back, which is needed when it was newly created above.
        imagePaths.put(goodsIdForImage, uploadPaths);
    }

    /**
     * Compresses one goods' files with Luban at gear 3 and turns the results into upload entries;
     * an empty list returns at once and never counts toward uploadIndex.
     */
    private void compressImages(final String goodsId, List<File> filesList) {
        if (filesList.isEmpty()) {
            return;
        }
        Luban.compress(this, filesList)
                .putGear(3)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<File> files) {
                        int fileSize = files.size();
                        Log.e("size", files.get(fileSize - 1).getPath());
                        // Runs from the last file to the first; goods 12 with two files adds
                        // "12_img1"/"img1.jpg", then "12_img0"/"img0.jpg".
                        for (int j = fileSize - 1; j >= 0; j--) {
                            Map<String, Object> uploadParams = new HashMap<>();
                            uploadParams.put("name", goodsId + "_img" + j);
                            uploadParams.put("fileName", "img" + j + ".jpg");
                            uploadParams.put("file", files.get(j));
                            imagesForRequest.add(uploadParams);
                        }

                        // Each goods that finishes adds one; the post happens only when the count
                        // reaches uploadTotal, so all goods' images go in one request.
                        uploadIndex++;
                        if (uploadIndex == uploadTotal) {
                            postComment(requestParams, imagesForRequest);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed compression never increments uploadIndex, so no post follows
                        // from here; the dialog is closed and a timeout message shown.
                        DialogUtils.dismiss();
                        ToastHelper.getInstance(Comment.this).show(R.string.get_out_time);
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Number of compressions finished and number of goods that started one; uploadComment resets
     * both.
     */
    int uploadIndex = 0;
    int uploadTotal = 0;
    // 所有商品压缩后的图片，全部压缩完成后一起提交
    List<Map<String, Object>> imagesForRequest = new ArrayList<>();

    /**
     * Resets the counters and image list, then starts one compression per goods that has at least
     * one attached path, counting each in uploadTotal. When no goods has any path, the comment is
     * posted directly with no images.
     */
    private void uploadComment(Map<String, String> params) {
        DialogUtils.show(this, true);
        uploadIndex = 0;
        uploadTotal = 0;
        imagesForRequest = new ArrayList<>();
        Boolean hasUrl = false;
        for (int i = 0; i < goodsComments.size(); i++) {
            String goodsId = goodsComments.get(i).get("goods_id").toString();
            Set<String> uploadPaths = imagePaths.get(goodsId);
            if (uploadPaths != null && !uploadPaths.isEmpty()) {
                hasUrl = true;
                Iterator<String> iterator = uploadPaths.iterator();
                List<File> filesList = new ArrayList<>();
                while (iterator.hasNext()) {
                    String temp = iterator.next();
                    filesList.add(new File(temp));
                }
                compressImages(goodsId, filesList);
                uploadTotal++;
            }
        }

        if (hasUrl == false) {
            postComment(params, null);
        }
    }

    private void postComment(Map<String, String> params, List<Map<String, Object>> imagesForRequet) {

        // order_id is passed in the URL; the parameter map and image list are handed to
        // HttpClient.post.
        String url = MyApplication.baseUrl + "bz_ctr=member_evaluate&bz_func=add&order_id=" + orderId;
        HttpClient.getInstance(this).post(url, params, imagesForRequet, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DialogUtils.dismiss();
                // A null result is reported the same way as a failed request.
                if (result == null) {
                    ToastHelper.getInstance(Comment.this).show(R.string.get_out_time);
                } else {
                    String statusCode = result.optString("status_code");
                    // Status 508005 shows status_desc in a confirm dialog that an outside touch
                    // cannot close; any other code only toasts status_desc.
                    if(statusCode.equals("508005")){
                        final ConfirmDialog dialog = new ConfirmDialog(Comment.this, result.optString("status_desc"));
                        dialog.show();
                        dialog.setMessage(result.optString("status_desc"));
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Consumes a fresh back press so the dialog stays until confirmed;
                                // repeated key events are passed on.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    return true;
                                } else {
                                    return false; //默认返回 false
                                }
                            }
                        });
                        dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // Confirm goes to Main with selected = 1. CLEAR_TOP with
                                // SINGLE_TOP drops activities above an existing Main and reuses
                                // that instance.
                                Intent intent = new Intent();
                                intent.setClass(Comment.this, Main.class);
                                intent.putExtra("selected", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        });
                    } else {
                        ToastHelper.getInstance(Comment.this).show(result.optString("status_desc"));
                    }
                }
            }

            @Override
            public void onErrors(okhttp3.Call reason, Exception oe) {
                // A network error closes the dialog and shows the timeout message.
                DialogUtils.dismiss();
                ToastHelper.getInstance(Comment.this).show(R.string.get_out_time);
            }
        });
    }

    private void showToast(String message) {
        ToastHelper.getInstance(this).show(message);
        return;
    }
}
