// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.audio;

public class PositionedSoundRecord {
	public final String sound;
	public final float pitch;

	private PositionedSoundRecord(String sound, float pitch) {
		this.sound = sound;
		this.pitch = pitch;
	}

	public static PositionedSoundRecord func_184371_a(String soundIn, float pitchIn) {
		return new PositionedSoundRecord(soundIn, pitchIn);
	}
}
