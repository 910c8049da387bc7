/*
 * Shows either a living entity or an item stack centered in the component, with settable scale,
 * rotation, translation, cursor-following and drag rotation. The two sources are exclusive,
 * because each setter clears the other. For an entity, renderSelf saves eight orientation fields,
 * overwrites them for the cursor-look or frozen pose, draws, and then restores them. Drag rotation
 * is a sequence across three events: a click inside the bounds starts it, drags add mouse deltas
 * to rotationX/rotationY, and a release ends it. Cursor-look is suspended while a drag is active.
 */
package com.galdara.x4ui.client.gui.component;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

public class GuiModelRender extends GuiComponent {

    private EntityLivingBase entity;
    private ItemStack itemStack;
    /**
     * Passed to the scale call as (-scale, scale, scale). It also scales the height offset used
     * for cursor-look.
     */
    private float scale = 30.0f;
    private float rotationX = 0.0F;
    private float rotationY = 0.0F;
    private float rotationZ = 0.0F;
    private float offsetX = 0.0F;
    private float offsetY = 0.0F;
    private float offsetZ = 0.0F;
    /**
     * When false, rendering uses partial ticks of 1. Unless lookAtCursor is on, the entity's pose
     * fields are also zeroed for the draw.
     */
    private boolean enableEntityAnimations = true;
    private boolean allowDragRotation = false;
    private boolean lookAtCursor = false;
    private boolean dragging = false;
    private int lastMouseX, lastMouseY;

    public GuiModelRender(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    /**
     * Returns this for chaining. It clears any item stack so that only the entity is drawn.
     */
    public GuiModelRender setEntity(EntityLivingBase entity) {
        this.entity = entity;
        this.itemStack = null;
        return this;
    }

    public GuiModelRender setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
        this.entity = null;
        return this;
    }

    public GuiModelRender setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public GuiModelRender setEnableEntityAnimations(boolean enable) {
        this.enableEntityAnimations = enable;
        return this;
    }

    public GuiModelRender setAllowDragRotation(boolean allow) {
        this.allowDragRotation = allow;
        return this;
    }

    public GuiModelRender setLookAtCursor(boolean lookAtCursor) {
        this.lookAtCursor = lookAtCursor;
        return this;
    }

    public GuiModelRender setRotation(float rx, float ry, float rz) {
        this.rotationX = rx;
        this.rotationY = ry;
        this.rotationZ = rz;
        return this;
    }

    public GuiModelRender setTranslation(float ox, float oy, float oz) {
        this.offsetX = ox;
        this.offsetY = oy;
        this.offsetZ = oz;
        return this;
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
        // All transforms are built around the center of the component's box.
        int centerX = getAbsoluteX() + width / 2;
        int centerY = getAbsoluteY() + height / 2;

        GlStateManager.func_179094_E();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179142_g();
        GlStateManager.func_179109_b(centerX + offsetX, centerY + offsetY, 50.0F + offsetZ);
        GlStateManager.func_179152_a(-scale, scale, scale);
        GlStateManager.func_179114_b(180.0F, 0.0F, 0.0F, 1.0F);

        // The original values are kept so the writes below can be undone after drawing.
        float savedRenderYawOffset = entity != null ? entity.field_70761_aq : 0f;
        float savedPrevRenderYawOffset = entity != null ? entity.field_70760_ar : 0f;
        float savedYaw = entity != null ? entity.field_70177_z : 0f;
        float savedPrevYaw = entity != null ? entity.field_70126_B : 0f;
        float savedPitch = entity != null ? entity.field_70125_A : 0f;
        float savedPrevPitch = entity != null ? entity.field_70127_C : 0f;
        float savedPrevHeadYaw = entity != null ? entity.field_70758_at : 0f;
        float savedHeadYaw = entity != null ? entity.field_70759_as : 0f;

        if (entity != null && lookAtCursor && !dragging) {
            float mouseRelX = centerX - mouseX;
            // The vertical offset is measured from a point raised above the center by scale times
            // func_70047_e() of the entity, not from the box center.
            float mouseRelY = centerY - this.scale * entity.func_70047_e() - mouseY;

            GlStateManager.func_179114_b(135.0F, 0.0F, 1.0F, 0.0F);
            RenderHelper.func_74519_b();
            GlStateManager.func_179114_b(-135.0F, 0.0F, 1.0F, 0.0F);
            // Example: mouseRelX 40 gives atan(1) ≈ 0.785, so the body yaw becomes 15.7 and the
            // yaw and head values become 31.4. Because atan stays within ±1.571, the body and
            // pitch values stay within about ±31.4 and the yaw within about ±62.8.
            GlStateManager.func_179114_b(-(float) Math.atan(mouseRelY / 40.0F) * 20.0F, 1.0F, 0.0F, 0.0F);

            entity.field_70761_aq = (float) Math.atan(mouseRelX / 40.0F) * 20.0F;
            entity.field_70760_ar = entity.field_70761_aq;
            entity.field_70177_z = (float) Math.atan(mouseRelX / 40.0F) * 40.0F;
            entity.field_70126_B = entity.field_70177_z;
            entity.field_70125_A = -(float) Math.atan(mouseRelY / 40.0F) * 20.0F;
            entity.field_70127_C = entity.field_70125_A;
            entity.field_70759_as = entity.field_70177_z;
            entity.field_70758_at = entity.field_70177_z;
        } else {
            // Same 135 / -135 wrap as above, but without the cursor tilt.
            GlStateManager.func_179114_b(135.0F, 0.0F, 1.0F, 0.0F);
            RenderHelper.func_74519_b();
            GlStateManager.func_179114_b(-135.0F, 0.0F, 1.0F, 0.0F);
        }

        // User rotation is applied after the lighting setup, in X, Y, Z order.
        GlStateManager.func_179114_b(rotationX, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b(rotationY, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179114_b(rotationZ, 0.0F, 0.0F, 1.0F);

        if (entity != null) {
            // The pose is frozen only when both animations and cursor-look are off. Only five of
            // the eight saved fields are zeroed.
            if (!enableEntityAnimations && !lookAtCursor) {
                entity.field_70761_aq = 0f;
                entity.field_70177_z = 0f;
                entity.field_70125_A = 0f;
                entity.field_70759_as = 0f;
                entity.field_70758_at = 0f;
            }

            RenderManager rendermanager = Minecraft.func_71410_x().func_175598_ae();
            rendermanager.func_178631_a(180.0F);
            // This setting is turned off just for this draw and turned back on right after.
            rendermanager.func_178633_a(false);

            rendermanager.func_188391_a(entity, 0.0, 0.0, 0.0, 0.0F, enableEntityAnimations ? partialTicks : 1.0F, false);

            rendermanager.func_178633_a(true);

            // Restores every saved field, so the entity is left as it was before the frame.
            entity.field_70761_aq = savedRenderYawOffset;
            entity.field_70760_ar = savedPrevRenderYawOffset;
            entity.field_70177_z = savedYaw;
            entity.field_70126_B = savedPrevYaw;
            entity.field_70125_A = savedPitch;
            entity.field_70127_C = savedPrevPitch;
            entity.field_70758_at = savedPrevHeadYaw;
            entity.field_70759_as = savedHeadYaw;
        } else if (itemStack != null && !itemStack.func_190926_b()) {
            // Offset by -8,-8 so the item is drawn around the transformed origin.
            Minecraft.func_71410_x().func_175599_af().func_175042_a(itemStack, -8, -8);
        }

        // This cleanup sequence resets the state changed above. The final call pairs with the
        // first GlStateManager call of this method.
        RenderHelper.func_74518_a();
        GlStateManager.func_179101_C();
        GlStateManager.func_179138_g(OpenGlHelper.field_77476_b);
        GlStateManager.func_179090_x();
        GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
        GlStateManager.func_179121_F();
    }

    @Override
    public boolean onMouseClick(int mouseX, int mouseY, int mouseButton) {
        if (super.onMouseClick(mouseX, mouseY, mouseButton)) return true;
        // A drag starts only when it is allowed, the mouse is inside the bounds and the left
        // button is used. The start position is recorded for the deltas.
        if (allowDragRotation && isMouseOver(mouseX, mouseY) && mouseButton == 0) {
            dragging = true;
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return true;
        }
        return false;
    }

    @Override
    public boolean onMouseDrag(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        if (super.onMouseDrag(mouseX, mouseY, clickedMouseButton, timeSinceLastClick)) return true;
        if (dragging && allowDragRotation) {
            int dx = mouseX - lastMouseX;
            int dy = mouseY - lastMouseY;
            // 0.5 degrees per pixel. Example: dx 10 lowers rotationY by 5, and dy -4 lowers
            // rotationX by 2.
            rotationY -= dx * 0.5F;
            rotationX += dy * 0.5F;
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return true;
        }
        return false;
    }

    @Override
    public boolean onMouseRelease(int mouseX, int mouseY, int state) {
        if (super.onMouseRelease(mouseX, mouseY, state)) return true;
        // Any release ends the drag, whatever the button or position. The rotation reached is
        // kept.
        if (dragging) {
            dragging = false;
            return true;
        }
        return false;
    }
}
