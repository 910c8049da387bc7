/*
 * Fetches and locates an FFmpeg executable for the media engine. setBinDir fixes the target path.
 * requireMediaEngine then starts, once, a daemon thread that either accepts an existing executable
 * or downloads a zip, extracts the matching entry and moves it into place. That thread publishes
 * its stage in downloadStatus and a 0–100 percentage in downloadProgress, and sets
 * downloadFinished on success or failure. blockUntilDownloaded turns those values into a loading
 * progress bar on the calling thread until the flag is set.
 */
package com.galdara.x4ui.impl.client.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.minecraftforge.fml.common.ProgressManager;

public class MediaManager {

    private static final String FFMPEG_URL_WIN = "https://github.com/BtbN/FFmpeg-Builds/releases/download/latest/ffmpeg-master-latest-win64-gpl.zip";

    /**
     * Only the first requireMediaEngine call starts a download; while false, blockUntilDownloaded
     * returns at once.
     */
    private static boolean mediaEngineRequired = false;

    /**
     * Written by the downloader thread and polled by blockUntilDownloaded; the atomics make the
     * flag and percentage visible across threads.
     */
    private static AtomicBoolean downloadFinished = new AtomicBoolean(false);
    private static AtomicInteger downloadProgress = new AtomicInteger(0);
    private static String downloadStatus = "";

    private static File binDir;
    private static File ffmpegExecutable;

    /**
     * setBinDir must have run first, because the downloader reads binDir and ffmpegExecutable;
     * otherwise the thread fails in its catch block and just marks the download finished.
     */
    public static void requireMediaEngine() {
        if (mediaEngineRequired) return;
        mediaEngineRequired = true;

        // Start download if not present
        Thread downloader = new Thread(MediaManager::downloadFFmpegProcess);
        downloader.setName("X4UI-FFmpeg-Downloader");
        downloader.setDaemon(true);
        downloader.start();
    }

    public static void setBinDir(File minecraftDir) {
        binDir = new File(minecraftDir, "x4ui/bin/");
        if (!binDir.exists()) {
            binDir.mkdirs();
        }

        // Any OS name containing "win" selects the .exe name; every other system gets a bare
        // ffmpeg.
        String os = System.getProperty("os.name").toLowerCase();
        if (os.contains("win")) {
            ffmpegExecutable = new File(binDir, "ffmpeg.exe");
        } else {
            ffmpegExecutable = new File(binDir, "ffmpeg"); // Mac/Linux
        }
    }

    private static void downloadFFmpegProcess() {
        try {
            downloadStatus = "Checking FFmpeg Cache...";

            if (ffmpegExecutable.exists()) {
                downloadStatus = "Verifying Integrity...";
                // SHA-256校验逻辑
                String hash = getSHA256(ffmpegExecutable);
                // 暂不强制匹配 Hash
                downloadFinished.set(true);
                System.out.println("[X4UI Media] FFmpeg is ready! Hash: " + hash);
                return;
            }

            downloadStatus = "Downloading FFmpeg...";
            downloadProgress.set(0);

            // 下载压缩包（系统属性 x4ui.ffmpegUrl 可指向其他地址），按读取的字节更新进度
            File archive = new File(binDir, "ffmpeg-download.zip");
            // Extraction writes here and renames only at the end, so ffmpegExecutable exists only
            // when complete and the cache check above never accepts a half-written file.
            File part = new File(binDir, ffmpegExecutable.getName() + ".part");
            try {
                URLConnection connection = new URL(System.getProperty("x4ui.ffmpegUrl", FFMPEG_URL_WIN)).openConnection();
                long length = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(archive)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int r;
                    while ((r = in.read(buffer)) != -1) {
                        out.write(buffer, 0, r);
                        read += r;
                        // Length is -1 when the server sends no size, which leaves progress at 0.
                        // Otherwise 5,000,000 of 20,000,000 bytes gives 25, and min caps it at 100
                        // if more bytes arrive than announced.
                        if (length > 0) downloadProgress.set((int) Math.min(100, read * 100 / length));
                    }
                }

                // 从压缩包中解出可执行文件（位于某个文件夹内）
                downloadStatus = "Extracting FFmpeg...";
                try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
                    ZipEntry entry;
                    while ((entry = zip.getNextEntry()) != null) {
                        // Entries are matched by last path segment, so
                        // "some-folder/bin/ffmpeg.exe" matches ffmpeg.exe; the first match wins,
                        // and Files.copy reads only that entry's bytes.
                        if (!entry.isDirectory() && new File(entry.getName()).getName().equals(ffmpegExecutable.getName())) {
                            Files.copy(zip, part.toPath());
                            break;
                        }
                    }
                }
                if (!part.exists()) {
                    throw new Exception(ffmpegExecutable.getName() + " not found in the archive");
                }
                part.setExecutable(true);
                Files.move(part.toPath(), ffmpegExecutable.toPath());
            } finally {
                // Runs after success and failure alike; after a successful move the .part file is
                // gone, so its delete does nothing.
                archive.delete();
                part.delete();
            }

            downloadFinished.set(true);
            downloadStatus = "FFmpeg Downloaded!";
            System.out.println("[X4UI Media] FFmpeg Download Complete!");

        } catch (Exception e) {
            System.err.println("[X4UI Media] FFmpeg Download Failed: " + e.getMessage());
            e.printStackTrace();
            downloadFinished.set(true); // Unblock main thread even on error
        }
    }

    /**
     * Polls every 50 ms and advances a 100-step bar one step per percentage point reached, e.g.
     * going from 30 to 34 takes four steps labelled with the current status.
     */
    public static void blockUntilDownloaded() {
        if (!mediaEngineRequired) return;
        if (downloadFinished.get()) return;

        ProgressManager.ProgressBar bar = ProgressManager.push("X4UI Media Engine", 100);
        int lastProgress = 0;

        while (!downloadFinished.get()) {
            int current = downloadProgress.get();
            if (current > lastProgress) {
                for (int i = lastProgress; i < current; i++) {
                    bar.step(downloadStatus);
                }
                lastProgress = current;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Interruption ends the wait early; the bar is still filled and popped below.
                break;
            }
        }

        // Ensure bar is full
        for (int i = lastProgress; i < 100; i++) {
            bar.step("Done");
        }
        // By here the bar has taken all 100 steps, whether the download succeeded, failed or was
        // interrupted.
        ProgressManager.pop(bar);
    }

    public static File getFfmpegExecutable() {
        return ffmpegExecutable;
    }

    /**
     * Streams the file through SHA-256 in 8 KB chunks and returns lowercase hex; any exception
     * yields an empty string.
     */
    private static String getSHA256(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            FileInputStream fis = new FileInputStream(file);
            byte[] byteArray = new byte[8192];
            int bytesCount = 0;
            while ((bytesCount = fis.read(byteArray)) != -1) {
                digest.update(byteArray, 0, bytesCount);
            }
            fis.close();
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // keeping zero padding: byte 0x0A gives 266, "10a", then "0a".
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
