/*
 * A stateless static facade over the network layer. Each method forwards its arguments unchanged
 * to a related method on RetrofitManager.INSTANCE.getService(), or getUploadService() for the two
 * uploadFile overloads, and returns that Observable composed with
 * SchedulerUtils.INSTANCE.ioToMain(). No values are checked, cached or converted here. HttpManager
 * keeps no fields, so it adds no call-order rules of its own. A few wrappers reorder arguments or
 * route to a differently named service method; those spots are noted where they occur.
 */
package com.bravirel.doloqo.net;

import com.bravirel.doloqo.bean.AllGameBean;
import com.bravirel.doloqo.bean.ConsumeBean;
import com.bravirel.doloqo.bean.CouponCanUseBean;
import com.bravirel.doloqo.bean.GameDetailBean;
import com.bravirel.doloqo.bean.GameTypeBean;
import com.bravirel.doloqo.bean.GameTypeListBean;
import com.bravirel.doloqo.bean.GiveBackBean;
import com.bravirel.doloqo.bean.GiveBackStatus;
import com.bravirel.doloqo.bean.IndentityBean;
import com.bravirel.doloqo.bean.LoginResBean;
import com.bravirel.doloqo.bean.MessageBean;
import com.bravirel.doloqo.bean.MyBonusesBean;
import com.bravirel.doloqo.bean.MyGameBean;
import com.bravirel.doloqo.bean.MyGiftBean;
import com.bravirel.doloqo.bean.NewGameBean;
import com.bravirel.doloqo.bean.NullRes;
import com.bravirel.doloqo.bean.OrderDetailBean;
import com.bravirel.doloqo.bean.OrderGoodsBean;
import com.bravirel.doloqo.bean.OrderListBean;
import com.bravirel.doloqo.bean.PayDoloqoBean;
import com.bravirel.doloqo.bean.ReciveGiftBean;
import com.bravirel.doloqo.bean.ShopDetailBean;
import com.bravirel.doloqo.bean.ShopListBean;
import com.bravirel.doloqo.bean.SlideShowBean;
import com.bravirel.doloqo.bean.VerifyBean;
import com.bravirel.doloqo.rx.scheduler.SchedulerUtils;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Keeps no fields, and every member is a static method, so it is used without an instance.
 */
public class HttpManager {

    /**
     * The service receives token third and code fourth, the reverse of this signature. All four
     * are Strings, so a swap on either side still compiles.
     */
    public static Observable<BaseResponse<LoginResBean>> login(String mobile, String mobileId, String code, String token){
        return RetrofitManager.INSTANCE.getService()
                .login(mobile, mobileId, token, code)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    /**
     * This no-argument overload calls the service's test() method rather than a login method, yet
     * it returns the same LoginResBean response type.
     */
    public static Observable<BaseResponse<LoginResBean>> login(){
        return RetrofitManager.INSTANCE.getService()
                .test()
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<VerifyBean>> getVerifyCode(String mobile){
        return RetrofitManager.INSTANCE.getService()
                .getVerifyCode(mobile)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    /**
     * The auth token is the only request field, and the reply type matches the one returned by
     * updateUserInfo and updateMobileId.
     */
    public static Observable<BaseResponse<LoginResBean.UserEntity>> getUserInfo(String authtoken){
        return RetrofitManager.INSTANCE.getService()
                .getUserInfo(authtoken)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //city school昵称 性别 头像
    public static Observable<BaseResponse<LoginResBean.UserEntity>> updateUserInfo(String authtoken, String nickName, String icon, String sex, String city, String school, String idcard){
        // Arguments are mapped by position to the service as nickName, sex, icon, idcard, school,
        // city, which differs from this signature's order. Because all are Strings, a mismatch
        // would compile without warning.
        return RetrofitManager.INSTANCE.getService()
                .updateUserInfo(authtoken, nickName, sex, icon, idcard, school, city)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<LoginResBean.UserEntity>> updateMobileId(String authtoken, String mobile_id){
        return RetrofitManager.INSTANCE.getService().updateMobileId(authtoken, mobile_id)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //首页轮播
    public static Observable<BaseResponse<SlideShowBean>> getSlideShow(){
        // Same response type as getShopSlideShow; the two differ only in which service method they
        // call.
        return RetrofitManager.INSTANCE.getService()
                .getSlideShow()
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //商城轮播
    public static Observable<BaseResponse<SlideShowBean>> getShopSlideShow(){
        return RetrofitManager.INSTANCE.getService()
                .getShopSlideShow()
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //新游戏
    public static Observable<BaseResponse<NewGameBean>> getNewGames(int page){
        // page is forwarded to the service's getNewGame without a range check.
        return RetrofitManager.INSTANCE.getService()
                .getNewGame(page)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<AllGameBean>> getAllGames(int page){
        return RetrofitManager.INSTANCE.getService()
                .getAllGame(page)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //我的游戏
    public static Observable<BaseResponse<MyGameBean>> getMyGame(int page, String authToken){
        // Page comes before the token here. The getMyGame(String, int) overload returns a
        // different type, so the argument types decide which endpoint runs.
        return RetrofitManager.INSTANCE.getService()
                .getMyGame(page, authToken)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //我的订单
    public static Observable<BaseResponse<OrderListBean>> getMyOrder(String condition, String authToken){
        // condition is forwarded as a plain string next to the token, and the reply is an
        // OrderListBean.
        return RetrofitManager.INSTANCE.getService()
                .getMyOrder(condition, authToken)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    /**
     * condition, paiedwithcash and andgame are forwarded as plain strings. Any allowed values are
     * set by the server, not checked here.
     */
    public static Observable<BaseResponse<ConsumeBean>> getMyConsume(String condition, String authToken, String paiedwithcash, String andgame){
        return RetrofitManager.INSTANCE.getService()
                .getMyConsume(condition, authToken, paiedwithcash, andgame)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    /**
     * Takes the same (game_id, authToken) pair as delMyGame, and both use NullRes as the payload
     * type.
     */
    public static Observable<BaseResponse<NullRes>> addMyGame(String game_id, String authToken){
        return RetrofitManager.INSTANCE.getService()
                .addMyGame(game_id, authToken)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<NullRes>> delMyGame(String game_id, String authToken){
        return RetrofitManager.INSTANCE.getService()
                .delMyGame(game_id, authToken)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //  商城列表
    public static Observable<BaseResponse<ShopListBean>> getAllGoods(int page){
        // page is an int passed as-is. Goods ids are Strings in getGoodDetail but ints in
        // getGoodsCanUseCoupon, so callers convert between the two.
        return RetrofitManager.INSTANCE.getService()
                .getAllGoods(page)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //获取游戏详情
    public static Observable<BaseResponse<GameDetailBean>> getGameDetail(String game_id){
        // game_id is a String, matching addMyGame and delMyGame.
        return RetrofitManager.INSTANCE.getService()
                .getGameDetail(game_id)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //获取商品详情
    public static Observable<BaseResponse<ShopDetailBean>> getGoodDetail(String goods_id){
        return RetrofitManager.INSTANCE.getService()
                .getGoodDetail(goods_id)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //搜索游戏类型
    public static Observable<BaseResponse<GameTypeBean>> getGameType(){
        // Takes no arguments and no token.
        return RetrofitManager.INSTANCE.getService()
                .getGameType()
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //根据游戏类型获取表
    public static Observable<BaseResponse<GameTypeListBean>> getGameListByType(String typeId){
        // This overload sends no page to the service; the two-argument form below adds one.
        return RetrofitManager.INSTANCE.getService()
                .getGameListByType(typeId)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //根据游戏类型获取表
    public static Observable<BaseResponse<GameTypeListBean>> getGameListByType(String typeId, int page){
        // The paged variant; getMyGame(String, int) also routes to this service method.
        return RetrofitManager.INSTANCE.getService()
                .getGameListByType(typeId, page)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //我的购买游戏 和游戏列表一样 都是GameTypeListBean
    public static Observable<BaseResponse<GameTypeListBean>> getMyGame(String hadBuy, int pageNum){
        // hadBuy is sent as the type id, so getMyGame(x, 2) makes exactly the same service call as
        // getGameListByType(x, 2).
        return RetrofitManager.INSTANCE.getService()
                .getGameListByType(hadBuy, pageNum)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //添加地址
    public static Observable<BaseResponse<String>> addMyAddress(String consignee, String mobile, String country, String province, String city
            , String district, String address, String authToken){
        // The address fields are forwarded in declared order with authToken last, unlike most
        // methods here, and the reply payload is a String.
        return RetrofitManager.INSTANCE.getService()
                .addMyAddress(consignee, mobile, country, province, city
                        , district, address, authToken)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<String> uploadFile(String fileName, MultipartBody.Part file){
        // Uses getUploadService() rather than getService(), and the Observable carries a raw
        // String with no BaseResponse wrapper.
        return RetrofitManager.INSTANCE.getUploadService()
                .uploadFile(fileName, file)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }
    /**
     * Same as the overload above, but it sends a whole RequestBody through uploadFileBody instead of
     * a multipart part.
     */
    public static Observable<String> uploadFile(String fileName, RequestBody file){
        return RetrofitManager.INSTANCE.getUploadService()
                .uploadFileBody(fileName, file)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    /**
     * Sends name and idCard with the token. setIdCard takes the same pair plus a sign argument.
     */
    public static Observable<BaseResponse<IndentityBean>> liveVerify(String authToken, String name, String idCard){
        return RetrofitManager.INSTANCE.getService()
                .liveVerify(authToken, name, idCard)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<LoginResBean.UserEntity>> setIdCard(String authToken, String realName, String idCard, String sign){
        // sign is forwarded as given after realName and idCard; this method does not compute it.
        return RetrofitManager.INSTANCE.getService()
                .setIdCard(authToken, realName, idCard, sign)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<String>> updatePayPwd(String authToken, String oldPwd, String payPwd){
        // oldPwd and payPwd are sent exactly as passed, with no hashing or checks in this method.
        return RetrofitManager.INSTANCE.getService()
                .updatePayPwd(authToken, oldPwd, payPwd)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<NullRes>> verifyPayPwd(String authToken, String payPwd){
        // Passes payPwd through unchanged, the same way updatePayPwd does.
        return RetrofitManager.INSTANCE.getService()
                .verifyPayPwd(authToken, payPwd)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<NullRes>> commitVerify(String authToken){
        // This token-only overload returns NullRes, while the bank overload below returns a String
        // payload; the argument count picks the endpoint.
        return RetrofitManager.INSTANCE.getService()
                .commitVerify(authToken)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<String>> commitVerify(String authToken, String bankName, String bankMobile, String bankCard){
        // Bank name, mobile and card follow the token in that order.
        return RetrofitManager.INSTANCE.getService()
                .commitVerify(authToken, bankName, bankMobile, bankCard)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    /**
     * bankMobile and bankCard go to the service in that order, as in commitVerify.
     */
    public static Observable<BaseResponse<NullRes>> verifyBankCode(String authToken, String bankMobile, String bankCard){
        return RetrofitManager.INSTANCE.getService()
                .verifyBankCode(authToken, bankMobile, bankCard)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<MyBonusesBean>> getMyBonuses(String bonus_kind_id, String status_id, String authToken){
        // bonus_kind_id and status_id are Strings placed before the token, whereas
        // getGoodsCanUseCoupon puts the token first.
        return RetrofitManager.INSTANCE.getService()
                .getMyBonuses(bonus_kind_id, status_id, authToken)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<MyGiftBean>> getMyGifts(String authToken){
        // A token-only request for a MyGiftBean; fetchGift differs by also taking a giftId.
        return RetrofitManager.INSTANCE.getService()
                .getMyGifts(authToken)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<MessageBean>> getMyMsg(String authToken){
        // A token-only request whose reply is a MessageBean.
        return RetrofitManager.INSTANCE.getService()
                .getMyMsg(authToken)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<CouponCanUseBean>> getGoodsCanUseCoupon(String authToken, int goods_id){
        // goods_id is an int here even though getGoodDetail takes a String id.
        return RetrofitManager.INSTANCE.getService()
                .getGoodsCanUseCoupon(authToken, goods_id)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<ReciveGiftBean>> fetchGift(String giftId, String authToken){
        // giftId comes before the token, and the ReciveGiftBean reply carries gift_sn and message.
        return RetrofitManager.INSTANCE.getService()
                .fetchGift(giftId, authToken)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<OrderGoodsBean>> orderGoods(int goodsId, int goods_number, int bonus_id, int addressId, String authToken, String virtual_recharge_account){
        // The ids are ints forwarded in declared order, with authToken fifth and
        // virtual_recharge_account last. Nothing here defaults bonus_id or addressId, so the
        // caller supplies each value.
        return RetrofitManager.INSTANCE.getService()
                .orderGoods(goodsId, goods_number, bonus_id, addressId, authToken, virtual_recharge_account)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //支付订单
    public static Observable<BaseResponse<String>> payOrder(String authToken, String orderId, int payId, String payPwd){
        // orderId is a String while payId is an int, and payPwd is forwarded as given.
        return RetrofitManager.INSTANCE.getService()
                .payOrder(authToken, orderId, payId, payPwd)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    //支付账单
    public static Observable<BaseResponse<String>> payBill(String authToken, String billId, int payId){
        // Same shape as payOrder without payPwd, with billId in place of orderId.
        return RetrofitManager.INSTANCE.getService()
                .payBill(authToken, billId, payId)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<PayDoloqoBean>> payOrderByDoloqo(String authToken, String orderId, int payId, String payPwd){
        // Takes the same argument list as payOrder; only the service method and the PayDoloqoBean
        // payload differ.
        return RetrofitManager.INSTANCE.getService()
                .payOrderByDoloqo(authToken, orderId, payId, payPwd)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<OrderDetailBean>> getOrderDetail(String authToken, String orderId){
        // Takes the same String orderId that payOrder and payOrderByDoloqo use.
        return RetrofitManager.INSTANCE.getService()
                .getOrderDetail(authToken, orderId)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    /**
     * billId goes to the bill status call. The response is a GiveBackStatus.
     */
    public static Observable<BaseResponse<GiveBackStatus>> getBillStatus(String authToken, String billId){
        return RetrofitManager.INSTANCE.getService()
                .getBillStatus(authToken, billId)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

    public static Observable<BaseResponse<GiveBackBean>> getBillList(String authToken, int type){
        // type is an int forwarded without a range check, while getBillStatus identifies a bill by
        // a String billId.
        return RetrofitManager.INSTANCE.getService()
                .getBillList(authToken, type)
                .compose(SchedulerUtils.INSTANCE.ioToMain());
    }

}
