// Stand-in for PictureSelector 2.x: one picked media file.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final String cutPath;

    public LocalMedia(String path, String cutPath) {
        this.path = path;
        this.cutPath = cutPath;
    }

    public String getPath() {
        return path;
    }

    /** The cropped copy; the stand-in does no cropping, so this is the picked file itself. */
    public String getCutPath() {
        return cutPath;
    }
}
