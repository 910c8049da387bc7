package com.galdara.x4ui.client.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

public class GuiTextInputTest {

	@BeforeClass
	public static void game() {
		Game.mc();
	}

	static GuiPanel root;

	static void type(String text) {
		for (char c : text.toCharArray())
			root.onKeyPress(c, 0);
	}

	static void key(int keyCode) {
		root.onKeyPress('\0', keyCode);
	}

	@Test
	public void editsFocusedTextWithTheKeys() {
		int[] focusLost = {0};
		GuiTextInput input = new GuiTextInput(10, 10, 120, 16) {
			@Override
			protected void onFocusLost() {
				focusLost[0]++;
			}
		};
		input.setPlaceholder("Name");
		int[] submits = {0};
		input.onEnter(() -> submits[0]++);
		root = Game.open(r -> r.addChild(input)).root();
		Game.frames(1);
		assertTrue(Game.texts().contains("Name"));

		// Unfocused it takes no keys; a click focuses it and hides the placeholder
		type("x");
		assertEquals("", input.getText());
		root.onMouseClick(20, 15, 0);
		assertTrue(input.isFocused());
		// A click on it again keeps the focus
		root.onMouseClick(60, 15, 0);
		assertEquals(0, focusLost[0]);
		Game.frames(1);
		assertFalse(Game.texts().contains("Name"));

		// Only allowed characters: no section sign, control character or DEL
		type("ab\u00a7c\u0007\u007f");
		assertEquals("abc", input.getText());

		key(Keyboard.KEY_HOME);
		type("x");
		key(Keyboard.KEY_END);
		type("y");
		assertEquals("xabcy", input.getText());
		key(Keyboard.KEY_LEFT);
		key(Keyboard.KEY_LEFT);
		key(Keyboard.KEY_BACK);
		assertEquals("xacy", input.getText());
		key(Keyboard.KEY_DELETE);
		assertEquals("xay", input.getText());
		key(Keyboard.KEY_RIGHT);
		key(Keyboard.KEY_RIGHT);
		type("z");
		assertEquals("xayz", input.getText());
		key(Keyboard.KEY_HOME);
		key(Keyboard.KEY_BACK);
		key(Keyboard.KEY_END);
		key(Keyboard.KEY_DELETE);
		assertEquals("xayz", input.getText());

		input.setMaxLength(6);
		type("12345");
		assertEquals("xayz12", input.getText());

		key(Keyboard.KEY_RETURN);
		assertEquals(1, submits[0]);

		// A click elsewhere takes the focus away; with text, no placeholder
		root.onMouseClick(300, 200, 0);
		assertFalse(input.isFocused());
		type("q");
		assertEquals("xayz12", input.getText());
		Game.frames(1);
		assertTrue(Game.texts().contains("xayz12"));
		assertFalse(Game.texts().contains("Name"));
	}
}
