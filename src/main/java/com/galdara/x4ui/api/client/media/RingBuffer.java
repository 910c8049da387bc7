/*
 * Fixed-size circular queue of preallocated, reused video frames. A producer fills the tail frame
 * and commits it with pushTail. A consumer reads the head frame and releases it with popHead.
 * Every method locks the buffer instance.
 */
package com.galdara.x4ui.api.client.media;

public class RingBuffer {
	private final VideoFrame[] buffer;
	private int head = 0;
	private int tail = 0;
	/**
	 * Needed because head equals tail both when the queue is empty and when it is full; for
	 * example, with capacity 3, three pushes wrap tail back to 0.
	 */
	private int size = 0;
	private final int capacity;

	public RingBuffer(int capacity, int width, int height) {
		this.capacity = capacity;
		this.buffer = new VideoFrame[capacity];
		for (int i = 0; i < capacity; i++) {
			buffer[i] = new VideoFrame(width, height);
		}
	}

	public synchronized boolean isFull() {
		return size == capacity;
	}

	public synchronized boolean isEmpty() {
		return size == 0;
	}

	public synchronized VideoFrame getTail() {
		return buffer[tail];
	}

	public synchronized void pushTail() {
		// When the queue is full the push is dropped, so callers check isFull before filling the
		// tail frame.
		if (size < capacity) {
			tail = (tail + 1) % capacity;
			size++;
		}
	}

	public synchronized VideoFrame getHead() {
		return buffer[head];
	}

	public synchronized void popHead() {
		if (size > 0) {
			// Clears the flag so the slot counts as free when it is reused.
			buffer[head].ready = false;
			head = (head + 1) % capacity;
			size--;
		}
	}

	public synchronized void clear() {
		head = tail = 0;
		size = 0;
		for (VideoFrame f : buffer)
			f.ready = false;
	}
}
