/*
 * A small holder for a gift entry's money, name and description text, with a toString for logging
 * or debugging.
 */
package com.veldadex.mobimarketsim.model;

public class NewUserGiftInfo {

    private String money;
    private String name;
    private String desc;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as the word null. For
        // example, money 10, name null and desc "x" give NewUserGiftInfo{money='10', name='null',
        // desc='x'}.
        return "NewUserGiftInfo{" +
                "money='" + money + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
