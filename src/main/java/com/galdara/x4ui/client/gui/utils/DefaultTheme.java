/*
 * Supplies fixed colours and spacing for components and draws tooltips near the mouse. Text
 * tooltips reuse one cached GuiTooltip panel. The panel is rebuilt with one GuiLabel per line only
 * when the lines differ from the previous call, then ticked, positioned and rendered on every
 * call. Component tooltips skip the building and just tick, place and render the given component.
 * Both start 12 pixels right of and above the cursor, flip to the left past the right edge and are
 * pulled up to fit the bottom.
 */
package com.galdara.x4ui.client.gui.utils;

import com.galdara.x4ui.client.gui.base.GuiBaseScreen;
import com.galdara.x4ui.client.gui.component.GuiComponent;
import com.galdara.x4ui.client.gui.component.GuiLabel;
import com.galdara.x4ui.client.gui.component.GuiTooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class DefaultTheme implements ITheme {
    /**
     * Shared instance. The tooltip cache lives on it, so every caller of INSTANCE shares one panel
     * and one remembered line list.
     */
    public static final DefaultTheme INSTANCE = new DefaultTheme();

    private GuiTooltip cachedTooltipPanel;
    /**
     * A copy of the lines the panel was last built from. Copying, rather than keeping the caller's
     * list, lets the comparison below notice a reused list whose contents changed.
     */
    private final List<String> lastTextLines = new ArrayList<>();

    @Override
    public int getTooltipBackgroundColor() {
        return 0xF0101010;
    }

    @Override
    public int getTooltipBorderColor() {
        return 0x505000FF;
    }

    @Override
    public int getTooltipTextColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getTooltipPadding() {
        return 4;
    }

    @Override
    public int getTooltipGap() {
        return 2;
    }

    @Override
    public int getPrimaryColor() {
        return 0xFF3B82F6;
    }

    @Override
    public int getSecondaryColor() {
        return 0xFF1E40AF;
    }

    @Override
    public int getBackgroundColor() {
        return 0xFF1F2937;
    }

    @Override
    public int getTextColor() {
        return 0xFFF3F4F6;
    }

    @Override
    public int getDisabledTextColor() {
        return 0xFF9CA3AF;
    }

    @Override
    public int getButtonBackgroundColor() {
        return 0x80000000;
    }

    @Override
    public int getButtonHoverColor() {
        return 0xCC000000;
    }

    @Override
    public int getButtonDisabledColor() {
        return 0x40000000;
    }

    @Override
    public int getScrollbarTrackColor() {
        return 0x20FFFFFF;
    }

    @Override
    public int getScrollbarThumbColor() {
        return 0x60FFFFFF;
    }

    @Override
    public int getScrollbarThumbHoverColor() {
        return 0xA0FFFFFF;
    }

    @Override
    public int getSliderTrackColor() {
        return 0xFF2C2C36;
    }

    @Override
    public int getSliderFillColor() {
        return 0xFF29B6F6;
    }

    @Override
    public int getSliderHandleColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getSliderHandleHoverColor() {
        return 0xFFE0E0E6;
    }

    @Override
    public int getTextInputBackgroundColor() {
        return 0xFF000000;
    }

    @Override
    public int getTextInputBorderColor() {
        return 0xFFA0A0A0;
    }

    @Override
    public int getTextInputFocusedBorderColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public void drawTooltip(List<String> textLines, int mouseX, int mouseY, int screenWidth, int screenHeight) {
        // Returns before the panel is created or changed, so an empty call leaves the previous
        // tooltip's state intact.
        if (textLines == null || textLines.isEmpty())
            return;

        if (cachedTooltipPanel == null) {
            // Created on first use with a placeholder 10x10 size; the width is replaced once lines
            // are added.
            cachedTooltipPanel = new GuiTooltip(0, 0, 10, 10);
            cachedTooltipPanel.setLayer(9999);
        }

        // List.equals compares element by element, so an equal new list skips the rebuild and
        // reuses the existing labels.
        if (!textLines.equals(lastTextLines)) {
            lastTextLines.clear();
            lastTextLines.addAll(textLines);
            // Old labels are removed before new ones are added, so lines from a previous tooltip
            // never remain.
            cachedTooltipPanel.clearChildren();

            cachedTooltipPanel.setPadding(new Insets(this.getTooltipPadding()));
            cachedTooltipPanel.setGap(this.getTooltipGap());

            int maxWidth = 0;
            for (String line : textLines) {
                GuiLabel label = new GuiLabel(0, 0, line, this.getTooltipTextColor());
                cachedTooltipPanel.addChild(label);

                // The widest line, measured here rather than read from the labels, sets the panel
                // width below.
                int w = Minecraft.func_71410_x().field_71466_p.func_78256_a(line);
                if (w > maxWidth)
                    maxWidth = w;
            }

            // Padding counts on both sides, so a widest line of 80 with padding 4 gives width 88.
            // Only the width is set here; the height read below comes from the panel itself.
            cachedTooltipPanel.setWidth(maxWidth + (this.getTooltipPadding() * 2));
            cachedTooltipPanel.requestLayout();
        }

        // Ticked on every draw with the shared frame delta, before its size is read for placement.
        cachedTooltipPanel.tick(GuiBaseScreen.deltaTime);

        int tooltipWidth = cachedTooltipPanel.getWidth();
        int tooltipHeight = cachedTooltipPanel.getHeight();
        int x = mouseX + 12;
        int y = mouseY - 12;

        if (x + tooltipWidth > screenWidth) {
            // Flipping moves the box to the cursor's left. For example, mouseX 300 and width 50 on
            // a 320-wide screen give x 312, which overflows, so x becomes 312-28-50 = 234, ending
            // 16 pixels left of the cursor.
            x = x - 28 - tooltipWidth;
        }
        // Keeps a 6-pixel space below the box at the bottom edge.
        if (y + tooltipHeight + 6 > screenHeight) {
            y = screenHeight - tooltipHeight - 6;
        }
        // Applied last, so a box taller than the screen is pinned to the top. A cursor at y 5
        // gives -7, which is clamped to 0.
        if (y < 0)
            y = 0;

        cachedTooltipPanel.setX(x);
        cachedTooltipPanel.setY(y);

        cachedTooltipPanel.render(mouseX, mouseY, Minecraft.func_71410_x().func_184121_ak());
    }

    @Override
    public void drawTooltipComponent(GuiComponent component, int mouseX, int mouseY, int screenWidth,
            int screenHeight) {
        if (component == null)
            return;

        // The caller's component is moved to the computed position on every draw, so its own x and
        // y are overwritten.
        component.tick(GuiBaseScreen.deltaTime);

        int tooltipWidth = component.getWidth();
        int tooltipHeight = component.getHeight();
        int x = mouseX + 12;
        int y = mouseY - 12;

        if (x + tooltipWidth > screenWidth) {
            x = x - 28 - tooltipWidth;
        }
        if (y + tooltipHeight + 6 > screenHeight) {
            y = screenHeight - tooltipHeight - 6;
        }
        if (y < 0)
            y = 0;

        component.setX(x);
        component.setY(y);

        component.render(mouseX, mouseY, Minecraft.func_71410_x().func_184121_ak());
    }
}
