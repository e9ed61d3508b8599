/*
 * Sets up process-wide services when the app starts. It installs the default font attribute for
 * Calligraphy and initialises the Universal Image Loader singleton with memory and disk caching.
 * On API 24 and later it also registers a connectivity receiver in code. It also holds two pieces
 * of static state: a current-activity context that callers set and read, and one lazily created
 * HttpProxyCacheServer that every caller of getProxy shares.
 */
package com.brarenor.hydeparkcorner;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;

import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.receivers.NetworkChangeReceiver;
import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ApplicationController extends Application {

    /**
     * Holds whichever context was last passed to setCurrentActivityContext; it stays null until
     * that is called.
     */
    public static Context currentActivityContext;

    private static HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setFontAttrId(R.attr.fontPath)
                .build());
        initImageLoader();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // before API 24 the manifest entry is heard: a second receiver would start the uploads twice
            registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        MyLogger.d("HPC_", "application started");
    }

    private void initImageLoader() {
        // The image loader is a singleton, so an initialised instance is left alone and its
        // existing configuration stays in force.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // RGB_565 decodes bitmaps at 2 bytes per pixel with no alpha, half the memory of
        // ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    public static Context getCurrentActivityContext() {
        return currentActivityContext;
    }

    public static void setCurrentActivityContext(Context context) {
        currentActivityContext = context;
    }

    /**
     * Synchronized so that two threads calling it first at once still create only one server. The
     * application context is stored rather than the argument, so an activity passed in is not
     * retained.
     */
    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }
}
