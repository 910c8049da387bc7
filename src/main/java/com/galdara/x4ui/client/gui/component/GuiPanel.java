/*
 * A container with no drawing of its own that places its children through a FlexLayout, which
 * starts in ABSOLUTE direction with gap 0 and no wrap. Each setter changes the layout only while
 * layoutManager is still a FlexLayout, but always calls requestLayout. getFlexDirection reports
 * ABSOLUTE once another manager has replaced it.
 */
package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.client.gui.component.layout.FlexDirection;
import com.galdara.x4ui.client.gui.component.layout.FlexLayout;

public class GuiPanel extends GuiComponent {
    public GuiPanel(int x, int y, int width, int height) {
        super(x, y, width, height);
        this.layoutManager = new FlexLayout(FlexDirection.ABSOLUTE, 0, false);
    }

    private FlexLayout getFlexLayout() {
        if (layoutManager instanceof FlexLayout) return (FlexLayout) layoutManager;
        return null;
    }

    public void setFlexDirection(FlexDirection flexDirection) {
        FlexLayout flex = getFlexLayout();
        if (flex != null) flex.setFlexDirection(flexDirection);
        requestLayout();
    }

    public FlexDirection getFlexDirection() {
        FlexLayout flex = getFlexLayout();
        return flex != null ? flex.flexDirection : FlexDirection.ABSOLUTE;
    }

    public void setGap(int gap) {
        FlexLayout flex = getFlexLayout();
        if (flex != null) flex.setGap(gap);
        requestLayout();
    }

    public void setFlexWrap(boolean flexWrap) {
        FlexLayout flex = getFlexLayout();
        if (flex != null) flex.setFlexWrap(flexWrap);
        requestLayout();
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {

    }
}
