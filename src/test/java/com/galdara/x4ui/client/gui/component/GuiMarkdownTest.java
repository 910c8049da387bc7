/*
 * Lays out a short markdown text in a 60-pixel-wide component and checks heading anchors, total
 * height, and the strings the font renderer recorded with their position and colour. It then sends
 * clicks to see that only one landing on the link reaches onLinkClicked.
 */
package com.galdara.x4ui.client.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;

import org.junit.Test;

public class GuiMarkdownTest {

	/**
	 * There are five blocks: a heading, a line with every inline style and a link, an image, a
	 * second heading, and a plain paragraph that must wrap.
	 */
	static final String TEXT = "# Main Title\n"
			+ "Plain **bold** _it_ `code` [docs](https://example.com/docs) end\n"
			+ "![40x30](x4uitest:textures/pic.png)\n"
			+ "## Second Part\n"
			+ "one two three four five six";

	@Test
	public void laysOutHeadingsWrapsStylesAndFollowsLinks() {
		Game.mc();
		// 60 pixels: ten glyphs a line
		GuiMarkdown markdown = new GuiMarkdown(5, 5, 60, TEXT);
		List<String> links = new ArrayList<>();
		markdown.onLinkClicked = links::add;
		GuiPanel root = Game.open(r -> r.addChild(markdown)).root();
		Game.frames(1);

		// Heading: 10 + 6; the styled line wraps into 3 lines (30) + 2; image 30 + 4
		assertEquals(0, markdown.getAnchorY("main-title"));
		assertEquals(16 + 32 + 34, markdown.getAnchorY("second-part"));
		// The second heading wraps into 2 lines + 4; the paragraph into three lines + 2
		assertEquals(82 + 20 + 4 + 30 + 2, markdown.getHeight());

		assertEquals(5 + 0, Game.drawn("\u00a7lMain").y);
		assertEquals(5, Game.drawn("Plain").x);
		FontRenderer.Drawn bold = Game.drawn("\u00a7lbold");
		// Bold sits on the first paragraph line, 16 below the heading's top.
		assertEquals(5 + 16, bold.y);
		assertEquals("\u00a7oit", Game.drawn("\u00a7oit").text);
		assertEquals(0xFFFFAB40, Game.drawn("code").color);
		FontRenderer.Drawn docs = Game.drawn("docs");
		assertEquals(0xFF29B6F6, docs.color);
		// The four glyphs of "docs" must end within x 65 (5 + 60) on a line below the bold word.
		assertTrue("wrapped within 60: " + docs, docs.x + 4 * FontRenderer.GLYPH_WIDTH <= 65 && docs.y > bold.y);
		// The paragraph wraps as "one two", "three four", "five six", so "five" is on its third
		// line: 5 + 82 + 24 + 20 = 131.
		assertEquals(5 + 82 + 24 + 20, Game.drawn("five").y);
		// Words are drawn one by one, so "one two" is not recorded as one string even though it
		// fits on a line.
		assertNull(Game.drawn("one two"));

		markdown.onMouseClick(docs.x + 2, docs.y + 2, 0);
		// This second click, 18 pixels lower than the first, falls off the link and adds nothing.
		markdown.onMouseClick(docs.x + 2, docs.y + 20, 0);
		assertEquals(java.util.Collections.singletonList("https://example.com/docs"), links);
	}
}
