/*
 * Carries one string, given at construction through the parameter named count and returned by
 * getValue.
 */
package com.veldadex.mobimarketsim.event;

public class StringHolder {
    private String value;

    public StringHolder(String count) {
        this.value = count;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String type) {
    }

}
