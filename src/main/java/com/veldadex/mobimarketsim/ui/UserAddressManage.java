/*
 * Adds or edits a shipping address, depending on the int extra "tag": 0, which is also the
 * default, edits and prefills from intent extras, while 1 starts blank. onCreate reads the extras
 * into fields, and initViews fills the inputs and wires the listeners. Text watchers and the area
 * picker result call refreshSaveState, which copies the inputs into fields and switches the save
 * button. Saving runs validateInput, builds a parameter map and calls editAddress or addAddress,
 * while delete and the location picker go through dialogs. Each request opens Login on code 102002
 * and shows status_desc for codes it does not recognise.
 */
package com.veldadex.mobimarketsim.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kotlin.common.bus.LiveEventBusHelper;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseActivity;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.selfview.AuthorizationAddressDialog;
import com.veldadex.mobimarketsim.selfview.AddressListDialog;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.selfview.DeleteAddressDialog;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.NetworkRequester;
import com.veldadex.mobimarketsim.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 地址管理，新增、编辑
 */
@Deprecated
public class UserAddressManage extends BaseActivity implements View.OnClickListener {


	private TextView titleView;// 标题
	private LinearLayout areaLayout;// 地区选择 layout
	private TextView areaView;// 显示地区选择
	private EditText addressInput;// 详细地址
	private EditText nameInput;// 姓名
	private EditText phoneInput;// 手机号
	private TextView phoneErrorView;// 手机号错误提示
	private TextView areaHintView;// 地区不能为空提示
	private CheckBox defaultCheckBox;// 设置为默认
	private ImageView locationIcon;// 地址定位
	private TextView saveButton;// 保存

	private AddressListDialog locationDialog;// 位置定位
	private AuthorizationAddressDialog permissionDialog;// 授权弹窗

	/**
	 * These start empty and, in edit mode, are overwritten by intent extras; areaInfo is checked
	 * for null where it is read.
	 */
	private String areaId = "";
	private String cityId = "";
	private String addressId = ""; // 地址id
	private String townId = "";
	/**
	 * trueName and mobPhone only prefill the inputs; the current typed values are copied into
	 * userName, phoneNumber and addressDetail by refreshSaveState and by the save click.
	 */
	private String trueName = "";
	private String areaInfo = "";
	private String addressDetail = "";
	private String mobPhone = "";
	private String townInfo = "";
	/**
	 * "1" checks the default box at startup; the save request reads the checkbox, not this field.
	 */
	private String isDefault = "0";
	private String userName = "";
	private String phoneNumber = "";
	private int addressType = 0; // 0 编辑地址 ; 1 新增地址

	/**
	 * 校验填写内容，未填项给出提示
	 */
	private boolean validateInput() {
		// Passes only with a non-empty name and address, a non-null, non-empty area text and a
		// phone of exactly 11 characters; for example, a 10-digit phone fails. On failure each
		// missing part gets its own red hint or message, and a filled area hides its hint.
		if (!userName.equals("") && !phoneNumber.equals("") && !addressDetail.equals("") && areaInfo != null && !areaInfo.equals("") && phoneNumber.length() == 11) {
			return true;
		} else {
			if (userName.equals("")) {
				nameInput.setHint(getResources().getString(R.string.please_input_name));
				nameInput.setHintTextColor(getResources().getColor(R.color.red_cc0000));
			}
			if (phoneNumber.equals("") || phoneNumber.length() < 11) {
				phoneInput.setHint("");
				phoneErrorView.setVisibility(View.VISIBLE);
			}
			if (areaInfo != null && !areaInfo.equals("")) {
				areaHintView.setVisibility(View.GONE);
			}else {
				areaHintView.setVisibility(View.VISIBLE);
				areaHintView.setTextColor(getResources().getColor(R.color.red_cc0000));
			}
			if (addressDetail.equals("")) {
				addressInput.setHint(getResources().getString(R.string.please_input_address_detail));
				addressInput.setHintTextColor(getResources().getColor(R.color.red_cc0000));
			}
			return false;
		}

	}

	/**
	 * 判断填写是否完毕
	 */
	private void refreshSaveState() {
		// Snapshots the three inputs into the fields that validateInput and the save request read
		// later.
		userName = nameInput.getText().toString();
		phoneNumber = phoneInput.getText().toString();
		addressDetail = addressInput.getText().toString();
		// An address containing an apostrophe keeps save disabled whatever else is filled; the
		// save click also rejects it with a toast.
		if (!addressDetail.contains("'")) {
			if (!userName.equals("") && !phoneNumber.equals("") && !addressDetail.equals("") && areaInfo != null && !areaInfo.equals("") && phoneNumber.length() == 11) {
				setSaveEnabled(true);
			} else {
				setSaveEnabled(false);
			}
		} else {
			setSaveEnabled(false);
		}

	}

	private void initViews() {
		DisplayUtils.getStatusAndTitleBarHeight(findViewById(R.id.status_title));
		findViewById(R.id.back).setOnClickListener(this);

		titleView = (TextView) findViewById(com.sdk.R.id.title);
		// 0-编辑 1-新增
		if (addressType == 0) {
			titleView.setText(getResources().getString(R.string.addr_chg_title));
			// Delete controls are shown only when editing an existing address.
			findViewById(R.id.address_detail_delete).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_address_detail_delete).setVisibility(View.VISIBLE);
		} else {
			titleView.setText(getResources().getString(R.string.addr_add_title));
			findViewById(R.id.address_detail_delete).setVisibility(View.GONE);
			findViewById(R.id.tv_address_detail_delete).setVisibility(View.GONE);
		}

		// 位置定位
		locationIcon = (ImageView) findViewById(R.id.iv_address);
		locationIcon.setOnClickListener(this);

		// 地址选择
		areaLayout = (LinearLayout) findViewById(R.id.layout_1);
		areaLayout.setOnClickListener(this);
		areaView = (TextView) findViewById(R.id.txt_area);
		//提示语
		areaHintView = (TextView) findViewById(R.id.tv_please_click_2_choose);
		// The hint under the area line is shown only while areaInfo is empty; when areaInfo is
		// null, both views keep their layout state.
		if (areaInfo != null) {
			areaView.setText(areaInfo + townInfo);
			if (!areaInfo.equals("")) {
				areaHintView.setVisibility(View.GONE);
			}else {
				areaHintView.setVisibility(View.VISIBLE);
			}
		}
		// The placeholder label stays visible only while the area line is blank after trimming.
		if (areaView.getText().toString().trim().equals("")) {
			findViewById(R.id.txt_area_text).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.txt_area_text).setVisibility(View.GONE);
		}

		// 名字
		nameInput = (EditText) findViewById(R.id.edit_user_name);
		nameInput.setText(trueName);
		// Each watcher is attached after setText, so the prefill does not run refreshSaveState
		// before saveButton is assigned further down.
		nameInput.addTextChangedListener(new AddressTextWatcher(nameInput, true));

		// 手机号
		phoneInput = (EditText) findViewById(R.id.edit_phone_num);
		phoneInput.setText(mobPhone);
		phoneInput.addTextChangedListener(new AddressTextWatcher(phoneInput, false));

		// 地址
		addressInput = (EditText) findViewById(R.id.edit_address);
		addressInput.setText(addressDetail);
		addressInput.addTextChangedListener(new AddressTextWatcher(addressInput, false));

		// 保存按钮和状态
		saveButton = (TextView) findViewById(R.id.btn_addr_save);

		// 是否默认
		defaultCheckBox = (CheckBox) findViewById(R.id.chk_default_addr);
		if (isDefault.equals("1")) {
			defaultCheckBox.setChecked(true);
		}

		saveButton.setOnClickListener(this);

		phoneErrorView = (TextView) findViewById(R.id.tv_phone_error_message);

		findViewById(R.id.address_detail_delete).setOnClickListener(this);
		findViewById(R.id.tv_address_detail_delete).setOnClickListener(this);

		// Sets the initial save state from the prefilled values.
		refreshSaveState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that carry data are read; request code 0 is the ChooseAddrs picker started
		// from the area row.
		if (data != null) {
			switch (requestCode) {
				case 0:
					// 地址选择
					areaId = data.getStringExtra("area_id");
					cityId = data.getStringExtra("city_id");
					areaInfo = data.getStringExtra("area_info");
					townInfo = data.getStringExtra("town_info");
					townId = data.getStringExtra("town_id");
					areaView.setText(areaInfo + townInfo);
					if (areaView.getText().toString().trim().equals("")) {
						findViewById(R.id.txt_area_text).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.txt_area_text).setVisibility(View.GONE);
					}
					if (!areaInfo.equals("")) {
						areaHintView.setVisibility(View.GONE);
					}else {
						areaHintView.setVisibility(View.VISIBLE);
					}
					refreshSaveState();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.address_detail_delete:
			case R.id.tv_address_detail_delete:
				// 删除地址
				DeleteAddressDialog deleteAddressDialog = new DeleteAddressDialog(UserAddressManage.this, getResources().getString(R.string.confirm_delete_address));
				deleteAddressDialog.setOnConfirmListener(new DeleteAddressDialog.OnConfirmClickListener() {
					@Override
					public void onConfirm() {
						Map<String, String> map = new HashMap<>();
						map.put("address_id", addressId);
						map.put("key", AppPrefs.getInstance(UserAddressManage.this).getUserKey());
						deleteAddress(map);
					}
				});
				deleteAddressDialog.show();
				break;
			case R.id.back:
				onBackPressed();
				break;
			case R.id.btn_addr_save:
				// Takes a fresh snapshot before checking, because validateInput reads these fields
				// rather than the inputs.
				userName = nameInput.getText().toString();
				phoneNumber = phoneInput.getText().toString();
				addressDetail = addressInput.getText().toString();
				if (addressDetail.contains("'")){
					TipToast.getInstance(this).showText(getString(R.string.input_hint));
					return;
				}
				if (validateInput()){
					Map<String, String> params = new HashMap<>();
					params.put("true_name", nameInput.getText().toString());
					params.put("city_id", cityId);
					params.put("area_id", areaId);
					params.put("area_info", areaInfo);
					params.put("town_id", townId);
					params.put("town_info", townInfo);
					params.put("address", addressDetail);
					params.put("mob_phone", phoneInput.getText().toString());
					// is_default is sent only when the box is checked; an unchecked box omits the
					// key.
					if (defaultCheckBox.isChecked()) {
						params.put("is_default", "1");
					}
					params.put("key", AppPrefs.getInstance(UserAddressManage.this).getUserKey());
					// Mode 0 also sends address_id to the edit endpoint; mode 1 calls the add
					// endpoint without it.
					switch (addressType) {
						//编辑地址
						case 0:
							params.put("address_id", addressId);
							editAddress(params);
							break;
						//新增地址
						case 1:
							addAddress(params);
							break;
					}
				}

				break;
			case R.id.iv_address:
				// If either location permission is missing, a dialog created on first use offers
				// the system settings screen and the picker is not opened.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
					if (permissionDialog == null){
						permissionDialog = new AuthorizationAddressDialog(UserAddressManage.this, getResources().getString(R.string.address_please_gosetting));
						permissionDialog.setConfirmListener(new AuthorizationAddressDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								Intent intent = new Intent(Settings.ACTION_SETTINGS);
								startActivity(intent);
							}
						});
					}
					if (!permissionDialog.isShowing()){
						permissionDialog.show();
					}
					break;
				}
				// The picker dialog is created once and reused; choosing an entry replaces the
				// detail address text, and its watcher then refreshes the save state.
				if (locationDialog == null){
					locationDialog = new AddressListDialog(this);
					locationDialog.setItemClickListener(new AddressListDialog.AddressClickListener() {
						@Override
						public void onClick(String address) {
							addressInput.setText(address);
							locationDialog.dismiss();
						}
					});
				}
				if (!locationDialog.isShowing()){
					locationDialog.show();
				}
				break;
			case R.id.layout_1:
				// 地址
				Intent addrChangeIntent = new Intent();
				addrChangeIntent.setClass(UserAddressManage.this, ChooseAddrs.class);
				// Request code 0 matches the case handled in onActivityResult.
				startActivityForResult(addrChangeIntent, 0);
				break;
			default:
				break;
		}
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.ui_add_address);

		// addressInfo修改地址
		Intent intent = getIntent();
		// A missing tag defaults to 0, so the edit extras below are read.
		addressType = intent.getIntExtra("tag", 0);
		if (addressType == 0) {
			cityId = intent.getStringExtra("city_id");
			areaId = intent.getStringExtra("area_id");
			addressId = intent.getStringExtra("address_id");
			trueName = intent.getStringExtra("true_name");
			areaInfo = intent.getStringExtra("area_info");
			addressDetail = intent.getStringExtra("address");
			mobPhone = intent.getStringExtra("mob_phone");
			isDefault = intent.getStringExtra("is_default");
			townId = intent.getStringExtra("town_id");
			townInfo = intent.getStringExtra("town_info");
		}
		initViews();
	}


	/**
	 * 页面暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void deleteAddress(Map<String, String> map) {
		DialogUtils.showCancelableDialog(UserAddressManage.this, true);
		String url = MyApplication.apiUrl + "bz_ctr=member_address&bz_func=address_del";
		NetworkRequester.getInstance(UserAddressManage.this).getJsonWithTag(url, map, new NetworkRequester.ResponseCallback() {
			@Override
			public void onErrors(Call networkError, Exception exception) {
				DialogUtils.dismissDialog();
				TipToast.getInstance(UserAddressManage.this).showTextResource(R.string.get_out_time);
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				DialogUtils.dismissDialog();
				if (jsonObject == null){
					TipToast.getInstance(UserAddressManage.this).showTextResource(R.string.get_out_time);
					return;
				}
				// 102002 opens Login and keeps this screen open. 705001 means the address was
				// deleted: the result is set to OK, the screen goes back, and the deleted id is
				// posted as delete_address_success.
				if (jsonObject.optString("status_code", "").equals("102002")) {
					// 重新登录
					Intent reintent = new Intent();
					reintent.setClass(UserAddressManage.this, Login.class);
					startActivity(reintent);
					return;
				}
				if (jsonObject.optString("status_code", "").equals("705001")) {
					setResult(RESULT_OK);
					onBackPressed();
					LiveEventBusHelper.INSTANCE.postTyped("delete_address_success", map.get("address_id"), String.class);
				}else {
					TipToast.getInstance(UserAddressManage.this).showText(jsonObject.optString("status_desc"));
				}
			}
		});
	}

	private void editAddress(Map<String, String> map) {
		// 编辑地址
		saveButton.setClickable(false);
		String url = MyApplication.apiUrl + "bz_ctr=member_address&bz_func=address_edit";
		NetworkRequester.getInstance(UserAddressManage.this).getJsonWithTag(url, map, new NetworkRequester.ResponseCallback() {
			@Override
			public void onErrors(Call networkError, Exception exception) {
				saveButton.setClickable(true);
				TipToast.getInstance(UserAddressManage.this).showTextResource(R.string.get_out_time);
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				saveButton.setClickable(true);
				if (jsonObject == null) {
					TipToast.getInstance(UserAddressManage.this).showTextResource(R.string.get_out_time);
					return;
				}

				if (jsonObject.optString("status_code", "").equals("102002")) {
					// 重新登录
					Intent reintent = new Intent();
					reintent.setClass(UserAddressManage.this, Login.class);
					startActivity(reintent);
					return;
				}

				// 704006 is success: RESULT_OK is set and the screen finishes.
				if (jsonObject.optString("status_code", "").equals("704006")) {
					setResult(RESULT_OK);
					finish();
				} else {
					TipToast.getInstance(UserAddressManage.this).showText(jsonObject.optString("status_desc"));
				}
			}

		});
	}

	/**
	 * 保存按钮状态
	 */
	private void setSaveEnabled(boolean enabled) {
		// Clickability and the red or gray background are always changed together.
		saveButton.setClickable(enabled);
		if (enabled) {
			saveButton.setBackgroundResource(R.drawable.shape_address_red);
		} else {
			saveButton.setBackgroundResource(R.drawable.shape_address_gray);
		}
	}

	private void addAddress(Map<String, String> map) {
		DialogUtils.showCancelableDialog(UserAddressManage.this, true);
		String url = MyApplication.apiUrl + "bz_ctr=member_address&bz_func=address_add";
		NetworkRequester.getInstance(UserAddressManage.this).getJsonWithTag(url, map, new NetworkRequester.ResponseCallback() {
			@Override
			public void onErrors(Call networkError, Exception exception) {
				DialogUtils.dismissDialog();
				TipToast.getInstance(UserAddressManage.this).showTextResource(R.string.get_out_time);
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				DialogUtils.dismissDialog();
				if (jsonObject == null){
					TipToast.getInstance(UserAddressManage.this).showTextResource(R.string.get_out_time);
					return;
				}
				if (jsonObject.optString("status_code", "").equals("102002")) {
					// 重新登录
					Intent reintent = new Intent();
					reintent.setClass(UserAddressManage.this, Login.class);
					startActivity(reintent);
				} else if (jsonObject.optString("status_code", "").equals("703005")) {
					setResult(RESULT_OK);
					onBackPressed();
				} else if (jsonObject.optString("status_code", "").equals("703004")) {
					//手机号已存在
					phoneErrorView.setVisibility(View.VISIBLE);
				} else {
					TipToast.getInstance(UserAddressManage.this).showText(jsonObject.optString("status_desc"));
				}
			}
		});
	}

	/**
	 * Shared by the three inputs: the name and address fields refresh the save state on every
	 * change, while the phone field refreshes after each edit.
	 */
	private class AddressTextWatcher implements TextWatcher {

		TextView watchedView;
		boolean isNameField;

		AddressTextWatcher(TextView view, boolean isNameField) {
			this.watchedView = view;
			this.isNameField = isNameField;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (watchedView == nameInput || watchedView == addressInput) {
				refreshSaveState();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reaching 11 characters hides the phone error and restores the hint that
			// validateInput cleared; shorter text leaves any error already shown in place.
			if (watchedView == phoneInput) {
				if (!s.toString().equals("")) {
					if (s.length() >= 11) {
						phoneErrorView.setVisibility(View.GONE);
						phoneInput.setHint(getResources().getString(R.string.please_input_phone_number));
					}
				}
				refreshSaveState();
			}
		}
	}
}
