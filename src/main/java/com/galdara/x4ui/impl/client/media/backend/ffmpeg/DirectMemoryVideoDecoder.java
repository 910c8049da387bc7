/*
 * Decodes a video into raw BGRA frames by running FFmpeg as a child process, keeping up to thirty
 * frames in one direct ByteBuffer used as a ring. init probes the source with a plain "-i" run and
 * parses size, frame rate and duration from FFmpeg's text output. It then scales wide videos down,
 * allocates the buffer and creates the decoder thread, and start launches that thread, which fills
 * the slot at tail. getNextFrame picks the newest due frame and points the buffer's position and
 * limit at it, and popFrame releases it; head, tail and size are shared between the two threads
 * under the decoder's monitor.
 */
package com.galdara.x4ui.impl.client.media.backend.ffmpeg;

import com.galdara.x4ui.api.client.media.IVideoDecoder;
import com.galdara.x4ui.api.client.media.VideoFrame;
import com.galdara.x4ui.impl.client.media.MediaManager;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;

public class DirectMemoryVideoDecoder implements IVideoDecoder {
    
    private String url;
    private int width;
    private int height;
    /**
     * Stays -1 when the probe output has no "Duration:" value in hours:minutes:seconds form.
     */
    private double duration = -1;
    private double frameRate = 30.0;
    private boolean error = false;
    private String errorMessage = null;
    
    private ByteBuffer directBuffer;
    private int frameSize;
    /**
     * Ring capacity in frames; it is also the length of ptsBuffer, and each slot takes frameSize
     * bytes of directBuffer.
     */
    private int maxFrames = 30;
    private int head = 0;
    private int tail = 0;
    private int size = 0;
    private double[] ptsBuffer;
    /**
     * One frame object is handed out on every call; its pixels stay null because the pixel data is
     * read from the region of the direct buffer that getNextFrame selects.
     */
    private VideoFrame currentFrameObj;

    private DecoderThread thread;

    @Override
    public void init(String url) throws Exception {
        this.url = url;
        
        File ffmpegExe = MediaManager.getFfmpegExecutable();
        if (ffmpegExe == null || !ffmpegExe.exists()) {
            throw new Exception("FFmpeg executable not found.");
        }

        try {
            // With only an input given, FFmpeg prints the stream description to stderr; merging
            // stderr into stdout lets one read collect all of it before waiting for the exit.
            Process p = new ProcessBuilder(ffmpegExe.getAbsolutePath(), "-i", url).redirectErrorStream(true).start();
            String output = IOUtils.toString(p.getInputStream(), "UTF-8");
            p.waitFor();

            if (output.contains("Video:")) {
                // Text after the first "Video:" is split on commas; a token such as " 1920x1080
                // [SAR 1:1 DAR 16:9]" is trimmed and cut at the first space to "1920x1080", which
                // the digit pattern accepts. There is no break, so every matching token assigns
                // width and height.
                String[] parts = output.split("Video:")[1].split(",");
                for (String part : parts) {
                    if (part.contains("x")) {
                        String clean = part.trim().split(" ")[0]; 
                        if (clean.matches("\\d+x\\d+")) {
                            String[] dims = clean.split("x");
                            this.width = Integer.parseInt(dims[0]);
                            this.height = Integer.parseInt(dims[1]);
                        }
                    }
                    if (part.contains("fps")) {
                        // A token like " 29.97 fps" yields "29.97"; a value that fails to parse is
                        // ignored and the 30.0 default remains.
                        String fpsStr = part.trim().split(" ")[0];
                        try { this.frameRate = Double.parseDouble(fpsStr); } catch(Exception e) {}
                    }
                }
            }

            if (output.contains("Duration:")) {
                // "Duration: 00:01:30.50, start: ..." gives "00:01:30.50", which becomes 0*3600 +
                // 1*60 + 30.5 = 90.5 seconds; any other shape leaves -1.
                String durStr = output.split("Duration:")[1].split(",")[0].trim();
                String[] time = durStr.split(":");
                if (time.length == 3) {
                    double hours = Double.parseDouble(time[0]);
                    double mins = Double.parseDouble(time[1]);
                    double secs = Double.parseDouble(time[2]);
                    this.duration = hours * 3600 + mins * 60 + secs;
                }
            }

        } catch (Exception e) {
            // Probe failures are recorded rather than thrown, so isError() reports them; thread
            // stays null, which makes start() do nothing.
            setError("Failed to probe video: " + e.getMessage());
            return;
        }

        if (width <= 0 || height <= 0) {
            setError("Could not determine video dimensions");
            return;
        }

        // Caps the width at 1280 and keeps the aspect ratio: 1920x1080 has an aspect of 1.777...,
        // so the height becomes 720. An odd result is raised to the next even number.
        if (width > 1280) {
            double aspect = (double)width / height;
            width = 1280;
            height = (int)(width / aspect);
            if (height % 2 != 0) height++;
        }

        // Four bytes per BGRA pixel: at 1280x720 a frame is 3,686,400 bytes, and thirty slots take
        // 110,592,000 bytes.
        frameSize = width * height * 4;
        long totalBytes = (long)frameSize * maxFrames;
        directBuffer = ByteBuffer.allocateDirect((int)totalBytes).order(ByteOrder.LITTLE_ENDIAN);
        ptsBuffer = new double[maxFrames];
        
        currentFrameObj = new VideoFrame(width, height);
        currentFrameObj.pixels = null;

        thread = new DecoderThread();
        thread.setDaemon(true);
    }

    public ByteBuffer getDirectBufferFrame() {
        return directBuffer;
    }
    
    @Override public double getDuration() { return duration; }
    @Override public boolean isError() { return error; }
    @Override public String getErrorMessage() { return errorMessage; }
    /**
     * Stopping the thread destroys the FFmpeg process, resetting the counters drops queued frames,
     * and the null thread makes later start() calls do nothing.
     */
    @Override public void close() { if (thread != null) { thread.stopThread(); thread = null; } size = 0; head = 0; tail = 0; }
    @Override public int getVideoWidth() { return width; }
    @Override public int getVideoHeight() { return height; }

    @Override
    public VideoFrame getNextFrame(long currentTimeMs) {
        if (size == 0) return null;
        double currentSec = currentTimeMs / 1000.0;
        boolean found = false;

        synchronized(this) {
            // Moves forward only while the following frame is also due, so older frames are
            // skipped but the newest due frame stays at head. With pts 0.000, 0.033 and 0.067 at
            // time 0.05 s, head moves past 0.000 and stops at 0.033.
            while (size > 0 && ptsBuffer[head] <= currentSec) {
                found = true;
                if (size > 1 && ptsBuffer[(head + 1) % maxFrames] <= currentSec) {
                    head = (head + 1) % maxFrames;
                    size--;
                } else break;
            }
        }

        if (found) {
            currentFrameObj.ready = true;
            currentFrameObj.pts = ptsBuffer[head];
            
            // Setting the limit first keeps the new position inside it; in the opposite order, a
            // position past the old limit would throw.
            directBuffer.limit(head * frameSize + frameSize); 
            directBuffer.position(head * frameSize);
            
            return currentFrameObj;
        }
        return null;
    }

    /**
     * Releases the frame that getNextFrame left at head; until that happens the slot stays
     * occupied, and the decoder thread waits once all slots are taken.
     */
    public void popFrame() {
        synchronized(this) {
            if (size > 0) {
                head = (head + 1) % maxFrames;
                size--;
            }
        }
    }

    /**
     * Only a thread still in the NEW state is started, so repeated calls do nothing.
     */
    @Override public void start() { if (thread != null && thread.getState() == Thread.State.NEW) thread.start(); }
    @Override public void pause() {}

    protected void setError(String msg) { this.error = true; this.errorMessage = msg; }

    private class DecoderThread extends Thread {
        private final AtomicBoolean running = new AtomicBoolean(true);
        private Process process;

        public DecoderThread() { setName("X4UI-DirectVideoDecoder"); }
        
        public void stopThread() { 
            running.set(false); 
            if(process != null) process.destroy(); 
            interrupt(); 
        }

        @Override
        public void run() {
            try {
                File ffmpegExe = MediaManager.getFfmpegExecutable();
                ProcessBuilder pb = new ProcessBuilder(
                    ffmpegExe.getAbsolutePath(), 
                    "-loglevel", "quiet",
                    "-i", url, 
                    "-f", "rawvideo", 
                    "-pix_fmt", "bgra", 
                    "-s", width + "x" + height,
                    "-an", 
                    "-");
                
                process = pb.start();
                InputStream is = process.getInputStream();
                
                // Separate position/limit so the reader side's view of the buffer is not disturbed
                ByteBuffer writeBuffer = directBuffer.duplicate();
                byte[] readBuffer = new byte[8192];
                int frameIndex = 0;

                while (running.get()) {
                    boolean full;
                    synchronized (DirectMemoryVideoDecoder.this) {
                        full = size == maxFrames;
                    }
                    // When all thirty slots hold frames, the thread polls every 5 ms until the
                    // reader frees one.
                    if (full) { Thread.sleep(5); continue; }

                    // While the ring is not full, the tail slot lies outside the occupied range,
                    // so writing it without the lock does not touch a frame the reader may be
                    // showing. The frame becomes visible only when size is raised below.
                    int currentTail = tail;
                    int startPos = currentTail * frameSize;
                    
                    writeBuffer.position(startPos);
                    
                    int bytesRead = 0;
                    while (bytesRead < frameSize) {
                        // Copies through an 8 KB array in chunks capped at the bytes still
                        // missing, so exactly one frame lands in the slot.
                        int r = is.read(readBuffer, 0, Math.min(readBuffer.length, frameSize - bytesRead));
                        if (r == -1) break;
                        writeBuffer.put(readBuffer, 0, r);
                        bytesRead += r;
                    }
                    
                    // A short frame means the stream ended; the partial slot is never published
                    // and decoding stops.
                    if (bytesRead < frameSize) break;

                    synchronized (DirectMemoryVideoDecoder.this) {
                        // Timestamps come from the frame count, not from the stream: frame 45 at
                        // 30 fps gets 1.5 s.
                        ptsBuffer[currentTail] = frameIndex / frameRate;
                        tail = (tail + 1) % maxFrames;
                        size++;
                        frameIndex++;
                    }
                }
            } catch (Exception e) {
                // After stopThread, destroying the process makes the read fail; the running check
                // keeps that failure from being reported as an error.
                if (running.get()) setError("FFmpeg Process Error: " + e.getMessage());
            } finally {
                if (process != null) process.destroy();
            }
        }
    }
}
