/*
 * Per-mod front end for remote media. create returns one cached instance per mod id, and each call
 * passes that id on to the shared DownloadManager.
 */
package com.galdara.x4ui.api.client.resource;

import com.galdara.x4ui.impl.client.resource.network.DownloadManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class RemoteResourceManager {

	private static final Map<String, RemoteResourceManager> instances = new HashMap<>();

	private final String modId;

	private RemoteResourceManager(String modId) {
		this.modId = modId;
	}

	/**
	 * Repeated calls with the same id return the same instance instead of a new one.
	 */
	public static RemoteResourceManager create(String modId) {
		if (!instances.containsKey(modId)) {
			instances.put(modId, new RemoteResourceManager(modId));
		}
		return instances.get(modId);
	}

	/**
	 * Returns whatever the download manager gives back for this mod and URL.
	 */
	public String getMedia(String url) {
		return DownloadManager.getInstance().requestMedia(modId, url);
	}

	public void cleanOldCache(int days) {
		DownloadManager.getInstance().cleanCache(modId, days);
	}
}
