/*
 * Empty class with no state; an instance conveys nothing beyond its type.
 */
package com.veldadex.mobimarketsim.event;

public class Placeholder {
}
