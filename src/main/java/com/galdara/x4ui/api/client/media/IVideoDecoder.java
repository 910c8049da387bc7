/*
 * Video decoder that exposes the frame size, start and pause, and the next frame for a playback
 * time in milliseconds.
 */
package com.galdara.x4ui.api.client.media;

public interface IVideoDecoder extends IMediaDecoder {
	public int getVideoWidth();

	public int getVideoHeight();

	public VideoFrame getNextFrame(long currentTimeMs);

	public void start();

	public void pause();
}
