/*
 * RequestManager calls one of the two methods for each delivered request, and neither once
 * cancelRequest has removed it.
 */
package com.norlavex.buluosdk.net;

import com.norlavex.buluosdk.exception.AbsException;

/**
 * 请求回调,在主线程执行
 */
public abstract class AuthCallback<T> {

    public abstract void handleResponse(T response);

    public abstract void handleError(T response, AbsException e);
}
