/*
 * Holds one item's image URL, title, start and end time, remaining time and stock, each behind a
 * getter and setter with no checks and no derived values; remaining is stored on its own and is
 * not computed from startTime and endTime.
 */
package com.veldadex.mobimarketsim.ui.spike.model;

public class SpikeItem {
    private String imageUrl; // 图片网址
    private String title;    // 标题
    private long startTime;  // 开始时间
    private long endTime;    // 结束时间
    private long remaining; // 剩余时间
    /**
     * Stock count, stored exactly as given with no lower bound.
     */
    private int stock;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStock() {
        return stock;
    }

    public long getRemaining() {
        return remaining;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
