// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class TextureManager {
	private final Map<ResourceLocation, ITextureObject> mapTextureObjects = new HashMap<>();
	private final IResourceManager resourceManager;

	public TextureManager(IResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	/** Binds the texture, loading an unknown location's image first; one that fails to load binds nothing. */
	public void func_110577_a(ResourceLocation resource) {
		ITextureObject texture = mapTextureObjects.get(resource);
		if (texture == null && !mapTextureObjects.containsKey(resource)) {
			texture = new SimpleTexture(resource);
			if (!func_110579_a(resource, texture))
				texture = null;
		}
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture == null ? 0 : texture.func_110552_b());
	}

	public boolean func_110579_a(ResourceLocation location, ITextureObject texture) {
		try {
			texture.func_110551_a(resourceManager);
		} catch (IOException e) {
			System.err.println("Failed to load texture: " + location);
			mapTextureObjects.put(location, null);
			return false;
		}
		mapTextureObjects.put(location, texture);
		return true;
	}

	public ITextureObject func_110581_b(ResourceLocation location) {
		return mapTextureObjects.get(location);
	}
}
