/*
 * Raw reply text, also handed to handleError when the HTTP status is an error.
 */
package com.norlavex.buluosdk.net;

/**
 * 社区登录服务器的回复,body为表单编码(k=v&k=v),无内容时为null
 */
public class AuthResponse2 {

    public String body;
}
