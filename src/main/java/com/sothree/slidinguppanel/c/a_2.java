/*
 * Holds two int constants for use by other code.
 */
package com.sothree.slidinguppanel.c;

public final class a_2 {
    public static final int a = 2131165276;
    public static final int b = 2131165301;
}
