/*
 * OkHttp interceptor that sets a keep-alive Connection header and the session's user agent on each
 * outgoing request before passing it on.
 */
package app.network;

import app.session.AppSession;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AppHeadersInterceptor implements Interceptor {
    private final AppSession app;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // header() replaces any earlier value of the same name rather than adding a second one.
        Request request = chain.request().newBuilder().header("Connection", "keep-alive").header("User-Agent", this.app.userAgent()).build();
        return chain.proceed(request);
    }

    public AppHeadersInterceptor(AppSession app) {
        this.app = app;
    }
}
