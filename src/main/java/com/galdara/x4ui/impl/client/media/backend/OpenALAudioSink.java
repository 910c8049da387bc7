/*
 * init picks the OpenAL format and allocates one source with eight buffers. writePCM gathers bytes
 * into an 8 KB staging buffer and hands each full chunk to queueBuffer, which waits for a free
 * buffer before filling and queueing it. Frames from buffers taken back off the queue accumulate
 * in totalSamplesProcessed, which getPlaybackTimeMs adds to the source's sample offset. Other
 * calls do nothing until init succeeds, and close returns the sink to that state.
 */
package com.galdara.x4ui.impl.client.media.backend;

import com.galdara.x4ui.api.client.media.IAudioSink;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;

/**
 * PCM → OpenAL 消费端实现。
 * 使用 OpenAL 缓冲队列模型，循环重用已处理（PROCESSED）的 Buffer。
 */
public class OpenALAudioSink implements IAudioSink {

    private static final int NUM_BUFFERS = 8;
    private static final int BUFFER_SIZE = 8192;

    private int sourceId = -1;
    private final int[] bufferIds = new int[NUM_BUFFERS];
    private int sampleRate;
    private int format;
    private int bytesPerSample;

    private boolean initialized = false;
    private boolean playing = false;
    private long totalSamplesProcessed = 0;

    private ByteBuffer stagingBuffer;

    @Override
    public void init(int sampleRate, int channels, int bitDepth) throws Exception {
        this.sampleRate = sampleRate;
        // Bytes per frame: stereo 16-bit gives 4, so one 8192-byte buffer holds 2048 frames, about
        // 46 ms at 44100 Hz, and all eight hold about 372 ms.
        this.bytesPerSample = channels * (bitDepth / 8);
        this.stagingBuffer = BufferUtils.createByteBuffer(BUFFER_SIZE);

        // 构建 OpenAL 格式
        if (channels == 1) {
            // Any bit depth other than 16 selects an 8-bit format.
            format = (bitDepth == 16) ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_MONO8;
        } else if (channels == 2) {
            format = (bitDepth == 16) ? AL10.AL_FORMAT_STEREO16 : AL10.AL_FORMAT_STEREO8;
        } else {
            throw new Exception("Unsupported audio channels: " + channels);
        }

        // 生成 OpenAL Source 和 Buffers
        sourceId = AL10.alGenSources();
        if (AL10.alGetError() != AL10.AL_NO_ERROR) {
            throw new Exception("Failed to generate OpenAL source");
        }

        for (int i = 0; i < NUM_BUFFERS; i++) {
            bufferIds[i] = AL10.alGenBuffers();
        }

        // 设置默认属性
        AL10.alSourcef(sourceId, AL10.AL_PITCH, 1.0f);
        AL10.alSourcef(sourceId, AL10.AL_GAIN, 1.0f);
        AL10.alSource3f(sourceId, AL10.AL_POSITION, 0.0f, 0.0f, 0.0f);
        AL10.alSource3f(sourceId, AL10.AL_VELOCITY, 0.0f, 0.0f, 0.0f);

        initialized = true;
    }

    @Override
    public void writePCM(byte[] data, int offset, int length) {
        if (!initialized) return;

        int bytesWritten = 0;
        while (bytesWritten < length) {
            // A chunk is queued only when staging is full: writing 10000 bytes into an empty
            // buffer queues 8192 and leaves 1808 staged for later writes.
            int toWrite = Math.min(length - bytesWritten, stagingBuffer.remaining());
            stagingBuffer.put(data, offset + bytesWritten, toWrite);
            bytesWritten += toWrite;

            if (stagingBuffer.position() == stagingBuffer.capacity()) {
                stagingBuffer.flip();
                queueBuffer(stagingBuffer);
                stagingBuffer.clear();
            }
        }
    }

    private void queueBuffer(ByteBuffer data) {
        // 等待出现可重用的已处理 Buffer
        int processed;
        while ((processed = AL10.alGetSourcei(sourceId, AL10.AL_BUFFERS_PROCESSED)) == 0) {
            // 如果所有 Buffer 都已排队且没有 PROCESSED 的 Buffer，说明流由于缓冲区已满而需要等待
            int queued = AL10.alGetSourcei(sourceId, AL10.AL_BUFFERS_QUEUED);
            if (queued < NUM_BUFFERS) {
                break; // 仍有空槽 buffer 可以用插入
            }
            try {
                // 轻微等待，等待底层消耗
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // 停止写入线程
                // The current chunk is then not queued, and writePCM clears it from staging.
                return;
            }

            // 应在播放但 source 已停止时，重新开始播放
            if (playing && AL10.alGetSourcei(sourceId, AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING) {
                AL10.alSourcePlay(sourceId);
            }
        }

        int bufferToUse;
        if (processed > 0) {
            // 重用已播放完的 Buffer
            bufferToUse = AL10.alSourceUnqueueBuffers(sourceId);
            int sizeBytes = AL10.alGetBufferi(bufferToUse, AL10.AL_SIZE);
            // Counts frames, not bytes: 8192 bytes of stereo 16-bit adds 2048.
            totalSamplesProcessed += (sizeBytes / bytesPerSample);
        } else {
            // 插入一个尚未被使用的初始 Buffer
            int queued = AL10.alGetSourcei(sourceId, AL10.AL_BUFFERS_QUEUED);
            // Until a buffer is first unqueued, the queued count equals how many buffers have been
            // filled, so it indexes the next unused id; after flush it restarts at 0.
            bufferToUse = bufferIds[queued];
        }

        // 输入新的 PCM 数据到空 Buffer
        AL10.alBufferData(bufferToUse, format, data, sampleRate);

        // 排队
        AL10.alSourceQueueBuffers(sourceId, bufferToUse);

        // 确保播放器还在工作
        if (playing && AL10.alGetSourcei(sourceId, AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING) {
            AL10.alSourcePlay(sourceId);
        }
    }

    @Override
    public long getPlaybackTimeMs() {
        if (!initialized) return -1;

        // 已处理并移除的 Buffer 中的样本量
        long samplesPlayed = totalSamplesProcessed;

        // 加上当前 Buffer 中的播放偏移:
        int currentBufferOffset = AL10.alGetSourcei(sourceId, AL11.AL_SAMPLE_OFFSET);
        samplesPlayed += currentBufferOffset;

        // E.g. 100000 frames at 44100 Hz gives 2267 ms; before init the result is -1.
        return (long) (((double) samplesPlayed / sampleRate) * 1000.0);
    }

    @Override
    public void start() {
        if (initialized && !playing) {
            playing = true;
            // The playing flag also lets queueBuffer restart the source after it runs dry.
            AL10.alSourcePlay(sourceId);
        }
    }

    @Override
    public void pause() {
        if (initialized && playing) {
            playing = false;
            AL10.alSourcePause(sourceId);
        }
    }

    @Override
    public void flush() {
        if (!initialized) return;
        // Stopping first marks every queued buffer processed, so all can be unqueued below. Staged
        // bytes not yet queued are dropped, and the playing flag is left as it is.
        AL10.alSourceStop(sourceId);

        // 取消所有排队
        int queued = AL10.alGetSourcei(sourceId, AL10.AL_BUFFERS_QUEUED);
        while (queued-- > 0) {
            AL10.alSourceUnqueueBuffers(sourceId);
        }

        totalSamplesProcessed = 0;
        if (stagingBuffer != null) {
            stagingBuffer.clear();
        }
    }

    @Override
    public void close() {
        if (initialized) {
            // Flushing first detaches every buffer from the source, since OpenAL does not delete a
            // buffer that is still queued.
            flush();
            AL10.alDeleteSources(sourceId);
            for (int i = 0; i < NUM_BUFFERS; i++) {
                AL10.alDeleteBuffers(bufferIds[i]);
            }
            initialized = false;
        }
    }
}
