// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.util.text;

public enum TextFormatting {
	BOLD('l'), ITALIC('o');

	private final String code;

	TextFormatting(char c) {
		this.code = "\u00a7" + c;
	}

	@Override
	public String toString() { return code; }
}
