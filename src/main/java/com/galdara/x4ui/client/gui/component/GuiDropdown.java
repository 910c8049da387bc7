/*
 * A select box that shows the current value of a shared State and, once clicked open, lists up to
 * maxVisibleItems options below itself. Choosing one writes it into the State and closes the list.
 * renderSelf draws the closed box, and the popup is drawn after the children so it sits above
 * them. Clicks toggle, pick or close, and the wheel scrolls the list through scrollOffset, which
 * setOptions resets to 0.
 */
package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.common.State;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * A Dropdown / Select component.
 *
 * @param <T> The type of the options in the dropdown.
 */
public class GuiDropdown<T> extends GuiComponent {
    /**
     * Holds the selected option and is read on every frame, so changes made elsewhere show at
     * once.
     */
    protected State<T> state;
    protected List<T> options;
    protected boolean open = false;
    protected int itemHeight = 15;
    protected int maxVisibleItems = 5;
    /**
     * Stays within 0 to options.size() - maxVisibleItems, as clamped in onMouseScroll.
     */
    protected int scrollOffset = 0; // first option shown in the open list

    // Styling
    protected int bgColor = 0xFF16161E;
    protected int borderColor = 0xFF2C2C36;
    protected int textColor = 0xFFFFFFFF;
    protected int hoverColor = 0xFF2C2C36;

    public GuiDropdown(int x, int y, int width, int height, State<T> state, List<T> options) {
        super(x, y, width, height);
        this.state = state;
        this.options = new ArrayList<>(options); // Copy list
        // A high layer keeps the open list from being covered by its neighbours.
        this.layer = 100; // Render on top
    }

    public void setOptions(List<T> options) {
        this.options = new ArrayList<>(options);
        this.scrollOffset = 0;
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
        int absX = getAbsoluteX();
        int absY = getAbsoluteY();

        // Main Box
        drawRect(absX, absY, absX + width, absY + height, bgColor);
        drawBorder(absX, absY, absX + width, absY + height, borderColor);

        // Current Selection Text
        String currentText = state.get() != null ? state.get().toString() : "";
        drawString(currentText, absX + 4, absY + (height - fontRenderer.field_78288_b) / 2, textColor);

        // Arrow
        drawString(open ? "▲" : "▼", absX + width - 12, absY + (height - fontRenderer.field_78288_b) / 2, textColor);
    }

    @Override
    protected void renderChildren(int mouseX, int mouseY, float partialTicks) {
        super.renderChildren(mouseX, mouseY, partialTicks);

        if (open && !options.isEmpty()) {
            drawPopup(mouseX, mouseY);
        }
    }

    protected void drawPopup(int mouseX, int mouseY) {
        // Save scissor state if it was enabled by a parent container
        boolean scissorWasEnabled = GL11.glGetBoolean(GL11.GL_SCISSOR_TEST);
        if (scissorWasEnabled) {
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }

        int absX = getAbsoluteX();
        int absY = getAbsoluteY() + height;
        // With 8 options and 5 visible, the list is 5 × 15 = 75 pixels tall; with 2 options it is
        // 30.
        int listHeight = Math.min(options.size(), maxVisibleItems) * itemHeight;

        // Draw List Background
        drawRect(absX, absY, absX + width, absY + listHeight, bgColor);
        drawBorder(absX, absY, absX + width, absY + listHeight, borderColor);

        // Draw Items
        for (int i = 0; i + scrollOffset < options.size() && i < maxVisibleItems; i++) {
            T opt = options.get(i + scrollOffset);
            int itemY = absY + i * itemHeight;

            // Check hover
            boolean hovered = mouseX >= absX && mouseX <= absX + width && mouseY >= itemY && mouseY <= itemY + itemHeight;
            if (hovered) {
                drawRect(absX + 1, itemY, absX + width - 1, itemY + itemHeight, hoverColor);
            }

            drawString(opt.toString(), absX + 4, itemY + (itemHeight - fontRenderer.field_78288_b) / 2, textColor);
        }

        // Restore scissor state
        if (scissorWasEnabled) {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
        }
    }

    @Override
    public boolean onMouseClick(int mouseX, int mouseY, int mouseButton) {
        // A disabled dropdown ignores clicks entirely, not even passing them on to the base class.
        if (!enabled) return false;

        int absX = getAbsoluteX();
        int absY = getAbsoluteY();

        if (open) {
            int listHeight = Math.min(options.size(), maxVisibleItems) * itemHeight;
            if (mouseX >= absX && mouseX <= absX + width &&
                mouseY >= absY + height && mouseY < absY + height + listHeight) {

                // Rows are 15 pixels high, so a click 37 pixels below the box lands on row 37 / 15
                // = 2. With scrollOffset 3 that row selects option 5.
                int index = (mouseY - (absY + height)) / itemHeight + scrollOffset;
                if (index >= 0 && index < options.size()) {
                    state.set(options.get(index));
                    open = false;
                    return true;
                }
            } else if (!isMouseOver(mouseX, mouseY)) {
                // Clicked outside -> close
                open = false;
                // Closing on an outside click consumes it, so the first click outside the open
                // list does not also reach whatever lies beneath.
                return true; // Swallow event
            }
        }

        // This is also reached when the list is open and the click falls on the box itself, which
        // then closes it.
        if (isMouseOver(mouseX, mouseY)) {
            open = !open;
            return true;
        }

        return super.onMouseClick(mouseX, mouseY, mouseButton);
    }

    @Override
    public boolean onMouseScroll(int mouseX, int mouseY, int wheel) {
        if (open && visible && enabled && options.size() > maxVisibleItems) {
            // A positive wheel value moves the offset down by one (towards the top of the list).
            // With 8 options and 5 visible, the result is clamped to 0..3.
            scrollOffset = Math.max(0, Math.min(options.size() - maxVisibleItems, scrollOffset - Integer.signum(wheel)));
            return true;
        }
        return super.onMouseScroll(mouseX, mouseY, wheel);
    }
}
