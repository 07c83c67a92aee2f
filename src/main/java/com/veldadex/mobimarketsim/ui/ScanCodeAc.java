/*
 * Runs a QR scanner screen: the camera preview is opened through CameraManager once the
 * SurfaceView exists, and CaptureActivityHandler drives decoding and hands results back to
 * handleDecodeResult. A QR image picked from the album takes the same path through
 * decodeImageFile. handleDecodeResult routes http/https links whose host ends in ".shop.example"
 * to a goods page, a share-award request or a web view, and shows any other text in a dialog.
 * Camera, handler and beep player are built in onResume or surfaceCreated and torn down in onPause
 * and onDestroy, so those callbacks must keep that order.
 */
package com.veldadex.mobimarketsim.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.kotlin.ui.goodsdetail.GoodsDetailActivity;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.zijunlin.Zxing.camera.CameraManager;
import com.zijunlin.Zxing.decoding.CaptureActivityHandler;
import com.zijunlin.Zxing.decoding.InactivityTimer;
import com.zijunlin.Zxing.view.ViewfinderView;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 扫平台二维码或商品二维码
 */
public class ScanCodeAc extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Created by initCamera and quit and nulled in onPause, so each resume builds a fresh decoding
     * loop.
     */
    private CaptureActivityHandler handler;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every onResume and passed as-is to the CaptureActivityHandler constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Static so that the static updateLayoutPadding can reach it; onDestroy clears it only while
     * it still refers to this instance's view.
     */
    public static LinearLayout txtLayout;
    private ImageView lightButton;
    private ImageView backButton, albumButton;//返回,相册
    private ViewfinderView viewfinderView;
    //界面宽高 扫码区域初始布局
    private int screenWidth = 0, screenHeight = 0;
    Bitmap scanBitmap;
    /**
     * Kept so that a scan made while logged out can be replayed by onResume after the user returns
     * from the login screen.
     */
    private Result lastResult;
    /**
     * Login state captured once in onCreate; onResume compares it with the current state to detect
     * a login made in between.
     */
    private boolean loggedIn = true;
    private TextView insideTextView;
    /**
     * Request code for the album picker; onActivityResult ignores results carrying any other code.
     */
    private final int REQUEST_CODE = 1002;
    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private static final float ZOOM_STEP = 0.1f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Last top padding applied to txtLayout, computed from the camera framing rectangle.
     */
    private static int layoutTopPadding;

    /**
     * Mirrors the torch state so one button can toggle it.
     */
    private boolean flashOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_scan_code);
        loggedIn = AppPrefs.getInstance(ScanCodeAc.this).isLoggedIn();
        CameraManager.init(getApplication()); // 初始化 CameraManager
        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);
        CameraManager.setFramingSize(screenWidth - 250);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        txtLayout = (LinearLayout) findViewById(R.id.layout_txt);
        insideTextView = (TextView) findViewById(R.id.txt_inside);
        ViewGroup.LayoutParams lp = insideTextView.getLayoutParams();
        lp.width = screenWidth;
        lp.height = lp.width - 50;
        insideTextView.setLayoutParams(lp);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        lightButton = (ImageView) this.findViewById(R.id.img_light);
        lightButton.setOnClickListener(this);
        backButton = (ImageView) this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        albumButton = (ImageView) this.findViewById(R.id.qr_photo_album);
        albumButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            List<String> images = data.getStringArrayListExtra("select_result");
            if (images != null) {
                if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
                    Result result = decodeImageFile(images.get(0));
                    if (result == null) {
                        TipToast.getInstance(this).showText("" + this.getResources().getString(R.string.scan_failure));
                    } else {
                        //分析扫描的二维码
                        handleDecodeResult(result, null);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_light:
                if (flashOn) {
                    CameraManager.turnLightOff();
                    flashOn = false;
                } else {
                    CameraManager.turnLightOn();
                    flashOn = true;
                }
                break;
            case R.id.btn_back:
                CameraManager.get().stopPreview();
                onBackPressed();
                break;
            case R.id.qr_photo_album:
                //打开相册
                com.donkingliang.imageselector.utils.ImageSelector.builder().useCamera(false).setSingle(true).setCrop(false).setMaxSelectCount(1).start(ScanCodeAc.this, REQUEST_CODE);
                break;
        }
    }

    /**
     * Pushes the hint text below the scan frame: a frame bottom of 1200 gives a top padding of
     * 1250. It does nothing while no scanner screen holds txtLayout.
     */
    public static void updateLayoutPadding() {
        if (txtLayout != null) {
            layoutTopPadding = CameraManager.get().getFramingRect().bottom + 50;
            txtLayout.setPadding(0, layoutTopPadding, 0, 0);
        }
    }


    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (txtLayout == findViewById(R.id.layout_txt)) {
            txtLayout = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // 未登录时扫到的结果，登录返回后重新处理
        if (lastResult != null && !loggedIn && AppPrefs.getInstance(ScanCodeAc.this).isLoggedIn()) {
            handleDecodeResult(lastResult, null);
        }
    }

    /**
     * Lets the decoding side ask for the viewfinder overlay to be redrawn.
     */
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Any IOException or RuntimeException from openDriver shows the camera-permission message and
     * leaves the screen before a handler is built. Otherwise a handler is created only if none
     * exists yet.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            TipToast.getInstance(ScanCodeAc.this).showText(getResources().getString(R.string.camera_auth));
            onBackPressed();
            return;
        } catch (RuntimeException e) {
            TipToast.getInstance(ScanCodeAc.this).showText(getResources().getString(R.string.camera_auth));
            onBackPressed();
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Returns null while paused, since onPause clears the handler.
     */
    public Handler getHandler() {
        return handler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initBeepSound() {
        // Builds the player only when beeping is on and none exists yet; it uses the music stream
        // so the volume keys control it. If loading the raw beep fails, the player is released and
        // nulled so playBeepAndVibrate skips it.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Plays the beep and vibrates if enabled.
     */
    private void playBeepAndVibrate() {
        // The beep starts only if initBeepSound produced a player; the vibration lasts
        // VIBRATE_DURATION milliseconds.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When logged in, sends the user key and the sharer id to the share_award endpoint. On success
     * it shows status_desc, then opens reward_rule_h5 in a web view if it is present, and closes
     * this screen in every case where the response is not null. When logged out, it only opens the
     * login screen.
     */
    private void requestShareAward(String share_member_id) {
        Map<String, String> params = new HashMap<String, String>();
        if (AppPrefs.getInstance(this).isLoggedIn()) {
            params.put("key", AppPrefs.getInstance(this).getUserKey());
            params.put("share_member_id", share_member_id + "");

            HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=share_award", params, new HttpClient.ResponseCallback() {

                @Override
                public void onErrors(Call call, Exception e) {
                    DialogUtils.dismissDialog();
                    TipToast.getInstance(ScanCodeAc.this).showTextResource(R.string.offinternet);
                }

                @Override
                public void onSuccess(JSONObject jstring) {
                    DialogUtils.dismissDialog();
                    if (null == jstring)
                        return;
                    String status_code = jstring.optString("status_code", "");
                    TipToast.getInstance(ScanCodeAc.this).showText(jstring.optString("status_desc", ""));
                    JSONObject jsObj = jstring.optJSONObject("datas");
                    if (jsObj == null) {
                        finish();
                        return;
                    }


                    String rewardRuleUrl = jsObj.optString("reward_rule_h5", "");
                    if (!TextUtils.isEmpty(rewardRuleUrl)) {
                        Intent intent = new Intent(ScanCodeAc.this, JsWebviewActivity.class);
                        intent.putExtra("url", rewardRuleUrl);
                        ScanCodeAc.this.startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            LoginDefaultActivity.Companion.start(ScanCodeAc.this);
        }
    }


    /**
     * Handler scan result
     *
     * @param result
     * @param barcode 扫码图像
     */
    public void handleDecodeResult(Result result, Bitmap barcode) {
        // The result is stored before parsing so it can be replayed after a login. Text that is
        // not a URL makes the URL constructor throw, which leads to the catch block's text-only
        // dialog.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        //跳转到扫码界面后，二次扫码跳转到登录界面需要，第一次扫到的结果
        lastResult = result;
        try {
            URL url = new URL(result.getText());
            if (isPlatformUrl(url)) {
                //跳转到商品详情的扫码
                String query = url.getQuery();
                if (query != null) {
                    // Parameters are scanned in order and the first match wins. For
                    // "goods_id=123&x=1", "123" opens the goods page.
                    String[] params = query.split("&");
                    for (int i = 0; i < params.length; i++) {
                        String param = params[i];
                        if (param.indexOf("goods_id=") >= 0) {
                            String[] idStr = param.split("=");
                            if (idStr.length > 1) {
                                GoodsDetailActivity.Companion.start(this, idStr[1], null, null);
                                finish();
                                return;
                            }
                        }
                        // For "bz_type=share_reward&member_id=55", the value of the following
                        // parameter, "55", is sent as the sharer id. If share_reward is the last
                        // parameter, the loop ends and the link opens in the web view.
                        if (param.contains("bz_type=share_reward")) {
                            //如果没有登录则返回登录界面进行登录
                            if (!AppPrefs.getInstance(ScanCodeAc.this).isLoggedIn()) {
                                LoginDefaultActivity.Companion.start(ScanCodeAc.this);
                                return;
                            } else if (i < params.length - 1) {
                                String[] split = params[i + 1].split("=");
                                requestShareAward(split[1]);
                                return;
                            }
                        }
                    }
                }
                // Reached when no parameter matched: the whole scanned text opens in the in-app
                // web view, and the scanner closes.
                Intent appLinkIntent = new Intent();

                appLinkIntent.setClass(ScanCodeAc.this, JsWebviewActivity.class);

                appLinkIntent.putExtra("url", result.getText());
                appLinkIntent.putExtra("fromLoading", false);
                ScanCodeAc.this.startActivity(appLinkIntent);
                ScanCodeAc.this.finish();
            } else {//非平台的二维码，提示
                // For links that do not match isPlatformUrl, the text is shown and the user
                // chooses. The dismiss listener sends the user back however the dialog is closed.
                final Dialog dialog = new Dialog(ScanCodeAc.this, R.style.dialog);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ScanCodeAc.this.onBackPressed();
                    }
                });
                View view = LayoutInflater.from(ScanCodeAc.this).inflate(
                        R.layout.dialog_scan, null);
                TextView urlText = (TextView) view.findViewById(R.id.txt_url);
                urlText.setText(result.getText());
                view.findViewById(R.id.txt_confirm).setOnClickListener(
                        new View.OnClickListener() {

                            public void onClick(View v) {

                                // Hands the link to any app that can view it; if none exists the
                                // exception is swallowed and the scanner still closes.
                                Intent intent = new Intent();

                                intent.setAction(Intent.ACTION_VIEW);

                                Uri content_url = Uri.parse(result.getText());

                                intent.setData(content_url);
                                try {
                                    ScanCodeAc.this.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                                ScanCodeAc.this.finish();
                                dialog.dismiss();
                            }
                        });
                view.findViewById(R.id.txt_cancel).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                ScanCodeAc.this.onBackPressed();
                            }
                        });
                dialog.setContentView(view);
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The same dialog is reused with the confirm button and its divider hidden, so text
            // that is not a URL can only be read and dismissed.
            final Dialog dialog = new Dialog(ScanCodeAc.this, R.style.dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ScanCodeAc.this.onBackPressed();
                }
            });
            View view = LayoutInflater.from(ScanCodeAc.this).inflate(
                    R.layout.dialog_scan, null);
            TextView urlText = (TextView) view.findViewById(R.id.txt_url);
            urlText.setText(result.getText());

            view.findViewById(R.id.txt_confirm).setVisibility(View.GONE);
            view.findViewById(R.id.img_line).setVisibility(View.GONE);
            view.findViewById(R.id.txt_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            ScanCodeAc.this.onBackPressed();
                        }
                    });
            dialog.setContentView(view);
            dialog.show();
        }
    }

    private static boolean isPlatformUrl(URL url) {
        String protocol = url.getProtocol();
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            return false;
        }
        String host = url.getHost();
        return host != null && host.toLowerCase(Locale.ROOT).endsWith(".shop.example");
    }

    /**
     * 扫描二维码图片的方法
     *
     * @param path
     * @return
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Result decodeImageFile(String path) {
        // Returns null for an empty path, an unreadable image, or a picture in which no valid QR
        // code is found.
        Result result = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        /**
         * 解析二维码图片,不需要对相机进行任何初始化
         */
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        //设置二维码的编码方式
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions so a sample size can be chosen without loading
        // the full image.
        options.inJustDecodeBounds = true;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Aims at about 200 pixels of height. A 1000-pixel-high image gives 5, which the decoder
        // rounds down to a power of two (4), so about 250 pixels. Images under 200 pixels high
        // give 0, which is raised to 1.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        if (scanBitmap == null) {
            return null;
        }
        int w = scanBitmap.getWidth();
        int h = scanBitmap.getHeight();
        int[] pixels = new int[w * h];
        // The ARGB pixels feed an RGBLuminanceSource; HybridBinarizer turns it into the
        // black-and-white bitmap that QRCodeReader reads with a UTF-8 hint.
        scanBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), pixels);
        BinaryBitmap binaryBitmap = null;

        binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            // Each ZXing failure is only logged, so result stays null.
            result = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            Log.e("ScanCodeAc", "NotFoundException");

        } catch (ChecksumException e) {
            Log.e("ScanCodeAc", "ChecksumException");

        } catch (FormatException e) {
            Log.e("ScanCodeAc", "FormatException");
        }
        return result;
    }

    /**
     * 将图片转成YUV
     *
     * @param inputWidth
     * @param inputHeight
     * @param scaled
     * @return
     */
    public byte[] getYuvFromBitmap(int inputWidth, int inputHeight, Bitmap scaled) {
        // The buffer is sized as a full Y plane plus quarter-size U and V planes: a 4x2 image gets
        // 12 bytes, of which rgbToYuvBytes fills the first 8. The bitmap passed in is recycled, so
        // callers must not use it afterwards.
        int[] argb = new int[inputWidth * inputHeight];

        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];

        rgbToYuvBytes(yuv, argb, inputWidth, inputHeight);

        scaled.recycle();

        return yuv;
    }

    /**
     * 将rgb转成yuv，只写入Y分量
     *
     * @param yuvBytes
     * @param argb32
     * @param width
     * @param height
     */
    private void rgbToYuvBytes(byte[] yuvBytes, int[] argb32, int width, int height) {
        // Pixels are read row by row and the alpha byte is masked away. Each Y value is clamped to
        // 0..255, with white (255,255,255) giving (56100+128)>>8=219, plus 16 = 235, and black
        // giving 16.
        int yIndex = 0;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                R = (argb32[index] & 0xff0000) >> 16;
                G = (argb32[index] & 0xff00) >> 8;
                B = (argb32[index] & 0xff) >> 0;
                index++;
                // well known RGB to YUV algorithm
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuvBytes[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
            }
        }
    }
}
