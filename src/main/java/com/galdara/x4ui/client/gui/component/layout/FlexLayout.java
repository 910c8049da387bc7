/*
 * Places a parent's visible children one after another in a row or column, inside the parent's
 * padding and offset by each child's margins, then resizes the parent to fit. A cursor (currentX,
 * currentY) moves along the main axis. maxLineSize records the thickest child on the current line,
 * which is how far the cross axis moves when a wrap starts a new line. The setters return this so
 * settings can be chained, and they take effect on the next layout call.
 */
package com.galdara.x4ui.client.gui.component.layout;

import com.galdara.x4ui.client.gui.component.GuiComponent;
import com.galdara.x4ui.client.gui.utils.Insets;

import java.util.List;

public class FlexLayout implements ILayoutManager {
    /**
     * The default ABSOLUTE makes layout do nothing, so a new instance positions nothing until a
     * direction is set.
     */
    public FlexDirection flexDirection = FlexDirection.ABSOLUTE;
    public int gap = 0;
    public boolean flexWrap = false;

    public FlexLayout() {
    }

    public FlexLayout(FlexDirection direction, int gap, boolean flexWrap) {
        this.flexDirection = direction;
        this.gap = gap;
        this.flexWrap = flexWrap;
    }

    public FlexLayout setFlexDirection(FlexDirection direction) {
        this.flexDirection = direction;
        return this;
    }

    public FlexLayout setGap(int gap) {
        this.gap = gap;
        return this;
    }

    public FlexLayout setFlexWrap(boolean flexWrap) {
        this.flexWrap = flexWrap;
        return this;
    }

    @Override
    public void layout(GuiComponent parent, List<GuiComponent> children) {
        // Returns before reading padding, so neither the children nor the parent's size are
        // touched.
        if (flexDirection == FlexDirection.ABSOLUTE)
            return;

        Insets padding = parent.getPadding();

        int currentX = padding.left;
        int currentY = padding.top;
        int maxLineSize = 0;

        for (GuiComponent child : children) {
            if (!child.isVisible()) {
                continue;
            }

            Insets margin = child.getMargin();

            if (flexDirection == FlexDirection.HORIZONTAL) {
                int childW = child.getWidth() + margin.left + margin.right;

                // Wraps only when flexWrap is set and the child, margins included, would cross the
                // inner right edge. For example, parent width 100, padding 4, currentX 80 and
                // childW 20 give 100 > 96, so the child starts a new row below the tallest child
                // so far.
                if (flexWrap && currentX + childW > parent.getWidth() - padding.right) {
                    currentX = padding.left;
                    currentY += maxLineSize + gap;
                    maxLineSize = 0;
                }

                // Margins shift the child inside its slot, while the cursor moves past the whole
                // slot plus the gap.
                child.setX(currentX + margin.left);
                child.setY(currentY + margin.top);

                currentX += childW + gap;
                maxLineSize = Math.max(maxLineSize, child.getHeight() + margin.top + margin.bottom);
            } else if (flexDirection == FlexDirection.VERTICAL) {
                int childH = child.getHeight() + margin.top + margin.bottom;

                // The same wrap test as the horizontal case, against the inner bottom edge,
                // starting a new column to the right.
                if (flexWrap && currentY + childH > parent.getHeight() - padding.bottom) {
                    currentY = padding.top;
                    currentX += maxLineSize + gap;
                    maxLineSize = 0;
                }

                child.setX(currentX + margin.left);
                child.setY(currentY + margin.top);

                currentY += childH + gap;
                maxLineSize = Math.max(maxLineSize, child.getWidth() + margin.left + margin.right);
            }
        }

        // Without wrapping, the main-axis size is fitted and the trailing gap added after the last
        // child is removed. Math.max keeps at least the leading padding when no child is visible.
        if (flexDirection == FlexDirection.VERTICAL) {
            if (!flexWrap) {
                parent.setHeight(Math.max(padding.top, currentY - gap) + padding.bottom);
            } else {
                // With wrapping, only the cross axis grows to take in the last line. The main-axis
                // size used for the wrap test is kept.
                parent.setWidth(currentX + maxLineSize + padding.right);
            }
        } else if (flexDirection == FlexDirection.HORIZONTAL) {
            if (!flexWrap) {
                // For example, padding 4 on each side, gap 2, and two visible 10-wide children
                // without margins: currentX ends at 4+12+12 = 28, so the width is 26+4 = 30.
                parent.setWidth(Math.max(padding.left, currentX - gap) + padding.right);
            } else {
                parent.setHeight(currentY + maxLineSize + padding.bottom);
            }
        }
    }
}
