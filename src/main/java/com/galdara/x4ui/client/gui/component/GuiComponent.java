/*
 * Keeps a tree of GUI components in which each node holds a parent link, an ordered child list and
 * a position relative to its parent. Layout runs lazily: setters raise needsLayout, and tick calls
 * the layout manager once before recursing into the children. Rendering copies the children into
 * renderChildren, sorted by layer, whenever needsRenderSort is set, then draws them in ascending
 * layer order. Input handlers walk that same cached list backwards, so the highest layer is asked
 * first and the first child to return true ends dispatch. Focus is held only in the root's
 * focusedComponent field, and state bindings are undone by destroy.
 */
package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.client.gui.component.layout.ILayoutManager;
import com.galdara.x4ui.client.gui.utils.DefaultTheme;
import com.galdara.x4ui.client.gui.utils.ITheme;
import com.galdara.x4ui.client.gui.utils.Insets;
import com.galdara.x4ui.common.State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;

public abstract class GuiComponent {
    protected final Minecraft mc = Minecraft.func_71410_x();
    protected final FontRenderer fontRenderer = this.mc.field_71466_p;

    protected GuiComponent parent;
    protected final List<GuiComponent> children = new ArrayList<>();

    /**
     * Cached copy of children in ascending layer order, rebuilt only inside renderChildren, so
     * input dispatch sees the order as of the last render.
     */
    protected final List<GuiComponent> renderChildren = new ArrayList<>();

    /**
     * Removal actions for the listeners added by bindState, run and emptied by destroy.
     */
    private final List<Runnable> unbinders = new ArrayList<>();

    protected int x, y, width, height;
    protected Insets padding = Insets.ZERO;
    protected Insets margin = Insets.ZERO;
    protected boolean visible = true;
    protected boolean enabled = true;

    protected boolean needsLayout = true;
    protected boolean needsRenderSort = true;

    protected int layer = 0;
    protected String tooltipText = null;
    protected GuiComponent tooltipComponent = null;
    protected ILayoutManager layoutManager = null;
    protected ITheme theme = null;

    /**
     * Ascending by layer; List.sort is stable, so children with equal layers keep their insertion
     * order.
     */
    protected static final Comparator<GuiComponent> LAYER_COMPARATOR = Comparator.comparingInt(GuiComponent::getLayer);

    public String getTooltipText() {
        return this.tooltipText;
    }

    public void setTooltip(String text) {
        this.tooltipText = text;
    }

    public GuiComponent getTooltipComponent() {
        return this.tooltipComponent;
    }

    public void setTooltipComponent(GuiComponent component) {
        this.tooltipComponent = component;
    }

    public ILayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public void setLayoutManager(ILayoutManager manager) {
        this.layoutManager = manager;
        requestLayout();
    }

    public void setTheme(ITheme theme) {
        this.theme = theme;
        requestRender();
    }

    /**
     * Falls back through the parent chain, so a theme set on one node applies to every descendant
     * that has no theme of its own.
     */
    public ITheme getTheme() {
        if (this.theme != null) {
            return this.theme;
        }
        if (this.parent != null) {
            return this.parent.getTheme();
        }
        return DefaultTheme.INSTANCE;
    }

    public int getLayer() {
        return this.layer;
    }

    /**
     * The parent's sort flag is raised because the parent's renderChildren order depends on this
     * child's layer.
     */
    public void setLayer(int layer) {
        if (this.layer != layer) {
            this.layer = layer;
            if (this.parent != null) {
                this.parent.requestRender();
            }
        }
    }

    public void requestLayout() {
        this.needsLayout = true;
    }

    public void requestRender() {
        this.needsRenderSort = true;
    }

    public void markDirty() {
        requestLayout();
        requestRender();
    }

    /**
     * Only the root's copy is read or written by the focus methods below; on other nodes this
     * stays null.
     */
    protected GuiComponent focusedComponent = null;

    public GuiComponent getRoot() {
        GuiComponent current = this;
        while (current.getParent() != null) {
            current = current.getParent();
        }
        return current;
    }

    /**
     * The previous holder gets onFocusLost before this node is stored and gets onFocusGained, so
     * the two callbacks never overlap; asking again while already focused fires nothing.
     */
    public void requestFocus() {
        GuiComponent root = getRoot();
        if (root.focusedComponent != this) {
            if (root.focusedComponent != null) {
                root.focusedComponent.onFocusLost();
            }
            root.focusedComponent = this;
            onFocusGained();
        }
    }

    /**
     * Does nothing unless this node is the current holder, so it cannot clear another component's
     * focus.
     */
    public void clearFocus() {
        GuiComponent root = getRoot();
        if (root.focusedComponent == this) {
            onFocusLost();
            root.focusedComponent = null;
        }
    }

    public boolean isFocused() {
        return getRoot().focusedComponent == this;
    }

    protected void onFocusGained() {}

    protected void onFocusLost() {}

    public GuiComponent(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The child gets its parent link before joining the list, and markDirty makes the next tick
     * re-run layout and the next render re-sort.
     */
    public void addChild(GuiComponent child) {
        child.setParent(this);
        this.children.add(child);
        markDirty();
    }

    public void removeChild(GuiComponent child) {
        this.children.remove(child);
        child.setParent(null);
        markDirty();
    }

    public void clearChildren() {
        for (GuiComponent child : this.children) {
            child.setParent(null);
        }
        this.children.clear();
        markDirty();
    }

    public List<GuiComponent> getChildren() {
        return this.children;
    }

    public void setParent(GuiComponent parent) {
        this.parent = parent;
    }

    public GuiComponent getParent() {
        return this.parent;
    }

    /**
     * Sums x offsets up the parent chain: a child at x 3 under a parent at 5 under a root at 10
     * lands at 18.
     */
    public int getAbsoluteX() {
        return this.parent == null ? this.x : this.parent.getAbsoluteX() + this.x;
    }

    public int getAbsoluteY() {
        return this.parent == null ? this.y : this.parent.getAbsoluteY() + this.y;
    }

    /**
     * An invisible node skips its own layout and that of its whole subtree; without a layout
     * manager needsLayout stays true.
     */
    public void tick(float deltaTime) {
        if (!this.visible) {
            return;
        }

        if (this.needsLayout && this.layoutManager != null) {
            this.layoutManager.layout(this, this.children);
            this.needsLayout = false;
        }

        for (GuiComponent child : this.children) {
            child.tick(deltaTime);
        }
    }

    /**
     * The list is cleared after running, so a second destroy does not remove the listeners again;
     * children are destroyed but stay attached.
     */
    public void destroy() {
        for (Runnable unbinder : this.unbinders) {
            unbinder.run();
        }
        this.unbinders.clear();

        for (GuiComponent child : this.children) {
            child.destroy();
        }
    }

    /**
     * The listener calls onChange directly when func_152345_ab() returns true and otherwise passes
     * it to func_152344_a as a task; it is called once at once with state.get() so the component
     * starts with the current value.
     */
    public <T> void bindState(State<T> state, Consumer<T> onChange) {
        Consumer<T> listener = value -> {
            if (Minecraft.func_71410_x().func_152345_ab()) {
                onChange.accept(value);
            } else {
                Minecraft.func_71410_x().func_152344_a(() -> onChange.accept(value));
            }
        };

        state.addListener(listener);
        this.unbinders.add(() -> state.removeListener(listener));
        listener.accept(state.get());
    }

    public void render(int mouseX, int mouseY, float partialTicks) {
        if (!this.visible) {
            return;
        }
        renderSelf(mouseX, mouseY, partialTicks);
        renderChildren(mouseX, mouseY, partialTicks);
    }

    protected abstract void renderSelf(int mouseX, int mouseY, float partialTicks);

    /**
     * Higher layers are drawn later and so appear on top.
     */
    protected void renderChildren(int mouseX, int mouseY, float partialTicks) {
        if (this.needsRenderSort) {
            this.renderChildren.clear();
            this.renderChildren.addAll(this.children);
            this.renderChildren.sort(LAYER_COMPARATOR);
            this.needsRenderSort = false;
        }

        for (GuiComponent child : this.renderChildren) {
            child.render(mouseX, mouseY, partialTicks);
        }
    }

    /**
     * The root drops focus before dispatch when the click is outside the focused component, so a
     * child hit by this click can take focus afterwards.
     */
    public boolean onMouseClick(int mouseX, int mouseY, int mouseButton) {
        if (!this.visible || !this.enabled) return false;

        if (this.parent == null) {
            if (this.focusedComponent != null && !this.focusedComponent.isMouseOver(mouseX, mouseY)) {
                this.focusedComponent.clearFocus();
            }
        }

        // Walks backwards so the topmost child is asked first.
        for (int i = this.renderChildren.size() - 1; i >= 0; i--) {
            if (this.renderChildren.get(i).isVisible() && this.renderChildren.get(i).onMouseClick(mouseX, mouseY, mouseButton)) {
                return true;
            }
        }

        return false;
    }

    public boolean onMouseRelease(int mouseX, int mouseY, int state) {
        if (!this.visible || !this.enabled) return false;
        for (int i = this.renderChildren.size() - 1; i >= 0; i--) {
            if (this.renderChildren.get(i).onMouseRelease(mouseX, mouseY, state)) {
                return true;
            }
        }
        return false;
    }

    public boolean onMouseDrag(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        if (!this.visible || !this.enabled) return false;
        for (int i = this.renderChildren.size() - 1; i >= 0; i--) {
            if (this.renderChildren.get(i).onMouseDrag(mouseX, mouseY, clickedMouseButton, timeSinceLastClick)) {
                return true;
            }
        }
        return false;
    }

    public boolean onKeyPress(char typedChar, int keyCode) {
        if (!this.visible || !this.enabled) return false;

        // At the root the focused component gets the key first; the loop then skips it so a
        // directly held child does not receive the same key twice.
        if (this.parent == null && this.focusedComponent != null) {
            if (this.focusedComponent.onKeyPress(typedChar, keyCode)) {
                return true;
            }
        }

        for (int i = this.renderChildren.size() - 1; i >= 0; i--) {
            GuiComponent child = this.renderChildren.get(i);
            if (this.parent == null && child == this.focusedComponent) {
                continue;
            }
            if (child.onKeyPress(typedChar, keyCode)) {
                return true;
            }
        }
        return false;
    }

    public boolean onMouseScroll(int mouseX, int mouseY, int wheel) {
        if (!this.visible || !this.enabled) return false;
        for (int i = this.renderChildren.size() - 1; i >= 0; i--) {
            if (this.renderChildren.get(i).onMouseScroll(mouseX, mouseY, wheel)) {
                return true;
            }
        }
        return false;
    }

    public void handleMouseInput() throws IOException {
        for (GuiComponent child : this.children) {
            child.handleMouseInput();
        }
    }

    /**
     * Returns the deepest visible component under the mouse that has a tooltip text or component;
     * a hovered node without either yields null even if it has no tooltip-bearing child.
     */
    public GuiComponent getHoveredComponent(int mouseX, int mouseY) {
        if (!this.visible) return null;

        if (isMouseOver(mouseX, mouseY)) {
            for (int i = this.renderChildren.size() - 1; i >= 0; i--) {
                GuiComponent child = this.renderChildren.get(i);
                GuiComponent hovered = child.getHoveredComponent(mouseX, mouseY);
                if (hovered != null) {
                    return hovered;
                }
            }
            return (this.tooltipText != null || this.tooltipComponent != null) ? this : null;
        }
        return null;
    }

    /**
     * Both edges are inclusive: with absX 20 and width 10, mouseX 20 through 30 count, eleven
     * columns.
     */
    protected boolean isMouseOver(int mouseX, int mouseY) {
        int absX = getAbsoluteX();
        int absY = getAbsoluteY();
        return mouseX >= absX && mouseX <= absX + this.width && mouseY >= absY && mouseY <= absY + this.height;
    }

    protected void drawRect(int left, int top, int right, int bottom, int color) {
        Gui.func_73734_a(left, top, right, bottom, color);
    }

    /**
     * Top and bottom strips span the full width, and the side strips run only between them so
     * corners are not drawn twice; for 0,0,10,5 the left strip covers x 0 to 1, y 1 to 4.
     */
    protected void drawBorder(int left, int top, int right, int bottom, int color) {
        drawRect(left, top, right, top + 1, color);
        drawRect(left, bottom - 1, right, bottom, color);
        drawRect(left, top + 1, left + 1, bottom - 1, color);
        drawRect(right - 1, top + 1, right, bottom - 1, color);
    }

    protected void drawCenteredString(String text, int x, int y, int color) {
        // x marks the centre: the text starts half of func_78256_a's result for it to the left.
        this.fontRenderer.func_78276_b(text, x - this.fontRenderer.func_78256_a(text) / 2, y, color);
    }

    protected void drawString(String text, int x, int y, int color) {
        this.fontRenderer.func_78276_b(text, x, y, color);
    }

    public int getX() { return this.x; }
    public int getY() { return this.y; }
    public int getWidth() { return this.width; }
    public int getHeight() { return this.height; }
    public Insets getPadding() { return this.padding; }
    public Insets getMargin() { return this.margin; }

    public void setX(int x) {
        if (this.x != x) {
            this.x = x;
            if (this.parent != null) {
                this.parent.requestLayout();
            }
        }
    }

    public void setY(int y) {
        if (this.y != y) {
            this.y = y;
            if (this.parent != null) {
                this.parent.requestLayout();
            }
        }
    }

    /**
     * Both this node and its parent need layout, since this node's children depend on its size and
     * the parent's arrangement does too; setX and setY only mark the parent.
     */
    public void setWidth(int width) {
        if (this.width != width) {
            this.width = width;
            requestLayout();
            if (this.parent != null) {
                this.parent.requestLayout();
            }
        }
    }

    public void setHeight(int height) {
        if (this.height != height) {
            this.height = height;
            requestLayout();
            if (this.parent != null) {
                this.parent.requestLayout();
            }
        }
    }

    public void setPadding(Insets padding) {
        this.padding = padding;
        requestLayout();
    }

    public void setMargin(Insets margin) {
        this.margin = margin;
        if (this.parent != null) {
            this.parent.requestLayout();
        }
    }

    public boolean isVisible() { return this.visible; }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            if (this.parent != null) {
                this.parent.requestLayout();
            }
        }
    }

    public boolean isEnabled() { return this.enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * Splits each colour into four 8-bit channels at shifts 24, 16, 8 and 0; masking after the
     * shift drops the sign bits of a negative int.
     */
    protected int lerpColor(int color1, int color2, float t) {
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;

        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        // The cast truncates: channels 0x00 and 0xFF at t 0.5 give 127; t outside 0 to 1 can push
        // a channel past 255 or below 0, and those bits then spill into the neighbouring channels
        // when packed.
        int a = (int) (a1 + (a2 - a1) * t);
        int r = (int) (r1 + (r2 - r1) * t);
        int g = (int) (g1 + (g2 - g1) * t);
        int b = (int) (b1 + (b2 - b1) * t);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    protected float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
