// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.entity;

public abstract class Entity {
	public float field_70177_z;
	public float field_70126_B;
	public float field_70125_A;
	public float field_70127_C;

	public float func_70047_e() { return 1.62f; }
}
