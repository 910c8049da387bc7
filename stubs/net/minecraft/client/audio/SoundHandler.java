// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.audio;

/** Plays nothing: the game's sound engine is not stood in. */
public class SoundHandler {
	public void func_147682_a(PositionedSoundRecord sound) {
	}
}
