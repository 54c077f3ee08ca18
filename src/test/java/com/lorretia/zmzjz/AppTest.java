package com.lorretia.zmzjz;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorretia.zmzjz.bean.order.Order;
import com.lorretia.zmzjz.utils.AppSettings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.StubServer;

/** Base of the app's tests: the stand-in server on this machine, and helpers to wait and read. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    /** Each sandbox (one per graphics mode) has its own server; the app is pointed at this test's one. */
    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("api.base.url", server.getBaseUrl());
    }

    /** Logs the phone in as the app stores it; returns its token. */
    protected static String login(String phone) {
        String token = server.tokenFor(phone);
        AppSettings.getInstance().setToken(token);
        AppSettings.getInstance().setLoggedIn(true);
        return token;
    }

    /** GET path, or POST json to it when json is given, as the user of token; the answer's data. */
    protected static JSONObject call(String token, String path, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(server.getBaseUrl() + path).header("token", token);
        if (json != null) {
            b.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return JSON.parseObject(r.body().string()).getJSONObject("data");
        }
    }

    /** A new unpaid order of the token's user, made as the app makes it (photo/submit). */
    protected static Order newOrder(String token) throws Exception {
        return call(token, "photo/submit", "{\"photoNumber\":\"P" + System.nanoTime() + "\"}").toJavaObject(Order.class);
    }

    /** Where a saved photo of this file name lands: the phone's shared Pictures folder. */
    protected static File savedPhoto(String fileName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
    }

    /** Runs the main looper until cond holds (network answers arrive on other threads). */
    protected static void await(java.util.function.BooleanSupplier cond) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (true) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Every visible text under the view, one per line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
