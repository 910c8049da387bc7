/*
 * A theme supplies an int color for each widget and state (normal, hover, disabled, focused), the
 * tooltip padding and gap sizes, and two tooltip drawing calls: one for text lines and one for a
 * whole component.
 */
package com.galdara.x4ui.client.gui.utils;

import com.galdara.x4ui.client.gui.component.GuiComponent;

import java.util.List;

public interface ITheme {
    int getPrimaryColor();
    int getSecondaryColor();
    int getBackgroundColor();
    int getTextColor();
    int getDisabledTextColor();
    int getButtonBackgroundColor();
    int getButtonHoverColor();
    int getButtonDisabledColor();
    int getScrollbarTrackColor();
    int getScrollbarThumbColor();
    int getScrollbarThumbHoverColor();
    int getSliderTrackColor();
    int getSliderFillColor();
    int getSliderHandleColor();
    int getSliderHandleHoverColor();
    int getTextInputBackgroundColor();
    int getTextInputBorderColor();
    int getTextInputFocusedBorderColor();
    int getTooltipBackgroundColor();
    int getTooltipBorderColor();
    int getTooltipTextColor();
    int getTooltipPadding();
    int getTooltipGap();
    /**
     * Both draw calls receive the screen size along with the cursor position, so an implementation
     * can place the tooltip relative to the screen edges.
     */
    void drawTooltip(List<String> text, int mouseX, int mouseY, int screenWidth, int screenHeight);
    void drawTooltipComponent(GuiComponent component, int mouseX, int mouseY, int screenWidth, int screenHeight);
}
