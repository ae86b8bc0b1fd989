package com.dalvetor.project.model.http;

import com.dalvetor.project.model.api.impl.BaseHttpApi;

/**
 * An API failure carried through Rx streams: the server (or client-side) code and its message.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * True for the client-side network codes -1001 / -1002.
     */
    public boolean isNetError() {
        return BaseHttpApi.isNetError(code);
    }
}
