package com.galdara.x4ui.client.gui.component;

import static org.junit.Assert.assertEquals;

import com.galdara.x4ui.Game;

import java.util.Arrays;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;

import org.junit.Test;

public class GuiSpriteTest {
	static final int RED = 0xFF0000, GREEN = 0x00FF00, WHITE = 0xFFFFFF, YELLOW = 0xFFFF00, BLUE = 0x0000FF;

	@Test
	public void nineSliceDrawsCornersUnscaledAndStretchesTheRest() {
		Game.mc();
		// A 6x6 texture: blue, with 2x2 corners red, green, white and yellow
		DynamicTexture texture = new DynamicTexture(6, 6);
		int[] data = texture.func_110565_c();
		Arrays.fill(data, 0xFF000000 | BLUE);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 2; x++) {
				data[y * 6 + x] = 0xFF000000 | RED;
				data[y * 6 + x + 4] = 0xFF000000 | GREEN;
				data[(y + 4) * 6 + x] = 0xFF000000 | WHITE;
				data[(y + 4) * 6 + x + 4] = 0xFF000000 | YELLOW;
			}
		texture.func_110564_a();
		ResourceLocation location = new ResourceLocation("x4uitest", "textures/frame.png");
		Game.mc().func_110434_K().func_110579_a(location, texture);

		GuiSprite sprite = new GuiSprite(20, 20, 60, 40, location, 6, 6);
		sprite.setSliceSize(2);
		Game.open(root -> root.addChild(sprite));
		Game.frames(2);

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
		assertEquals(RED, Game.pixel(35, 30));
	}
}
