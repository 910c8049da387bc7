/*
 * An image component that draws either a named resource texture or one loaded from a URL, tinted
 * and faded, over a chosen UV sub-rectangle. setUrl derives a texture location and a cache file
 * name from the URL. It registers a download only when no texture is yet known under that
 * location, and renderSelf binds whatever location is current.
 */
package com.galdara.x4ui.client.gui.component;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.ThreadDownloadImageData;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.util.ResourceLocation;

public class GuiImage extends GuiComponent {
    private ResourceLocation texture;
    private String url;
    /**
     * Texture coordinates of the drawn region; the defaults 0..1 cover the whole texture.
     */
    private float u1 = 0, v1 = 0, u2 = 1, v2 = 1;
    private float alpha = 1.0f;
    private float r = 1.0f, g = 1.0f, b = 1.0f;

    public GuiImage(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public GuiImage setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuiImage setColor(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
        return this;
    }

    public GuiImage setResource(ResourceLocation location) {
        this.texture = location;
        // Clearing url marks the texture as a local resource rather than a downloaded one.
        this.url = null;
        return this;
    }

    public GuiImage setUrl(String url) {
        this.url = url;
        // Derive the texture name and cache file name from the URL
        String sanitizedUrl = url.replaceAll("[^a-zA-Z0-9]", "_") + "_" + Integer.toHexString(url.hashCode());
        this.texture = new ResourceLocation("x4ui", "downloaded_images/" + sanitizedUrl);

        ITextureObject existing = mc.func_110434_K().func_110581_b(texture);
        // Reusing an already registered texture means calling setUrl again with the same URL
        // starts no new download.
        if (existing == null) {
            File cacheDir = new File(Minecraft.func_71410_x().field_71412_D, "x4ui_cache");
            if (!cacheDir.exists()) cacheDir.mkdirs();

            File cacheFile = new File(cacheDir, sanitizedUrl + ".png");

            ThreadDownloadImageData image = new ThreadDownloadImageData(cacheFile, url, null, null);
            mc.func_110434_K().func_110579_a(texture, image);
        }

        return this;
    }

    public GuiImage setUV(float u1, float v1, float u2, float v2) {
        this.u1 = u1;
        this.v1 = v1;
        this.u2 = u2;
        this.v2 = v2;
        return this;
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
        if (texture != null) {
            mc.func_110434_K().func_110577_a(texture);
            // The tint and alpha multiply the texture colours; all ones draws it unchanged.
            GlStateManager.func_179131_c(r, g, b, alpha);
            GuiSprite.drawTexturedRect(getAbsoluteX(), getAbsoluteY(), width, height, u1, v1, u2, v2);
        } else {
            // Draw placeholder
            Gui.func_73734_a(getAbsoluteX(), getAbsoluteY(), getAbsoluteX()+width, getAbsoluteY()+height, 0x88000000);
        }
    }
}
