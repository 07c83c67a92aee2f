/*
 * Carries one int code, given at construction and replaceable through setCode.
 */
package com.veldadex.mobimarketsim.event;

public class CodeHolder {
    private int code;

    public CodeHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int value) {
        this.code = value;
    }

}
