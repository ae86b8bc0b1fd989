/*
 * Request result handler: onSuccess receives typed data, onError a message; both receive a code
 * and optional headers.
 */
package com.dalvetor.project.model.api;

/**
 * @info: 请求结果回调
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(int code, T data, Object... headers);

    public abstract void onError(int code, String msg, Object... headers);
}
