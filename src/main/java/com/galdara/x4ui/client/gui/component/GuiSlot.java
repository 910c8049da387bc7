/*
 * Draws the frame behind one slot. It sits one pixel up and left of the slot and is 18 pixels
 * square, so it surrounds the 16-pixel item area. It gets a filled background and a border, plus a
 * highlight inset one pixel while the mouse is over it.
 */
package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.client.gui.base.GuiBaseContainer;
import com.galdara.x4ui.client.gui.utils.ITheme;

import net.minecraft.inventory.Slot;

/**
 * The 18x18 frame behind an inventory slot. The game draws the slot's item over it.
 */
public class GuiSlot extends GuiComponent {
    protected final Slot slot;

    public GuiSlot(Slot slot, GuiBaseContainer container) {
        // Slot coordinates are relative to the container window, so the window's left and top
        // edges are added.
        super(container.getGuiLeft() + slot.field_75223_e - 1, container.getGuiTop() + slot.field_75221_f - 1, 18, 18);
        this.slot = slot;
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
        int absX = getAbsoluteX();
        int absY = getAbsoluteY();
        ITheme theme = getTheme();
        drawRect(absX, absY, absX + width, absY + height, theme.getBackgroundColor());
        drawBorder(absX, absY, absX + width, absY + height, theme.getTextInputBorderColor());
        if (isMouseOver(mouseX, mouseY)) {
            drawRect(absX + 1, absY + 1, absX + width - 1, absY + height - 1, theme.getButtonHoverColor());
        }
    }
}
