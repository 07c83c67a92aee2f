/*
 * Bottom sheet that lists product parameters from a JSONArray. initView finds the list and makes
 * both the close icon and the done text dismiss the popup. bindData, which BasePopup.showPopup
 * calls after initView, attaches a ProductParamAdapter built from the array.
 */
package com.veldadex.mobimarketsim.selfview.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.adapter.ProductParamAdapter;

import org.json.JSONArray;

public class ProductParamsPopup extends BasePopup {
    private ListView paramsList;
    private JSONArray params;

    public ProductParamsPopup(Activity activity, JSONArray arr) {
        super(activity, R.layout.popup_product_params);
        this.params = arr;
    }

    @Override
    protected void initView(View view) {
        paramsList = view.findViewById(R.id.lv_product_params);

        View closeButton = view.findViewById(R.id.btn_1);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        View doneButton = view.findViewById(R.id.tv_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void bindData() {
        // A new adapter is built on every show, because showPopup calls bindData each time.
        paramsList.setAdapter(new ProductParamAdapter(activity, params));
    }
}
