package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.X4UI;
import com.galdara.x4ui.api.client.media.AssetCallback;
import com.galdara.x4ui.api.client.media.IMediaAsset;
import com.galdara.x4ui.api.client.media.IVideoDecoder;
import com.galdara.x4ui.api.client.media.VideoFrame;
import com.galdara.x4ui.impl.client.media.MediaPlayer;
import com.galdara.x4ui.impl.client.media.backend.ffmpeg.DirectMemoryVideoDecoder;
import com.galdara.x4ui.impl.client.media.backend.jcodec.JCodecVideoDecoder;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Shows video by writing decoded frames into a DynamicTexture. The decoder is loaded only when
 * play() is called.
 */
public class GuiVideo extends GuiImage {

    private String videoUrl;
    
    // Textura dinámica para escribir los píxeles por Java
    private DynamicTexture dynamicTexture; 
    private MediaPlayer mediaPlayer;
    private int loadId = 0; // la carga vigente; una respuesta de otra carga se descarta
    private String loadError; // error al cargar, antes de tener decodificador

    // Propiedades visuales propias
    private float videoAlpha = 1.0f;
    private float videoR = 1.0f, videoG = 1.0f, videoB = 1.0f;

    public GuiVideo(int x, int y, int width, int height) {
        super(x, y, width, height);
        this.mediaPlayer = new MediaPlayer();
    }

    /**
     * Drops the current decoder, texture and any pending load. Loading starts on the next play().
     */
    public GuiVideo setVideoUrl(String url) {
        this.videoUrl = url;
        resetVideo();
        // initVideo() NO se llama aquí, se carga al llamar a play().
        return this;
    }
    
    @Override
    public GuiVideo setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Kept separately and applied as the GL colour when the texture is drawn.
        this.videoAlpha = alpha;
        return this;
    }

    @Override
    public GuiVideo setColor(float r, float g, float b) {
        super.setColor(r, g, b);
        this.videoR = r;
        this.videoG = g;
        this.videoB = b;
        return this;
    }

    // --- CONTROLES PÚBLICOS ---

    public void play() {
        if (!mediaPlayer.isPlaying()) {
            // While the decoder is still loading, calling play() again starts a new load and the
            // earlier one is discarded.
            if (mediaPlayer.getVideoDecoder() == null && videoUrl != null) {
                initVideo(); // Carga bajo demanda si no existe
            }
            // The player is marked as playing even before the decoder arrives; the load callback
            // starts the decoder if it is still playing by then.
            mediaPlayer.play();
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stop() {
        resetVideo();
    }
    
    private void resetVideo() {
        mediaPlayer.stop();
        mediaPlayer.setVideoDecoder(null);
        // Bumping loadId makes any load in flight stale: its decoder is closed on arrival and its
        // error is ignored.
        loadId++;
        loadError = null;
        if (dynamicTexture != null) {
            GlStateManager.func_179150_h(dynamicTexture.func_110552_b());
            dynamicTexture = null;
        }
        // No borramos videoUrl para permitir reanudar
    }

    // --- LOGICA INTERNA ---

    private void initVideo() {
        if (videoUrl == null) return;
        // Captures the id of this load so its callbacks can tell whether it is still current.
        final int load = ++loadId;
        loadError = null;

        X4UI.getMediaService().streamAsync(videoUrl, new AssetCallback() {
            @Override
            public void onAssetReady(IMediaAsset asset) {
                try {
                    // Creamos el decodificador desde el asset (sea stream o cacheado)
                    IVideoDecoder decoder = asset.createDecoder();
                    // Runs on whichever thread delivers the callback. Player, texture and GL work
                    // is handed to the client thread.
                    decoder.init(asset.getIdentifier());
                    
                    // Lo demás en el hilo del cliente, que tiene el contexto GL
                    Minecraft.func_71410_x().func_152344_a(() -> {
                        // A newer load or a reset happened meanwhile.
                        if (load != loadId) { decoder.close(); return; }
                        // Asignamos al reproductor
                        mediaPlayer.setVideoDecoder(decoder);
                        if (mediaPlayer.isPlaying()) decoder.start();
                    
                        // Creamos la textura compatible con el tamaño del video
                        if (decoder.getVideoWidth() > 0 && decoder.getVideoHeight() > 0) {
                            // Created only for positive dimensions; without a texture, render
                            // keeps showing "Loading...".
                            dynamicTexture = new DynamicTexture(decoder.getVideoWidth(), decoder.getVideoHeight());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure in creating or initialising the decoder ends up as loadError.
                    // String.valueOf turns a null message into "null".
                    onError(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onError(String errorMessage) {
                System.err.println("[X4UI] MediaService Error: " + errorMessage);
                // Set on the client thread and only if this load is still current.
                Minecraft.func_71410_x().func_152344_a(() -> { if (load == loadId) loadError = errorMessage; });
            }
        });
    }

    @Override
    public void renderSelf(int mouseX, int mouseY, float partialTicks) {
        int x = getAbsoluteX(), y = getAbsoluteY();
        IVideoDecoder decoder = mediaPlayer.getVideoDecoder();

        // 1. Prioridad Máxima: Si hubo error en el decoder
        if (decoder != null && decoder.isError() || loadError != null) {
            // Fondo negro
            drawRect(x, y, x + this.width, y + this.height, 0xFF000000);
            
            // Mostramos el mensaje de error técnico
            String err = loadError != null ? loadError : decoder.getErrorMessage();
            // loadError wins. When it is null, decoder is non-null here, because the condition
            // reads as (decoder != null && decoder.isError()) || loadError != null.
            if (err != null) {
                mc.field_71466_p.func_175063_a(err, x + 5, y + this.height / 2 - 4, 0xFF5555);
            }
            return; // Detenemos el renderizado aquí
        }
        
        // 2. Segunda Prioridad: Si no hay nada cargado aún
        if (decoder == null && videoUrl == null) {
            // Fondo negro (opcional, podrías renderizar nada)
            drawRect(x, y, x + this.width, y + this.height, 0xFF000000);
            // No URL and no decoder: a plain black box with no text.
            return;
        }

        // 3. Flujo Normal: Reproduciendo
        if (mediaPlayer.isPlaying() && decoder != null && dynamicTexture != null) {
            // Frame lookup uses milliseconds, e.g. 2.5 s becomes 2500.
            long currentTimeMs = (long)(mediaPlayer.getPlaybackTimeSec() * 1000);
            VideoFrame frame = decoder.getNextFrame(currentTimeMs);

            if (frame != null) {
                if (decoder instanceof DirectMemoryVideoDecoder) {
                    ByteBuffer byteBuffer = ((DirectMemoryVideoDecoder) decoder).getDirectBufferFrame();
                    if (byteBuffer != null) {
                        GlStateManager.func_179144_i(dynamicTexture.func_110552_b());
                        // Uploads the direct buffer straight into the bound texture. The texture
                        // was created from the same decoder dimensions.
                        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 
                                decoder.getVideoWidth(), decoder.getVideoHeight(),
                                GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, byteBuffer.asIntBuffer());
                    }
                } else if (frame.pixels != null) { 
                    // Validación estricta de tamaño antes de hacer la copia
                    // Esto evita el crash si el decoder manda un frame parcial o formato distinto
                    int[] textureData = dynamicTexture.func_110565_c();
                    
                    // Copies only a frame that fits. A shorter frame leaves the previous pixels in
                    // the rest of the array.
                    if (frame.pixels.length <= textureData.length) {
                        System.arraycopy(frame.pixels, 0, textureData, 0, frame.pixels.length);
                        dynamicTexture.func_110564_a();
                    }
                }
                
                // Runs only after a frame was returned.
                if (decoder instanceof JCodecVideoDecoder) {
                    ((JCodecVideoDecoder) decoder).popFrame();
                }
            }
        }

        // 4. Render Final
        if (dynamicTexture != null) {
            GlStateManager.func_179131_c(videoR, videoG, videoB, videoAlpha);
            GlStateManager.func_179144_i(dynamicTexture.func_110552_b());
            Gui.func_146110_a(x, y, 0, 0, this.width, this.height, this.width, this.height);
        } else {
            // Estado de carga (sin error, solo esperando modo)
            drawRect(x, y, x + this.width, y + this.height, 0xFF000000);
            // Also shown while paused before any load, and when the decoder reported no size.
            mc.field_71466_p.func_175063_a("Loading...", x + 5, y + this.height / 2 - 4, 0xFFFFFF);
        }
    }
    
    @Override
    public boolean onMouseClick(int mouseX, int mouseY, int mouseButton) {
        if (super.onMouseClick(mouseX, mouseY, mouseButton)) return true;
        // Any mouse button inside toggles play and pause.
        if (isMouseOver(mouseX, mouseY)) {
            // Toggle Play/Pause al hacer click
            if (mediaPlayer.isPlaying()) pause();
            else play();
            return true;
        }
        return false;
    }
}
