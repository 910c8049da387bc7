package com.galdara.x4ui.impl.client.media;

import com.galdara.x4ui.api.client.media.AssetCallback;
import com.galdara.x4ui.api.client.media.IMediaAsset;
import com.galdara.x4ui.api.client.media.IMediaService;
import com.galdara.x4ui.api.client.media.IVideoDecoder;
import com.galdara.x4ui.impl.client.media.backend.ffmpeg.DirectMemoryVideoDecoder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.util.ResourceLocation;

public class MediaService implements IMediaService {

    private final ConcurrentHashMap<String, IMediaAsset> assetCache = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    @Override
    public void preload(ResourceLocation location) {
        String id = location.toString();
        if (!assetCache.containsKey(id)) {
        }
    }

    @Override
    public void streamAsync(String url, AssetCallback callback) {
        if (assetCache.containsKey(url)) {
            callback.onAssetReady(assetCache.get(url));
            return;
        }

        executor.submit(() -> {
            try {
                // 构造资源描述并缓存，然后回调
                IMediaAsset asset = new IMediaAsset() {
                    @Override public String getIdentifier() { return url; }
                    @Override public int getWidth() { return 1280; }
                    @Override public int getHeight() { return 720; }
                    @Override public double getDuration() { return -1; }
                    @Override public IVideoDecoder createDecoder() {
                        return new DirectMemoryVideoDecoder();
                    }
                };
                assetCache.put(url, asset);
                callback.onAssetReady(asset);
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }
        });
    }

    @Override
    public IMediaAsset getAsset(String identifier) {
        return assetCache.get(identifier);
    }
}
