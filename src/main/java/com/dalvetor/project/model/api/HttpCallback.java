package com.dalvetor.project.model.api;

/**
 * @info: 请求结果回调
 */
public interface HttpCallback<T> {

    /**
     * headers is varargs and may be empty. A code comes with both success and error.
     */
    void onSuccess(int code, T data, Object... headers);

    void onError(int code, String msg, Object... headers);
}
