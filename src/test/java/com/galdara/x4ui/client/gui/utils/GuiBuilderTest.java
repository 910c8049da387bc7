/*
 * Builds a label with GuiBuilder bound to a text State and a visibility State, and checks after
 * each frame that a change to either reaches what is drawn.
 */
package com.galdara.x4ui.client.gui.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;
import com.galdara.x4ui.client.gui.component.GuiLabel;
import com.galdara.x4ui.common.State;

import org.junit.Test;

public class GuiBuilderTest {

	@Test
	public void boundStatesChangeTheLabel() {
		Game.mc();
		State<String> text = new State<>("one");
		State<Boolean> visible = new State<>(true);
		GuiLabel label = GuiBuilder.createLabel("label").position(5, 5).bindLabelText(text).bindVisible(visible).build();
		Game.open(root -> root.addChild(label));
		Game.frames(1);
		assertTrue(Game.texts().contains("one"));

		text.set("two");
		Game.frames(1);
		assertTrue(Game.texts().contains("two"));
		assertFalse(Game.texts().contains("one"));

		// Hiding the label stops its text from being drawn at all.
		visible.set(false);
		Game.frames(1);
		assertFalse(Game.texts().contains("two"));
	}
}
