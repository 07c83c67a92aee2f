package com.veldadex.mobimarketsim.ui.signcenter.model;

/**
 * A sign-in stage reward: after this many signed days the member gets this many points.
 */
public class StageReward {

    private int stageDays;
    private int stagePoints;

    public int getStageDays() {
        return stageDays;
    }

    public void setStageDays(int stageDays) {
        this.stageDays = stageDays;
    }

    public int getStagePoints() {
        return stagePoints;
    }

    public void setStagePoints(int stagePoints) {
        this.stagePoints = stagePoints;
    }
}
