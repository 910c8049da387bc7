// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

/** Draws no models; it keeps the last entity rendered with the angles it had then, as the game's renderer reads them. */
public class RenderManager {
	public Entity renderedEntity;
	public float renderedYaw, renderedPitch, renderedYawOffset;

	/**
	 * Ignores its argument, unlike the game's renderer, which stores the view angle.
	 */
	public void func_178631_a(float playerViewY) { }

	public void func_178633_a(boolean renderShadow) { }

	public void func_188391_a(Entity entity, double x, double y, double z, float yaw, float partialTicks, boolean debug) {
		renderedEntity = entity;
		renderedYaw = entity.field_70177_z;
		renderedPitch = entity.field_70125_A;
		renderedYawOffset = entity instanceof EntityLivingBase ? ((EntityLivingBase) entity).field_70761_aq : 0f;
	}
}
