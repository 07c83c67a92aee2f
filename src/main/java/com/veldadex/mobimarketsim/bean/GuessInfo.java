/*
 * Data holder pairing a key and a content string with a language type, a page number, a scene
 * string and a nullable Long id; the class only stores and returns these values.
 */
package com.veldadex.mobimarketsim.bean;

public class GuessInfo {
    /**
     * Boxed so it can be null, unlike the two int fields.
     */
    private Long id;
    private String key;
    /**
     * Both ints default to 0 when the no-argument constructor is used, and the setters check no
     * range.
     */
    private int languageType;
    private int curpage;
    private String scene;
    private String content;

    public GuessInfo(Long id, String key, int languageType, int curpage, String scene, String content) {
        this.id = id;
        this.key = key;
        this.languageType = languageType;
        this.curpage = curpage;
        this.scene = scene;
        this.content = content;
    }
    public GuessInfo() {
    }
    public String getContent() {
        return this.content;
    }
    public int getCurpage() {
        return this.curpage;
    }
    public Long getId() {
        return this.id;
    }
    public String getKey() {
        return this.key;
    }
    public int getLanguageType() {
        return this.languageType;
    }
    public String getScene() {
        return this.scene;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setCurpage(int curpage) {
        this.curpage = curpage;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }
    public void setScene(String scene) {
        this.scene = scene;
    }

}
