// Replacement for com.danikula.videocache.CacheListener (AndroidVideoCache, no registry serves it):
// told, on the main looper, how much of a URL's file HttpProxyCacheServer has cached.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
