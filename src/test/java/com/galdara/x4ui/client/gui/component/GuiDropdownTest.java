package com.galdara.x4ui.client.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;
import com.galdara.x4ui.common.State;

import java.util.Arrays;

import org.junit.Test;

public class GuiDropdownTest {

	@Test
	public void opensOnAClickSetsTheChosenOptionAndClosesOnAClickOutside() {
		Game.mc();
		State<String> colour = new State<>("Red");
		GuiDropdown<String> dropdown = new GuiDropdown<>(10, 10, 100, 15, colour, Arrays.asList("Red", "Green", "Blue"));
		GuiPanel root = Game.open(r -> r.addChild(dropdown)).root();
		Game.frames(1);
		assertFalse(Game.texts().contains("Green"));

		root.onMouseClick(50, 15, 0);
		Game.frames(1);
		assertTrue(Game.texts().contains("Green"));
		// The options lie below, 15 each: Green is the second
		root.onMouseClick(50, 25 + 15 + 7, 0);
		assertEquals("Green", colour.get());
		Game.frames(1);
		assertFalse(Game.texts().contains("Blue"));

		root.onMouseClick(50, 15, 0);
		root.onMouseClick(300, 200, 0);
		Game.frames(1);
		assertFalse(Game.texts().contains("Blue"));
		assertEquals("Green", colour.get());
	}
}
