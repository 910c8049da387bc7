/*
 * Forge entry point for the mod. Its lifecycle handlers log each stage, give MediaManager the
 * parent of the configuration directory during pre-initialization, and call MediaManager again
 * once loading completes. It also holds the one media service that other code reaches through a
 * static getter.
 */
package com.galdara.x4ui;

import com.galdara.x4ui.api.client.media.IMediaService;
import com.galdara.x4ui.impl.client.media.MediaManager;
import com.galdara.x4ui.impl.client.media.MediaService;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLLoadCompleteEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.apache.logging.log4j.Logger;

/**
 * The accepted version range admits only 1.12.2.
 */
@Mod(modid = X4UI.MODID, name = X4UI.NAME, version = X4UI.VERSION, acceptedMinecraftVersions = "[1.12.2]")
public class X4UI {

	public static final String MODID = "x4ui";
	public static final String NAME = "X4UI";
	public static final String VERSION = "r1.0b4";

	private static Logger logger;

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event) {
		// The logger exists only after this runs, so the later handlers rely on Forge calling
		// pre-initialization first.
		logger = event.getModLog();
		logger.info("X4UI Pre-Initialization...");
		// Passes the directory that contains the config folder, not the config folder itself.
		MediaManager.setBinDir(event.getModConfigurationDirectory().getParentFile());
	}

	@Mod.EventHandler
	public void init(FMLInitializationEvent event) {
		logger.info("X4UI Initialization...");
	}

	@Mod.EventHandler
	public void postInit(FMLPostInitializationEvent event) {
		logger.info("X4UI Post-Initialization...");
	}

	@Mod.EventHandler
	public void loadComplete(FMLLoadCompleteEvent event) {
		// Forge's load-complete step does not return until this call does.
		MediaManager.blockUntilDownloaded();
	}

	/**
	 * Created once when the class loads and shared by every caller of the getter.
	 */
	private static final IMediaService mediaService = new MediaService();

	public static IMediaService getMediaService() {
		return mediaService;
	}

}
