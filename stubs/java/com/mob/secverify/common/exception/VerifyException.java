// Stand-in for MobTech SecVerify's error type (SecVerify, not served here): written from this
// app's calls.
package com.mob.secverify.common.exception;

public class VerifyException extends Exception {
    public VerifyException(String message) {
        super(message);
    }
}
