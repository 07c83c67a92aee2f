/*
 * Declares two operations, a and b, each overloaded for no argument, float, int and boolean.
 */
package com.lcodecore.tkrefreshlayout.h;

public interface d {
    void a();

    void a(float value);

    void a(int value);

    void a(boolean enabled);

    void b();

    void b(float value);

    void b(int value);

    void b(boolean enabled);
}
