/*
 * Holds no fields or methods, so an instance carries information only through its type.
 */
package com.veldadex.mobimarketsim.model;

public class RefreshMessageEvent {
}
