// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.renderer.texture;

import net.minecraft.client.resources.IResourceManager;

/** A GL texture of its size whose ARGB int[] is uploaded on func_110564_a. */
public class DynamicTexture extends AbstractTexture {
	private final int[] dynamicTextureData;
	private final int width;
	private final int height;

	public DynamicTexture(int width, int height) {
		this.width = width;
		this.height = height;
		this.dynamicTextureData = new int[width * height];
		allocate(func_110552_b(), width, height);
	}

	@Override
	public void func_110551_a(IResourceManager resourceManager) {
	}

	public void func_110564_a() {
		upload(func_110552_b(), dynamicTextureData, width, height);
	}

	public int[] func_110565_c() {
		return dynamicTextureData;
	}
}
