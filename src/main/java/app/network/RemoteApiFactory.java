/*
 * Singleton factory that builds a RemoteApi on an OkHttp client set up for the given session. The
 * client follows redirects, has 15-second read and connect timeouts, and carries the
 * session-header interceptor and a logging interceptor.
 */
package app.network;

import app.session.AppSession;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class RemoteApiFactory {
    public static final RemoteApiFactory INSTANCE = new RemoteApiFactory();

    private RemoteApiFactory() {}

    private final OkHttpClient createOkHttp(AppSession app) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder().followRedirects(true).followSslRedirects(true);
        // The logging interceptor is set to Level.NONE, so it logs nothing. Interceptors run in
        // the order they are added, so the headers are set first.
        return builder.readTimeout(15L, TimeUnit.SECONDS).connectTimeout(15L, TimeUnit.SECONDS).addInterceptor(new AppHeadersInterceptor(app)).addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)).build();
    }

    public final RemoteApi create(AppSession app) {
        return new HttpRemoteApi(app, createOkHttp(app));
    }
}
