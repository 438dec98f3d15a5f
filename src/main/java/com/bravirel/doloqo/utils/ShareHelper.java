/*
 * Shares a web page link card to WeChat, either to one chat or to Moments. init must run first to
 * create and register wxApi. Each perform method checks the WeChat client and then the four text
 * fields, showing one message and stopping at the first problem. buildShareRequest then runs on an
 * io thread: it downloads the cover, scales and compresses it into thumbnail bytes, and wraps it
 * with the URL, title and description into a request. The perform method sets the scene, and the
 * request is sent on the main thread.
 */
package com.bravirel.doloqo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareHelper {

    /**
     * The same app id is passed to both createWXAPI and registerApp in init.
     */
    public static final String WX_ID = "YOUR_WX_APP_ID"; // 微信ID
    /**
     * Stays null until init runs; checkWeixinApp dereferences it, so calling either perform method
     * before init throws NullPointerException.
     */
    public static IWXAPI wxApi;

    public static void init(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, WX_ID, false);
        wxApi.registerApp(WX_ID);
    }

    public static void performWeixin(String coverUrl, String targetUrl, String title, String desc) {

        // The || short-circuits, so the fields are only checked once WeChat is usable, and at most
        // one message is shown per call.
        if (checkWeixinApp() || checkShareFields(coverUrl, targetUrl, title, desc))
            return;

        buildShareRequest(coverUrl, targetUrl, title, desc).map(new Function<SendMessageToWX.Req, SendMessageToWX.Req>() {
            @Override
            public SendMessageToWX.Req apply(SendMessageToWX.Req req) throws Exception {
                // WXSceneSession targets a single chat; this is the only difference from
                // performPengyouQuan.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                return req;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SendMessageToWX.Req>() {
                    @Override
                    public void accept(SendMessageToWX.Req req) throws Exception {
                        wxApi.sendReq(req);
                    }
                });
    }

    public static void performPengyouQuan(String coverUrl, String targetUrl, String title, String desc) {

        if (checkWeixinApp() || checkShareFields(coverUrl, targetUrl, title, desc))
            return;

        buildShareRequest(coverUrl, targetUrl, title, desc).map(new Function<SendMessageToWX.Req, SendMessageToWX.Req>() {
            @Override
            public SendMessageToWX.Req apply(SendMessageToWX.Req req) throws Exception {
                // WXSceneTimeline posts to Moments instead of a chat.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                return req;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SendMessageToWX.Req>() {
                    @Override
                    public void accept(SendMessageToWX.Req req) throws Exception {
                        wxApi.sendReq(req);
                    }
                });
    }

    /**
     * Returns true on error, and the checks run in a fixed order where only the first empty field
     * is reported; for example, with both the cover and the title empty, only the cover message
     * appears.
     */
    private static boolean checkShareFields(String coverUrl, String targetUrl, String title, String desc) {
        boolean error = false;
        if (TextUtils.isEmpty(coverUrl)) {
            error = true;
            ToastUtil.showToastSafe("预览图不能为空！");
        } else if (TextUtils.isEmpty(targetUrl)) {
            error = true;
            ToastUtil.showToastSafe("链接地址不能为空！");
        } else if (TextUtils.isEmpty(title)) {
            error = true;
            ToastUtil.showToastSafe("分享标题不能为空");
        } else if (TextUtils.isEmpty(desc)) {
            error = true;
            ToastUtil.showToastSafe("分享描述不能为空");
        }

        return error;
    }

    /**
     * Returns true when the client is missing or too old for the API, checking installation first.
     */
    private static boolean checkWeixinApp() {
        boolean error = false;
        if (!wxApi.isWXAppInstalled()) {
            error = true;
            ToastUtil.showToastSafe("没有安装微信客户端");
        } else if (!wxApi.isWXAppSupportAPI()) {
            error = true;
            ToastUtil.showToastSafe("当前微信版本过低");
        }
        return error;
    }

    /**
     * Nothing runs until subscription, and each subscription downloads the cover again; it emits
     * exactly one request and then completes, and an exception thrown inside is delivered as
     * onError.
     */
    public static Observable<SendMessageToWX.Req> buildShareRequest(final String coverUrl, final String targetUrl, final String title, final String desc) {

        return Observable.create(new ObservableOnSubscribe<SendMessageToWX.Req>() {
            @Override
            public void subscribe(ObservableEmitter<SendMessageToWX.Req> e) throws Exception {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = targetUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = desc;
                Bitmap thumbBmp = loadBitmap(coverUrl);
                // a cover that can't be fetched or decoded leaves the card without a thumbnail
                if (thumbBmp != null) {
                    // thumbData receives the cover scaled to 80x60 dp and compressed to roughly 30
                    // KB.
                    msg.thumbData = getBitmapBytes(thumbBmp);
                    thumbBmp.recycle();
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Appends the current millisecond count to "webpage", so separate requests carry
                // distinct transaction tags.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                e.onNext(req);
                e.onComplete();
            }
        });
    }

    /**
     * Returns null when the URL is malformed, the connection fails or decodeStream cannot decode
     * the data; exceptions are printed and not rethrown.
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // Opens a connection to the specified URL.
            URL fileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            // Sets up parameters for the connection
            conn.setDoInput(true);
            conn.connect();
            // Read the input stream and construct a bitmap from it.
            InputStream inputStream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static byte[] getBitmapBytes(Bitmap sourceBitmap) {
        // The size is in dp converted to pixels, so the result depends on screen density; at
        // density 3 it is 240x180 pixels.
        Bitmap bmp = Bitmap.createScaledBitmap(sourceBitmap, DensityUtil.dp2px(80), DensityUtil.dp2px(60), true);
        byte[] bytes = compressBitmap(bmp, 30);
        // Both bitmaps are recycled here, so the caller must not draw sourceBitmap afterwards.
        sourceBitmap.recycle();
        bmp.recycle();
        return bytes;
    }

    /**
     * Tries lossless PNG first. If the result is larger than maxSize KB, it re-encodes as JPEG
     * starting at quality 100 and stepping down by 10. Integer division means 30.9 KB counts as 30
     * and passes a limit of 30.
     */
    public static byte[] compressBitmap(final Bitmap image, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > maxSize) {  //循环判断压缩后图片是否大于maxSize kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        return baos.toByteArray();
    }

    public static String buildTransaction(final String type) {
        // A null type yields only the millisecond count; "webpage" at 123456 ms gives
        // "webpage123456".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
