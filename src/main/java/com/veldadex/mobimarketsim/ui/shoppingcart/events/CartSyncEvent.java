/*
 * Carries no fields; posting an instance is the whole signal.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.events;

public class CartSyncEvent {
}
