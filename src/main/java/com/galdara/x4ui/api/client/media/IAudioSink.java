/*
 * PCM audio output: initialised with a format, fed byte ranges, with playback control and a clock
 * in milliseconds.
 */
package com.galdara.x4ui.api.client.media;

public interface IAudioSink {
	public void init(int sampleRate, int channels, int bits) throws Exception;

	public void writePCM(byte[] data, int offset, int size);

	public long getPlaybackTimeMs();

	public void start();

	public void pause();

	public void flush();

	public void close();
}
