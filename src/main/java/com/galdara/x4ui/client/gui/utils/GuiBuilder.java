/*
 * Builds GUI components fluently: each static factory creates one component with fixed starting
 * bounds at (0,0) and wraps it, each chained call changes that same instance and returns the
 * builder, and build() hands the instance back. Setters that apply to only one component type
 * check the type with instanceof and do nothing otherwise, so calling gap() on a label compiles
 * and is silently ignored. The bind methods hook a State so that later changes reach the
 * component, then copy the state's current value in straight away.
 */
package com.galdara.x4ui.client.gui.utils;

import com.galdara.x4ui.client.gui.base.GuiBaseContainer;
import com.galdara.x4ui.client.gui.component.GuiButton;
import com.galdara.x4ui.client.gui.component.GuiComponent;
import com.galdara.x4ui.client.gui.component.GuiDropdown;
import com.galdara.x4ui.client.gui.component.GuiLabel;
import com.galdara.x4ui.client.gui.component.GuiMarkdown;
import com.galdara.x4ui.client.gui.component.GuiModelRender;
import com.galdara.x4ui.client.gui.component.GuiPanel;
import com.galdara.x4ui.client.gui.component.GuiScrollPanel;
import com.galdara.x4ui.client.gui.component.GuiSlot;
import com.galdara.x4ui.client.gui.component.GuiSprite;
import com.galdara.x4ui.client.gui.component.GuiTextInput;
import com.galdara.x4ui.client.gui.component.layout.FlexDirection;
import com.galdara.x4ui.client.gui.component.slider.GuiSliderDouble;
import com.galdara.x4ui.client.gui.component.slider.GuiSliderFloat;
import com.galdara.x4ui.client.gui.component.slider.GuiSliderInt;
import com.galdara.x4ui.common.State;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

public class GuiBuilder<T extends GuiComponent> {

    /**
     * The single component that every chained call edits in place; the builder never replaces it.
     */
    private final T component;

    /**
     * Private so that instances come only from the static factories, which fix T to the concrete
     * component type.
     */
    private GuiBuilder(T component) {
        this.component = component;
    }

    /**
     * Panels and scroll panels start at 100x100, buttons, text inputs and dropdowns at 100x20, and
     * sliders at 100x10.
     */
    public static GuiBuilder<GuiPanel> createPanel() {
        return new GuiBuilder<>(new GuiPanel(0, 0, 100, 100));
    }
    public static GuiBuilder<GuiScrollPanel> createScrollPanel() {
        return new GuiBuilder<>(new GuiScrollPanel(0, 0, 100, 100));
    }
    public static GuiBuilder<GuiButton> createButton(String text) {
        return new GuiBuilder<>(new GuiButton(0, 0, 100, 20, text, null));
    }
    /**
     * The one-argument form passes 0xFFFFFFFF as the color; use the overload to choose another.
     */
    public static GuiBuilder<GuiLabel> createLabel(String text) {
        return new GuiBuilder<>(new GuiLabel(0, 0, text, 0xFFFFFFFF));
    }
    public static GuiBuilder<GuiLabel> createLabel(String text, int color) {
        return new GuiBuilder<>(new GuiLabel(0, 0, text, color));
    }
    public static GuiBuilder<GuiMarkdown> createMarkdown(String text) {
        return new GuiBuilder<>(new GuiMarkdown(0, 0, 0, text));
    }
    /**
     * Model render and sprite are created with 0 for every bounds argument, so position() and
     * size() must supply the real values.
     */
    public static GuiBuilder<GuiModelRender> createModelRender() {
        return new GuiBuilder<>(new GuiModelRender(0, 0, 0, 0));
    }
    public static GuiBuilder<GuiSlot> createSlot(Slot slot, GuiBaseContainer container) {
        return new GuiBuilder<>(new GuiSlot(slot, container));
    }
    public static GuiBuilder<GuiSprite> createSprite(ResourceLocation texture, int textureWidth, int textureHeight) {
        return new GuiBuilder<>(new GuiSprite(0, 0, 0, 0, texture, textureWidth, textureHeight));
    }
    /**
     * The state, min, max and step pass straight into the slider; the builder keeps none of them
     * itself.
     */
    public static GuiBuilder<GuiSliderInt> createSliderInt(State<Integer> state, int min, int max, int step) {
        return new GuiBuilder<>(new GuiSliderInt(0, 0, 100, 10, state, min, max, step));
    }
    public static GuiBuilder<GuiSliderFloat> createSliderFloat(State<Float> state, float min, float max, float step) {
        return new GuiBuilder<>(new GuiSliderFloat(0, 0, 100, 10, state, min, max, step));
    }
    public static GuiBuilder<GuiSliderDouble> createSliderDouble(State<Double> state, double min, double max, double step) {
        return new GuiBuilder<>(new GuiSliderDouble(0, 0, 100, 10, state, min, max, step));
    }
    public static GuiBuilder<GuiTextInput> createTextInput() {
        return new GuiBuilder<>(new GuiTextInput(0, 0, 100, 20));
    }
    /**
     * E is inferred from the state and the options list, which gives GuiBuilder<GuiDropdown<E>>.
     */
    public static <E> GuiBuilder<GuiDropdown<E>> createDropdown(State<E> state, List<E> options) {
        return new GuiBuilder<>(new GuiDropdown<>(0, 0, 100, 20, state, options));
    }

    public GuiBuilder<T> position(int x, int y) {
        component.setX(x);
        component.setY(y);
        return this;
    }
    public GuiBuilder<T> size(int width, int height) {
        component.setWidth(width);
        component.setHeight(height);
        return this;
    }
    public GuiBuilder<T> margin(Insets margin) {
        component.setMargin(margin);
        return this;
    }
    public GuiBuilder<T> padding(Insets padding) {
        component.setPadding(padding);
        return this;
    }
    public GuiBuilder<T> visible(boolean visible) {
        component.setVisible(visible);
        return this;
    }
    public GuiBuilder<T> enabled(boolean enabled) {
        component.setEnabled(enabled);
        return this;
    }
    public GuiBuilder<T> layer(int layer){
        component.setLayer(layer);
        return this;
    }
    /**
     * Only GuiPanel instances take layout settings; on any other component this call, gap() and
     * flexWrap() are no-ops, so a misplaced call fails quietly instead of throwing.
     */
    public GuiBuilder<T> flexDirection(FlexDirection direction) {
        if (component instanceof GuiPanel) {
            ((GuiPanel) component).setFlexDirection(direction);
        }
        return this;
    }
    public GuiBuilder<T> gap(int gap) {
        if (component instanceof GuiPanel) {
            ((GuiPanel) component).setGap(gap);
        }
        return this;
    }
    public GuiBuilder<T> flexWrap(boolean flexWrap) {
        if (component instanceof GuiPanel) {
            ((GuiPanel) component).setFlexWrap(flexWrap);
        }
        return this;
    }
    /**
     * Ignored unless the component is a GuiButton.
     */
    public GuiBuilder<T> onClick(Runnable action) {
        if (component instanceof GuiButton) {
            ((GuiButton) component).setOnClick(action);
        }
        return this;
    }
    /**
     * Assigns the GuiMarkdown's public onLinkClicked field directly, with no setter; the consumer
     * receives a String.
     */
    public GuiBuilder<T> onLinkClicked(Consumer<String> consumer){
        if (component instanceof GuiMarkdown) {
            ((GuiMarkdown) component).onLinkClicked = consumer;
        }
        return this;
    }
    /**
     * Every model setter from here through modelLookAtCursor guards on GuiModelRender; entity and
     * item stack are set separately, and setting one does not clear the other here.
     */
    public GuiBuilder<T> entity(EntityLivingBase entity) {
        if (component instanceof GuiModelRender) {
            ((GuiModelRender) component).setEntity(entity);
        }
        return this;
    }
    public GuiBuilder<T> itemStack(ItemStack stack) {
        if (component instanceof GuiModelRender) {
            ((GuiModelRender) component).setItemStack(stack);
        }
        return this;
    }
    public GuiBuilder<T> modelScale(float scale) {
        if (component instanceof GuiModelRender) {
            ((GuiModelRender) component).setScale(scale);
        }
        return this;
    }
    /**
     * Arguments run yaw, pitch, roll here, and x, y, z in modelTranslation.
     */
    public GuiBuilder<T> modelRotation(float yaw, float pitch, float roll) {
        if (component instanceof GuiModelRender) {
            ((GuiModelRender) component).setRotation(yaw, pitch, roll);
        }
        return this;
    }
    public GuiBuilder<T> modelTranslation(float x, float y, float z) {
        if (component instanceof GuiModelRender) {
            ((GuiModelRender) component).setTranslation(x, y, z);
        }
        return this;
    }
    public GuiBuilder<T> modelDragRotation(boolean allow) {
        if (component instanceof GuiModelRender) {
            ((GuiModelRender) component).setAllowDragRotation(allow);
        }
        return this;
    }
    public GuiBuilder<T> modelLookAtCursor(boolean lookAtCursor) {
        if (component instanceof GuiModelRender) {
            ((GuiModelRender) component).setLookAtCursor(lookAtCursor);
        }
        return this;
    }
    public GuiBuilder<T> placeholder(String placeholder) {
        if (component instanceof GuiTextInput) {
            ((GuiTextInput) component).setPlaceholder(placeholder);
        }
        return this;
    }
    /**
     * Text goes to setTooltip and a component goes to setTooltipComponent; if both overloads are
     * called, the builder does not reconcile them.
     */
    public GuiBuilder<T> tooltip(String text) {
        component.setTooltip(text);
        return this;
    }
    public GuiBuilder<T> tooltip(GuiComponent tooltipComponent) {
        component.setTooltipComponent(tooltipComponent);
        return this;
    }
    /**
     * Registers component::setVisible on the state first, then applies state.get(), so the
     * component matches the state at once instead of waiting for the next change; after this the
     * state holds a reference to the component through the listener.
     */
    public GuiBuilder<T> bindVisible(State<Boolean> state) {
        state.addListener(component::setVisible);
        component.setVisible(state.get());
        return this;
    }
    public GuiBuilder<T> bindEnabled(State<Boolean> state) {
        state.addListener(component::setEnabled);
        component.setEnabled(state.get());
        return this;
    }
    /**
     * On anything other than a GuiLabel this adds no listener and leaves the text unchanged.
     */
    public GuiBuilder<T> bindLabelText(State<String> state) {
        if (component instanceof GuiLabel) {
            state.addListener(((GuiLabel) component)::setText);
            ((GuiLabel) component).setText(state.get());
        }
        return this;
    }
    /**
     * Ignored unless the component is a GuiSprite.
     */
    public GuiBuilder<T> sliceSize(int size) {
        if (component instanceof GuiSprite){
            ((GuiSprite) component).setSliceSize(size);
        }
        return this;
    }
    /**
     * Expects an already built component: pass another builder's build() result, because a
     * GuiBuilder is not itself a GuiComponent.
     */
    public GuiBuilder<T> withChild(GuiComponent child) {
        component.addChild(child);
        return this;
    }
    /**
     * Returns the wrapped instance itself, so any builder call made after build() still changes
     * the returned component.
     */
    public T build() {
        return component;
    }
}
