/*
 * A mutable record of one order: its id, the buyer's name, address and phone, the amount paid as
 * text, and an integer payment type. It is filled through setters, since only the default
 * constructor exists.
 */
package com.veldadex.mobimarketsim.model;

public class OrderInfo {

  private String orderId;
  private String userName;
  private String userAddress;
  private String userPhone;
  /**
   * The paid amount is kept as a String, so no rounding or currency handling happens here. Callers
   * must parse it.
   */
  private String userPayMoney;
  /**
   * Unlike the other fields, this is a primitive int, so it reads 0 rather than null when unset.
   * The class defines no payment-type codes, so 0 cannot be told apart from "never set".
   */
  private int payType;

  public String getOrderId() {
    return orderId;
  }

  public int getPayType() {
    return payType;
  }

  public String getUserAddress() {
    return userAddress;
  }

  public String getUserName() {
    return userName;
  }

  public String getUserPayMoney() {
    return userPayMoney;
  }

  public String getUserPhone() {
    return userPhone;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setPayType(int payType) {
    this.payType = payType;
  }

  public void setUserAddress(String userAddress) {
    this.userAddress = userAddress;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setUserPayMoney(String userPayMoney) {
    this.userPayMoney = userPayMoney;
  }

  public void setUserPhone(String userPhone) {
    this.userPhone = userPhone;
  }
}
