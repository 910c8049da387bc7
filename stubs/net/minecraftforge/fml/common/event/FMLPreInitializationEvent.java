// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraftforge.fml.common.event;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.Minecraft;

public class FMLPreInitializationEvent {
	private final String modId;

	public FMLPreInitializationEvent(String modId) {
		this.modId = modId;
	}

	public Logger getModLog() {
		return LogManager.getLogger(modId);
	}

	/** The game folder's config/. */
	public File getModConfigurationDirectory() {
		return new File(Minecraft.func_71410_x().field_71412_D, "config");
	}
}
