/*
 * Decodes a video through an FFmpeg child process into a RingBuffer of thirty VideoFrame objects
 * that hold int pixels. init probes the source and parses frame size, frame rate and duration from
 * FFmpeg's text output. It then caps the width at 640 and creates the ring and the decoder thread,
 * and start launches that thread. The thread reads one raw BGRA frame at a time, converts it into
 * the tail frame and pushes it. Meanwhile getNextFrame, on the caller's side, pops every frame
 * that is due and returns the newest.
 */
package com.galdara.x4ui.impl.client.media.backend.ffmpeg;

import com.galdara.x4ui.api.client.media.IVideoDecoder;
import com.galdara.x4ui.api.client.media.RingBuffer;
import com.galdara.x4ui.api.client.media.VideoFrame;
import com.galdara.x4ui.impl.client.media.MediaManager;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class FFmpegProcessDecoder implements IVideoDecoder {
    
    private String url;
    private int width;
    private int height;
    private double duration = -1;
    private double frameRate = 30.0;
    
    private RingBuffer ringBuffer;
    private DecoderThread thread;
    private boolean error = false;
    private String errorMessage = null;

    @Override
    public void init(String url) throws Exception {
        this.url = url;
        
        File ffmpegExe = MediaManager.getFfmpegExecutable();
        if (ffmpegExe == null || !ffmpegExe.exists()) {
            throw new Exception("FFmpeg executable not found. Did MediaManager fail to download?");
        }

        try {
            Process p = new ProcessBuilder(ffmpegExe.getAbsolutePath(), "-i", url).redirectErrorStream(true).start();
            String output = IOUtils.toString(p.getInputStream(), "UTF-8");
            p.waitFor();

            if (output.contains("Video:")) {
                String[] parts = output.split("Video:")[1].split(",");
                // Finds the first number directly before " fps" on the same line as "Video:",
                // since "." in the pattern does not cross line breaks; "... 1280x720, 25 fps, ..."
                // sets 25.
                Matcher fps = Pattern.compile("Video:.*?([\\d.]+) fps").matcher(output);
                if (fps.find()) this.frameRate = Double.parseDouble(fps.group(1));
                for (String part : parts) {
                    if (part.contains("x")) {
                        String clean = part.trim().split(" ")[0]; 
                        if (clean.matches("\\d+x\\d+")) {
                            String[] dims = clean.split("x");
                            this.width = Integer.parseInt(dims[0]);
                            this.height = Integer.parseInt(dims[1]);
                            // Stops at the first size token, so later tokens that match the
                            // pattern cannot overwrite it.
                            break;
                        }
                    }
                }
            }

            if (output.contains("Duration:")) {
                // "Duration: 00:00:10.00, ..." becomes 10 seconds; any other shape leaves -1.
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
            // A failed probe leaves ringBuffer and thread null, so getNextFrame returns null and
            // start does nothing.
            setError("Failed to probe video: " + e.getMessage());
            return;
        }

        if (width <= 0 || height <= 0) {
            setError("Could not determine video dimensions");
            return;
        }

        // Caps the width at 640 and keeps the aspect ratio: 1920x1080 becomes 640x360, and an odd
        // height is raised to the next even number.
        if (width > 640) {
            double aspect = (double)width / height;
            width = 640;
            height = (int)(width / aspect);
            if (height % 2 != 0) height++; 
        }

        ringBuffer = new RingBuffer(30, width, height); 
        thread = new DecoderThread(this);
        thread.setDaemon(true);
    }

    @Override public double getDuration() { return duration; }
    @Override public boolean isError() { return error; }
    @Override public String getErrorMessage() { return errorMessage; }
    /**
     * Stopping the thread destroys FFmpeg, and clearing the ring drops any frames not yet shown.
     */
    @Override public void close() { if (thread != null) { thread.stopThread(); thread = null; } if (ringBuffer != null) { ringBuffer.clear(); } }
    @Override public int getVideoWidth() { return width; }
    @Override public int getVideoHeight() { return height; }

    @Override
    public VideoFrame getNextFrame(long currentTimeMs) {
        if (ringBuffer == null || ringBuffer.isEmpty()) return null;
        double currentSec = currentTimeMs / 1000.0;
        VideoFrame frameToRender = null;

        // Pops every ready frame whose time has passed and keeps the last one. With pts 0.00, 0.04
        // and 0.08 at 0.05 s, the first two are removed and the 0.04 frame is returned. A head
        // frame that is not ready ends the scan.
        while (!ringBuffer.isEmpty()) {
            VideoFrame head = ringBuffer.getHead();
            if (head == null || !head.ready) break;
            if (head.pts <= currentSec) {
                frameToRender = head;
                ringBuffer.popHead();
            } else break;
        }
        return frameToRender;
    }

    @Override public void start() { if (thread != null && thread.getState() == Thread.State.NEW) thread.start(); }
    @Override public void pause() {}

    protected void setError(String msg) { this.error = true; this.errorMessage = msg; }

    private class DecoderThread extends Thread {
        private final FFmpegProcessDecoder parent;
        private final AtomicBoolean running = new AtomicBoolean(true);
        private Process process;

        public DecoderThread(FFmpegProcessDecoder parent) {
            this.parent = parent;
            setName("X4UI-FFmpegVideoDecoder");
        }
        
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
                    "-s", parent.width + "x" + parent.height,
                    "-an", 
                    "-");
                
                process = pb.start();
                InputStream is = process.getInputStream();
                
                // Size and frame rate are copied once when the thread starts; at 640x360 one frame
                // is 921,600 bytes.
                int w = parent.width;
                int h = parent.height;
                int frameSize = w * h * 4;
                byte[] rawFrame = new byte[frameSize];
                
                int frameIndex = 0;
                double frameRate = parent.frameRate;

                while (running.get()) {
                    // When the ring is full, the thread polls every 5 ms until getNextFrame pops a
                    // frame.
                    if (parent.ringBuffer.isFull()) { Thread.sleep(5); continue; }

                    int bytesRead = 0;
                    while (bytesRead < frameSize) {
                        // Fills rawFrame completely, reading into whatever gap remains after each
                        // partial read.
                        int r = is.read(rawFrame, bytesRead, frameSize - bytesRead);
                        if (r == -1) break;
                        bytesRead += r;
                    }
                    // End of stream, including a partial last frame, ends the loop, and the
                    // partial data is discarded.
                    if (bytesRead < frameSize) break; 

                    VideoFrame frame = parent.ringBuffer.getTail();
                    // Only a frame not yet marked ready is filled; otherwise the bytes just read
                    // are dropped without advancing frameIndex.
                    if (frame != null && !frame.ready) {
                        // Reading the B, G, R, A bytes as little-endian ints puts blue in the low
                        // byte and alpha in the high byte, which gives 0xAARRGGBB values.
                        ByteBuffer.wrap(rawFrame).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(frame.pixels);
                        // Timestamps come from the frame count: at 25 fps, frame 50 gets a pts of
                        // 2.0 seconds.
                        frame.pts = frameIndex / frameRate;
                        frame.ready = true;
                        parent.ringBuffer.pushTail();
                        frameIndex++;
                    }
                }
            } catch (Exception e) {
                // Exceptions raised after stopThread come from the destroyed process and are not
                // reported as errors.
                if (running.get()) parent.setError("FFmpeg Process Error: " + e.getMessage());
            } finally {
                if (process != null) process.destroy();
            }
        }
    }
}
