/*
 * Base for a draggable slider that reads and writes a shared State value. Subclasses only convert
 * between a value and its 0–1 position along the width. A left click that no superclass handler
 * took starts a drag and sets the value at the pointer. Drag events keep updating the value until
 * the left button is released. Rendering draws a track, a fill up to the current position and a
 * handle centred on the fill's end.
 */
package com.galdara.x4ui.client.gui.component.slider;

import com.galdara.x4ui.client.gui.component.GuiComponent;
import com.galdara.x4ui.client.gui.utils.ITheme;
import com.galdara.x4ui.common.State;

public abstract class GuiSlider<T extends Number> extends GuiComponent {

    protected State<T> state;
    protected T min, max, step;

    protected boolean dragging = false;
    protected boolean horizontal = true;

    public GuiSlider(int x, int y, int width, int height, State<T> state, T min, T max, T step) {
        super(x, y, width, height);
        this.state = state;
        this.min = min;
        this.max = max;
        this.step = step;

        // Redraws on every State change, including changes made outside the slider.
        this.bindState(this.state, val -> requestRender());
    }

    protected abstract double getPercentage(T value);

    protected abstract T getValueFromPercentage(double percentage);

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
        int absX = getAbsoluteX();
        int absY = getAbsoluteY();
        ITheme theme = getTheme();

        // The track is a 4-pixel band centred on the vertical middle.
        drawRect(absX, absY + height / 2 - 2, absX + width, absY + height / 2 + 2, theme.getSliderTrackColor());

        double perc = getPercentage(state.get());
        // The fraction is truncated to whole pixels, so 0.999 of a 100-wide slider fills 99.
        int fillWidth = (int) (width * perc);
        drawRect(absX, absY + height / 2 - 2, absX + fillWidth, absY + height / 2 + 2, theme.getSliderFillColor());

        boolean hovered = isMouseOver(mouseX, mouseY);
        int hColor = !hovered && !dragging ? theme.getSliderHandleColor() : theme.getSliderHandleHoverColor();
        // The handle is 6 pixels wide and full height, centred on the fill's right end.
        int handleX = absX + fillWidth - 3;

        drawRect(handleX, absY, handleX + 6, absY + height, hColor);
    }

    @Override
    public boolean onMouseClick(int mouseX, int mouseY, int mouseButton) {
        // A click taken by the superclass is reported as handled and never starts a drag.
        if (!super.onMouseClick(mouseX, mouseY, mouseButton)) {
            if (isMouseOver(mouseX, mouseY) && enabled && mouseButton == 0) {
                dragging = true;
                updateValueFromMouse(mouseX, mouseY);
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    public boolean onMouseRelease(int mouseX, int mouseY, int stateId) {
        // Only the left button ends a drag, matching the button that starts one.
        if (dragging && stateId == 0) {
            dragging = false;
            return true;
        }
        return super.onMouseRelease(mouseX, mouseY, stateId);
    }

    @Override
    public boolean onMouseDrag(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        if (dragging) {
            updateValueFromMouse(mouseX, mouseY);
            return true;
        }
        return super.onMouseDrag(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
    }

    protected void updateValueFromMouse(int mouseX, int mouseY) {
        int absX = getAbsoluteX();
        double perc = (double) (mouseX - absX) / width;
        // A pointer outside the track is clamped. For example, width 100 at absX 50 with mouseX
        // 175 gives 1.25, which is stored as 1.0.
        perc = Math.max(0.0, Math.min(1.0, perc));
        state.set(getValueFromPercentage(perc));
    }
}
