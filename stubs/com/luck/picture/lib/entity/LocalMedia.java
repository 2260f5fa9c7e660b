// Stand-in for the picture selector's LocalMedia (com.luck.picture.lib): one picked file.
package com.luck.picture.lib.entity;

/**
 * Holds only the path, mime type and compress path, unlike the library's fuller LocalMedia.
 */
public class LocalMedia {
    private final String path;
    private final String mimeType;
    private String compressPath;

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
