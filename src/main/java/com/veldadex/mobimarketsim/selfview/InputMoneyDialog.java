/*
 * Lets the user type an amount, limited by the balance myMoney and by maxAmount. onCreate fills in
 * the balance text and raises the keyboard. The confirm button runs a series of format and range
 * checks in order. At the first failure it shows a toast and keeps the dialog open. Only an amount
 * that passes every check reaches MoneyInputListener.onMoneyEntered, after which the keyboard is
 * hidden and the dialog closes.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;

public class InputMoneyDialog extends BaseDialog implements View.OnClickListener {

    private BazirimEditText moneyInput;

    private String maxAmount; //亲友码最大交易的金额

    private String myMoney;//账户余额
    private BazirimTextView maxMoneyText;
    private MoneyInputListener listener;

    public InputMoneyDialog(@NonNull Context context, String maxAmount, String myMoney) {
        super(context);
        this.myMoney = myMoney;
        this.maxAmount = maxAmount;
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested twice, once by showSoftInput and once by toggleSoftInput, both
        // with SHOW_FORCED.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                hideKeyboard(moneyInput);
                dismiss();
                break;
            case R.id.tv_confirm:
                // An empty field closes the dialog without calling the listener.
                if (TextUtils.isEmpty(moneyInput.getText().toString())) {
                    hideKeyboard(moneyInput);
                    dismiss();
                    return;
                } else {
                    String trim = moneyInput.getText().toString().trim();
                    // Rejects a leading point, such as ".5".
                    if (trim.startsWith(".")) {
                        TipToast.getInstance(getContext()).showTextResource(R.string.input_pleaseright);
                        return;
                    }
                    int pointIndex = trim.indexOf(".");
                    // With a point, a leading zero is allowed only as the single integer digit.
                    // "0.5" has pointIndex 1 and passes, while "00.5" has pointIndex 2 and is
                    // rejected. Without a point, "0" passes and "05" is rejected.
                    if (pointIndex > 1 && trim.startsWith("0")) {
                        TipToast.getInstance(getContext()).showTextResource(R.string.input_pleaseright);
                        return;
                    } else if (pointIndex == -1 && trim.length() > 1 && trim.startsWith("0")) {
                        TipToast.getInstance(getContext()).showTextResource(R.string.input_pleaseright);
                        return;
                    }
                    // Rejects a trailing point: "12." has pointIndex 2, which equals length - 1.
                    // Input made only of spaces trims to "", where -1 equals -1, so it is rejected
                    // here too.
                    if (pointIndex == trim.length() - 1) {
                        TipToast.getInstance(getContext()).showTextResource(R.string.input_pleaseright);
                        return;
                    }
                    //判断小数位数
                    int decimalDigits = 0;
                    if (trim.contains(".")) {
                        // Counts the digits after the point. "3.456" gives 5 - 1 - 1 = 3, which
                        // fails the two-place check below.
                        decimalDigits = trim.length() - pointIndex - 1;
                    }
                    // A lone "-" or "+" is caught here before parseDouble sees it. A lone "." was
                    // already rejected above.
                    if (trim.length() == 1 && (trim.contains(".") || trim.contains("-") || trim.contains("+"))) {
                        TipToast.getInstance(getContext()).showTextResource(R.string.input_pleaseright);
                    } else if (decimalDigits > 2) {
                        TipToast.getInstance(getContext()).showTextResource(R.string.input_two_bit);
                    } else if (Double.parseDouble(trim) < 0) {
                        TipToast.getInstance(getContext()).showTextResource(R.string.input_nocan0);
                    } else if (Double.parseDouble(trim) > Double.parseDouble(myMoney)) {
                        TipToast.getInstance(getContext()).showTextResource(R.string.friends_money_nohave);
                    } else if (Double.parseDouble(trim) > Double.parseDouble(maxAmount)) {
                        TipToast.getInstance(getContext()).showTextResource(R.string.friends_money_super);
                    } else {
                        if (listener != null) {
                            listener.onMoneyEntered(trim);
                        }
                        hideKeyboard(moneyInput);
                        dismiss();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps are ignored, so the dialog closes only through cancel or a confirm.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_use_luckmoney);
        moneyInput = findViewById(R.id.tv_inputmoney);
        maxMoneyText = findViewById(R.id.tv_maxmoney);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        // Replaces the literal "1000" inside friends_my_money with the balance text.
        maxMoneyText.setText(getContext().getResources().getString(R.string.friends_my_money).replace("1000", myMoney));
        showKeyboard(moneyInput);
    }

    public void setListener(MoneyInputListener listener) {
        this.listener = listener;
    }

    public interface MoneyInputListener {
        void onMoneyEntered(String amountText);
    }
}
