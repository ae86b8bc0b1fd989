// Stand-in for TakePhoto (not served by any registry here): only what this app calls.
package com.jph.takephoto.model;

import java.io.Serializable;

/** A picked image: the original file path and, when compressed, the compressed file path. */
public class TImage implements Serializable {
    private String originalPath;
    private String compressPath;
    private boolean cropped;
    private boolean compressed;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCropped() {
        return cropped;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
