/*
 * Lazily created singleton that hands out a new PostFormBuilder for each request, either with no
 * URL or preset to the base or data URL from BaseService. Double-checked locking on a volatile
 * field creates a single instance across threads, and builders are never shared between requests.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.service.BaseService;

/**
 * 请求入口：post() 自定地址，postBASE_URL()/postDATAS_URL() 为服务器的接口路径
 */
public class TwHttpUtils {

    private static volatile TwHttpUtils instance;

    public static TwHttpUtils getInstance() {
        if (instance == null) {
            synchronized (TwHttpUtils.class) {
                if (instance == null) {
                    instance = new TwHttpUtils();
                }
            }
        }
        return instance;
    }

    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder().url(BaseService.getBaseUrl());
    }

    public PostFormBuilder postDATAS_URL() {
        return new PostFormBuilder().url(BaseService.getDatasUrl());
    }
}
