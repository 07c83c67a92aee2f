/*
 * Shows the member's card. On each resume it fetches a nickname, an avatar and a link from the
 * server, draws the link as a QR bitmap, and builds a share card from the same data. loadQrCode's
 * success callback stores statusCode and calls showCard, which assigns qrBitmap and shareCard
 * together. The share branch of onClick reads qrBitmap and statusCode, so sharing only works after
 * a load that returned datas with a non-empty url. Page analytics start in onResume and end in
 * onPause.
 */
package com.veldadex.mobimarketsim.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.kotlin.ui.login.BindWeChatActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.AttachDraweeView;
import com.veldadex.mobimarketsim.selfview.BazirimTextView;
import com.veldadex.mobimarketsim.selfview.ShareActivityDialog;
import com.veldadex.mobimarketsim.selfview.ShareQrView;
import com.veldadex.mobimarketsim.selfview.SongTiTextViewN;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.share.ShareCallback;
import com.veldadex.mobimarketsim.utils.share.SharePopup;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class MyQRcodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnBack;
    private SimpleDraweeView headImage;
    private SongTiTextViewN nicknameView,shareView;
    private AttachDraweeView qrImageView;
    private BazirimTextView rewardRulesView;
    /**
     * Set from every successful response, even one without datas. The share tap compares it to
     * choose between the bind screen and sharing.
     */
    String statusCode;
    /**
     * Assigned in showCard in the same call that assigns qrBitmap, so a non-null qrBitmap means a
     * share card also exists.
     */
    ShareQrView shareCard;
    Bitmap qrBitmap;
    Bitmap shareBitmap;
    String memberId="";
    String memberName="";

    private void findView() {
        btnBack = findViewById(R.id.btn_2);
        headImage = findViewById(R.id.my_qr_head);
        nicknameView = findViewById(R.id.my_nickname);
        qrImageView = findViewById(R.id.my_qr_img);
        shareView = findViewById(R.id.go_to_share);
        rewardRulesView = findViewById(R.id.tv_reward_rules);
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_2:
                finish();
                break;
            case R.id.go_to_share:
                // A null bitmap means no load has produced a QR yet: the request failed, datas was
                // missing, or url was empty. The tap then re-requests instead of sharing.
                if(qrBitmap==null){
                    loadQrCode();
                    return;
                }
                if(TextUtils.equals(statusCode,"2004002")){//2004002：没有绑定微信
                    BindWeChatActivity.Launcher.start(this,null,false,false);
                }else{
                    shareCardImage();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        findView();
        setListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportManager.getInstance().reportPageEnd("center_card");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen refreshes statusCode and the
        // card.
        loadQrCode();
        ReportManager.getInstance().reportPageEvent(new PageReportData("center_card", "\u4e2a\u4eba\u540d\u7247", "user_center", ReportHelper.getPageParams("center_card")));
    }
    
    /**
     * Renders the current share card to a bitmap, wraps it as a PNG image whose thumbnail is the
     * same bitmap, and opens the share popup. When the callback reports a result for a platform, a
     * follow-up dialog is shown.
     */
    public void shareCardImage() {
        shareBitmap = shareCard.createBitmap();
        UMImage umImage = new UMImage(MyQRcodeActivity.this, shareBitmap);
        umImage.setThumb(new UMImage(MyQRcodeActivity.this, shareBitmap));
        umImage.compressStyle = UMImage.CompressStyle.SCALE;// 压缩方式
        umImage.compressStyle = UMImage.CompressStyle.QUALITY;// 压缩方式
        umImage.compressFormat = Bitmap.CompressFormat.PNG;
        SharePopup sharePopup = new SharePopup(this, new ShareCallback(MyQRcodeActivity.this, ShareCallback.ShareTarget.OTHER) {

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ShareActivityDialog dialog = new ShareActivityDialog(MyQRcodeActivity.this);
                dialog.show();
            }
        });
        sharePopup.shareImage(umImage);
    }

    /**
     * Encodes url into a QR bitmap that is 430x430 after cropping a 500x500 code. It shows the
     * bitmap through Glide, loads the rounded avatar into the header, sets the nickname, and
     * rebuilds the share card from the same values.
     */
    public void showCard(String nickname, String avatar,String url) {

        qrBitmap = createQrBitmap(url+"", 500, 500);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.holder1)
                .fallback(R.drawable.holder1)
                .error(R.drawable.holder1);
        // When createQrBitmap returned null for an empty url, Glide's fallback shows holder1
        // instead.
        Glide.with(MyQRcodeActivity.this)
                .load(qrBitmap)
                .apply(options)
                .into(qrImageView);
        FrescoImageHelper.loadImageWithRounding(avatar+"", headImage, R.drawable.personal_center_head, true);
        nicknameView.setText(nickname+"");
        // A new card is built on each load, so the shared image always matches the latest nickname
        // and QR.
        shareCard = new ShareQrView(MyQRcodeActivity.this);
        shareCard.bindData(nickname+"", qrBitmap, avatar+"");


    }

    private void loadQrCode() {
        // Both callbacks dismiss this dialog first, so it closes on success and on failure.
        DialogUtils.showCancelableDialog(this, true);
        Map<String, String> params = new HashMap<>();
        // Logged-out users send no key, and the server's reply decides what comes back.
        if(AppPrefs.getInstance(MyQRcodeActivity.this).isLoggedIn()){
            params.put("key", AppPrefs.getInstance(MyQRcodeActivity.this).getUserKey());
        }
        HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=member_qrcode", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                DialogUtils.dismissDialog();
                JSONObject obj = object.optJSONObject("datas");
                statusCode = object.optString("status_code");
                // Without datas, the card and qrBitmap keep their earlier values, which are null
                // on the first load.
                if (obj == null) {
                    return;
                }
                String nickname = obj.optString("nickname","");
                String avatar = obj.optString("avatar","");
                String url = obj.optString("url");
                memberId=obj.optString("member_id","");
                memberName=obj.optString("member_name","");

                String rewardRules = obj.optString("reward_rules","");
                if(!TextUtils.isEmpty(rewardRules)){
                    rewardRulesView.setText(rewardRules);
                }
                String finalNickname = nickname;

                // Eleven-character, all-digit nicknames are masked, keeping the first three and
                // last four characters: "12345678901" becomes "123****8901".
                if(nickname.toString().length()==11){
                    if (isAllDigits(nickname)){
                         finalNickname = nickname.substring(0, 3) + "****" + nickname.substring(7, 11);
                    }
                }
                showCard(finalNickname, avatar,url);
            }

            @Override
            public void onErrors(Call error, Exception e) {
                DialogUtils.dismissDialog();
                TipToast.getInstance(MyQRcodeActivity.this).showTextResource(R.string.offinternet);
            }
        });
    }

    /**
     * Returns null for a null or empty url or when encoding throws. Otherwise it returns a
     * (W-70)x(H-70) black-on-white bitmap with 35 px cut from each side of the encoded matrix.
     */
    public Bitmap createQrBitmap(String url, int W, int H) {

        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }

            Hashtable<EncodeHintType, String> hints =   new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint makes non-ASCII characters in the text encode as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, W, H, hints);
            // the bitmap drops a 35px margin on every side
            int croppedWidth = W-70;
            int croppedHeight = H-70;
            int[] pixelsArray = new int[croppedWidth*croppedHeight];

            // The bounds stop at W-35 and H-35 and the skip drops anything below 35, so the index
            // stays within 0..croppedWidth*croppedHeight-1. With W=500, x 35..464 maps to 0..429.
            for (int y = 0; y < H-35; y++) {
                for (int x = 0; x < W-35; x++) {
                    if(x<35 || y<35) continue;
                    if (bitMatrix.get(x, y)) {
                        pixelsArray[(y-35) * croppedWidth + (x-35)] = 0xff000000;
                    }
                    else {
                        pixelsArray[(y-35) * croppedWidth + (x-35)] = 0xffffffff;
                    }
                }
            }


            // ARGB_8888 keeps the fully opaque black and white pixel values written above.
            Bitmap outBitmap = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888);
            outBitmap.setPixels(pixelsArray, 0, croppedWidth, 0, 0, croppedWidth, croppedHeight);
                return outBitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true for an empty string. Character.isDigit also accepts non-ASCII Unicode digits.
     */
    public static boolean isAllDigits(String str){
        for(int i = 0; i < str.length(); i++){
            System.out.println(str.charAt(i));
            if(!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the bitmap as a PNG to a fixed name in the cache directory, replacing any earlier
     * file. It returns the path even when writing threw, because exceptions are only printed.
     */
    private String saveBitmapToCache(Bitmap bitmap) {
        File cacheDir = getCacheDir();
        File imageFile = new File(cacheDir, "shareImage.png");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile.getAbsolutePath();
    }
}
