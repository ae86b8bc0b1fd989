/*
 * Serializable holder for one video's playback data: screen orientation code, a single path or
 * separate paths per definition level, duration and file size. Each field has only a plain getter
 * and setter, with no checks or derived values, so callers choose which path to read.
 */
package com.dalvetor.project.model.domain.home;

import java.io.Serializable;

/**
 * Implementing Serializable with no transient fields means Java serialization writes every field
 * listed below.
 */
public class AudioInfo implements Serializable {

    private int screenType; //1.横屏，2竖屏
    private String path; //不区分视频清晰度的情况下
    private String pathStandardDefinition; //标清
    private String pathHighDefinition; //高清
    private String pathSuperDefinition; //超清
    /**
     * Kept as a double, so fractional durations survive instead of being truncated.
     */
    private double duration; //视频时长
    /**
     * A long rather than an int, so sizes above about 2.1 billion do not overflow.
     */
    private long size; // 视频大小

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathStandardDefinition() {
        return pathStandardDefinition;
    }

    public void setPathStandardDefinition(String pathStandardDefinition) {
        this.pathStandardDefinition = pathStandardDefinition;
    }

    public String getPathHighDefinition() {
        return pathHighDefinition;
    }

    public void setPathHighDefinition(String pathHighDefinition) {
        this.pathHighDefinition = pathHighDefinition;
    }

    public String getPathSuperDefinition() {
        return pathSuperDefinition;
    }

    public void setPathSuperDefinition(String pathSuperDefinition) {
        this.pathSuperDefinition = pathSuperDefinition;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
