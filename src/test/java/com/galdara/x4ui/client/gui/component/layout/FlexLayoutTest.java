/*
 * Lays out panels with GuiPanel's flex settings and checks child positions and the panel's size
 * after one tick. The tests cover stacking along the main axis with gap, padding and margins,
 * wrapping into new lines or columns, and absolute placement, which moves nothing. Each panel is
 * ticked directly without being opened on a screen.
 */
package com.galdara.x4ui.client.gui.component.layout;

import static org.junit.Assert.assertEquals;

import com.galdara.x4ui.Game;
import com.galdara.x4ui.client.gui.component.GuiComponent;
import com.galdara.x4ui.client.gui.component.GuiPanel;
import com.galdara.x4ui.client.gui.utils.Insets;

import org.junit.BeforeClass;
import org.junit.Test;

public class FlexLayoutTest {

	@BeforeClass
	public static void game() {
		Game.mc();
	}

	/**
	 * Children are added in the given order, which is the order the layout places them in.
	 */
	static GuiPanel panel(FlexDirection direction, int width, int height, GuiComponent... children) {
		GuiPanel panel = new GuiPanel(0, 0, width, height);
		panel.setFlexDirection(direction);
		for (GuiComponent child : children)
			panel.addChild(child);
		return panel;
	}

	static void assertAt(int x, int y, GuiComponent c) {
		assertEquals("x", x, c.getX());
		assertEquals("y", y, c.getY());
	}

	@Test
	public void stacksWithGapPaddingAndMarginsSkippingInvisibleChildren() {
		// Insets read top, right, bottom, left, as b's margins show: 1 above, 2 right, 3 below, 4
		// left; the padding puts a at left 8, top 2.
		GuiPanel a = new GuiPanel(0, 0, 30, 10), b = new GuiPanel(0, 0, 40, 20), hidden = new GuiPanel(0, 0, 50, 50),
				c = new GuiPanel(0, 0, 10, 5);
		b.setMargin(new Insets(1, 2, 3, 4));
		hidden.setVisible(false);
		GuiPanel column = panel(FlexDirection.VERTICAL, 200, 0, a, hidden, b, c);
		column.setGap(3);
		column.setPadding(new Insets(2, 4, 6, 8));
		column.tick(0);
		assertAt(8, 2, a);
		// a ends at 2 + 10, the gap adds 3, and b's top margin adds 1, giving y 16; the hidden
		// panel between them takes no space.
		assertAt(8 + 4, 2 + 10 + 3 + 1, b);
		// b takes 1 + 20 + 3 = 24 from y 15, then the gap adds 3: c is at 42.
		assertAt(8, 15 + 24 + 3, c);
		// The height ends at the last child, with no gap after it
		assertEquals(42 + 5 + 6, column.getHeight());
		assertEquals(200, column.getWidth());

		GuiPanel row = panel(FlexDirection.HORIZONTAL, 0, 30, new GuiPanel(0, 0, 30, 10), b);
		row.setGap(5);
		row.tick(0);
		// The row has no padding: 30 for the first child, gap 5 and b's left margin 4 give x 39,
		// and b's top margin gives y 1.
		assertAt(0 + 30 + 5 + 4, 1, b);
		// The width is 35 + (4 + 40 + 2) = 81, counting b's margins on both sides.
		assertEquals(35 + 46, row.getWidth());
		assertEquals(30, row.getHeight());
	}

	@Test
	public void wrapsIntoLinesAndColumns() {
		GuiPanel r1 = new GuiPanel(0, 0, 40, 10), r2 = new GuiPanel(0, 0, 40, 20), r3 = new GuiPanel(0, 0, 40, 10);
		GuiPanel rows = panel(FlexDirection.HORIZONTAL, 100, 0, r1, r2, r3);
		rows.setGap(5);
		rows.setFlexWrap(true);
		rows.tick(0);
		// r1 and r2 fit on the first line (40 + 5 + 40 = 85); r3 would end at 130, past 100, and
		// wraps.
		assertAt(45, 0, r2);
		// The new line starts below the tallest child of the first line, 20, plus the gap of 5.
		assertAt(0, 20 + 5, r3);
		assertEquals(25 + 10, rows.getHeight());
		assertEquals(100, rows.getWidth());

		GuiPanel c1 = new GuiPanel(0, 0, 10, 30), c2 = new GuiPanel(0, 0, 20, 30), c3 = new GuiPanel(0, 0, 10, 30);
		GuiPanel columns = panel(FlexDirection.VERTICAL, 0, 70, c1, c2, c3);
		columns.setFlexWrap(true);
		columns.tick(0);
		// c3 would end at y 90, past 70, so it starts a new column at x 20, the widest of the
		// first column; no gap was set.
		assertAt(0, 30, c2);
		assertAt(20, 0, c3);
		assertEquals(30, columns.getWidth());
	}

	@Test
	public void absoluteLeavesChildrenWhereTheyAre() {
		GuiPanel child = new GuiPanel(7, 9, 10, 10);
		GuiPanel absolute = panel(FlexDirection.ABSOLUTE, 50, 60, child);
		absolute.setPadding(new Insets(5));
		absolute.tick(0);
		// The padding of 5 does not shift the child, and the panel keeps its own 50x60 size.
		assertAt(7, 9, child);
		assertEquals(50, absolute.getWidth());
		assertEquals(60, absolute.getHeight());
	}
}
