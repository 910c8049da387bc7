package com.galdara.x4ui.example;

import com.galdara.x4ui.impl.client.media.MediaManager;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.apache.logging.log4j.Logger;

/**
 * A mod that uses X4UI: it requires the media engine and opens the example screens.
 */
@Mod(modid = ExampleMod.MODID, name = "X4UI Example", version = "1.0", acceptedMinecraftVersions = "[1.12.2]")
public class ExampleMod {
	public static final String MODID = "x4uiexample";

	/** The media the screens play: a video (path or http URL), then an audio file. */
	static String[] media = new String[0];

	private static Logger logger;

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event) {
		logger = event.getModLog();
		logger.info("X4UI Example Pre-Initialization: requiring the media engine");
		MediaManager.requireMediaEngine();
	}

	@Mod.EventHandler
	public void init(FMLInitializationEvent event) {
		logger.info("X4UI Example Initialization");
	}
}
