/*
 * Holds one cell of the sign-in calendar grid as plain fields with accessors and no logic of its
 * own. showSignData sets dayOfMonth, padding for cells from neighbouring months, and signed with
 * rewardPoints for stage reward days (-1 when there is none). It also sets hasRecord with
 * standard, and today.
 */
package com.veldadex.mobimarketsim.ui.signcenter.model;

public class SignDay {
    private int dayOfMonth;
    /**
     * Current day of the month, copied into every cell rather than set as a per-cell flag.
     */
    private int today;
    private int rewardPoints;
    private boolean standard;
    private boolean inMonth;
    private boolean padding;
    private boolean signed;
    private boolean hasRecord;


    public void setInMonth(boolean inMonth) {
        this.inMonth = inMonth;
    }

    public int getToday() {
        return today;
    }

    public int getRewardPoints() {
        return rewardPoints;
    }

    public void setPadding(boolean padding) {
        this.padding = padding;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public boolean hasRecord() {
        return hasRecord;
    }

    public boolean isPadding() {
        return padding;
    }

    public boolean isSigned() {
        return signed;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public void setRewardPoints(int rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public boolean isInMonth() {
        return inMonth;
    }

    public boolean isStandard() {
        return standard;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setStandard(boolean standard) {
        this.standard = standard;
    }
}
