/*
 * Keeps a playback clock for an optional video and audio decoder and forwards play, pause and stop
 * to whichever are set. While playing, time comes from the audio decoder when it reports one and
 * from the wall clock against playStartTime otherwise; while paused, the frozen pausedTimeSec is
 * returned.
 */
package com.galdara.x4ui.impl.client.media;

import com.galdara.x4ui.api.client.media.IAudioDecoder;
import com.galdara.x4ui.api.client.media.IVideoDecoder;

public class MediaPlayer {

    private IVideoDecoder videoDecoder;
    private IAudioDecoder audioDecoder;

    private boolean playing = false;
    private long playStartTime = -1;
    private double pausedTimeSec = 0;

    public void setVideoDecoder(IVideoDecoder decoder) {
        this.videoDecoder = decoder;
    }

    public void setAudioDecoder(IAudioDecoder decoder) {
        this.audioDecoder = decoder;
    }

    /**
     * Backdates the start by the paused time: paused at 12.5 s and resumed at wall time T gives T
     * - 12500 ms, so the clock continues from 12.5.
     */
    public void play() {
        if (!playing) {
            playing = true;
            if (playStartTime == -1) {
                playStartTime = System.currentTimeMillis() - (long)(pausedTimeSec * 1000);
            } else {
                // resume
                playStartTime = System.currentTimeMillis() - (long)(pausedTimeSec * 1000);
            }
            if (videoDecoder != null) videoDecoder.start();
            if (audioDecoder != null) audioDecoder.start();
        }
    }

    public void pause() {
        if (playing) {
            // Must read the time before clearing playing, since afterwards getPlaybackTimeSec
            // would only return the old pausedTimeSec.
            pausedTimeSec = getPlaybackTimeSec();
            playing = false;
            if (videoDecoder != null) videoDecoder.pause();
            if (audioDecoder != null) audioDecoder.pause();
        }
    }

    /**
     * The decoders stay set though closed; the clock resets so a later play starts from 0.
     */
    public void stop() {
        playing = false;
        playStartTime = -1;
        pausedTimeSec = 0;
        if (videoDecoder != null) videoDecoder.close();
        if (audioDecoder != null) audioDecoder.close();
    }

    public double getPlaybackTimeSec() {
        if (!playing) return pausedTimeSec;

        if (audioDecoder != null) {
            long audioTimeMs = audioDecoder.getCurrentAudioTimeMs();
            // A negative audio time means none is available yet and falls through to the wall
            // clock.
            if (audioTimeMs >= 0) {
                return audioTimeMs / 1000.0;
            }
        }

        return (System.currentTimeMillis() - playStartTime) / 1000.0;
    }

    public IVideoDecoder getVideoDecoder() {
        return videoDecoder;
    }

    public IAudioDecoder getAudioDecoder() {
        return audioDecoder;
    }

    public boolean isPlaying() {
        return playing;
    }
}
