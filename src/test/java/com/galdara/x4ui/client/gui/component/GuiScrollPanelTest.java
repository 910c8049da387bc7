/*
 * Fills a virtual list with a thousand integers and drives it with real X input through xdotool.
 * It checks that only rows near the 100-pixel view get built and that wheel notches move the rows
 * 20 pixels each. It also checks that a click outside the list's rectangle reaches no row, while
 * one inside reaches the row now at the top.
 */
package com.galdara.x4ui.client.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;

public class GuiScrollPanelTest {

	@Test
	public void virtualListBuildsRowsInViewScrollsOnTheWheelAndClipsClicks() {
		Game.mc();
		List<Integer> built = new ArrayList<>();
		List<Integer> clicked = new ArrayList<>();
		// Each row is 20 pixels high, and the builder records every index it is asked for.
		GuiVirtualList<Integer> list = new GuiVirtualList<>(10, 10, 200, 100, 20, i -> {
			built.add(i);
			return new GuiButton(0, 0, 180, 20, "Row " + i, () -> clicked.add(i));
		});
		list.setItems(IntStream.range(0, 1000).boxed().collect(Collectors.toList()));
		Game.open(root -> root.addChild(list));
		Game.frames(2);

		// A 100-pixel view of 20-pixel rows shows rows 0 to 4; up to two more built rows are
		// allowed.
		assertTrue("rows built: " + built, built.size() <= 7 && built.contains(0) && built.contains(4));
		assertTrue(Game.texts().contains("Row 0"));

		// Three notches of the wheel down over the list: 60 pixels, rows 3.. at the top
		for (int i = 0; i < 3; i++)
			Game.xdotool(50, 50, "click", "5");
		Game.until(() -> !Game.texts().contains("Row 2") && Game.texts().contains("Row 8"), 3000);
		// The rows are children of the list's first child; the smallest row y divided by 20 gives
		// the index at the top, here 60 / 20 = 3.
		assertEquals(3, list.getChildren().get(0).getChildren().stream().mapToInt(c -> c.getY()).min().getAsInt() / 20);
		// After scrolling, fewer than 20 of the thousand rows have been built.
		assertTrue("rows built: " + built, built.size() < 20);

		// Row 8 lies below the list's rectangle (y 110 to 130 on screen): a click there is not its
		Game.xdotool(50, 120, "click", "1");
		// y 15 is inside the list's top row, now row 3, so only this click records.
		Game.xdotool(50, 15, "click", "1");
		assertEquals(java.util.Collections.singletonList(3), clicked);
		assertFalse(list.getHoveredComponent(50, 120) != null);
	}
}
