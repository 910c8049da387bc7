/*
 * Selects how FlexLayout places children; ABSOLUTE leaves their positions untouched.
 */
package com.galdara.x4ui.client.gui.component.layout;

public enum FlexDirection {
    VERTICAL,
    HORIZONTAL,
    ABSOLUTE
}
