/*
 * Declares the app's server API for Retrofit, with one method per HTTP call: login and
 * verification codes, user profile and identity checks, games and gifts, shop goods and orders,
 * coupons, payment, bills, addresses and file upload. Callers pass plain values, and Retrofit
 * places them into path segments, query parameters, headers or the body. Most responses are
 * decoded into a bean wrapped in BaseResponse; a few come back bare or as String. The interface
 * holds no state. On user-specific calls the caller supplies the authtoken each time, so any token
 * handling happens outside this interface.
 */
package com.bravirel.doloqo.api

import com.bravirel.doloqo.bean.AllGameBean
import com.bravirel.doloqo.bean.ConsumeBean
import com.bravirel.doloqo.bean.CouponCanUseBean
import com.bravirel.doloqo.bean.GameDetailBean
import com.bravirel.doloqo.bean.GameTypeBean
import com.bravirel.doloqo.bean.GameTypeListBean
import com.bravirel.doloqo.bean.GiveBackBean
import com.bravirel.doloqo.bean.GiveBackStatus
import com.bravirel.doloqo.bean.HomeBean
import com.bravirel.doloqo.bean.IndentityBean
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.MessageBean
import com.bravirel.doloqo.bean.MyAddressListBean
import com.bravirel.doloqo.bean.MyBonusesBean
import com.bravirel.doloqo.bean.MyGameBean
import com.bravirel.doloqo.bean.MyGiftBean
import com.bravirel.doloqo.bean.NewGameBean
import com.bravirel.doloqo.bean.NullRes
import com.bravirel.doloqo.bean.OrderDetailBean
import com.bravirel.doloqo.bean.OrderGoodsBean
import com.bravirel.doloqo.bean.OrderListBean
import com.bravirel.doloqo.bean.PayDoloqoBean
import com.bravirel.doloqo.bean.ReciveGiftBean
import com.bravirel.doloqo.bean.ShopDetailBean
import com.bravirel.doloqo.bean.ShopListBean
import com.bravirel.doloqo.bean.SlideShowBean
import com.bravirel.doloqo.bean.VerifyBean
import com.bravirel.doloqo.net.BaseResponse

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime, and each method describes one request. The
 * Observable from an RxJava call adapter runs the request when it is subscribed. Nearly every call
 * uses GET, including writes such as orderGoods, addMyAddress and updatePayPwd, so all their data
 * travels in the query string. Some names are overloaded and resolved by their parameter lists.
 * orderGoods only adds virtual_recharge_account. getGameListByType only adds page. The two
 * commitVerify overloads hit different endpoints. payOrder and payOrderByDoloqo share one
 * endpoint, and the caller's choice between them sets the response type that is decoded.
 */
interface ApiService {

    /**
     * Uses the same path as getVerifyCode and test. The response is decoded straight into HomeBean
     * rather than a BaseResponse envelope, so the caller gets no wrapper fields from it. num goes
     * out as a query parameter. For example, num = 1 appends num=1 to the relative path.
     */
    @GET("denglu-fasongyanzhengma")
    fun getFirstHomeData(@Query("num") num: Int): Observable<HomeBean>

    /**
     * Sends no query parameters to the verification-code path. The body is read as
     * BaseResponse<LoginResBean>, which is the same wrapper type that login returns.
     */
    @GET("denglu-fasongyanzhengma")
    fun test(): Observable<BaseResponse<LoginResBean>>

    /*
    *用户登录or注册
    * */
    @GET("denglu")
    fun login(@Query("mobile") mobile: String
              , @Query("mobileid") mobileid: String
              , @Query("token") token: String
              , @Query("code") code: String)
            : Observable<BaseResponse<LoginResBean>>

    /**
     * 获取登录验证码
     */
    @GET("denglu-fasongyanzhengma")
    fun getVerifyCode(@Query("mobile") mobile: String
    ): Observable<BaseResponse<VerifyBean>>

    /**
     * 获取我的消息
     */
    @GET("my/messages")
    fun getMyMsg(@Query("authtoken") authtoken: String): Observable<BaseResponse<MessageBean>>


    /**
     * 获取我的礼物列表
     */
    @GET("my/gifts")
    fun getMyGifts(@Query("authtoken") authtoken: String): Observable<BaseResponse<MyGiftBean>>



    /*----------------------------------------公共请求 新增/删除/更新----------------------------------------*/

    /*
    * 上报用户的mobileid
    * */
    @GET("gengxinziliao")
    fun updateMobileId(@Query("authtoken") authtoken: String
                       , @Query("mobileid") mobileid: String)
            : Observable<BaseResponse<LoginResBean.UserEntity>>

    /**
     * 获取广告轮播图
     */
    @GET("ad/list/1")
    fun getSlideShow(): Observable<BaseResponse<SlideShowBean>>

    /**
     * 获取商城 广告轮播图
     */
    @GET("ad/list/2")
    fun getShopSlideShow(): Observable<BaseResponse<SlideShowBean>>


    /**
     * 商品下单
     */
    @GET("shangpinxiadan")
    fun orderGoods(@Query("goods_id") goods_id: Int, @Query("goods_number") goods_number: Int,
                   @Query("bonus_id") bonus_id: Int, @Query("user_address_id") user_address_id: Int,
                   @Query("authtoken") authtoken: String
    ): Observable<BaseResponse<OrderGoodsBean>>


    /**
     * 商品下单（虚拟充值账号）
     */
    @GET("shangpinxiadan")
    fun orderGoods(@Query("goods_id") goods_id: Int, @Query("goods_number") goods_number: Int,
                   @Query("bonus_id") bonus_id: Int, @Query("user_address_id") user_address_id: Int,
                   @Query("authtoken") authtoken: String, @Query("virtual_recharge_account") virtual_recharge_account: String
    ): Observable<BaseResponse<OrderGoodsBean>>


    /**
     * 获取当前登录用户信息
     */
    @GET("wodeziliao")
    fun getUserInfo(@Query("authtoken") authtoken: String): Observable<BaseResponse<LoginResBean.UserEntity>>

    /**
     * 添加我的游戏
     */
    @GET("my/game/add/{game_id}")
    fun addMyGame(@Path("game_id") game_id: String, @Query("authtoken") authtoken: String): Observable<BaseResponse<NullRes>>


    /**
     * 删除我的游戏
     */
    @GET("my/game/remove")
    fun delMyGame(@Query("game_ids") game_id: String, @Query("authtoken") authtoken: String): Observable<BaseResponse<NullRes>>


    /**
     * 领取单个礼物
     */
    @GET("my/gift/fetch/{gift_id}")
    fun fetchGift(@Path("gift_id") gift_id: String, @Query("authtoken") authtoken: String): Observable<BaseResponse<ReciveGiftBean>>



    /*----------------------------商城----------------------------*/

    /*
   * 获取我的订单列表
   * */
    @GET("my/orders/{condition}")
    fun getMyOrder(@Path("condition") condition: String, @Query("authtoken") authtoken: String
    ): Observable<BaseResponse<OrderListBean>>


    /*
   * 获取我的优惠劵
   * */
    @GET("my/bonuses/{kind_id}/{status_id}")
    fun getMyBonuses(@Path("kind_id") kind_id: String, @Path("status_id") status_id: String, @Query("authtoken") authtoken: String
    ): Observable<BaseResponse<MyBonusesBean>>


    /**
     * 获取商品可用的优惠劵
     */
    @GET("my/bonuses/goods_can_use")
    fun getGoodsCanUseCoupon(@Query("authtoken") authtoken: String, @Query("goods_id") goods_id: Int
    ): Observable<BaseResponse<CouponCanUseBean>>


    /*
   * 获取我的消费记录
   * */
    @GET("my/orders/{condition}")
    fun getMyConsume(@Path("condition") condition: String, @Query("authtoken") authtoken: String
                     , @Query("paiedwithcash") paiedwithcash: String, @Query("andgame") andgame: String
    ): Observable<BaseResponse<ConsumeBean>>


    /**
     * 获取全部游戏
     */
    @GET("games")
    fun getAllGame(@Query("page") page: Int
    ): Observable<BaseResponse<AllGameBean>>


    /**
     * 获取全部商品
     */
    @GET("goods")
    fun getAllGoods(@Query("page") page: Int
    ): Observable<BaseResponse<ShopListBean>>


    /**
     * 获取游戏详情
     */
    @GET("game/detail/{game_id}")
    fun getGameDetail(@Path("game_id") game_id: String
    ): Observable<BaseResponse<GameDetailBean>>


    /**
     * 获取商品详情
     */
    @GET("goods/detail/{good_id}")
    fun getGoodDetail(@Path("good_id") good_id: String
    ): Observable<BaseResponse<ShopDetailBean>>


    /**
     * 商城支付
     */
    @GET("appzhifudingdan")
    fun payOrder(@Query("authtoken") authtoken: String, @Query("order_id") order_id: String
                 , @Query("payment_id") payment_id: Int, @Query("paypassword") paypassword: String
    ): Observable<BaseResponse<String>>


    /**
     * 秀点支付
     */
    @GET("appzhifudingdan")
    fun payOrderByDoloqo(@Query("authtoken") authtoken: String, @Query("order_id") order_id: String
                         , @Query("payment_id") payment_id: Int, @Query("paypassword") paypassword: String
    ): Observable<BaseResponse<PayDoloqoBean>>


    /**
     * 验证支付密码
     */
    @GET("yanzhengzifumima")
    fun verifyPayPwd(@Query("authtoken") authtoken: String, @Query("paypassword") paypassword: String
    ): Observable<BaseResponse<NullRes>>


    /**
     * 修改支付密码
     */
    @GET("gengxinzifumima")
    fun updatePayPwd(@Query("authtoken") authtoken: String, @Query("old") old: String, @Query("paypassword") paypassword: String
    ): Observable<BaseResponse<String>>


    /**
     * 根据类型获取游戏列表
     */
    @GET("games/game_type/{game_type_id}")
    fun getGameListByType(@Path("game_type_id") game_type_id: String
    ): Observable<BaseResponse<GameTypeListBean>>


    /**
     * 根据类型获取游戏列表（分页）
     */
    @GET("games/game_type/{game_type_id}")
    fun getGameListByType(@Path("game_type_id") game_type_id: String, @Query("page") page: Int
    ): Observable<BaseResponse<GameTypeListBean>>


    /**
     * 更新个人资料
     */
    @GET("gengxinziliao")
    fun updateUserInfo(@Query("authtoken") authtoken: String, @Query("nickname") nickname: String
                       , @Query("sex") sex: String
                       , @Query("icon") icon: String
                       , @Query("id_card_number") id_card_number: String
                       , @Query("school") school: String
                       , @Query("city") city: String
    ): Observable<BaseResponse<LoginResBean.UserEntity>>


    /**
     * 获取个人游戏 列表
     */
    @GET("my/games")
    fun getMyGame(@Query("page") page: Int
                  , @Query("authtoken") authtoken: String
    ): Observable<BaseResponse<MyGameBean>>


    /**
     *  游戏类型
     */
    @GET("game_types")
    fun getGameType(): Observable<BaseResponse<GameTypeBean>>


    /**
     *  游戏 新游
     */
    @GET("games/new")
    fun getNewGame(@Query("page") page: Int): Observable<BaseResponse<NewGameBean>>


    /**
     *  游戏 新游
     */
    @GET("games/new")
    fun getGameByTypes(): Observable<BaseResponse<NewGameBean>>


    /**
     *  活体验证 真实姓名
     */
    @GET("huotiyanzheng")
    fun liveVerify(@Query("authtoken") authtoken: String
                   , @Query("name") name: String
                   , @Query("id_card_no") id_card_no: String
    ): Observable<BaseResponse<IndentityBean>>


    /*
    *获取账单列表
    * */
    @GET("huoquzhangdan")
    fun getBillList(@Query("authtoken") authtoken: String, @Query("status") status: Int): Observable<BaseResponse<GiveBackBean>>

    /**
     * 获取账单详情
     * authtoken:用户标识
     * id:账单id
     */

    @GET("huoquzhangdanxiangqing")
    fun getBillStatus(@Query("authtoken") authtoken: String
                      , @Query("id") id: String): Observable<BaseResponse<GiveBackStatus>>



    /**
     * 获取订单详情
     */
    @GET("huoqudingdanxiangqing")
    fun getOrderDetail(@Query("authtoken") authtoken: String, @Query("order_id") order_id: String
    ): Observable<BaseResponse<OrderDetailBean>>



    /**
     * 用户添加收获地址
     */
    @GET("my/address/add")
    fun addMyAddress(@Query("consignee") consignee: String, @Query("mobile") mobile: String, @Query("country") country: String,
                     @Query("province") province: String, @Query("city") city: String, @Query("district") district: String,
                     @Query("address") address: String, @Query("authtoken") authtoken: String
    ): Observable<BaseResponse<String>>



    /**
     * 获取我的收货地址列表
     */
    @GET("my/addresses")
    fun getMyAddress(@Query("authtoken") authtoken: String
    ): Observable<BaseResponse<MyAddressListBean>>


    /**
     * 申请认证
     */
    @GET("qingqiushenhe")
    fun commitVerify(@Query("authtoken") authtoken: String): Observable<BaseResponse<NullRes>>

    /*验证银行卡*/
    @GET("yanzhengyinhangka")
    fun commitVerify(@Query("authtoken") authtoken: String
                     , @Query("bank_name") bank_name: String
                     , @Query("bank_mobile") bank_mobile: String
                     , @Query("bank_card_number") bank_card_number: String
    ): Observable<BaseResponse<String>>

    //文件上传
    @Multipart
    @POST("/")
    fun uploadFile(@Header("X-File-Name") fileName: String
                   , @Part photo: MultipartBody.Part)
            : Observable<String>

    /**
     * Unlike uploadFile, this sends the RequestBody as the entire POST body with no multipart
     * framing. That body carries no file name of its own, so the X-File-Name header is the only
     * place the name travels. Because the path "/" starts with a slash, Retrofit resolves it
     * against the host root of whatever base URL the client was built with, and any path segments
     * of that base are dropped. The response body is returned as a plain String, not a
     * BaseResponse.
     */
    @POST("/")
    fun uploadFileBody(@Header("X-File-Name") fileName: String
                   , @Body photo: RequestBody)
            : Observable<String>


    /**
     * 验证银行卡
     */
    @GET("yanzhengyinhangka")
    fun verifyBankCode(@Query("authtoken") authtoken: String
                       , @Query("bank_mobile") bank_mobile: String
                       , @Query("bank_card_number") bank_card_number: String
    ): Observable<BaseResponse<NullRes>>


    /**
     * 支付账单
     */
    @GET("zhifuzhangdan")
    fun payBill(@Query("authtoken") authtoken: String, @Query("repayid") repayid: String, @Query("payment_id") payment_id: Int
    ): Observable<BaseResponse<String>>


    /*
    * 认证身份
    * authtoken:用户标识
    * name:姓名
    * id_card_no：身份证号
    * sign:签名
    * */
    @GET("setIdentityGetInfo")
    fun setIdCard(@Query("authtoken") authtoken: String
                  , @Query("name") name: String
                  , @Query("id_card_no") id_card_no: String
                  , @Query("sign") sign: String
    ): Observable<BaseResponse<LoginResBean.UserEntity>>
}
