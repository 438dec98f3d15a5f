/*
 * Package-private values shared by the update classes: the two display modes that UpdateChecker
 * passes to CheckUpdateTask, the update endpoint, the log tag and four response field names.
 */
package com.bravirel.doloqo.update;

class Constants {
    static final int TYPE_DIALOG = 1;
    static final int TYPE_NOTIFICATION = 2;
    static final String UPDATE_URL = "http://api.update-service.example/api/upgrade";

    static final String TAG = "UpdateChecker";

    static final String APK_VERSION_CODE = "version";
    static final String APK_DOWNLOAD_URL = "downloadlink";
    static final String APK_UPDATE_CONTENT = "upgradenotes";
    static final String APK_VERSION_FORCE = "mustupgrade";

}
