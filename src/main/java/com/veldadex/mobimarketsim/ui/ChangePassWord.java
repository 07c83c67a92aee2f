/*
 * Runs a screen where a signed-in user changes their password, then signs out so they log in again
 * with the new one. Three masked fields each have a checkbox that shows or hides its text, and a
 * text watcher enables the submit view only while all three hold text. Submitting sends the old
 * and new password with the stored user key to the password_modify endpoint. A reply without an
 * error then leads to logout(), which clears the local session before calling the logout endpoint.
 * The progress dialog opened in submitPasswordChange stays up across both requests, and whichever
 * callback ends the flow dismisses it.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.kotlin.common.bus.LiveEventBusHelper;
import com.kotlin.thirdpart.push.jpush.JPushHelper;
import com.kotlin.ui.login.LoginDefaultActivity;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.SongTiEditText;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.ui.shoppingcart.events.CartSyncEvent;
import com.veldadex.mobimarketsim.utils.DialogUtils;
import com.veldadex.mobimarketsim.utils.HttpClient;
import com.veldadex.mobimarketsim.utils.ListenerManager;
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Listens for clicks on the back image, the three visibility checkboxes and the submit view, and
 * dispatches on view id in onClick.
 */
public class ChangePassWord extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private Button hideButton;
	private ImageView backButton;
	private TextView oldPwdLabel;
	private TextView newPwdLabel;
	private TextView rePwdLabel;
	private CheckBox oldPwdCheckBox;
	private CheckBox newPwdCheckBox;
	private CheckBox rePwdCheckBox;
	private SongTiEditText oldPwdEdit;
	private SongTiEditText newPwdEdit;
	private SongTiEditText rePwdEdit;
	private TextView submitLayout;

	private void initViews() {
		// The title comes from the shared title bar in com.sdk.R; the bar's text button is hidden
		// and its image button is used as back.
		titleView = (TextView)findViewById(com.sdk.R.id.title);
		titleView.setText(getResources().getString(R.string.chg_pwd_title));
		titleView.setGravity(Gravity.CENTER);

		hideButton = (Button)findViewById(R.id.btn_1);
		hideButton.setVisibility(View.GONE);
		
		backButton = (ImageView)findViewById(R.id.btn_2);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		oldPwdCheckBox = (CheckBox)findViewById(R.id.chk_old_pwd);
		oldPwdCheckBox.setOnClickListener(this);
		newPwdCheckBox = (CheckBox)findViewById(R.id.chk_new_pwd);
		newPwdCheckBox.setOnClickListener(this);
		rePwdCheckBox = (CheckBox)findViewById(R.id.chk_re_pwd);
		rePwdCheckBox.setOnClickListener(this);

		oldPwdEdit = (SongTiEditText)findViewById(R.id.edit_old_pwd);
		// All three fields start masked, which matches onClick, where an unchecked box means
		// masked.
		oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		newPwdEdit = (SongTiEditText)findViewById(R.id.edit_new_pwd);
		newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		rePwdEdit = (SongTiEditText)findViewById(R.id.edit_re_pwd);
		rePwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

		oldPwdLabel = (TextView) findViewById(R.id.txt_old_pwd);
		oldPwdLabel.setGravity(Gravity.CENTER);
		newPwdLabel = (TextView) findViewById(R.id.txt_new_pwd);
		newPwdLabel.setGravity(Gravity.CENTER);
		rePwdLabel = (TextView) findViewById(R.id.txt_re_pwd);
		rePwdLabel.setGravity(Gravity.CENTER);

		submitLayout = (TextView) findViewById(R.id.layout_submit);
		DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.tabbar));
	}

	private void bindTextWatchers() {
		TextWatcher mTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text containing only spaces counts as filled, so " " in every field is enough to
				// enable submit.
				if (!oldPwdEdit.getText().toString().equals("")&&!newPwdEdit.getText().toString().equals("")&&!rePwdEdit.getText().toString().equals("")) {
					submitLayout.setBackground(getResources().getDrawable(R.drawable.btn_red_round));
					// Registering the listener makes the view clickable again, so the enabled
					// branch needs no separate setClickable(true).
					submitLayout.setOnClickListener(ChangePassWord.this);
				} else {
					submitLayout.setBackground(getResources().getDrawable(R.drawable.login_butbw));
					// Only clickability is turned off here; the listener stays registered until
					// the next enable.
					submitLayout.setClickable(false);
				}
			}
		};
		oldPwdEdit.addTextChangedListener(mTextWatcher);
		newPwdEdit.addTextChangedListener(mTextWatcher);
		rePwdEdit.addTextChangedListener(mTextWatcher);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.chk_old_pwd:
				// By the time onClick fires the checkbox has already toggled, so checked means
				// show plain text and unchecked means mask again.
				if (!oldPwdCheckBox.isChecked()) {
					oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				break;
			case R.id.chk_new_pwd:
				if (!newPwdCheckBox.isChecked()) {
					newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				break;
			case R.id.chk_re_pwd:
				if (!rePwdCheckBox.isChecked()) {
					rePwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					rePwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				break;
			case R.id.layout_submit:
				// The comparison is exact, so case and trailing spaces count; the old password is
				// not compared with the new one here.
				if (newPwdEdit.getText().toString().equals(rePwdEdit.getText().toString())) {
					Map<String, String> map = new HashMap<>();
					map.put("key", AppPrefs.getInstance(ChangePassWord.this).getUserKey());
					map.put("old_password", oldPwdEdit.getText().toString());
					map.put("new_password", newPwdEdit.getText().toString());
					
					submitPasswordChange(map);
				} else {
					try {
						// Hides the soft keyboard before the mismatch toast; a failure here is
						// only logged, so the toast still shows.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(oldPwdEdit.getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					TipToast.getInstance(ChangePassWord.this).showText(getResources().getString(R.string.deferent_pwd));
				}
				break;
			case R.id.btn_2:
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.ui_change_password);
		
		// initViews must run first, because the watchers read the edit fields it assigns.
		initViews();
		bindTextWatchers();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void submitPasswordChange(Map<String, String> map) {
		DialogUtils.showCancelableDialog(this, true);
		// Opens a cancelable dialog and sends the key, old and new password to the password_modify
		// endpoint; the dialog stays open on success because logout() reuses it.
		HttpClient.getInstance(this).getJsonWithTag(MyApplication.apiUrl + "bz_ctr=member_index&bz_func=password_modify", map, new HttpClient.HttpCallback() {
			@Override
			public void onErrors(okhttp3.Call networkError, Exception ex) {
				DialogUtils.dismissDialog();
				// A network failure shows the same timeout text as a null reply.
				TipToast.getInstance(ChangePassWord.this).showTextResource(R.string.get_out_time);
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (jsonObject == null) {
					DialogUtils.dismissDialog();
					TipToast.getInstance(ChangePassWord.this).showTextResource(R.string.get_out_time);
				} else {
					// Any value stored under datas.error counts as failure, even an empty string,
					// and is shown as the server sent it; success is only the absence of that key.
					if (jsonObject.optJSONObject("datas").opt("error") != null) {
						DialogUtils.dismissDialog();
						TipToast.getInstance(ChangePassWord.this).showText(jsonObject.optJSONObject("datas").optString("error"));
					} else {
						// The key and username are read here, before logout() clears them in the
						// preferences, so the logout request still carries them.
						Map<String, String> map = new HashMap<>();
						map.put("key", AppPrefs.getInstance(ChangePassWord.this).getUserKey());
						map.put("username", AppPrefs.getInstance(ChangePassWord.this).getUserName());
						map.put("client", "android");
						String token = AppPrefs.getInstance(ChangePassWord.this).getUserKey();
						logout(MyApplication.apiUrl + "bz_ctr=logout", map);
					}
				}
			}
		});
	}
	/**
	 * Clears local login state, cart state and user fields before sending the request, so the app
	 * is signed out locally whatever the server replies; on a network error only a toast is shown.
	 */
	private void logout(String url, Map<String, String> map) {
		LiveEventBusHelper.INSTANCE.postTyped("personal_need_refresh", true, Boolean.class);
		QiyuServiceHelper.clearUserInfo(ChangePassWord.this);
		AppPrefs.getInstance(this.getApplicationContext()).setSessionLogin(false);
		AppPrefs.getInstance(this.getApplicationContext()).setSessionUserId("");
		AppPrefs.getInstance(this.getApplicationContext()).setSessionPassword("");

		ListenerManager.getInstance().notifyListeners(0);
		Shoppingcart.needRefresh = true;
		AppPrefs.getInstance(this).setLoggedIn(false);
		AppPrefs.getInstance(this).setUserKey("");
		AppPrefs.getInstance(this).setUserName("");
		AppPrefs.getInstance(this).setUserHeadPic("");
		AppPrefs.getInstance(this).setMessageId(0);
		// A sticky CartSyncEvent is kept by EventBus, so subscribers that register later still
		// receive it.
		EventBus.getDefault().postSticky(new CartSyncEvent());
		HttpClient.getInstance(ChangePassWord.this).getJsonWithTag(url, map, new HttpClient.HttpCallback() {
			@Override
			public void onErrors(final okhttp3.Call error, Exception exception) {
				DialogUtils.dismissDialog();
				TipToast.getInstance(ChangePassWord.this).showTextResource(R.string.offinternet);
			}
			@Override
			public void onSuccess(JSONObject obj) {
				DialogUtils.dismissDialog();
				if (obj == null) {
					TipToast.getInstance(ChangePassWord.this).showTextResource(R.string.get_out_time);
				} else {
					// Only status_code "103001" is treated as a finished logout; any other code
					// shows status_desc, or an empty text if it is absent.
					if (obj.optString("status_code", "").equals("103001")) {
						Shoppingcart.needRefresh = true;
						PushAgent mPushAgent = PushAgent.getInstance(ChangePassWord.this);
						// Push-alias removal is wrapped so that an exception is logged and the
						// cleanup below still runs; the result passed to the callback is ignored.
						try {
							mPushAgent.deleteAlias(AppPrefs.getInstance(ChangePassWord.this).getUserId(), "BAZIRIM_MESSAGE", new UTrack.ICallBack() {
								@Override
								public void onMessage(boolean isSuccess, String message) {
								}
							});
							JPushHelper.deleteAlias();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Clears the same preference fields again after the server has confirmed
						// the logout.
						AppPrefs.getInstance(ChangePassWord.this).setLoggedIn(false);
						AppPrefs.getInstance(ChangePassWord.this).setUserKey("");
						AppPrefs.getInstance(ChangePassWord.this).setUserName("");
						AppPrefs.getInstance(ChangePassWord.this).setUserHeadPic("");
						EventBus.getDefault().postSticky(new CartSyncEvent());
						// Opens the login screen first and then asks MyApplication to finish every
						// activity except the main one.
						LoginDefaultActivity.Companion.start(ChangePassWord.this);
						MyApplication.finishActivitiesExceptMain();
					} else {
						TipToast.getInstance(ChangePassWord.this).showText(obj.optString("status_desc", ""));
					}
				}
			}
		});
	}
}
