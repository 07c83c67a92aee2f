/*
 * Empty marker posted by LoginEmptyProvider when its go-home text is tapped.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.events;

public class GoHomeEvent {
}
