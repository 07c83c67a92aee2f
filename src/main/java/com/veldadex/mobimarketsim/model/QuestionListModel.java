/*
 * A public-field record of one question row: who asked, their type, the title, the time, an answer
 * and the answer count, all strings.
 */
package com.veldadex.mobimarketsim.model;

public class QuestionListModel {
    //用户的姓名
    public String userName;
    //用户的类型
    public String userType;
    //用户的问题标题
    public String questionTitle;
    //用户提问的时间
    public String questionDate;
    //问题的回答
    public String questionAnswer;
    //问题回答的数量
    public String questionAnswerNumb;
}
