package com.veldadex.mobimarketsim.ui.shoppingcart.event;

/**
 * Posted after goods were added to the cart, so screens showing the cart's content or count can
 * reload it.
 */
public class CartUpdateEvent {
}
