/*
 * Holds one entry of the sign_list array as plain fields, and loadSignData fills all of them
 * except signStatus. showSignData reads only days, as the day-of-month key, and ifStandard, where
 * 1 marks the day as standard.
 */
package com.veldadex.mobimarketsim.ui.signcenter.model;

public class SignRecord {
   private int ifStandard;
   private int signId;
   private int memberId;
   /**
    * Kept as the raw string from the response; nothing here parses it.
    */
   private String  signYearMonth;
   private int signPoints;
   /**
    * Day of the month this record belongs to, used as the lookup key when the calendar is built.
    */
   private int days;
   private int signStatus;

    public void setSignYearMonth(String signYearMonth) {
        this.signYearMonth = signYearMonth;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public int getIfStandard() {
        return ifStandard;
    }

    public int getMemberId() {
        return memberId;
    }

    public int getSignId() {
        return signId;
    }

    public int getSignPoints() {
        return signPoints;
    }

    public String getSignYearMonth() {
        return signYearMonth;
    }

    public int getDays() {
        return days;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public void setIfStandard(int ifStandard) {
        this.ifStandard = ifStandard;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setSignId(int signId) {
        this.signId = signId;
    }

    public void setSignPoints(int signPoints) {
        this.signPoints = signPoints;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
