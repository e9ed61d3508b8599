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

/**
 * The Application: starts the libraries (Calligraphy, Universal Image Loader; the upload service replacement in
 * stubs/ needs no namespace: its receivers are kept in a static registry), listens to
 * connectivity changes (the manifest entry of NetworkChangeReceiver is ignored from API 24 on), keeps the video cache
 * proxy and the activity in front.
 */
public class ApplicationController extends Application {

    /** The activity in front (screens set it in onResume and clear it when they go away); null if none. */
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
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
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

    /** The video cache (a local proxy that keeps the beams it streams). */
    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }
}
