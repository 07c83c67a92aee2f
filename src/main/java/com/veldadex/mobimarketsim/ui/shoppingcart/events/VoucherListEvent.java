/*
 * Event carrying a package's voucher_list array, posted when its voucher strip is tapped; the
 * constructor keeps the array reference itself.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.events;

import org.json.JSONArray;

public class VoucherListEvent {

    private JSONArray vouchers;

    public VoucherListEvent(JSONArray vouchers) {
        this.vouchers = vouchers;
    }

    public JSONArray getVouchers() {
        return vouchers;
    }

    public void setVouchers(JSONArray vouchers) {
        this.vouchers = vouchers;
    }
}
