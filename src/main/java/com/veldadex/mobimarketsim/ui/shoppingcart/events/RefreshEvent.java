/*
 * Empty marker posted by RequestFailedProvider when its refresh text is tapped.
 */
package com.veldadex.mobimarketsim.ui.shoppingcart.events;

public class RefreshEvent {
}
