package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.api.client.media.IAudioDecoder;
import com.galdara.x4ui.impl.client.media.MediaPlayer;
import com.galdara.x4ui.impl.client.media.backend.ffmpeg.FFmpegAudioDecoder;

import net.minecraft.client.gui.Gui;

/**
 * GuiAudio component for playing audio.
 * It holds the playback logic and only renders an overlay when the decoder reports an error.
 */
public class GuiAudio extends GuiComponent {
    private String audioUrl;
    private MediaPlayer mediaPlayer;

    public GuiAudio(int x, int y, int width, int height) {
        super(x, y, width, height);
        this.mediaPlayer = new MediaPlayer();
    }

    /**
     * Setting a URL drops any existing decoder, so the next play() opens the new source instead of
     * resuming the old one.
     */
    public GuiAudio setAudioUrl(String url) {
        this.audioUrl = url;
        resetAudio();
        return this;
    }

    public void play() {
        if (!mediaPlayer.isPlaying()) {
            // Initialise the decoder on first play if a URL is set
            if (mediaPlayer.getAudioDecoder() == null && audioUrl != null) {
                // A decoder is created only when none is attached. After a failed init the errored
                // decoder stays attached, so play() does not retry until stop() or setAudioUrl()
                // clears it.
                initAudio();
            }
            mediaPlayer.play();
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stop() {
        resetAudio();
    }

    private void resetAudio() {
        mediaPlayer.stop();
        mediaPlayer.setAudioDecoder(null);
        // Don't clear URL, just reset state
    }

    /**
     * Init failures are recorded on the decoder rather than thrown, so the decoder is still
     * attached and renderSelf can show the message.
     */
    private void initAudio() {
        FFmpegAudioDecoder decoder = new FFmpegAudioDecoder();
        try {
            decoder.init(audioUrl);
        } catch (Exception e) {
            decoder.setError(e.getMessage());
        }
        mediaPlayer.setAudioDecoder(decoder);
    }

    @Override
    public void renderSelf(int mouseX, int mouseY, float partialTicks) {
        // Render error status
        IAudioDecoder decoder = mediaPlayer.getAudioDecoder();
        int x = getAbsoluteX(), y = getAbsoluteY();
        if (decoder != null && decoder.isError()) {
             Gui.func_73734_a(x, y, x + width, y + height, 0x88000000); // Dark overlay if error
             String err = decoder.getErrorMessage();
             if (err != null) {
                 mc.field_71466_p.func_175063_a(err, x + 5, y + height / 2 - 4, 0xFF5555);
             }
        }
    }
}
