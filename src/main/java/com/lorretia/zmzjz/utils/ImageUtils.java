package com.lorretia.zmzjz.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Holds the application context for the utils, and saves images from the network.
 */
public class ImageUtils {

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static Context appContext;

    /**
     * Called by the Application at start.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static ApplicationInfo getApp() {
        return appContext.getApplicationInfo();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Same as saveImage: the photo is fetched and kept under the name.
     */
    public static void downloadImage(String url, String name, Context context) {
        saveImage(url, name, context);
    }

    /**
     * Fetches the image in the background and writes it into the phone's shared Pictures folder,
     * as name with the extension of the type the server answers with (jpg when it names no known
     * type), then hands the file to the media scanner so that the album shows it. A missing or
     * invalid URL, or a failed request, saves nothing.
     */
    public static void saveImage(String url, String name, Context context) {
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        final Context scanContext = context.getApplicationContext();
        HTTP.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        return;
                    }
                    MediaType type = body.contentType();
                    String extension = type == null ? null
                            : MimeTypeMap.getSingleton().getExtensionFromMimeType(type.type() + "/" + type.subtype());
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    dir.mkdirs();
                    File file = new File(dir, name + "." + (extension == null ? "jpg" : extension));
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(body.bytes());
                    }
                    MediaScannerConnection.scanFile(scanContext, new String[]{file.getPath()}, null, null);
                }
            }
        });
    }
}
