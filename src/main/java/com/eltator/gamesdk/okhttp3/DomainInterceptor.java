/*
 * Sends a request and, when it fails, retries it against other base URLs taken from
 * BaseService.getUrlList. Each retry keeps the original path and query and swaps only the scheme
 * and host. When a response arrives, the "requestid" value in its JSON body is compared with the
 * one in the request query. While they differ, the request is resent to the alternates. The body
 * bytes read for that check are then wrapped in a new ResponseBody so the caller still receives a
 * readable body.
 */
package com.eltator.gamesdk.okhttp3;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.UrlUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络拦截器
 */

public class DomainInterceptor implements Interceptor {
    private String logTag = "eltator";
    List<String> SERVERS = new ArrayList<String>();

    /**
     * Any exception is swallowed here and turned into a null response, which intercept treats as a
     * failed attempt that should move on to the alternate servers.
     */
    private Response doRequest(Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (final Exception e) {
        }
        return response;
    }

    private HttpUrl switchServer(Request request, int position) {
        HttpUrl httpUrl = request.url();
        LogUtil.e(logTag, "DomainInterceptor:域名失效的链接为 - " + request.url().toString());
        try {
            List<String> urls = BaseService.getUrlList(request.url().toString());
            URL serverUrl = new URL(urls.get(position));
            URI uri = serverUrl.toURI();
            HttpUrl switchedUrl = httpUrl.newBuilder()
                    .scheme(uri.getScheme())
                    .host(uri.getHost())
                    .build();
            LogUtil.e(logTag, "DomainInterceptor:域名切换的链接为 - " + switchedUrl.url().toString());
            return switchedUrl;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return httpUrl;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = doRequest(chain, request);
        // A 405 response is returned at once, so it skips both the failover loop and the requestid
        // check.
        if (response != null && response.code() == 405) {
            return response;
        }
        String url = request.url().toString();

        // 每个请求自己的重试次数（拦截器为所有请求共用）
        int retryCount = BaseService.getUrlList(url).size();
        UrlUtil.UrlEntity entity = UrlUtil.parse(url);
        Map<String, String> params = null;
        String requestIdent = "";
        if (entity != null) {
            params = entity.params;
            if (params != null && params.size() > 0) {
                // If the query has no "requestid" key, requestIdent becomes null, and the
                // TextUtils.isEmpty checks below treat that the same as empty.
                requestIdent = params.get("requestid");
            }
        }
        // Alternates are tried in list order, starting at index 0. The first non-null response
        // ends the loop, and an IOException leaves response null so the next index is tried.
        for (int i = 0; response == null && i < retryCount; i++) {

            LogUtil.e(logTag, "DomainInterceptor:Request is not successful - " + i);
            HttpUrl httpUrl = switchServer(request, i);
            try {
                response = chain.proceed(request.newBuilder().url(httpUrl).build());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (response != null) {
            // The body is read fully into bytes because it can be consumed only once. The same
            // bytes are later used to rebuild the body at the end.
            byte[] bytes = response.body().bytes();
            String responseStr = new String(bytes);
            String returnRequestid = JsonUtils.getValue(responseStr, "requestid");
            if (TextUtils.isEmpty(requestIdent)) {
                Log.e("eltator", "麻烦记录一下这里缺乏requestid,并记录接口");
            }
            int i = 0;
            // 请求没有 requestid 时无从核对，不再重发
            while (!TextUtils.isEmpty(requestIdent) && (TextUtils.isEmpty(returnRequestid) || !returnRequestid.equals(requestIdent)) && i < retryCount) {
                response = chain.proceed(request.newBuilder().url(switchServer(request, i)).build());
                bytes = response.body().bytes();
                responseStr = new String(bytes);
                returnRequestid = JsonUtils.getValue(responseStr, "requestid");
                LogUtil.e(logTag, "DomainInterceptor:returnRequestid is not successful - " + i);
                i++;
            }
            // The new body reuses the original content type with the buffered bytes, replacing the
            // stream that was already consumed above.
            ResponseBody body = ResponseBody.create(response.body().contentType(), bytes);
            response = response.newBuilder().body(body).build();
        }
        // When every attempt produced null, one final call on the original request is made, and
        // any exception it throws reaches the caller.
        if (response == null) {
            return chain.proceed(request);
        } else {
            return response;
        }

    }


}
