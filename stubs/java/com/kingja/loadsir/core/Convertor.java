// Stand-in for LoadSir 1.3.x (com.kingja.loadsir, not served here): written from this app's calls.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

/**
 * Maps a value (for example a request result) to the state page that shows it.
 */
public interface Convertor<T> {
    Class<? extends Callback> map(T t);
}
