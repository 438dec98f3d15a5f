// Stand-in for PictureSelector 2.x: the media kind constants passed to openGallery.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Every kind of media; the stand-in picker lists images only. */
    public static int ofAll() {
        return 0;
    }
}
