/*
 * Records speech through a cloud SpeechRecognizer and hands the recognized text to a
 * ResultCallback. showPopup first runs the base setup, then creates the recognizer and starts a
 * session. startListening resets the views and configures the engine, and the popup itself
 * receives the recognizer callbacks. Volume changes swap the state image, and partial results
 * gather by their sn value. The last result either shows an error or, one second later, dismisses
 * the popup and reports the joined text. Errors leave the retry button visible, and tapping it
 * runs startListening again.
 */
package com.veldadex.mobimarketsim.selfview.popup;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.finddreams.languagelib.MultiLanguageUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.speech.SpeechResultParser;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceListenPopup extends BasePopup implements RecognizerListener {
    private TextView titleText;
    private LinearLayout noticeLayout;
    private ImageView stateIcon;

    private ImageView retryButton;
    /**
     * Segments are keyed by the sn value of each result JSON. LinkedHashMap keeps insertion order,
     * so the joined text follows arrival order, and a repeated sn replaces its earlier text in
     * place.
     */
    private HashMap<String, String> recognizedParts = new LinkedHashMap<>();

    private SpeechRecognizer recognizer;
    private ResultCallback resultCallback;

    public VoiceListenPopup(Activity activity, ResultCallback callback) {
        super(activity, R.layout.popup_voice_listen);
        this.resultCallback = callback;
        // Replaces the six-sevenths screen height from BasePopup with a fixed 230 dp, and outside
        // touches no longer close the popup.
        setHeight(DisplayUtils.dp2px(activity, 230));
        setOutsideTouchable(false);
    }

    @Override
    protected void initView(View view) {
        ImageView close = view.findViewById(R.id.iv_voice_popup_close);
        retryButton = view.findViewById(R.id.iv_say_again);
        titleText = view.findViewById(R.id.tv_listen_title);
        noticeLayout = view.findViewById(R.id.ll_say_notice);
        stateIcon = view.findViewById(R.id.iv_listen_state);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startListening();
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (recognizer != null) {
                    recognizer.destroy();
                }
            }
        });
    }

    @Override
    protected void bindData() {
    }

    @Override
    public void onVolumeChanged(int volume, byte[] bytes) {
        // A volume of zero shows the no-voice image; any other level shows the listening image.
        if (volume == 0) {
            Glide.with(MyApplication.getAppContext()).load(R.drawable.no_voice_img).into(stateIcon);
        } else {
            Glide.with(MyApplication.getAppContext()).load(R.drawable.listening).into(stateIcon);
        }
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean isLast) {
        // Each callback carries one segment, and the full text is rebuilt from every stored
        // segment. For example, sn 1 giving "ab" and then sn 2 giving "c" leaves the builder
        // holding "abc".
        String part = SpeechResultParser.parse(recognizerResult.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            // If parsing fails, sn stays null and the segment is stored under the null key, which
            // LinkedHashMap accepts.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recognizedParts.put(sn, part);

        StringBuilder builder = new StringBuilder();
        for (String key: recognizedParts.keySet()) {
            String aPart = recognizedParts.get(key);
            builder.append(aPart);
        }

        // Only the final callback acts: empty text shows the error state, otherwise the text
        // replaces the title and the notice is hidden.
        if (isLast) {
            if (TextUtils.isEmpty(builder.toString())) {
                showError();
            } else {
                titleText.setText(builder.toString());
                noticeLayout.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        resultCallback.onSpeechResult(builder.toString());
                    }
                }, 1000);
            }
        }
    }

    public interface ResultCallback {
        void onSpeechResult(String content);
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    @Override
    public void onError(SpeechError speechError) {
        showError();
    }

    /**
     * The recognizer is created after super.showPopup has run initView, so the views that
     * startListening changes already exist, and it must exist before startListening calls
     * setParameter.
     */
    @Override
    public void showPopup(View parent) {
        super.showPopup(parent);
        recognizer = SpeechRecognizer.createRecognizer(activity, new InitListener() {
            @Override
            public void onInit(int code) {

            }
        });

        startListening();
    }

    /**
     * Switches to the retry state with a red error title, a visible retry button and a hidden
     * state icon.
     */
    private void showError() {
        titleText.setTextColor(Color.parseColor("#EB1818"));
        titleText.setText(activity.getResources().getString(R.string.listen_error_text));
        retryButton.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.GONE);
    }

    /**
     * Runs on the first show and on each retry, and clears the stored segments so that every
     * session builds a fresh text.
     */
    private void startListening() {
        // 每次开始识别都要隐藏错误信息
        noticeLayout.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        titleText.setTextColor(Color.parseColor("#1b1b1b"));
        titleText.setText(activity.getResources().getString(R.string.i_am_listening_text));

        recognizer.setParameter("params", null);
        recognizer.setParameter("vad_enable", "1");
        // 设置语音识别引擎使用在线引擎
        recognizer.setParameter("engine_type", "cloud");
        // 设置返回结果的数据格式
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("asr_ptt", "0");
        // Any language type other than 1 adds the uyghur accent to the zh_cn recognition.
        if (1 != MultiLanguageUtil.getInstance().getLanguageType()) {
            recognizer.setParameter("accent", "uyghur");
        }
        recognizer.setParameter("audio_format", "wav");
        // 设置音频保存路径
        recognizer.setParameter("asr_audio_path", activity.getExternalCacheDir() + "/msc/iat.wav");

        // 设置语音前端点
        recognizer.setParameter("vad_bos", "10000");

        recognizedParts.clear();
        recognizer.startListening(this);
    }
}
