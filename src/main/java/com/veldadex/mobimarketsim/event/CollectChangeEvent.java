package com.veldadex.mobimarketsim.event;

/**
 * Posted when a favourite's checked state changes in the edit mode of the favourites page, so
 * the page recounts the checked ones.
 */
public class CollectChangeEvent {
}
