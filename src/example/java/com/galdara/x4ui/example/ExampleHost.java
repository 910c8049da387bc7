package com.galdara.x4ui.example;

import com.galdara.x4ui.X4UI;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLLoadCompleteEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.lwjgl.openal.AL;
import org.lwjgl.opengl.Display;

/**
 * The example's host: the game's part, played with the Minecraft and Forge stand-ins in stubs/.
 * Arguments: the game folder, then optionally a video (path or http URL) and an audio file.
 */
public class ExampleHost {

	public static void main(String[] args) throws Exception {
		System.setProperty("minecraft.gameDir", args.length > 0 ? args[0] : "run");
		// The game logs through log4j-core; log4j-api's own logger shows the mods' INFO lines here
		System.setProperty("org.apache.logging.log4j.simplelog.level", "INFO");
		System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
		ExampleMod.media = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[0];

		Minecraft mc = new Minecraft();

		// FML's order: every mod's preInit, then init, postInit, loadComplete
		Object[] mods = { new X4UI(), new ExampleMod() };
		Object[] events = { null, new FMLInitializationEvent(), new FMLPostInitializationEvent(), new FMLLoadCompleteEvent() };
		for (Object event : events) {
			for (Object mod : mods) {
				Object modEvent = event != null ? event
						: new FMLPreInitializationEvent(mod.getClass().getAnnotation(Mod.class).modid());
				for (Method method : mod.getClass().getMethods()) {
					if (method.isAnnotationPresent(Mod.EventHandler.class)
							&& method.getParameterTypes()[0].isInstance(modEvent)) {
						method.invoke(mod, modEvent);
					}
				}
			}
		}

		mc.func_147108_a(new ExampleScreen(null));
		String shown = "";
		while (mc.field_71462_r != null && !Display.isCloseRequested()) {
			// The server's part: a container sends its changes every tick
			if (mc.field_71462_r instanceof GuiContainer) {
				((GuiContainer) mc.field_71462_r).field_147002_h.func_75142_b();
			}
			mc.func_71411_J();

			String text = mc.field_71466_p.getDrawnStrings().stream().map(Object::toString)
					.collect(Collectors.joining("\n"));
			if (!text.equals(shown)) {
				System.out.println("---- screen ----\n" + text);
				shown = text;
			}
			Display.sync(30);
		}

		System.out.println("[ExampleHost] Screen closed, shutting down");
		AL.destroy();
		Display.destroy();
		System.exit(0);
	}
}
