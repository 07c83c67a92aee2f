/*
 * Deprecated mutable holder for one store's checkout data: a maximum voucher, a list of
 * payment-data maps, a payment flag, and the store id and name, read and written through plain
 * accessors.
 */
package com.veldadex.mobimarketsim.model;

import java.util.List;
import java.util.Map;

@Deprecated
public class AddoderStore {

    /**
     * A boxed Double, so it stays null until set, and unboxing it into a double at that point
     * would throw.
     */
    private Double Maxvoucher;
    private List<Map<String, String>> payData;
    private boolean paytype;
    private String storeid;
    private String storename;

    public Double getMaxvoucher() {
        return Maxvoucher;
    }

    public List<Map<String, String>> getPayData() {
        return payData;
    }

    public boolean getPaytype() {
        return paytype;
    }

    public String getStoreid() {
        return storeid;
    }

    public String getStorename() {
        return storename;
    }

    public void setMaxvoucher(Double maxvoucher) {
        Maxvoucher = maxvoucher;
    }

    public void setPayData(List<Map<String, String>> payData) {
        this.payData = payData;
    }

    public void setPaytype(boolean paytype) {
        this.paytype = paytype;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }
}
