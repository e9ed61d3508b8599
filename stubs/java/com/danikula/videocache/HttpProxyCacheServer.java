// Replacement for com.danikula.videocache.HttpProxyCacheServer (AndroidVideoCache, no registry serves it): instead of a
// local streaming proxy it downloads a URL into a file under the app's cache dir (video-cache/) on a background thread,
// once getProxyUrl asks for it. Listeners registered for that URL hear onCacheAvailable percentages on the main looper.
// getProxyUrl gives the cached file's URI once the download is complete, else the original URL.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    /**
     * The library answers a URL that is not yet cached with the address of its local proxy. Here
     * the original URL comes back and a background download starts instead. A fully cached URL
     * gives the file's URI in both.
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        startDownload(url);
        return url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /**
     * Neither argument is checked for null here, unlike the library, which rejects a null listener
     * or URL.
     */
    public void registerCacheListener(CacheListener cacheListener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            if (!list.contains(cacheListener)) {
                list.add(cacheListener);
            }
        }
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(cacheListener);
            }
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            String name = String.format("%032x", new BigInteger(1, digest));
            String path = Uri.parse(url).getLastPathSegment();
            int dot = path == null ? -1 : path.lastIndexOf('.');
            if (dot >= 0 && path.length() - dot <= 5) {
                name += path.substring(dot);
            }
            return new File(cacheDir, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void startDownload(final String url) {
        synchronized (downloading) {
            if (!downloading.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } catch (IOException e) {
                    Log.e(TAG, "Error caching " + url, e);
                } finally {
                    synchronized (downloading) {
                        downloading.remove(url);
                    }
                }
            }
        }, "video-cache").start();
    }

    private void download(String url) throws IOException {
        File file = cacheFile(url);
        File partial = new File(file.getPath() + ".download");
        cacheDir.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            long length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = length > 0 ? (int) (done * 100 / length) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        notifyListeners(partial, url, percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!partial.renameTo(file)) {
            throw new IOException("Could not move " + partial + " to " + file);
        }
        notifyListeners(file, url, 100);
    }

    private void notifyListeners(final File cacheFile, final String url, final int percentsAvailable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<CacheListener> list;
                synchronized (listeners) {
                    list = listeners.get(url) == null ? new ArrayList<CacheListener>() : new ArrayList<>(listeners.get(url));
                }
                for (CacheListener listener : list) {
                    listener.onCacheAvailable(cacheFile, url, percentsAvailable);
                }
            }
        });
    }
}
