/*
 * Media decoder that adds start, pause and the current audio position in milliseconds.
 */
package com.galdara.x4ui.api.client.media;

public interface IAudioDecoder extends IMediaDecoder {
	public void start();

	public void pause();

	public long getCurrentAudioTimeMs();
}
