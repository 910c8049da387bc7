// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.entity;

public abstract class EntityLivingBase extends Entity {
	public float field_70761_aq;
	public float field_70760_ar;
	public float field_70759_as;
	public float field_70758_at;
}
