/*
 * Groups an int code, a message and a path for one upload error as mutable Serializable fields.
 * code defaults to 0 and the two strings to null until set.
 */
package com.dalvetor.project.model.domain.home.theme;

import java.io.Serializable;

public class UploadErrorInfo implements Serializable {

    private int code;
    private String message;
    private String path;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
