/*
 * Contract for positioning a parent's children; FlexLayout implements it.
 */
package com.galdara.x4ui.client.gui.component.layout;

import com.galdara.x4ui.client.gui.component.GuiComponent;

import java.util.List;

public interface ILayoutManager {
    void layout(GuiComponent parent, List<GuiComponent> children);
}
