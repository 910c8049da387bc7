/*
 * Drives a string dropdown through the root panel's mouse handlers and checks which option texts
 * were drawn after each frame. A click on the 15-pixel header opens the list, and a click on a row
 * sets the bound State and closes the list. A click outside closes it with the choice unchanged,
 * and the wheel scrolls a list of eight options through five visible rows.
 */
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

		// The header spans y 10 to 25, so y 15 lands on it.
		root.onMouseClick(50, 15, 0);
		Game.frames(1);
		assertTrue(Game.texts().contains("Green"));
		// The options lie below, 15 each: Green is the second
		root.onMouseClick(50, 25 + 15 + 7, 0);
		// The row click writes the State at once, before any frame runs.
		assertEquals("Green", colour.get());
		Game.frames(1);
		assertFalse(Game.texts().contains("Blue"));

		// This reopens the list; the click outside then closes it without choosing, so Blue is not
		// drawn and the choice stays Green.
		root.onMouseClick(50, 15, 0);
		root.onMouseClick(300, 200, 0);
		Game.frames(1);
		assertFalse(Game.texts().contains("Blue"));
		assertEquals("Green", colour.get());
	}

	@Test
	public void theWheelBringsOptionsPastTheFifthIntoTheOpenList() {
		Game.mc();
		State<String> choice = new State<>("Option 1");
		GuiDropdown<String> dropdown = new GuiDropdown<>(10, 10, 100, 15, choice, Arrays.asList("Option 1",
				"Option 2", "Option 3", "Option 4", "Option 5", "Option 6", "Option 7", "Option 8"));
		GuiPanel root = Game.open(r -> r.addChild(dropdown)).root();
		Game.frames(1);
		root.onMouseClick(50, 15, 0);
		// Negative deltas scroll down; after five notches Option 8 is drawn and Option 3 is not,
		// so the rows show Options 4 to 8.
		for (int i = 0; i < 5; i++)
			root.onMouseScroll(50, 40, -120);
		Game.frames(1);
		assertTrue(Game.texts().contains("Option 8"));
		assertFalse(Game.texts().contains("Option 3"));
		// The fifth row now holds the last option
		root.onMouseClick(50, 25 + 4 * 15 + 7, 0);
		assertEquals("Option 8", choice.get());
	}
}
