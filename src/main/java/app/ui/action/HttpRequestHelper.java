package app.ui.action;

import app.http.Call;
import app.http.HttpCallback;
import app.http.HttpRequest;
import app.http.HttpRequest2;
import app.http.internal.AsyncCall;

/**
 * HTTP请求构建助手。
 * <p>封装POST请求的构建和Call创建逻辑。</p>
 */
public final class HttpRequestHelper {

    /**
     * 创建POST请求并返回异步Call。
     *
     * @param builder  请求构建器
     * @param url      完整的URL地址
     * @param form     请求表单数据
     * @param callback 请求回调
     * @return 异步HTTP调用
     */
    public static Call newPostCall(
            HttpRequest.HttpRequestBuilder builder,
            String url,
            HttpRequest2 form,
            HttpCallback callback) {
        // Sets the url and the POST method on the caller's own builder before building, so a
        // reused builder keeps these values.
        builder.url(url);
        builder.method("POST", form);
        HttpRequest request = builder.build();
        return new AsyncCall(callback, request, false);
    }
}
