// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws no glyphs: every character is GLYPH_WIDTH wide (a formatting code after the section sign has no width),
 * and the strings drawn in the current frame are kept with their positions, so a host or test can read the screen.
 */
public class FontRenderer {
	public static final int GLYPH_WIDTH = 6;
	public int field_78288_b = 9;

	/** A string drawn this frame, at its GUI position. */
	public static class Drawn {
		public final String text;
		public final int x, y, color;

		Drawn(String text, int x, int y, int color) {
			this.text = text;
			this.x = x;
			this.y = y;
			this.color = color;
		}

		@Override
		public String toString() { return "(" + x + "," + y + ") " + text; }
	}

	private final List<Drawn> drawn = new ArrayList<>();

	public List<Drawn> getDrawnStrings() { return drawn; }

	/**
	 * No extra pixel for bold (§l) here, unlike the game, which widens each bold glyph by one.
	 */
	public int func_78256_a(String text) {
		if (text == null)
			return 0;
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\u00a7') i++;
			else width += GLYPH_WIDTH;
		}
		return width;
	}

	public String func_78269_a(String text, int width) {
		int end = 0;
		while (end < text.length() && func_78256_a(text.substring(0, end + 1)) <= width)
			end++;
		return text.substring(0, end);
	}

	public int func_78276_b(String text, int x, int y, int color) {
		drawn.add(new Drawn(text, x, y, color));
		return x + func_78256_a(text);
	}

	public int func_175063_a(String text, float x, float y, int color) {
		return func_78276_b(text, (int) x, (int) y, color) + 1;
	}
}
