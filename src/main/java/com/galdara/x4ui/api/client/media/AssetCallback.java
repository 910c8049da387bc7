/*
 * Receives the result of an asynchronous load: either the ready asset or an error text.
 */
package com.galdara.x4ui.api.client.media;

public interface AssetCallback {
	public void onAssetReady(IMediaAsset asset);

	public void onError(String error);
}
