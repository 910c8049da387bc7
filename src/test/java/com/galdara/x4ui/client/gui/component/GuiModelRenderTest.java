/*
 * Renders a living entity through GuiModelRender and reads back what the render manager recorded.
 * With look-at-cursor on, the angles follow the cursor during render, and the entity's own fields
 * hold their values again afterwards. A mouse drag turns the model through rotationY and rotationX
 * until the button is released, and while dragging the cursor is ignored.
 */
package com.galdara.x4ui.client.gui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galdara.x4ui.Game;

import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.EntityLivingBase;

import org.junit.Test;

public class GuiModelRenderTest {

	@Test
	public void looksAtTheCursorOnlyWhileRenderingAndRotatesOnADrag() {
		Game.mc();
		EntityLivingBase entity = new EntityLivingBase() {};
		entity.field_70177_z = 12f;
		entity.field_70125_A = 3f;
		entity.field_70761_aq = 7f;
		GuiModelRender model = new GuiModelRender(100, 50, 60, 100).setEntity(entity).setScale(30)
				.setLookAtCursor(true).setAllowDragRotation(true);
		GuiPanel root = Game.open(r -> r.addChild(model)).root();
		RenderManager renderer = Game.mc().func_175598_ae();

		// Cursor 40 left of the centre (130, 100) and level with the eyes (100 - 30 * 1.62)
		model.render(90, 51, 0);
		assertSame(entity, renderer.renderedEntity);
		// The cursor is 40 left of centre, and 40 / 40 gives atan(1); the yaw scales that by 40
		// and the offset by 20.
		assertEquals((float) Math.atan(1) * 40f, renderer.renderedYaw, 0.01f);
		assertEquals((float) Math.atan(1) * 20f, renderer.renderedYawOffset, 0.01f);
		// The cursor is about 0.4 above eye level (100 - 48.6 = 51.4), so the pitch is near zero.
		assertEquals(0f, renderer.renderedPitch, 0.5f);
		// After render the entity's fields are back at 12, 3 and 7.
		assertEquals(12f, entity.field_70177_z, 0);
		assertEquals(3f, entity.field_70125_A, 0);
		assertEquals(7f, entity.field_70761_aq, 0);

		// A drag turns the model by half a degree a pixel; while dragging it does not look at the cursor
		Game.frames(1);
		root.onMouseClick(120, 80, 0);
		root.onMouseDrag(140, 70, 0, 0);
		// The drag moves 20 right and 10 up: rotationY becomes -20 * 0.5 = -10, and rotationX
		// becomes -10 * 0.5 = -5.
		assertEquals(-10f, (float) Game.field(model, "rotationY"), 0);
		assertEquals(-5f, (float) Game.field(model, "rotationX"), 0);
		model.render(90, 51, 0);
		// While dragging, the recorded yaw is the entity's own field_70177_z value rather than a
		// cursor angle.
		assertEquals(12f, renderer.renderedYaw, 0);
		root.onMouseRelease(140, 70, 0);
		// After release, a drag no longer turns the model, and the screen stays open.
		root.onMouseDrag(160, 70, 0, 0);
		assertEquals(-10f, (float) Game.field(model, "rotationY"), 0);
		assertTrue(Game.mc().field_71462_r != null);
	}
}
