/*
 * Data holder for one record made of a nullable Long id, a key, a primitive long inertTime and a
 * goods id, with plain getters and setters and no validation.
 */
package com.veldadex.mobimarketsim.bean;

public class GuessDeleteInfo {
    /**
     * The no-argument constructor leaves id, key and goodsId null and inertTime 0.
     */
    private Long id;
    private String key;
    private long inertTime;
    private String goodsId;

    public GuessDeleteInfo(Long id, String key, long inertTime, String goodsId) {
        this.id = id;
        this.key = key;
        this.inertTime = inertTime;
        this.goodsId = goodsId;
    }
    public GuessDeleteInfo() {
    }
    public String getGoodsId() {
        return this.goodsId;
    }
    public Long getId() {
        return this.id;
    }
    public long getInertTime() {
        return this.inertTime;
    }
    public String getKey() {
        return this.key;
    }
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setInertTime(long inertTime) {
        this.inertTime = inertTime;
    }
    public void setKey(String key) {
        this.key = key;
    }

}
