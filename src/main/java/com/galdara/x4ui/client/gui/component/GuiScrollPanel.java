/*
 * Keeps one direct child, the vertical contentPanel, and sends every addChild into it. Each tick
 * gives the content the panel's width and works out how far it can scroll. It then eases scrollY
 * towards targetScrollY and moves contentPanel up by the rounded offset. The wheel moves only the
 * target. Rendering clips the children to the panel with a GL scissor box and then draws a
 * scrollbar when the content is taller than the panel.
 */
package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.client.gui.base.GuiBaseScreen;
import com.galdara.x4ui.client.gui.component.layout.FlexDirection;
import com.galdara.x4ui.client.gui.utils.ITheme;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * A panel that scrolls its content vertically with the mouse wheel. Its children live in contentPanel and are
 * drawn clipped to the panel's rectangle.
 */
public class GuiScrollPanel extends GuiComponent {
    /**
     * Pixels per wheel event; only the wheel's sign is used, so a large delta still moves 20.
     */
    protected static final int SCROLL_STEP = 20;
    protected static final int SCROLLBAR_WIDTH = 4;

    protected GuiPanel contentPanel;
    protected float scrollY = 0;
    protected float targetScrollY = 0;
    /**
     * Content height minus visible height, or 0 when the content fits.
     */
    protected int maxScrollY = 0;

    public GuiScrollPanel(int x, int y, int width, int height) {
        super(x, y, width, height);
        this.contentPanel = new GuiPanel(0, 0, width, height);
        this.contentPanel.setFlexDirection(FlexDirection.VERTICAL);
        // Calls super because the override would try to add contentPanel to itself.
        super.addChild(contentPanel);
    }

    @Override
    public void addChild(GuiComponent child) {
        contentPanel.addChild(child);
    }

    @Override
    public void tick(float deltaTime) {
        contentPanel.setWidth(width);
        super.tick(deltaTime);

        maxScrollY = Math.max(0, contentPanel.getHeight() - height);
        // Clamps again because the content may have shrunk: target 200 with content 250 and height
        // 100 becomes 150.
        targetScrollY = Math.max(0, Math.min(maxScrollY, targetScrollY));

        // Covers min(1, dt·15) of the remaining distance. At dt 0.05 a 100-pixel gap closes by 75;
        // at dt of 1/15 or more it jumps straight there.
        scrollY += (targetScrollY - scrollY) * Math.min(1.0f, deltaTime * 15.0f);
        // Snaps the last half pixel so the easing ends.
        if (Math.abs(targetScrollY - scrollY) < 0.5f) {
            scrollY = targetScrollY;
        }
        contentPanel.setY(-Math.round(scrollY));
    }

    @Override
    public boolean onMouseScroll(int mouseX, int mouseY, int wheel) {
        if (!visible || !enabled || !isMouseOver(mouseX, mouseY)) return false;
        // Children get the wheel first; only a scroll they leave unhandled moves this panel.
        if (super.onMouseScroll(mouseX, mouseY, wheel)) return true;
        targetScrollY = Math.max(0, Math.min(maxScrollY, targetScrollY - Math.signum(wheel) * SCROLL_STEP));
        return true;
    }

    @Override
    public boolean onMouseClick(int mouseX, int mouseY, int mouseButton) {
        // Content scrolled out of view still lies outside the rectangle, so clicks there are
        // dropped, and hover checks below do the same.
        if (!isMouseOver(mouseX, mouseY)) return false;
        return super.onMouseClick(mouseX, mouseY, mouseButton);
    }

    @Override
    public GuiComponent getHoveredComponent(int mouseX, int mouseY) {
        if (!isMouseOver(mouseX, mouseY)) return null;
        return super.getHoveredComponent(mouseX, mouseY);
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
    }

    @Override
    protected void renderChildren(int mouseX, int mouseY, float partialTicks) {
        int absX = getAbsoluteX();
        int absY = getAbsoluteY();

        // Clip to our rectangle in framebuffer pixels, keeping a parent's clip to restore after
        boolean scissorWasEnabled = GL11.glGetBoolean(GL11.GL_SCISSOR_TEST);
        // LWJGL's glGetInteger wants room for 16 values, though the box fills only four.
        IntBuffer oldBox = BufferUtils.createIntBuffer(16);
        GL11.glGetInteger(GL11.GL_SCISSOR_BOX, oldBox);
        int scale = GuiBaseScreen.currentScaleFactor;
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // GL puts the scissor origin at the bottom left in framebuffer pixels. With scale 2,
        // display height 480, absY 10 and height 100, the y is 480 − 220 = 260.
        GL11.glScissor(absX * scale, mc.field_71440_d - (absY + height) * scale, width * scale, height * scale);

        super.renderChildren(mouseX, mouseY, partialTicks);

        if (scissorWasEnabled) {
            GL11.glScissor(oldBox.get(0), oldBox.get(1), oldBox.get(2), oldBox.get(3));
        } else {
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }

        // Drawn after the clip is undone, so the scrollbar itself is not clipped.
        if (maxScrollY > 0) {
            ITheme theme = getTheme();
            int contentHeight = maxScrollY + height;
            // The thumb is the visible fraction of the bar, at least 10 pixels. With height 100
            // and content 400 it is 25; with content 2000, 5 becomes 10.
            int thumbHeight = Math.max(10, height * height / contentHeight);
            int thumbY = absY + Math.round((height - thumbHeight) * scrollY / maxScrollY);
            int barX = absX + width - SCROLLBAR_WIDTH;
            boolean hovered = isMouseOver(mouseX, mouseY) && mouseX >= barX;
            drawRect(barX, absY, absX + width, absY + height, theme.getScrollbarTrackColor());
            drawRect(barX, thumbY, absX + width, thumbY + thumbHeight,
                    hovered ? theme.getScrollbarThumbHoverColor() : theme.getScrollbarThumbColor());
        }
    }
}
