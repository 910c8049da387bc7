/*
 * Media with an identifier, size and duration that can create video decoders.
 */
package com.galdara.x4ui.api.client.media;

public interface IMediaAsset {
	public String getIdentifier();

	public int getWidth();

	public int getHeight();

	public double getDuration();

	public IVideoDecoder createDecoder();
}
