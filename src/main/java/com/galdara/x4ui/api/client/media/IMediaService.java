/*
 * Media entry point: preload a resource, stream a URL with the result sent to a callback, or look
 * up an asset by identifier.
 */
package com.galdara.x4ui.api.client.media;

import net.minecraft.util.ResourceLocation;

public interface IMediaService {
	public void preload(ResourceLocation resource);

	public void streamAsync(String url, AssetCallback callback);

	public IMediaAsset getAsset(String identifier);
}
