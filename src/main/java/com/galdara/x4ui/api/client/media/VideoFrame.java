/*
 * Reusable frame: one int per pixel, a timestamp, and a volatile flag so that readiness set on one
 * thread is seen on others.
 */
package com.galdara.x4ui.api.client.media;

public class VideoFrame {
	public int[] pixels;
	public double pts;
	public volatile boolean ready = false;

	public VideoFrame(int width, int height) {
		this.pixels = new int[width * height];
	}
}
