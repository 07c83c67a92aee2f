/*
 * Holds no members.
 */
package com.veldadex.mobimarketsim.pay.common;

public class PayUtils {
}
