// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
