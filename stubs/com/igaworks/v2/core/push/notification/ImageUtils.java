/*
 * Small working replacement for the AdBrix SDK's image helpers: drawables by name, images fetched
 * over HTTP(S), and sizes of a 720x1280 design scaled to this display.
 */
package com.igaworks.v2.core.push.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ImageUtils {
    private static final String TAG = ImageUtils.class.getSimpleName();
    private static final float DESIGN_WIDTH = 720f;
    private static final float DESIGN_HEIGHT = 1280f;

    /**
     * Decodes the drawable resource of that name, a .png ending dropped; null when there is none.
     */
    public static Bitmap loadBitmap(Context context, String name) {
        String resourceName = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
        int id = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * Fetches and decodes the image; null on any failure. The fetch runs on a thread of its own,
     * as Android allows no network access on the main thread, and this call waits for it.
     */
    public static Bitmap downloadBitmap(final String url) {
        FutureTask<Bitmap> task = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            Log.w(TAG, "download failed: " + url + ": " + e.getCause());
            return null;
        }
    }

    /**
     * byWidth picks the display's width (true) or height (false) as the reference.
     */
    public static int getScaledSize(Context context, int size, boolean byWidth) {
        return Math.round(size * scale(context, byWidth));
    }

    public static float getScaledTextSize(Context context, float size, boolean byWidth) {
        return size * scale(context, byWidth);
    }

    private static float scale(Context context, boolean byWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return byWidth ? metrics.widthPixels / DESIGN_WIDTH : metrics.heightPixels / DESIGN_HEIGHT;
    }
}
