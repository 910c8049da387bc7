/*
 * Shared decoder lifecycle: init from an mrl string, query duration and error state, then close.
 */
package com.galdara.x4ui.api.client.media;

public interface IMediaDecoder {
	public void init(String mrl) throws Exception;

	public double getDuration();

	public boolean isError();

	public String getErrorMessage();

	public void close();
}
