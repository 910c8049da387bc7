/*
 * Caches remote media files on disk under x4ui/cache/<modId>/ in the game directory, each named by
 * the SHA-256 hex of its URL plus a guessed extension. requestMedia returns the local path on a
 * hit; otherwise it queues a download on a two-thread pool, unless one for that URL is already
 * recorded, and returns null, so callers poll until a path comes back. activeDownloads, shared
 * with the worker tasks, keeps partly written files from being served. cleanCache deletes files
 * whose modification time, refreshed on each hit, is older than a number of days.
 */
package com.galdara.x4ui.impl.client.resource.network;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Maps URL hash to URL for downloads in progress; the worker's finally block removes each
     * entry whether the download succeeds or fails.
     */
    private final ConcurrentHashMap<String, String> activeDownloads = new ConcurrentHashMap<>();
    private File cacheRoot;

    private DownloadManager() {
        File mcDir = Minecraft.func_71410_x().field_71412_D;
        this.cacheRoot = new File(mcDir, "x4ui/cache/");
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * 請求媒體資源。如果快取存在則返回本地路徑，否則觸發下載並返回 null。
     * @param modId 用於建立子目錄
     * @param urlStr 遠端 URL
     * @return 本地絕對路徑 或 null (表示下載中)
     */
    public String requestMedia(String modId, String urlStr) {
        String hash = getSHA256(urlStr);

        // 確保 Mod 子目錄存在
        File modCacheDir = new File(cacheRoot, modId);
        if (!modCacheDir.exists()) {
            modCacheDir.mkdirs();
        }

        // 1. 推測副檔名 (簡單處理，預設 .mp4)
        String ext = ".mp4";
        int lastDot = urlStr.lastIndexOf('.');
        if (lastDot > 0 && urlStr.length() - lastDot <= 5 && urlStr.substring(lastDot).matches("\\.\\w+")) {
            ext = urlStr.substring(lastDot);
        }

        // The name depends only on the URL hash and extension, so the same URL always maps to the
        // same file.
        File cachedFile = new File(modCacheDir, hash + ext);

        // 2. 快取命中 (Cache Hit)，下載中的檔案尚不完整，不算命中
        if (cachedFile.exists() && cachedFile.length() > 0 && !activeDownloads.containsKey(hash)) {
            // 更新檔案修改時間 (用於清理判斷)
            cachedFile.setLastModified(System.currentTimeMillis());
            return cachedFile.getAbsolutePath();
        }

        // 3. 快取未命中 (Cache Miss) -> 觸發下載
        if (activeDownloads.containsKey(hash)) {
            return null; // 正在下載中，請稍後再來
        }

        // 開始下載
        activeDownloads.put(hash, urlStr);
        // The hash is registered before the task is queued, so the hit check above skips the file
        // while it is being written.
        executor.submit(() -> {
            try {
                System.out.println("[X4UI RemoteAssets] Downloading: " + urlStr);
                URL url = new URL(urlStr);
                try (ReadableByteChannel rbc = Channels.newChannel(url.openStream());
                     FileOutputStream fos = new FileOutputStream(cachedFile)) {
                    fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
                }
                System.out.println("[X4UI RemoteAssets] Cached successfully: " + cachedFile.getName());
            } catch (Exception e) {
                // On failure the partial file is deleted so a later request starts over instead of
                // returning a truncated file.
                System.err.println("[X4UI RemoteAssets] Failed to download: " + urlStr);
                e.printStackTrace();
                // 下載失敗刪除檔案，避免損壞快取
                if (cachedFile.exists()) cachedFile.delete();
            } finally {
                // Removing the entry lets the next request either return the finished file or
                // retry.
                activeDownloads.remove(hash);
            }
        });

        return null; // 下載尚未完成
    }

    /**
     * 遍歷並清理舊快取
     */
    public void cleanCache(String modId, int daysLimit) {
        File modCacheDir = new File(cacheRoot, modId);
        if (!modCacheDir.exists()) return;

        // The long cast avoids int overflow: 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE;
        // 7 days puts the cutoff 604,800,000 ms before now.
        long limitMs = System.currentTimeMillis() - ((long)daysLimit * 24 * 60 * 60 * 1000);
        File[] files = modCacheDir.listFiles();

        if (files != null) {
            for (File file : files) {
                // 如果檔案最後修改時間早於限制，則刪除
                if (file.lastModified() < limitMs) {
                    file.delete();
                }
            }
        }
    }

    private String getSHA256(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(input.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                String hex = Integer.toHexString(0xff & b);
                // Pads single-digit values so each byte gives two hex characters, 64 in all.
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            // If SHA-256 is unavailable the decimal String.hashCode is used, which names files
            // differently from the digest.
            return String.valueOf(input.hashCode());
        }
    }
}
