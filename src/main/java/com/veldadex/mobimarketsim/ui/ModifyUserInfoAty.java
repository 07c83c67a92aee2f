/*
 * Lets the user edit one profile field (nickname, phone or QQ), chosen by the startType extra that
 * start() puts in the intent. onCreate reads the type and the prefilled text. findView then sets
 * the title and input type, wires the listeners, fills the field and raises the keyboard. A text
 * watcher keeps the submit and clear buttons enabled only while the field has text. submitModify
 * checks a QQ number, sends the field with the user key and, on status 203001, returns the entered
 * text to the caller as the activity result.
 */
package com.veldadex.mobimarketsim.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.analytics.ReportHelper;
import com.veldadex.mobimarketsim.analytics.ReportManager;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.net.Callback2;
import com.veldadex.mobimarketsim.http.HttpClient;
import com.veldadex.mobimarketsim.report.model.PageReportData;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//修改用户信息
public class ModifyUserInfoAty extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;   //返回按钮
	private EditText inputEdit;   //输入框
	private Button submitButton;   //提交按钮
	private ImageView deleteButton;   //删除输入的按钮
	/**
	 * Holds one of the TYPE_ constants, or -1 when the extra is missing. With -1 no title, hint or
	 * field parameter is set.
	 */
	private int startType;      //打开页面的类型
	/**
	 * The prefilled value. start() turns the not-filled placeholder text into an empty string, so
	 * it is treated as having no value.
	 */
	private String initialInput;   //传过来的内容

	public static int TYPE_NICK_NAME = 1;
	public static int TYPE_PHONE = 2;
	public static int TYPE_QQ = 3;

	private void findView() {
		DisplayUtils.getStatusAndTitleBarHeight(this.findViewById(R.id.title_layout));
		TextView title = findViewById(com.sdk.R.id.title);
		title.setGravity(Gravity.CENTER);
		backButton = findViewById(R.id.btn_2);
		inputEdit = findViewById(R.id.et_input_info);
		deleteButton = findViewById(R.id.iv_delete_input);
		submitButton = findViewById(R.id.btn_submit);
		// Phone and QQ limit the keyboard to digits, while nickname keeps the input type from the
		// layout.
		if (startType == TYPE_NICK_NAME) {
			title.setText(getString(R.string.modify_nick_name));
		} else if (startType == TYPE_PHONE) {
			title.setText(getString(R.string.modify_phone));
			inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (startType == TYPE_QQ) {
			title.setText(getString(R.string.modify_qq));
			inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// initListener must run before initUI so that setText in initUI also goes through the
		// watcher. showSoftKeyboard runs last so the cursor can be placed after the prefilled
		// text.
		initListener();
		initUI();
		showSoftKeyboard();
	}

	private void initListener() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text disables and greys out submit, hides the clear button and reapplies
				// the hint for the current type. Typing any character reverses this.
				if (TextUtils.isEmpty(s)) {
					updateHint();
					submitButton.setEnabled(false);
					submitButton.setBackgroundResource(R.drawable.disable_btn);
					deleteButton.setVisibility(View.GONE);
				} else {
					submitButton.setEnabled(true);
					submitButton.setBackgroundResource(R.drawable.enable_btn);
					deleteButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void initUI() {
		// Sets the initial button state by hand, because an empty starting field never fires
		// onTextChanged.
		if (TextUtils.isEmpty(initialInput)) {
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.disable_btn);
			deleteButton.setVisibility(View.GONE);
			updateHint();
		} else {
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.enable_btn);
			deleteButton.setVisibility(View.VISIBLE);
			inputEdit.setText(initialInput);
		}
	}

	private void showSoftKeyboard() {
		// 控制键盘弹出
		inputEdit.setFocusable(true);
		inputEdit.setFocusableInTouchMode(true);
		inputEdit.requestFocus();

		// Runs once, 200 ms after focus is requested; the Timer's own thread hands the work to the
		// main thread. The cursor is moved to the end so any prefilled text can be appended to.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(inputEdit, 0);
						inputEdit.setSelection(inputEdit.getText().length());// 将光标移至文字末尾
					}
				});
				// Cancelling the one-shot timer ends its background thread after the single run.
				timer.cancel();
			}
		}, 200);
	}

	// 提交修改信息
	private void submitModify() {
		Map<String, String> map = new HashMap<>();
		if (startType == TYPE_QQ) {
			String qq = inputEdit.getText().toString();
			// Accepts 5 to 11 digits with no leading zero. For example, "12345" passes, while
			// "01234" and "1234" fail and the method returns before any request is sent.
			String regex = "^[1-9][0-9]{4,10}$";
			if (!qq.matches(regex)) {
				TipToast.getInstance(this).showText(getString(R.string.correctly_qq));
				return;
			}
			map.put("qq", qq);
		} else if (startType == TYPE_NICK_NAME) {
			// Nickname and phone values are sent without local checks. An empty field cannot reach
			// this point because submit is disabled while the field is empty.
			map.put("nickname", inputEdit.getText().toString());
		} else if (startType == TYPE_PHONE) {
			map.put("userphone", inputEdit.getText().toString());
		}

		// The key is added for every type, so for an unknown startType the request carries only
		// the key.
		map.put("key", AppPrefs.getInstance(this).getUserKey());
		// The blocking dialog is dismissed on both the error and success paths.
		DialogUtils.showCancelableDialog(this, true);
		HttpClient.getInstance().get(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=member_info_v2", map, new Callback2() {
			@Override
			public void onError() {
				DialogUtils.dismissDialog();
				TipToast.getInstance(ModifyUserInfoAty.this).showText(getString(R.string.request_failed));
			}

			@Override
			public void onSuccess(String result, String statusCode) {
				DialogUtils.dismissDialog();
				// Only status 203001 counts as saved. In that case the caller gets the edited text
				// under the result extra with RESULT_OK; any other status shows a failure toast
				// and keeps the screen open.
				if ("203001".equals(statusCode)) {
					Intent intent = new Intent();
					intent.putExtra("result", inputEdit.getText().toString());
					ModifyUserInfoAty.this.setResult(Activity.RESULT_OK, intent);
					ModifyUserInfoAty.this.finish();
				} else {
					TipToast.getInstance(ModifyUserInfoAty.this).showText(getString(R.string.request_failed));
				}
			}
		});
	}

	// 根据输入类型显示提示
	private void updateHint() {
		if (startType == TYPE_NICK_NAME)
			inputEdit.setHint(getString(R.string.input_nick_name));
		else if (startType == TYPE_PHONE)
			inputEdit.setHint(getString(R.string.input_phone));
		else if (startType == TYPE_QQ)
			inputEdit.setHint(getString(R.string.input_qq));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_2:
			finish();
			break;
		case R.id.btn_submit:
			submitModify();
			break;
		case R.id.iv_delete_input:
			// Clearing the text fires the watcher, which disables submit and restores the hint.
			inputEdit.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_modify_user_info);
		startType = getIntent().getIntExtra("startType", -1);
		initialInput = getIntent().getStringExtra("input");
		findView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Phone edits record no page end, just as onResume records no page event for them.
		if(startType == TYPE_NICK_NAME){
			ReportManager.getInstance().reportPageEnd("nickname");
		} else if (startType == TYPE_PHONE) {

		} else if (startType == TYPE_QQ) {
			ReportManager.getInstance().reportPageEnd("QQ");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(startType == TYPE_NICK_NAME){
			ReportManager.getInstance().reportPageEvent(new PageReportData("nickname","昵称", "user_center",
							ReportHelper.getPageParams("nickname")));
		} else if (startType == TYPE_PHONE) {

		} else if (startType == TYPE_QQ) {
			ReportManager.getInstance().reportPageEvent(new PageReportData("QQ","QQ", "user_center",
							ReportHelper.getPageParams("nickname")));
		}
	}

	/**
	 * Launches the editor for a result. requestCode comes back in the caller's onActivityResult
	 * together with the edited text.
	 */
	public static void start(Activity activity, int currentType, String input, int requestCode) {
		Intent intent = new Intent(activity, ModifyUserInfoAty.class);
		intent.putExtra("startType", currentType);
		intent.putExtra("input", activity.getString(R.string.not_filled).equals(input) ? "" : input);
		activity.startActivityForResult(intent, requestCode);
	}
}
