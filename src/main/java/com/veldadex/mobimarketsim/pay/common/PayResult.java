/*
 * The three payment outcomes, from which PayResultHandler picks the toast to show.
 */
package com.veldadex.mobimarketsim.pay.common;

public enum PayResult {
    SUCCESS, FAILED, CANCEL;
}
