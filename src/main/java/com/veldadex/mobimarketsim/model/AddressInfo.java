package com.veldadex.mobimarketsim.model;

/**
 * A nearby address offered for picking: the place's name and its description (street, area).
 */
public class AddressInfo {

    private final String name;
    private final String desc;

    public AddressInfo(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
