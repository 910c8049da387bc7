/*
 * Draws a frame behind each of the container's slots and a label that shows a tick count arriving
 * as window property 0. ExampleContainer.func_75142_b adds one to its counter on each call and
 * sends the new value to every listener. NetworkSyncHelper ties property 0 to a State, and the
 * label's bindState rewrites its text when that State changes. Escape opens the parent screen
 * again instead of closing.
 */
package com.galdara.x4ui.example;

import com.galdara.x4ui.client.gui.base.GuiBaseContainer;
import com.galdara.x4ui.client.gui.component.GuiLabel;
import com.galdara.x4ui.client.gui.utils.GuiBuilder;
import com.galdara.x4ui.common.State;
import com.galdara.x4ui.common.sync.NetworkSyncHelper;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;

import org.lwjgl.input.Keyboard;

/**
 * A container screen: slot frames and a label that shows a window property the container sends.
 */
public class ExampleContainerScreen extends GuiBaseContainer {

	/** A container of nine slots that sends how often it was ticked as window property 0. */
	static class ExampleContainer extends Container {
		/**
		 * Counts calls to func_75142_b, so the value sent grows by one per call and is never
		 * reset.
		 */
		private int ticks;

		ExampleContainer() {
			IInventory inventory = new IInventory() {};
			for (int i = 0; i < 9; i++) {
				// Nine slots in one row at y 30, 18 pixels apart: x runs 8, 26, … 152, so each
				// 18-pixel GuiSlot frame touches the next.
				func_75146_a(new Slot(inventory, i, 8 + i * 18, 30));
			}
		}

		@Override
		public void func_75142_b() {
			ticks++;
			for (IContainerListener listener : field_75149_d) {
				listener.func_71112_a(this, 0, ticks);
			}
		}
	}

	private final GuiScreen parent;

	public ExampleContainerScreen(GuiScreen parent) {
		super(new ExampleContainer());
		this.parent = parent;
	}

	@Override
	protected void initComponents() {
		// field_147002_h is the ExampleContainer handed to super, so this adds one frame per slot
		// made in its constructor.
		for (Slot slot : field_147002_h.field_75151_b) {
			addComponent(GuiBuilder.createSlot(slot, this).build());
		}
		State<Integer> ticks = new State<>(0);
		NetworkSyncHelper.bindContainerPropertyToState(field_147002_h, 0, ticks);
		// The positions are offsets from the container's left and top edges, so the label moves
		// with the window.
		GuiLabel label = GuiBuilder.createLabel("").position(getGuiLeft() + 8, getGuiTop() + 8).build();
		label.bindState(ticks, value -> label.setText("Server ticks: " + value));
		addComponent(label);
		addComponent(GuiBuilder.createLabel("Escape returns").position(getGuiLeft() + 8, getGuiTop() + 60).build());
	}

	@Override
	protected void func_73869_a(char typedChar, int keyCode) throws IOException {
		if (keyCode == Keyboard.KEY_ESCAPE) {
			// Shows the parent instead of passing Escape to super, so the key returns to
			// ExampleScreen rather than closing.
			field_146297_k.func_147108_a(parent);
		} else {
			super.func_73869_a(typedChar, keyCode);
		}
	}
}
