/*
 * One form POST: RequestManager appends path to the configured server address and sends params in
 * insertion order, leaving out null values.
 */
package com.norlavex.buluosdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发往社区登录服务器的请求:路径(接在manifest配置的服务器地址后)与表单参数
 */
public class AuthRequest2 {

    public final String path;
    public final Map<String, String> params = new LinkedHashMap<String, String>();

    public AuthRequest2(String path) {
        this.path = path;
    }
}
