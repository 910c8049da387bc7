// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.util;

public class ChatAllowedCharacters {
	/** The game's rule: allowed unless the section sign, below a space, or DEL. */
	public static boolean func_71566_a(char character) {
		return character != 167 && character >= ' ' && character != 127;
	}
}
