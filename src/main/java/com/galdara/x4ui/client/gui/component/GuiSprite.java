/*
 * Binds the texture and draws it either as one stretched quad or as nine. With sliceSize s, the
 * screen edges cut the component s pixels in from each side. The texture's UV edges cut s texture
 * pixels in, as a fraction of its size. This keeps the corners at their drawn size while the edges
 * and centre stretch.
 */
package com.galdara.x4ui.client.gui.component;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * A texture drawn over the component. With a slice size, it is drawn nine-slice: corners of sliceSize texture
 * pixels unscaled, edges and centre stretched; with 0, the whole texture is stretched.
 */
public class GuiSprite extends GuiComponent {
    protected ResourceLocation texture;
    protected int textureWidth;
    protected int textureHeight;
    protected int sliceSize = 0;

    public GuiSprite(int x, int y, int width, int height, ResourceLocation texture, int textureWidth, int textureHeight) {
        super(x, y, width, height);
        this.texture = texture;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public void setSliceSize(int sliceSize) {
        this.sliceSize = sliceSize;
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
        int absX = getAbsoluteX();
        int absY = getAbsoluteY();
        mc.func_110434_K().func_110577_a(texture);
        // Resets the colour to opaque white, so an earlier colour does not tint the texture.
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);

        if (sliceSize <= 0) {
            drawTexturedRect(absX, absY, width, height, 0, 0, 1, 1);
            return;
        }

        int s = sliceSize;
        // A slice of 4 on a 16-pixel-wide texture gives su 0.25, so us becomes {0, 0.25, 0.75, 1}.
        float su = (float) s / textureWidth;
        float sv = (float) s / textureHeight;
        // With absX 10, width 40 and s 4, xs is {10, 14, 46, 50}: cells 4, 32 and 4 wide.
        int[] xs = {absX, absX + s, absX + width - s, absX + width};
        int[] ys = {absY, absY + s, absY + height - s, absY + height};
        float[] us = {0, su, 1 - su, 1};
        float[] vs = {0, sv, 1 - sv, 1};
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                drawTexturedRect(xs[col], ys[row], xs[col + 1] - xs[col], ys[row + 1] - ys[row],
                        us[col], vs[row], us[col + 1], vs[row + 1]);
            }
        }
    }

    /** Draws the bound texture over a rectangle, with UVs from 0 to 1. */
    public static void drawTexturedRect(int x, int y, int width, int height, float u1, float v1, float u2, float v2) {
        // Blends by source alpha for transparent pixels and always leaves GL_BLEND disabled
        // afterwards, whatever its earlier state.
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glBegin(GL11.GL_QUADS);
        // Vertices run bottom-left, bottom-right, top-right, top-left, with v2 at the bottom edge
        // and v1 at the top.
        GL11.glTexCoord2f(u1, v2);
        GL11.glVertex3f(x, y + height, 0);
        GL11.glTexCoord2f(u2, v2);
        GL11.glVertex3f(x + width, y + height, 0);
        GL11.glTexCoord2f(u2, v1);
        GL11.glVertex3f(x + width, y, 0);
        GL11.glTexCoord2f(u1, v1);
        GL11.glVertex3f(x, y, 0);
        GL11.glEnd();
        GL11.glDisable(GL11.GL_BLEND);
    }
}
