/*
 * Holds one shared OkHttpClient with timeouts, a connection pool, a custom SSL socket factory and
 * hostname verifier, and default headers applied to every request. A network interceptor stamps
 * each response with the remote IP in a HostAddress header. DomainInterceptor runs as the
 * application interceptor and handles failover. Requests go through execute (synchronous),
 * postAsynBackString (asynchronous, typically with an EltatorCallBack), or syncExecute. The last
 * two append a requestid, which DomainInterceptor then verifies.
 */
package com.eltator.gamesdk.okhttp3;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class OkHttpManger {

    /**
     * Any method value other than PostMethod is treated as GET.
     */
    public static int PostMethod = 1;
    public static int GetMethod = 2;
    /**
     * The client is static but is rebuilt every time the public constructor runs, so the most
     * recently constructed instance replaces it.
     */
    private static OkHttpClient okHttpClient;
    private static volatile OkHttpManger instance;
    private String url = "";
    private String encode = "utf-8";
    /**
     * This builder is shared across requests, and every request calls build() to take its own
     * snapshot of the headers.
     */
    private Headers.Builder headers;
    private int readTimeout = 10 * 1000;
    private int connectTimeout = 8 * 1000;
    private int writeTimeout = 10 * 1000;


    /**
     * 网络请求单例模式
     */
    public static OkHttpManger getInstance() {
        // Double-checked locking; the volatile field makes sure other threads see a fully
        // constructed instance.
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }

    /**
     * 构造方法
     */
    @SuppressLint("ObsoleteSdkInt")
    public OkHttpManger() {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Timeouts are in milliseconds, and the pool keeps up to 10 idle connections alive for 10
        // seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, unit)
                .readTimeout(readTimeout, unit)
                .writeTimeout(writeTimeout, unit)
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS));
        //支持https
        builder.sslSocketFactory(new SSLSocketClient().getSSLSocketFactory());
        builder.hostnameVerifier(new SSLSocketClient().getHostnameVerifier());
        //添加网络拦截
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                try {
                    // Each link in the chain is null-checked, and any exception is caught, so the
                    // response is always returned even without the header.
                    if (chain != null && chain.connection() != null && chain.connection().socket() != null && chain.connection().socket().getInetAddress() != null && !TextUtils.isEmpty(chain.connection().socket().getInetAddress().getHostAddress())) {
                        response = response.newBuilder().addHeader("HostAddress", chain.connection().socket().getInetAddress().getHostAddress()).build();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }
        });//网络拦截器
        //支持重定向
        builder.addInterceptor(new DomainInterceptor()).followRedirects(true);
        okHttpClient = builder.build();

        headers = new Headers.Builder();

        headers.add("Accept-Charset", encode);
        headers.add("Accept-Encoding", "identity");
        headers.add("Accept", "*/*");
        headers.add("Content-Type", "application/x-www-form-urlencoded");
        headers.add("Cache-Control", "no-cache");
        headers.add("Pragma", "no-cache");
        Application context = TWSDK.getInstance().getApplication();
        // The WebView default user agent with "; JXTW" appended is used on API 17 and above. Below
        // API 17, or when WebSettings throws IllegalArgumentException, the http.agent system
        // property is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                headers.add("User-Agent", WebSettings.getDefaultUserAgent(context) + "; JXTW");
            } catch (IllegalArgumentException e) {
                setSystemUserAgent();
            }
        } else {
            setSystemUserAgent();
        }
    }

    /**
     * set() replaces any User-Agent already present rather than adding a second one.
     */
    private void setSystemUserAgent() {
        try {
            if (headers != null)
                headers.set("User-Agent", System.getProperty(
                        "http.agent") + "; JXTW");
        } catch (Exception e) {
        }
    }


    /**
     * 添加requestid参数
     */
    public String addRequestId(String url) {
        if (!TextUtils.isEmpty(url)) {
            long currentTimeMillis = System.currentTimeMillis();
            StringBuilder urlBuilder = new StringBuilder(url);
            String str = TwBaseInfo.gAppKey + currentTimeMillis + new Random().nextInt(0xFFFF);
            String requestId = MD5.getMD5String(str);
            if (!url.contains("requestid")) {
                urlBuilder.append(url.contains("?") ? "&requestid=" : "?requestid=").append(requestId).append("&requestrole=").append(TwBaseInfo.requestrole);
            }
            url = urlBuilder.toString();
        }
        return url;
    }

    /**
     * 同步请求
     */
    public Response execute(String url, int method, String params) throws IOException {
        // No requestid is added here, so DomainInterceptor skips its id check unless the caller
        // supplied one.
        String httpMethod = method == PostMethod ? "POST" : "GET";
        if (method != PostMethod && !TextUtils.isEmpty(params)) { // GET 的参数放在地址里
            url += (url.contains("?") ? "&" : "?") + params;
        }
        Request.Builder requestBuilder = new Request.Builder().url(url);
        requestBuilder.headers(headers.build());
        //GET 不带请求体
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);
        // The body is built every time but attached only for POST, because a GET must carry a null
        // body.
        requestBuilder.method(httpMethod, method == PostMethod ? requestBody : null);
        Request request = requestBuilder.build();
        return okHttpClient.newCall(request).execute();
    }

    /**
     * 异步请求回调
     */
    public String postAsynBackString(String url, int method, String params, Callback responseCallback) {
        String httpMethod = method == PostMethod ? "POST" : "GET";
        if (method != PostMethod && !TextUtils.isEmpty(params)) { // GET 的参数放在地址里
            url += (url.contains("?") ? "&" : "?") + params;
        }

        url = addRequestId(url);
        LogUtil.e("addRequestId:"+url);
        Request.Builder requestBuilder = new Request.Builder().url(url);
        requestBuilder.headers(headers.build());

        //GET 可以省略，默认是GET请求
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);

        // For GET the method is never set, so the builder's default GET is used.
        if (method == PostMethod) {
            requestBuilder.method(httpMethod, requestBody);
        }
        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);

        call.enqueue(responseCallback);
        // This always returns null; the result arrives only through responseCallback.
        return null;
    }

    /**
     * 同步请求并返回结果字符串
     */
    public String syncExecute(String url, int method, String params) throws Exception {
        url = addRequestId(url);
        // body().string() reads the entire body and closes it, and the requestid added above lets
        // DomainInterceptor verify the reply.
        return execute(url, method, params).body().string();
    }


}
