/*
 * A themed tooltip panel that stacks its children vertically and paints a border, then fills the
 * background one pixel inside it so the fill leaves the border visible.
 */
package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.client.gui.component.layout.FlexDirection;
import com.galdara.x4ui.client.gui.utils.ITheme;

public class GuiTooltip extends GuiPanel {
    public GuiTooltip(int x, int y, int width, int height) {
        super(x, y, width, height);
        setFlexDirection(FlexDirection.VERTICAL);
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
        int absoluteX = getAbsoluteX();
        int absoluteY = getAbsoluteY();
        ITheme theme = getTheme();
        
        // Usar colores especificos del tooltip
        drawBorder(absoluteX, absoluteY, absoluteX + width, absoluteY + height, theme.getTooltipBorderColor());
        drawRect(absoluteX + 1, absoluteY + 1, absoluteX + width - 1, absoluteY + height - 1, theme.getTooltipBackgroundColor());
    }
}
