/*
 * Decodes the H.264 video track of a local MP4 file on a background thread into ARGB frames that a
 * caller pulls by playback time. init reads only the size and duration, then creates a ring buffer
 * and an unstarted decoder thread. Failures are recorded through setError rather than thrown where
 * possible. After start, the thread fills tail slots of the shared ring buffer while the caller
 * reads the head with getNextFrame and releases it with popFrame. close stops the thread and
 * clears the buffer.
 */
package com.galdara.x4ui.impl.client.media.backend.jcodec;

import com.galdara.x4ui.api.client.media.IVideoDecoder;
import com.galdara.x4ui.api.client.media.RingBuffer;
import com.galdara.x4ui.api.client.media.VideoFrame;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.mp4.AvcCBox;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.boxes.Box;
import org.jcodec.containers.mp4.boxes.SampleEntry;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

public class JCodecVideoDecoder implements IVideoDecoder {

    private String url;
    private int width, height;
    /**
     * Stays -1.0 until init reads the track metadata, so an unknown length can be told apart.
     */
    private double duration = -1.0;

    private RingBuffer ringBuffer;
    private DecoderThread thread;

    private boolean error = false;
    private String errorMessage = null;

    @Override
    public void init(String url) throws Exception {
        this.url = url;
        File file = new File(url);

        // 1. 嚴格檢查檔案 (避免讀取還沒下載完或壞掉的檔案)
        if (!file.exists() || file.length() < 100) {
            // Files shorter than 100 bytes are rejected up front; returning here leaves thread
            // null, so a later start() does nothing and isError() reports the reason.
            setError("File not found or corrupted: " + file.getName());
            return;
        }

        FileChannelWrapper ch = null;
        try {
            // 2. 僅用於讀取 Metadata
            ch = NIOUtils.readableChannel(file);
            MP4Demuxer demuxer = MP4Demuxer.createRawMP4Demuxer(ch);
            DemuxerTrack rawVideoTrack = demuxer.getVideoTrack();

            if (rawVideoTrack == null) {
                setError("No video track found");
                return;
            }

            DemuxerTrackMeta meta = rawVideoTrack.getMeta();
            if (meta == null || meta.getVideoCodecMeta() == null || meta.getVideoCodecMeta().getSize() == null) {
                setError("Cannot read video metadata");
                return;
            }

            this.width = meta.getVideoCodecMeta().getSize().getWidth();
            this.height = meta.getVideoCodecMeta().getSize().getHeight();
            this.duration = meta.getTotalDuration();

            if (width <= 0 || height <= 0) {
                setError("Invalid video dimensions");
                return;
            }

            // Slots are sized from the probed width and height, which the decoder thread reads
            // again from the same metadata.
            this.ringBuffer = new RingBuffer(20, width, height);
            // 注意：DecoderThread 啟動後會自行重新打開檔案
            this.thread = new DecoderThread(file, ringBuffer, this);
            this.thread.setDaemon(true);

        } catch (Exception e) {
            // The message is recorded before rethrowing so isError() still shows the failure if
            // the caller swallows the exception.
            setError("Init Error: " + e.getMessage());
            throw e;
        } finally {
            // 3. 立即釋放 Metadata 讀取用的 Channel
            NIOUtils.closeQuietly(ch);
        }
    }

    @Override public double getDuration() { return duration; }
    @Override public boolean isError() { return error; }
    @Override public String getErrorMessage() { return errorMessage; }

    @Override
    public void close() {
        if (thread != null) {
            // stopThread clears the running flag and interrupts a pending sleep; the thread then
            // leaves its loop without reporting an error and closes its own channel.
            thread.stopThread(); // 這會觸發執行緒 finally 裡的 close
            thread = null;
        }
        if (ringBuffer != null) {
            ringBuffer.clear();
        }
    }

    @Override public int getVideoWidth() { return width; }
    @Override public int getVideoHeight() { return height; }

    @Override
    public VideoFrame getNextFrame(long currentTimeMs) {
        // Peeks without removing: the head is returned only once it is ready and its pts is not
        // later than the clock. Example: at 1500 ms the clock is 1.5 s, so a head with pts 1.5 is
        // returned and one with pts 1.533 gives null.
        if (ringBuffer == null || ringBuffer.isEmpty()) return null;
        double currentSec = currentTimeMs / 1000.0;
        VideoFrame frame = ringBuffer.getHead();
        if (frame != null && frame.ready && frame.pts <= currentSec) {
            return frame;
        }
        return null;
    }

    /**
     * Must follow each frame taken from getNextFrame, or the same head is returned again and the
     * decoder waits on a full buffer.
     */
    public void popFrame() {
        if (ringBuffer != null) ringBuffer.popHead();
    }

    @Override
    public void start() {
        // Only a NEW thread is started, so repeated calls, or a call after a failed init, do
        // nothing.
        if (thread != null && thread.getState() == Thread.State.NEW) thread.start();
    }

    @Override public void pause() { }

    protected void setError(String msg) {
        this.error = true;
        this.errorMessage = msg;
    }

    /**
     * 背景解碼執行緒
     */
    private static class DecoderThread extends Thread {
        private final File videoFile;
        private final RingBuffer buffer;
        private final JCodecVideoDecoder parent;
        /**
         * Cleared by stopThread; the catch block checks it to tell a requested stop from a real
         * failure.
         */
        private final AtomicBoolean running = new AtomicBoolean(true);

        public DecoderThread(File videoFile, RingBuffer buffer, JCodecVideoDecoder parent) {
            this.videoFile = videoFile;
            this.buffer = buffer;
            this.parent = parent;
            this.setName("X4UI-JCodecDecoder-" + videoFile.getName());
        }

        public void stopThread() {
            running.set(false);
            interrupt();
        }

        @Override
        public void run() {
            FileChannelWrapper ch = null;
            try {
                // Opens its own channel because init closed the one it used for metadata; the
                // finally block below closes this one.
                ch = NIOUtils.readableChannel(videoFile);
                MP4Demuxer demuxer = MP4Demuxer.createRawMP4Demuxer(ch);
                AbstractMP4DemuxerTrack videoTrack = (AbstractMP4DemuxerTrack) demuxer.getVideoTrack();
                DemuxerTrackMeta meta = videoTrack.getMeta();

                int frameTotal = meta.getTotalFrames();
                double duration = meta.getTotalDuration();
                // Frames per second from the metadata, e.g. 300 frames over 10.0 s gives 30.0; if
                // either value is not positive, 30.0 is assumed.
                double frameRate = (frameTotal > 0 && duration > 0) ? (frameTotal / duration) : 30.0;

                SampleEntry[] sampleEntries = videoTrack.getSampleEntries();
                AvcCBox avcC = null;
                // The avcC box of the first sample entry holds the SPS and PPS lists and the NAL
                // length format, needed both to configure the decoder and to split packets.
                for (Box b : sampleEntries[0].getBoxes()) {
                    if (b instanceof AvcCBox) {
                        avcC = (AvcCBox) b;
                        break;
                    }
                }

                if (avcC == null) {
                    parent.setError("No AvcC (H.264 header) in video");
                    return;
                }

                H264Decoder decoder = new H264Decoder();
                // Parameter sets are loaded before the first decode call, since slices refer to
                // them.
                decoder.addSps(avcC.getSpsList());
                decoder.addPps(avcC.getPpsList());

                int w = meta.getVideoCodecMeta().getSize().getWidth();
                int h = meta.getVideoCodecMeta().getSize().getHeight();

                // 預分配解碼緩衝，避免每幀分配記憶體
                byte[][] decodeBuffer = {
                        new byte[w * h * 2], // Y
                        new byte[w * h * 2], // U
                        new byte[w * h * 2]  // V
                };

                int frameIndex = 0;

                while (running.get()) {
                    // Back-pressure: while the consumer has not popped, the thread polls every 8
                    // ms instead of decoding ahead.
                    if (buffer.isFull()) {
                        Thread.sleep(8);
                        continue;
                    }

                    VideoFrame frame = buffer.getTail();
                    if (frame == null || frame.ready) continue;

                    Packet pkt = videoTrack.nextFrame();

                    // 讀到檔案尾端時回到開頭循環播放
                    if (pkt == null) {
                        try {
                            // At end of stream the track is rewound and frameIndex reset, so
                            // timestamps restart at 0 on each loop; a failed rewind ends the
                            // thread without an error.
                            videoTrack.gotoFrame(0);
                            frameIndex = 0;
                            continue;
                        } catch (Exception e) {
                            // 如果回到開頭也失敗，結束迴圈
                            break;
                        }
                    }

                    // Splits the length-prefixed MP4 sample into separate NAL units using the
                    // format from avcC.
                    List<ByteBuffer> nals = H264Utils.splitMOVPacket(pkt.getData(), avcC);
                    // decodeBuffer is reused for every frame; a null picture leaves the slot
                    // unready and frameIndex unchanged, so the next packet fills the same slot.
                    Picture pic = decoder.decodeFrameFromNals(nals, decodeBuffer);

                    if (pic != null) {
                        convertYUV420ToARGB(pic, frame.pixels, w, h);
                        // pts in seconds, e.g. frameIndex 45 at 30.0 fps gives 1.5; ready is set
                        // after pixels and pts are written, then pushTail advances the tail.
                        frame.pts = frameIndex / frameRate;
                        frame.ready = true;
                        buffer.pushTail();
                        frameIndex++;
                    }
                }
            } catch (Throwable e) {
                // 捕獲所有錯誤 (包含 Exception 和 Error)，防止執行緒崩潰
                if (running.get()) {
                    // After stopThread the interrupt from sleep lands here with running false and
                    // is ignored; only other failures are reported.
                    parent.setError("Decoder Error: " + e.getMessage());
                    e.printStackTrace();
                }
            } finally {
                // 確保檔案句柄被釋放
                NIOUtils.closeQuietly(ch);
            }
        }

        // YUV 轉 ARGB 的工具方法
        private void convertYUV420ToARGB(Picture pic, int[] dest, int w, int h) {
            byte[] y = pic.getPlaneData(0);
            byte[] u = pic.getPlaneData(1);
            byte[] v = pic.getPlaneData(2);
            // Chroma rows use their own plane width; luma is indexed with yStride because its
            // plane may be wider than w.
            int uvStride = pic.getPlaneWidth(1);
            int yStride = pic.getPlaneWidth(0); // 亮度平面按宏塊寬度填充

            // Limits writes to the destination array; once reached, every remaining pixel is
            // skipped.
            int maxPixels = Math.min(dest.length, w * h);

            for (int j = 0; j < h; j++) {
                int yRow = j * w;
                // Chroma is half resolution in both directions, so pixel (i=5, j=3) reads chroma
                // row 1, column 2.
                int uvRow = (j >> 1) * uvStride;
                for (int i = 0; i < w; i++) {
                    int pixelIdx = yRow + i;
                    if (pixelIdx >= maxPixels) break;
                    // JCodec 以有號位元組儲存樣本（偏移 -128）
                    int yVal = y[j * yStride + i] + 128;
                    int uVal = u[uvRow + (i >> 1)];
                    int vVal = v[uvRow + (i >> 1)];
                    // Fixed-point coefficients scaled by 256, e.g. 359/256 ≈ 1.402; with yVal 128
                    // and vVal 64, r = 128 + (22976 >> 8) = 217, clamped to 0..255 below.
                    int r = yVal + ((359 * vVal) >> 8);
                    int g = yVal - ((88 * uVal + 183 * vVal) >> 8);
                    int b = yVal + ((454 * uVal) >> 8);
                    if (r < 0) r = 0; else if (r > 255) r = 255;
                    if (g < 0) g = 0; else if (g > 255) g = 255;
                    if (b < 0) b = 0; else if (b > 255) b = 255;
                    // Packs opaque alpha with 8-bit red, green and blue as 0xAARRGGBB.
                    dest[pixelIdx] = 0xFF000000 | (r << 16) | (g << 8) | b;
                }
            }
        }
    }
}
