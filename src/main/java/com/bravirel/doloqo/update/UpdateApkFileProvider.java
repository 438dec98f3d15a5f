/*
 * Empty subclass of the support-library FileProvider; all behavior is inherited.
 */
package com.bravirel.doloqo.update;

import android.support.v4.content.FileProvider;

public class UpdateApkFileProvider extends FileProvider {
}
