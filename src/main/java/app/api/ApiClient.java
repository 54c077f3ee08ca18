/*
 * Caches one ApiService and rebuilds it from a new OkHttp client whenever the configured base URL
 * changes. Each request passes through an interceptor that adds the stored token. getApi is
 * synchronized, so the check and the rebuild of the two static fields happen for one caller at a
 * time.
 */
package app.api;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.lorretia.zmzjz.config.Constants;
import com.lorretia.zmzjz.utils.AppSettings;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The one ApiService: Retrofit on OkHttp, RxJava 1 calls, fastjson bodies, the stored token sent
 * as header "token".
 */
public final class ApiClient {
    /**
     * These hold the cached service and the base URL it was built with, and they are only ever
     * written together inside getApi.
     */
    private static ApiService api;
    private static String apiBaseUrl;

    private ApiClient() {
    }

    /**
     * Built again when the base URL setting has changed since the last call.
     */
    public static synchronized ApiService getApi() {
        String baseUrl = Constants.getBaseUrl();
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // The token is read for each request rather than when the client is built,
                        // so a new or cleared token takes effect without a rebuild. With no token,
                        // the request goes out unchanged.
                        String token = AppSettings.getInstance().getToken();
                        Request request = chain.request();
                        if (token != null) {
                            request = request.newBuilder().header("token", token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .build()
                    .create(ApiService.class);
            // This is recorded only after the build succeeds, so if a builder step throws, the
            // next call tries to build again.
            apiBaseUrl = baseUrl;
        }
        return api;
    }
}
