/*
 * Builds one form-encoded POST request through chained calls and turns it into a RequestCall. The
 * action name goes into the URL query, and caller parameters keep their insertion order in the
 * body. build then appends the global app id, channel id and device uuid. The loading-dialog
 * settings are passed on only when they are enabled.
 */
package com.eltator.gamesdk.net.http;

import android.content.Context;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.TwUtils;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST 表单请求：addDo 放在 query 的 do=，addParams 放在表单里；
 * 每个请求都带 appid、channelid、uuid
 */
public class PostFormBuilder {

    private String url = "";
    private String doAction;
    /**
     * The LinkedHashMap keeps body fields in the order they were added. Adding a key again
     * replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private boolean showProgress;
    private Context progressContext;
    private String progressText;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addDo(String doAction) {
        this.doAction = doAction;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostFormBuilder isShowprogressDia(boolean show, Context context) {
        return isShowprogressDia(show, context, null);
    }

    public PostFormBuilder isShowprogressDia(boolean show, Context context, String text) {
        this.showProgress = show;
        this.progressContext = context;
        this.progressText = text;
        return this;
    }

    public RequestCall build() {
        // Example: addDo("my_gift") turns the base URL into base + "?do=my_gift". Without addDo,
        // the URL is used as it is.
        String mUrl = doAction == null ? url : url + "?do=" + encode(doAction);
        // Added last, these three keys overwrite any caller value under the same names. Calling
        // build twice puts them again with fresh values.
        params.put("appid", TwBaseInfo.gAppId);
        params.put("channelid", TwBaseInfo.gChannelId);
        params.put("uuid", TwUtils.getUuid(ContextHolder.getContext()));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append("&");
            }
            // Example body: phpsessid=t&uid=9&appid=...&channelid=...&uuid=... Keys and values are
            // URL-encoded in UTF-8, so a space becomes +, and a null value is sent as an empty
            // one.
            body.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
        }
        // A null context tells RequestCall not to show a loading dialog.
        return new RequestCall(mUrl, body.toString(), showProgress ? progressContext : null, progressText);
    }

    private static String encode(String value) {
        // A null value becomes "", and if encoding throws, the raw value is used.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            return value;
        }
    }
}
