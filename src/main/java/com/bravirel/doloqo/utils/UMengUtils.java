/*
 * Records named analytics events through MobclickAgent. Each event_ method forwards one fixed key
 * string to onEventValue. That method drops a null key and otherwise reports the key with the
 * context taken from DLQApplication's companion. Callers need no Context of their own, and adding
 * an event means adding one wrapper with a new key.
 */
package com.bravirel.doloqo.utils;

import com.umeng.analytics.MobclickAgent;
import com.bravirel.doloqo.DLQApplication;

public class UMengUtils {


    /**
     * Every wrapper below passes a non-null literal, so the null check only matters for direct
     * callers.
     */
    public static void onEventValue(String key) {
        if (key != null) {
            // The context comes from DLQApplication.Companion rather than from the caller, so this
            // works from any class without a Context.
            MobclickAgent.onEvent(DLQApplication.Companion.getContext(), key);

        }
    }



    //  友盟事件

    /**
     * 获取验证码
     */
    public static void event_getVerifycode() {
        UMengUtils.onEventValue("getVerifycode");
    }

    /**
     * 商城banner点击的
     */
    public static void event_shop_banner_click() {
        UMengUtils.onEventValue("shop_banner_click");
    }


    /**
     * 我的礼包中开启的礼包
     */
    public static void event_mygift_open() {
        UMengUtils.onEventValue("mygift_open");
    }

    /**
     * 仓库的礼包
     */
    public static void event_mypkg_page_open() {
        UMengUtils.onEventValue("mypkg_page_open");
    }

    /**
     * 登录成功
     */
    public static void event_login_suc() {
        UMengUtils.onEventValue("login_suc");
    }


    /**
     * 立即登录按钮
     */
    public static void event_login_click() {
        UMengUtils.onEventValue("login_click");
    }

    /**
     * 登录页面打开
     */
    public static void event_login_page_open() {
        UMengUtils.onEventValue("login_page_open");
    }

    /**
     * 订单页面点击确认购买
     */
    public static void event_ensure_order_buy() {
        UMengUtils.onEventValue("ensure_order_buy");
    }

    /**
     * 打开订单页面
     */
    public static void event_ensure_order_page() {
        UMengUtils.onEventValue("ensure_order_page");
    }

    /**
     * 商品详情点击购买
     */
    public static void event_shopdetail_buy() {
        UMengUtils.onEventValue("shopdetail_buy");
    }

    /**
     * 点击商城商品
     */
    public static void event_shop_item_click() {
        UMengUtils.onEventValue("shop_item_click");
    }

    /**
     * 首页点击商城
     */
    public static void event_main_shop_click() {
        UMengUtils.onEventValue("main_shop_click");
    }

    /**
     * 钱包页面
     */
    public static void event_mywalle_page_open() {
        // The key string here differs from the method name, and events are recorded under the key
        // exactly as written.
        UMengUtils.onEventValue("mywalle_page_opent");
    }

    /**
     * 点击banner
     */
    public static void event_main_banner_click() {
        UMengUtils.onEventValue("main_banner_click");
    }


    /**
     * 点击下载
     */
    public static void event_download_game() {
        UMengUtils.onEventValue("download_game");
    }

    /**
     * 点击开始游戏
     */
    public static void event_open_game() {
        UMengUtils.onEventValue("open_game");
    }

    /**
     * 点击游戏礼包
     */
    public static void event_gift_open() {
        UMengUtils.onEventValue("gift_open");
    }

    /**
     * 用户打开实名认证页面
     */
    public static void event_verify_page_open() {
        UMengUtils.onEventValue("verify_page_open");
    }

    /**
     * 点击领取权益
     */
    public static void event_doloqo_get_limit() {
        UMengUtils.onEventValue("doloqo_get_limit");
    }

    /**
     * 用户进入权益页
     */
    public static void event_doloqo_verify_page() {
        UMengUtils.onEventValue("doloqo_verify_page");
    }

    /**
     * 用户打开实名认证页面
     */
    public static void event_user_verify_page_open() {
        // Sends a key different from event_verify_page_open's, so the two are counted as separate
        // events.
        UMengUtils.onEventValue("user_verify_page_open");
    }

    /**
     * 用户实名认证提交
     */
    public static void event_identity_verify_commit() {
        UMengUtils.onEventValue("identity_verify_commit");
    }

    /**
     * 首页点击申请
     */
    public static void event_main_apply_doloqo() {
        UMengUtils.onEventValue("main_apply_doloqo");
    }

    /**
     * 商城点击申请
     */
    public static void event_shop_apply_doloqo() {
        UMengUtils.onEventValue("shop_apply_doloqo");
    }

    /**
     * 点击微信客服
     */
    public static void event_wechat_service_click() {
        // Like the other wrappers, it only forwards its key, and any change to the string starts a
        // new event name.
        UMengUtils.onEventValue("wechat_service_click");
    }



}
