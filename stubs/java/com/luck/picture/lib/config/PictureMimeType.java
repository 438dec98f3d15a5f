// Stand-in for PictureSelector 2.x: the media kind constants passed to openGallery.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Images only, which is all the stand-in picker lists. */
    public static int ofImage() {
        return 1;
    }
}
