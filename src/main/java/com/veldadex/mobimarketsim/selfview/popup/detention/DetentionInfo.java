/*
 * Holds the order details shown in the payment detention popup: recipient name and phone, two
 * address texts and a detail address, the chosen pay type, the list of opened pay types and two
 * long time values. It is a plain holder with getters and setters and no checks. DetentionPopup
 * reads it when it binds views, picks the payment hint and starts its countdown.
 */
package com.veldadex.mobimarketsim.selfview.popup.detention;

import java.util.List;

public class DetentionInfo {

    private String userName;

    private String userPhone;

    private String addressWide;

    private String addressHan;

    private String detailAddress;

    /**
     * DetentionPopup treats this as seconds: it multiplies it by 1000 for CountdownFormatter and
     * passes it unchanged to HandlerCountdown.
     */
    private long deadline;

    private long expireTime;

    /**
     * DetentionPopup calls equals("dfpay") on this value without a null check, so it must be
     * non-null by the time the popup is shown.
     */
    private String payType;

    /**
     * The list reference is stored as given and is handed to the pay component as is.
     */
    private List<String> openedPayTypes;

    public DetentionInfo(String userName, String userPhone, String addressWide,
                         String addressHan, String detailAddress, String payType, long deadline, long expireTime, List<String> openedPayTypes) {
        this.userName = userName;
        this.userPhone = userPhone;
        this.addressWide = addressWide;
        this.addressHan = addressHan;
        this.detailAddress = detailAddress;
        this.deadline = deadline;
        this.expireTime = expireTime;
        this.payType = payType;
        this.openedPayTypes = openedPayTypes;
    }

    public void setOpenedPayTypes(List<String> openedPayTypes) {
        this.openedPayTypes = openedPayTypes;
    }

    public List<String> getOpenedPayTypes() {
        return openedPayTypes;
    }

    public String getPayType() {
        return payType;
    }

    public void setAddressWide(String addressWide) {
        this.addressWide = addressWide;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setAddressHan(String addressHan) {
        this.addressHan = addressHan;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getAddressHan() {
        return addressHan;
    }

    public String getAddressWide() {
        return addressWide;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }


}
