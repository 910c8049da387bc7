package com.galdara.x4ui.client.gui.component;

import static org.junit.Assert.assertEquals;

import com.galdara.x4ui.Game;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.minecraft.util.ResourceLocation;

import org.junit.Test;

public class GuiSpriteTest {
	static final int RED = 0xFF0000, GREEN = 0x00FF00, WHITE = 0xFFFFFF, YELLOW = 0xFFFF00, BLUE = 0x0000FF;

	@Test
	public void nineSliceDrawsCornersUnscaledAndStretchesTheRest() throws Exception {
		Game.mc();
		// A 6x6 PNG in the mod's assets on the classpath: blue, with 2x2 corners red, green, white and yellow
		BufferedImage image = new BufferedImage(6, 6, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 36; i++) {
			int x = i % 6, y = i / 6;
			// The corners take the 2x2 blocks; every other texel is blue.
			int colour = x < 2 && y < 2 ? RED : x >= 4 && y < 2 ? GREEN : x < 2 && y >= 4 ? WHITE : x >= 4 && y >= 4 ? YELLOW : BLUE;
			image.setRGB(x, y, 0xFF000000 | colour);
		}
		// Written under the test classes, so the texture is found on the classpath.
		File png = new File(GuiSpriteTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()
				.resolve("assets/x4uitest/textures/frame.png"));
		png.getParentFile().mkdirs();
		ImageIO.write(image, "png", png);
		// Nothing registers it: the first bind loads it
		ResourceLocation location = new ResourceLocation("x4uitest", "textures/frame.png");

		// 60x40 on screen from a 6x6 texture, covering 20 to 80 across and 20 to 60 down.
		GuiSprite sprite = new GuiSprite(20, 20, 60, 40, location, 6, 6);
		sprite.setSliceSize(2);
		Game.open(root -> root.addChild(sprite));
		Game.frames(2);

		// Slices of 2 keep each corner 2 pixels: red at 20 and 21, yellow at 78 and 79.
		assertEquals(RED, Game.pixel(21, 21));
		assertEquals(GREEN, Game.pixel(78, 21));
		assertEquals(WHITE, Game.pixel(21, 58));
		assertEquals(YELLOW, Game.pixel(79, 59));
		// Just past a corner, the stretched edges and centre
		assertEquals(BLUE, Game.pixel(22, 21));
		assertEquals(BLUE, Game.pixel(21, 22));
		assertEquals(BLUE, Game.pixel(50, 40));

		// Without slices the whole texture is stretched: a corner covers a third of each side
		sprite.setSliceSize(0);
		Game.frames(1);
		// 6 texels over 60 by 40 pixels: red covers x 20 to 40 and y 20 to about 33.
		assertEquals(RED, Game.pixel(35, 30));
	}
}
