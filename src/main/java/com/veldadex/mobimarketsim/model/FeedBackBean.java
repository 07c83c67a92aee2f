/*
 * Pairs a feedback text with a selection flag that starts false until setChoosed changes it.
 */
package com.veldadex.mobimarketsim.model;

public class FeedBackBean {
    private boolean choosed;
    private String  textmsg;

    public String getTextmsg(){
        return textmsg;
    }

    public boolean isChoosed(){
        return choosed;
    }

    public void setChoosed(boolean choosed){
        this.choosed=choosed;
    }

    public void setTextmsg(String textmsg){
        this.textmsg=textmsg;
    }
}
