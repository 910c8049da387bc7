/*
 * Four fixed edge sizes in top, right, bottom, left order. The one-value constructor repeats its
 * value, and ZERO is 0 on every side.
 */
package com.galdara.x4ui.client.gui.utils;

public class Insets {
    public static final Insets ZERO = new Insets(0);

    public final int top;
    public final int right;
    public final int bottom;
    public final int left;

    public Insets(int all) {
        this(all, all, all, all);
    }

    public Insets(int top, int right, int bottom, int left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }
}
