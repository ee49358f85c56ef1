package app.ui.action;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.connection.RealCall;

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
     * @param client   HTTP 客户端
     * @return 异步HTTP调用
     */
    public static Call newPostCall(
            Request.Builder builder,
            String url,
            FormBody form,
            OkHttpClient client) {
        // Sets the url and the POST method on the caller's own builder before building, so a
        // reused builder keeps these values.
        builder.url(url);
        builder.method("POST", form);
        Request request = builder.build();
        return new RealCall(client, request, false);
    }
}
