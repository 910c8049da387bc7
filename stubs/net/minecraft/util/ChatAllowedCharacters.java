// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.util;

public class ChatAllowedCharacters {
	/** The game's rule: allowed unless the section sign, below a space, or DEL. */
	public static boolean func_71566_a(char character) {
		return character != 167 && character >= ' ' && character != 127;
	}

	/** The string without the characters that the rule above does not allow. */
	public static String func_71565_a(String input) {
		StringBuilder out = new StringBuilder();
		for (char c : input.toCharArray())
			if (func_71566_a(c))
				out.append(c);
		return out.toString();
	}
}
