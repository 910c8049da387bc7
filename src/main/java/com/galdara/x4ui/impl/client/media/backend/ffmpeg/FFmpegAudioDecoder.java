/*
 * init runs a probe with ffmpeg -i to read the duration and check for an audio stream. If the
 * probe fails, it records the error and leaves no sink, so start and pause do nothing and the
 * playback time is -1. Otherwise init opens the sink at 44100 Hz, stereo, 16-bit and prepares a
 * daemon DecoderThread, which start launches once. That thread runs a second ffmpeg that writes
 * raw PCM to stdout and copies it into the sink. close stops the thread, flushes the sink and
 * closes it.
 */
package com.galdara.x4ui.impl.client.media.backend.ffmpeg;

import com.galdara.x4ui.api.client.media.IAudioDecoder;
import com.galdara.x4ui.impl.client.media.MediaManager;
import com.galdara.x4ui.impl.client.media.backend.OpenALAudioSink;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * Decodes the audio of any input FFmpeg reads to 16-bit stereo PCM and plays it through an OpenALAudioSink.
 * The sink's buffers pace the decoding: writePCM blocks while they are full.
 */
public class FFmpegAudioDecoder implements IAudioDecoder {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int BITS = 16;
    /**
     * Reads ffmpeg's Duration line: 00:03:25.50 gives 0·3600 + 3·60 + 25.5 = 205.5 seconds.
     */
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private String url;
    /**
     * Stays -1 when the probe output has no Duration line.
     */
    private double duration = -1;
    private volatile boolean error = false;
    private volatile String errorMessage = null;

    private OpenALAudioSink sink;
    private DecoderThread thread;

    @Override
    public void init(String url) throws Exception {
        this.url = url;

        File ffmpegExe = MediaManager.getFfmpegExecutable();
        if (ffmpegExe == null || !ffmpegExe.exists()) {
            // A missing executable throws; the probe failures below only set the error flag.
            throw new Exception("FFmpeg executable not found.");
        }

        try {
            // ffmpeg prints stream details to stderr, so both streams are merged and read as one
            // text; the exit status is not checked.
            Process p = new ProcessBuilder(ffmpegExe.getAbsolutePath(), "-i", url).redirectErrorStream(true).start();
            // Reads to the end before waitFor, so ffmpeg never blocks on a full pipe.
            String output = IOUtils.toString(p.getInputStream(), "UTF-8");
            p.waitFor();

            Matcher m = DURATION.matcher(output);
            if (m.find()) {
                this.duration = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                        + Double.parseDouble(m.group(3));
            }
            if (!output.contains("Audio:")) {
                setError("No audio stream found");
                return;
            }
        } catch (Exception e) {
            setError("Failed to probe audio: " + e.getMessage());
            return;
        }

        sink = new OpenALAudioSink();
        sink.init(SAMPLE_RATE, CHANNELS, BITS);
        thread = new DecoderThread();
        thread.setDaemon(true);
    }

    @Override public double getDuration() { return duration; }
    @Override public boolean isError() { return error; }
    @Override public String getErrorMessage() { return errorMessage; }

    @Override
    public void start() {
        if (sink == null) return;
        sink.start();
        // A thread starts only once, so a start after pause resumes the sink without starting the
        // thread again.
        if (thread != null && thread.getState() == Thread.State.NEW) thread.start();
    }

    @Override
    public void pause() {
        if (sink != null) sink.pause();
    }

    @Override
    public long getCurrentAudioTimeMs() {
        return sink == null ? -1 : sink.getPlaybackTimeMs();
    }

    @Override
    public void close() {
        if (thread != null) {
            thread.stopThread();
            // Unqueue the sink so that a write waiting for free buffers returns
            if (sink != null) sink.flush();
            try {
                thread.join(1000);
            } catch (InterruptedException ignored) {}
            // Cleared even if the join times out.
            thread = null;
        }
        if (sink != null) {
            sink.close();
            sink = null;
        }
    }

    public void setError(String msg) { this.error = true; this.errorMessage = msg; }

    private class DecoderThread extends Thread {
        private final AtomicBoolean running = new AtomicBoolean(true);
        private volatile Process process;

        public DecoderThread() { setName("X4UI-FFmpegAudioDecoder"); }

        public void stopThread() {
            running.set(false);
            // Killing ffmpeg ends a blocked read, so run leaves its loop.
            if (process != null) process.destroy();
        }

        @Override
        public void run() {
            try {
                File ffmpegExe = MediaManager.getFfmpegExecutable();
                process = new ProcessBuilder(
                    ffmpegExe.getAbsolutePath(),
                    "-loglevel", "quiet",
                    "-i", url,
                    "-vn",
                    "-f", "s16le",
                    "-ar", String.valueOf(SAMPLE_RATE),
                    "-ac", String.valueOf(CHANNELS),
                    "-").start();
                // close may have run while the process was starting and found it still null; this
                // check stops here, and finally kills the process.
                if (!running.get()) return;
                InputStream is = process.getInputStream();
                byte[] buffer = new byte[4096];
                int r;
                // Each read gives up to 4096 bytes, and writePCM blocks while the sink's buffers
                // are full, which paces the decoding.
                while (running.get() && (r = is.read(buffer)) != -1) {
                    sink.writePCM(buffer, 0, r);
                }
            } catch (Exception e) {
                // Errors after stopThread come from the killed process and are not reported.
                if (running.get()) setError("FFmpeg Process Error: " + e.getMessage());
            } finally {
                if (process != null) process.destroy();
            }
        }
    }
}
