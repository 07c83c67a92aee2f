/*
 * Screen for adding a follow-up to an existing product assessment. It shows the goods name, image
 * and assessment state passed in the launching intent, takes text input, and lets the user attach
 * up to five images. Images come from a multi-select gallery or from the camera, and both paths
 * end in addImages. addImages records the image paths per goods id in map, adds a thumbnail with a
 * delete button to the flow layout, and keeps imageCount and the "n / 5" label in step. Camera
 * results arrive through onActivityResult, so takePhoto stores the target path and position in
 * fields before launching.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.selfview.ChoiceDialog;
import com.veldadex.mobimarketsim.selfview.FlowCommentLayout;
import com.veldadex.mobimarketsim.selfview.SelfFontTextView;
import com.veldadex.mobimarketsim.selfview.SongTiButton;
import com.veldadex.mobimarketsim.selfview.SongTiEditText;
import com.veldadex.mobimarketsim.selfview.SongTiTextView;
import com.veldadex.mobimarketsim.selfview.ToastHelper;
import com.veldadex.mobimarketsim.utils.ListUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AssessAdditionalDetailActivity extends BaseActivity implements View.OnClickListener {
    private SongTiTextView goodsNameView;
    private SimpleDraweeView goodsImage;
    private SongTiTextView stateView;
    private SongTiEditText contentInput;
    private SongTiButton releaseButton;
    private String orderId;
    private String goodsId;
    private Map<String, String> params;
    private DialogInterface.OnCancelListener cancelListener;
    private TextView imageCountView;
    private int imageCount;

    /**
     * Side of the square add-image view, set in onCreate to a quarter of the screen width;
     * thumbnails are drawn 14dp smaller than this.
     */
    private int imageSize;
    /**
     * Last tag given to an image container; grows across calls so tags stay unique.
     */
    private int imageTagSeq;
    /**
     * Image paths already attached, keyed by goods id. addImages uses the set to skip duplicates
     * and to cap at five, and the delete handler removes paths from it.
     */
    private Map<String, Set<String>> map;
    /**
     * Set by takePhoto and read back in onActivityResult, because the camera result carries
     * neither value.
     */
    private int photoPosition;
    private String photoPath;

    private void initViews() {
        goodsNameView = (SongTiTextView) findViewById(R.id.assess_additional_goods_name);
        goodsImage = (SimpleDraweeView) findViewById(R.id.assess_additional_goods_image);
        stateView = (SongTiTextView) findViewById(R.id.assess_additional_state);
        contentInput = (SongTiEditText) findViewById(R.id.assess_additional_content_input);
        releaseButton = (SongTiButton) findViewById(R.id.assess_additional_release);
        releaseButton.setOnClickListener(this);
        imageCountView = findViewById(R.id.assess_additional_image_numb);
        findViewById(R.id.assess_additional_image).setOnClickListener(this);
        // The hint is shown at a fixed size of 12, in dip units because the span's second argument
        // is true, whatever size the typed text uses.
        SpannableString note = new SpannableString(getString(R.string.question_ask_edit_note));
        AbsoluteSizeSpan as = new AbsoluteSizeSpan(12, true);
        note.setSpan(as, 0, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentInput.setHint(new SpannedString(note));

        goodsNameView.setText(getIntent().getStringExtra("goods_name"));
        FrescoImageHelper.loadImage(getIntent().getStringExtra("goods_image"), goodsImage, -1);
        stateView.setText(getIntent().getStringExtra("assess_state"));
        Drawable state;
        // The intent must carry assess_state, because getStringExtra returns null for a missing
        // extra and equals is called on the result. Only the exact value "已好评" gets the positive
        // icon; every other value gets the negative one.
        if (getIntent().getStringExtra("assess_state").equals("已好评")) {
            state = ContextCompat.getDrawable(this, R.drawable.com_good_b);
        } else {
            state = ContextCompat.getDrawable(this, R.drawable.com_neg_b);
        }
        stateView.setCompoundDrawablesWithIntrinsicBounds(null, null, state, null);
        DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar));
    }

    /**
     * URL-encodes the trimmed text as UTF-8 into params under change_content, then shows the
     * loading dialog, whose cancellation goes back through onBackPressed. A toast is shown when
     * the trimmed text is empty.
     */
    private void submit() {
        try {
            String content = URLEncoder.encode(contentInput.getText().toString().trim(), "UTF-8");

            params.put("change_content", content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DialogUtils.showLoading(this, true, cancelListener);

        if (contentInput.getText().toString().trim().isEmpty()) {
            ToastHelper.getInstance(AssessAdditionalDetailActivity.this).show(R.string.question_note_input);
        }
    }

    /**
     * Must equal the literal 1001 that onActivityResult switches on.
     */
    private final int requestCode = 1001;//拍照请求
    private final String photoNameFormat = "IMG_%s.jpg";

    /**
     * Starts the camera so that it writes to a new file in photoDir, named IMG_ plus the current
     * time to the second. If no app can handle the capture intent, nothing happens and no path or
     * position is stored.
     */
    private void takePhoto(int pos) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有相机可用
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String photoName = String.format(photoNameFormat, dateFormat.format(new Date()));
            File photoFile = new File(photoDir, photoName);
            photoPath = photoFile.getAbsolutePath();
            // 设置拍照完成之后将图片存到刚刚新建的文件中
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
            // Stored just before launching so that onActivityResult can pass the same position to
            // addImages.
            photoPosition = pos;
            startActivityForResult(captureIntent, requestCode);
        }
    }

    /**
     * Field initialiser, so ListUtils must be usable when the activity is constructed, before
     * onCreate.
     */
    private File photoDir = new File(ListUtils.getInstance().getImageDir());

    /**
     * Lets the user choose gallery or camera for the given position; cancelling the dialog does
     * nothing.
     */
    private void showImageSourceDialog(final int position) {
        ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.show();
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onAlbum() {
                pickImages(position);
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
     * The gallery limit shrinks as images are added: with 2 attached, at most 5 - 2 = 3 more can
     * be picked. The picked list goes to addImages with an empty file argument, which is not used
     * when a list is given.
     */
    private void pickImages(final int position) {
        // 打开相册多选，最多可再选 5 - imageCount 张
        cn.finalteam.rxgalleryfinal.RxGalleryFinal
                .with(this)
                .image()
                .multiple()
                .maxSize(5 - imageCount)
                .imageLoader(cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType.FRESCO)
                .pageSize(10)
                .subscribe(new cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        int size = imageMultipleResultEvent.getResult().size();
                        addImages(size, position, imageMultipleResultEvent.getResult(), "");
                    }
                })
                .openGallery();
    }

    private void initTitleBar() {
        findViewById(R.id.question_explain).setVisibility(View.GONE);
        SelfFontTextView title = (SelfFontTextView) findViewById(R.id.question_title);
        title.setText(getString(R.string.assess_additional_text));
        findViewById(R.id.tabbar_left_img).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled; on success the saved file is added as a one-item
        // batch with no list.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    addImages(1, photoPosition, null, photoPath);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assess_additional_release:
                submit();
                break;
            case R.id.tabbar_left_img:
                finish();
                break;
            case R.id.assess_additional_image:
                // The add-image view always passes position 1.
                showImageSourceDialog(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_assess_additional);
        orderId = getIntent().getStringExtra("order_id");
        goodsId = getIntent().getStringExtra("goods_id");

        initTitleBar();
        initViews();

        params = new HashMap<>();
        map = new HashMap<>();

        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AssessAdditionalDetailActivity.this.onBackPressed();
            }
        };
        // On a 1080px-wide screen this gives 270px, and the add view is made a square of that
        // size.
        imageSize = DisplayUtils.getScreenWidth(this) / 4;
        View view = findViewById(R.id.assess_additional_image);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = layoutParams.height = imageSize;
        view.setLayoutParams(layoutParams);
        // Tag 0 keeps this view apart from the image containers. Their tags start at 1 because
        // imageTagSeq is incremented before use, so findViewWithTag in the delete handler never
        // returns this view.
        view.setTag(0);
    }

    /**
     * Adds up to size images for goodsId; when imgList is null, the single path in file is used
     * instead. Paths already in the set are skipped, and the loop stops once the set reaches five,
     * hiding the first child of the layout. Example: with three images attached and four new
     * distinct picks, two are added and the rest ignored. imageCount becomes the set size, not the
     * number of containers added in this call.
     */
    private void addImages(int size, int position, List<MediaBean> imgList, String file) {
        FlowCommentLayout imageLayout = (FlowCommentLayout) findViewById(R.id.assess_additional_image_layout);
        Set<String> set;
        // A new set is started the first time images are added for this goods id; it is put back
        // into map at the end.
        if (map != null && map.get(goodsId) != null) {
            set = map.get(goodsId);
        } else {
            set = new HashSet<>();
        }

        for (int i = 0; i < size; i++) {
            String url;
            if (imgList != null) {
                url = imgList.get(i).getOriginalPath();
            } else {
                url = file;
            }

            if (set.contains(url)) {
                continue;
            }

            FrameLayout imgContainer = (FrameLayout) View.inflate(this, R.layout.ui_del_imageview, null);
            // The container's tag matches the delete button's tag_first, which is how the
            // delete handler finds it.
            imageTagSeq++;
            imgContainer.setTag(imageTagSeq);
            // Example: with imageSize 270px on a 3x density screen, 14dp is 42px, so the thumbnail
            // is 228px square.
            int width = imageSize - DisplayUtils.dp2px(this, 14);
            SimpleDraweeView commentImg = (SimpleDraweeView) imgContainer.findViewById(R.id.del_comment_img);
            ViewGroup.LayoutParams params = commentImg.getLayoutParams();
            params.height = width;
            params.width = width;
            commentImg.setLayoutParams(params);

            ImageView delImgView = (ImageView) imgContainer.findViewById(R.id.del_img);
            // tag_first links the button to its container, tag_third names the map entry, and
            // tag_forth, set below, holds the path to remove.
            delImgView.setTag(R.id.tag_first, imageTagSeq);
            delImgView.setTag(R.id.tag_second, position);
            delImgView.setTag(R.id.tag_third, goodsId);
            delImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the path from this goods id's set, then the matching container. The
                    // first child, which is hidden at five images, is shown again because the
                    // count has dropped below five.
                    map.get(v.getTag(R.id.tag_third).toString()).remove(v.getTag(R.id.tag_forth).toString());
                    FlowCommentLayout imageLayout = (FlowCommentLayout) findViewById(R.id.assess_additional_image_layout);
                    View deleteImageView = imageLayout.findViewWithTag(v.getTag(R.id.tag_first));
                    imageLayout.removeView(deleteImageView);
                    View addImageView = imageLayout.getChildAt(0);
                    addImageView.setVisibility(View.VISIBLE);
                    imageCount--;
                    imageCountView.setText(imageCount + " / 5");
                }
            });
            imageLayout.addView(imgContainer);
            FrescoImageHelper.loadImage(url, commentImg, -1);
            // Set after the listener is attached; it is already in place by the time the user can
            // tap the delete button.
            delImgView.setTag(R.id.tag_forth, url);
            set.add(url);
            // Five is the same cap used by the gallery limit and the count label.
            if (set.size() >= 5) {
                imageLayout.getChildAt(0).setVisibility(View.GONE);
                break;
            }
        }
        imageCount = set.size();
        imageCountView.setText(imageCount + " / 5");
        map.put(goodsId, set);
    }
}
