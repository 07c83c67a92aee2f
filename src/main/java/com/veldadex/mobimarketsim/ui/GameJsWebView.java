package com.veldadex.mobimarketsim.ui;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebSettings;

import androidx.annotation.RequiresApi;

import com.kotlin.common.bus.LiveEventBusHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.jsbridge.BridgeHandler;
import com.veldadex.mobimarketsim.jsbridge.BridgeWebView;
import com.veldadex.mobimarketsim.jsbridge.CallBackFunction;
import com.veldadex.mobimarketsim.utils.CodecUtil;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.ListUtils;
import okhttp3.Call;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GameJsWebView extends BaseActivity {

    /**
     * Bridge view; handlers are attached to it through webCallApp and page data is pushed to it
     * through callWeb.
     */
    private BridgeWebView webView;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_game_webview);
        webView = findViewById(R.id.webView);
        //解决本地存储问题
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // LOAD_NO_CACHE makes the WebView skip its HTTP cache when loading resources.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the page start audio or video without a user tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        registerAddPointsHandler();//注册WebView增加积分回调

        registerPlayAudioHandler();//注册WebView播放音频回调

        registerStopAudioHandler();//注册WebView停止音频回调

        registerTokenHandler();//注册WebView获取Token回调

        registerReadDataHandler();//注册WebView读取持久化数据回调

        registerRefreshHandler();//注册WebView刷新数据回调

        registerWriteDataHandler();//注册WebView写入持久化数据回调

        // Registers "appFunc_Back", which lets the page close this screen.
        webBack();

        try {
            webView.loadDataWithBaseURL("file://" + ListUtils.getInstance().getStorageDir() + "/" + getIntent().getStringExtra("file_path") + "/", readFileContent(getIntent().getStringExtra("file_path") + "/" + getIntent().getStringExtra("file_name")), "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param method js方法名
     * @param data   参数，JSON字符串
     */
    private void callWeb(String method, String data) {
        // Sends data to a handler of the page; the page's reply is ignored because the callback
        // body is empty.
        webView.callHandler(method, data, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {

            }

        });
    }

    /**
     * 给WebView注册接口
     *
     * @param method 方法名
     * @param func   BridgeHandler函数大括号，该参数为必须参数
     */
    private void webCallApp(String method, BridgeHandler func) {
        // Binds a name the page's script calls to the native handler that serves it.
        webView.registerHandler(method, func);
    }


    /**
     * Shared by the play, stop, refresh and back handlers and by onDestroy; null when no sound is
     * loaded.
     */
    private MediaPlayer mediaPlayer;

    private void registerAddPointsHandler() {

        // Encodes the page's raw data with CodecUtil and sends it with the user key to
        // add_game_points. The page gets the server JSON on success, or "{}" on a network error or
        // a local exception, so each path answers it once.
        webCallApp("appFunc_AddPointer", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    String content = CodecUtil.encode(data);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("key", AppPrefs.getInstance(getApplicationContext()).getUserKey());
                    params.put("bz_datas", content);
                    HttpClient.getInstance(getApplicationContext()).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=add_game_points", params, new HttpClient.ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            function.onCallBack(response.toString());

                            //发送EventBus
                            LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", Boolean.valueOf(true), Boolean.class);

                        }

                        @Override
                        public void onErrors(Call networkError, Exception e) {
                            function.onCallBack("{}");
                        }
                    });

                } catch (Exception e1) {
                    e1.printStackTrace();
                    function.onCallBack("{}");
                }
            }
        });
    }

    private void registerTokenHandler() {
        webCallApp("appFunc_GetTocken", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // Replies with the stored user key as the token; the page's data is ignored.
                function.onCallBack(AppPrefs.getInstance(getApplicationContext()).getUserKey());
            }
        });
    }


    private void registerPlayAudioHandler() {
        webCallApp("appFunc_PlayAudio", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    // Expects JSON such as {"audio_name":"hit.mp3","is_loop":"1"}, which plays
                    // .../file_path/res/raw-assets/resources/sound/hit.mp3 on a loop; any is_loop
                    // other than "1" plays it once.
                    JSONObject object = new JSONObject(data);
                    // Releasing the previous player means one sound plays at a time, and the null
                    // check below then always holds.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        String soundFileNameWithPath = Environment.getExternalStorageDirectory() + "/Bazirim/" + getIntent().getStringExtra("file_path") + "/res/raw-assets/resources/sound/" + object.optString("audio_name");
                        mediaPlayer.setDataSource(soundFileNameWithPath);
                        if (object.optString("is_loop").equals("1")) {
                            mediaPlayer.setLooping(true);
                        }
                    }
                    // prepare runs synchronously before start; parse or IO failures are only
                    // logged, and this handler never calls back to the page.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (JSONException e2) {
                    e2.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void registerStopAudioHandler() {
        webCallApp("appFunc_StopAudio", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // Only stops playback; the player stays allocated until the next play, back press
                // or onDestroy releases it.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                    }
                }
            }
        });
    }


    private void registerReadDataHandler() {
        webCallApp("appFunc_ReadData", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // The page's data is the preference key itself, a plain string rather than JSON,
                // and the stored value is returned.
                function.onCallBack(AppPrefs.getInstance(getApplicationContext()).getPrefString(data));
            }
        });
    }


    private void registerRefreshHandler() {
        webCallApp("appFunc_Refresh", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // Halts sound before the page is reloaded; the player is kept and released by the
                // next play.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                try {
                    // Reloads the same HTML. The base URL here is the external storage directory
                    // plus a fixed folder, while readFileContent still reads through ListUtils'
                    // storage dir.
                    webView.loadDataWithBaseURL("file://" + Environment.getExternalStorageDirectory() + "/Bazirim/" + getIntent().getStringExtra("file_path") + "/", readFileContent(getIntent().getStringExtra("file_path") + "/" + getIntent().getStringExtra("file_name")), "text/html", "utf-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void registerWriteDataHandler() {
        webCallApp("appFunc_WriteData", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    // Expects {"key":...,"value":...}; missing fields become empty strings through
                    // optString, and no reply is sent.
                    JSONObject object = new JSONObject(data);
                    String key = object.optString("key");
                    String value = object.optString("value");
                    AppPrefs.getInstance(getApplicationContext()).setPrefString(key, value);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        });
    }


    private void webBack() {
        webCallApp("appFunc_Back", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // Routes the page's back request through onBackPressed so the same unloading and
                // player release happen.
                GameJsWebView.this.onBackPressed();
            }
        });
    }


    /**
     * 读取文件内容
     *
     * @param fileNameWithPath 文件路径
     */
    private String readFileContent(String fileNameWithPath) {
        // Stays "" if the file can't be opened or read.
        String res = "";
        InputStream in = null;
        try {
            // The path is relative to ListUtils' storage dir, the same root the onCreate base URL
            // uses.
            File file = new File(ListUtils.getInstance().getStorageDir() + "/" + fileNameWithPath);
            in = new FileInputStream(file);
            ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(500);
            int i;
            // Reads one byte at a time into a buffer that starts at 500 bytes and grows. Decoding
            // runs once on the full byte array, so multi-byte UTF-8 characters are never split.
            while ((i = in.read()) != -1) {
                arrayBuffer.append(i);
            }
            res = EncodingUtils.getString(arrayBuffer.toByteArray(), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on both the success and the failure path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        // Loads a blank page first so the game page is unloaded before the player is released and
        // the activity finishes.
        webView.loadUrl("about:blank");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Covers exits that skip onBackPressed, so the player is released on every destroy.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
