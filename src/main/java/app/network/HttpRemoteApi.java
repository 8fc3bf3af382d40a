/*
 * Makes each remote call as a blocking OkHttp request on the calling thread. Each public method
 * builds its own query fragment, and buildUrl puts the session parameters in front of it. The
 * endpoint path and query are signed through the AppSession companion and joined to the base URL.
 * The body text is returned as is, or for page fetches parsed by Gson into a Page.
 */
package app.network;

import app.model.Page;

import app.session.AppSession;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public final class HttpRemoteApi implements RemoteApi {
    private final AppSession app;
    private final Gson gson;
    private final OkHttpClient okHttp;

    @Override
    public Object sendEvent(String key, String value, Continuation<? super String> continuation) throws Exception {
        // For key "open" and value "1" this gives "&key=open&value=1", which buildUrl appends
        // after the session parameters.
        String params = new StringBuilder().append("&key=").append(key).append("&value=").append(value).toString();
        ResponseBody body = this.okHttp.newCall(buildEventRequest(params)).execute().body();
        String it = body != null ? body.string() : null;
        // checkNotNull throws if the response had no body, so the method either returns a string
        // or fails; it does not return null.
        Intrinsics.checkNotNull(it);
        return it;
    }

    @Override
    public Object fetchPage(String last, String limit, Continuation<? super Page> continuation) throws Exception {
        // The session hash follows the paging values, so last "10" and limit "20" give
        // "&last=10&limit=20&hash=" followed by the hash.
        String params = new StringBuilder().append("&last=").append(last).append("&limit=").append(limit).append("&hash=").append(this.app.hash()).toString();
        ResponseBody body = this.okHttp.newCall(buildListRequest(params)).execute().body();
        String it = body != null ? body.string() : null;
        Intrinsics.checkNotNull(it);
        return this.gson.fromJson(it, Page.class);
    }

    @Override
    public Object openSession(Continuation<? super String> continuation) throws Exception {
        ResponseBody body = this.okHttp.newCall(buildOpenRequest()).execute().body();
        String it = body != null ? body.string() : null;
        Intrinsics.checkNotNull(it);
        return it;
    }

    public HttpRemoteApi(AppSession app, OkHttpClient okHttp) {
        this.app = app;
        this.okHttp = okHttp;
        // Lenient mode lets fetchPage accept loosely formed JSON that strict parsing would reject.
        this.gson = new GsonBuilder().setLenient().create();
    }

    // The common session parameters come first, the call-specific ones are appended after them.
    private final String buildUrl(String prefix, String params) {
        // The signed string is the prefix plus the query, as in "/kk.open?kkid=…&time=…". For the
        // open call params is empty, so nothing follows time.
        String it = new StringBuilder(prefix).append("?kkid=").append(this.app.kkId()).append("&pkg=").append(this.app.pkg()).append("&click_id=").append(this.app.clickId()).append("&version=").append(this.app.version()).append("&format=").append(this.app.format()).append("&time=").append(this.app.time()).append(params).toString();
        AppSession.Companion companion = AppSession.companion;
        // Only the path and query go through sign(); the base URL and the separating slash are
        // added afterwards.
        return companion.baseUrl() + "/" + companion.sign(it);
    }

    private final Request buildEventRequest(String params) {
        return buildRequest(buildUrl("/kk.event", params));
    }

    private final Request buildOpenRequest() {
        return buildRequest(buildUrl("/kk.open", ""));
    }

    private final Request buildListRequest(String params) {
        return buildRequest(buildUrl("/kk.list", params));
    }

    private final Request buildRequest(String url) {
        return new Request.Builder().url(url).build();
    }
}
