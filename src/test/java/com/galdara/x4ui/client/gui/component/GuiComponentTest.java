/*
 * Checks that a label bound to a State takes a change made on another thread only when the next
 * frame runs, and takes none once destroyed; widths are 6 pixels a glyph, so "first" gives 30 and
 * "second!" gives 42.
 */
package com.galdara.x4ui.client.gui.component;

import static org.junit.Assert.assertEquals;

import com.galdara.x4ui.Game;
import com.galdara.x4ui.common.State;

import org.junit.Test;

public class GuiComponentTest {

	@Test
	public void aBoundStateReachesTheComponentOnTheClientThreadUntilDestroyed() throws Exception {
		Game.mc();
		State<String> state = new State<>("first");
		GuiLabel label = new GuiLabel(0, 0, "", 0xFFFFFFFF);
		label.bindState(state, label::setText);
		assertEquals(6 * 5, label.getWidth());

		Thread other = new Thread(() -> state.set("second!"));
		other.start();
		other.join();
		assertEquals(6 * 5, label.getWidth());
		Game.frames(1);
		assertEquals(6 * 7, label.getWidth());

		label.destroy();
		state.set("third, longer");
		Game.frames(1);
		assertEquals(6 * 7, label.getWidth());
	}
}
