/*
 * Process-wide singleton that wraps the Tencent SDK to share a link to QQ or Qzone. init must run
 * before any share call, because it creates the Tencent instance that both share paths use. Each
 * share method builds a Bundle, stores the listener, and posts the SDK call to the main thread.
 * initOnActiviyResult later forwards the Activity result for the two share request codes to the
 * SDK, together with the stored listener.
 */
package com.bravirel.doloqo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQShareHelper {
    private static QQShareHelper mQQShareUtil = null;
    private Tencent mTencent;
    private Context mContext;
    /**
     * Holds only the listener from the latest share call, so a newer share replaces it before an
     * older result arrives.
     */
    private IUiListener shareUiListener;
    private int qqZoneshareType = 1;
    private int qqShareType = 1;

    private QQShareHelper() {

    }

    /**
     * The class lock makes concurrent first calls create just one instance.
     */
    public synchronized static QQShareHelper getInstance() {
        if (null == mQQShareUtil) {
            mQQShareUtil = new QQShareHelper();
        }
        return mQQShareUtil;
    }

    public void init(Context mContext) {
        // Each call replaces both the stored context and the Tencent instance.
        this.mContext = mContext;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
    }

    /**
     * 第三方应用通过QQ分享URL到QQ
     */
    public void ShareToQQ(final Activity context, String title,
                          String desc, String imgurl,
                          String url, final IUiListener listener) {
        this.shareUiListener = listener;
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", desc);
        params.putString("imageUrl", imgurl);
        params.putString("appName", "\u591a\u4e50\u8da3");
        // Both share kinds send their req_type from the fields above, which are fixed at 1.
        params.putInt("req_type", qqShareType);

        doShareToQQ(params, context, listener);
    }

    /**
     * 分享到QQ空间
     */
    public void ShareToQQZone(final Activity context, String title,
                              String desc, String imageUrl,
                              String url, final IUiListener listener) {
        this.shareUiListener = listener;
        final Bundle params = new Bundle();
        params.putInt("req_type",
                qqZoneshareType);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        // The Qzone path takes image URLs as a list, so the single URL is wrapped in a one-element
        // list; the QQ path passes a plain string instead.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);

        doShareToQQZone(params, context, listener);
    }

    private void doShareToQQ(final Bundle params,
                             final Activity context,
                             final IUiListener listener) {

        // Posting defers the SDK call to the main thread even when the caller is already on it.
        // The null check runs when the runnable executes, not at the time of posting.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != context) {
                    // QQ分享要在主线程做
                    mTencent.shareToQQ(context, params, listener);
                }
            }
        });
    }

    private void doShareToQQZone(final Bundle params,
                                 final Activity context,
                                 final IUiListener listener) {

        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != context) {
                    // QQ空间分享要在主线程做
                    mTencent.shareToQzone(context, params, listener);
                }
            }
        });
    }

    public void initOnActiviyResult(int requestCode, int resultCode,
                                    Intent data) {
        // 10103: QQ share, 10104: Qzone share
        if (requestCode == 10103
                || requestCode == 10104) {
            // Other request codes are ignored. The listener passed here is null if no share call
            // has been made yet.
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    shareUiListener);
        }
    }
}
