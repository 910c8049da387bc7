/*
 * Caches media asset descriptions by string key and hands them out directly or through a callback.
 * preload copies a packaged resource to a cache file and stores an asset under the location's
 * string form. streamAsync builds an asset for a URL on one of two worker threads and caches it
 * under that URL. getAsset reads either kind back.
 */
package com.galdara.x4ui.impl.client.media;

import com.galdara.x4ui.api.client.media.AssetCallback;
import com.galdara.x4ui.api.client.media.IMediaAsset;
import com.galdara.x4ui.api.client.media.IMediaService;
import com.galdara.x4ui.api.client.media.IVideoDecoder;
import com.galdara.x4ui.impl.client.media.backend.ffmpeg.DirectMemoryVideoDecoder;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

import org.apache.commons.io.FileUtils;

public class MediaService implements IMediaService {

    private final ConcurrentHashMap<String, IMediaAsset> assetCache = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    @Override
    public void preload(ResourceLocation location) {
        String id = location.toString();
        // A failed copy caches nothing, so a later preload of the same location tries again.
        if (!assetCache.containsKey(id)) {
            Minecraft mc = Minecraft.func_71410_x();
            File file = new File(mc.field_71412_D, "x4ui/cache/" + location.func_110624_b() + "/" + location.func_110623_a());
            try (InputStream in = mc.func_110442_L().func_110536_a(location).func_110527_b()) {
                FileUtils.copyInputStreamToFile(in, file);
                assetCache.put(id, createAsset(file.getAbsolutePath()));
            } catch (Exception e) {
                System.err.println("[X4UI] MediaService Error: cannot preload " + id + ": " + e);
            }
        }
    }

    @Override
    public void streamAsync(String url, AssetCallback callback) {
        // On a cache hit the callback runs synchronously on the caller's thread; otherwise it runs
        // on a pool thread, with onError receiving the exception message.
        if (assetCache.containsKey(url)) {
            callback.onAssetReady(assetCache.get(url));
            return;
        }

        executor.submit(() -> {
            try {
                // 构造资源描述并缓存，然后回调
                IMediaAsset asset = createAsset(url);
                assetCache.put(url, asset);
                callback.onAssetReady(asset);
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }
        });
    }

    /**
     * Every asset reports 1280×720 and a duration of -1 whatever the identifier, and createDecoder
     * returns a new DirectMemoryVideoDecoder on each call.
     */
    private IMediaAsset createAsset(String identifier) {
        return new IMediaAsset() {
            @Override public String getIdentifier() { return identifier; }
            @Override public int getWidth() { return 1280; }
            @Override public int getHeight() { return 720; }
            @Override public double getDuration() { return -1; }
            @Override public IVideoDecoder createDecoder() {
                return new DirectMemoryVideoDecoder();
            }
        };
    }

    @Override
    public IMediaAsset getAsset(String identifier) {
        // Returns null for keys never cached; preloaded assets are found by location string, not
        // by their file-path identifier.
        return assetCache.get(identifier);
    }
}
