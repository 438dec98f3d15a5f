/*
 * Shows the logged-in user's profile from DLQApplication.userInfo and lets the user change it,
 * acting as the view side of UserInfoContract with UserInfoPresenter doing the updates. City,
 * school, ID number and nickname are edited in ChangeUserInfoActivity, launched for a result;
 * onActivityResult sends the returned type and value to the matching presenter call. Sex is picked
 * in a wheel picker on this screen, and the avatar comes from PictureSelector as a cropped image
 * that is read into bytes and uploaded. The presenter answers through the update...Suc callbacks,
 * which refresh one widget each, and through showLoading, dismissLoading and updateFail, between
 * attachView in onCreate and detachView in onDestroy.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.addapp.pickers.common.LineConfig
import cn.addapp.pickers.listeners.OnItemPickListener
import cn.addapp.pickers.picker.SinglePicker

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.ui.contract.UserInfoContract
import com.bravirel.doloqo.ui.presenter.UserInfoPresenter
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.showToast

import java.io.File
import java.io.FileInputStream

import kotlinx.android.synthetic.main.activity_userinfo.*

import okhttp3.MediaType
import okhttp3.RequestBody

class UserInfoActivity : BaseActivity() ,View.OnClickListener,UserInfoContract.View{
    /**
     * Intent extras keys and field type codes: KEY_TITLE, KEY_TYPE and KEY_VALUE go out with the
     * edit screen's intent, while KEY_TYPE and KEY_VALUE_RESPONSE are read back from its result.
     */
    companion object {
        val KEY_TITLE = "KEY_TITLE"
        val KEY_TYPE = "KEY_TYPE"
        val KEY_VALUE = "KEY_VALUE"
        val KEY_VALUE_RESPONSE = "KEY_VALUE_RESPONSE"

        /**
         * TYPE_SCHOOL is 0, which is also the default getIntExtra returns in onActivityResult when
         * the result carries no KEY_TYPE, so such a result goes to updateSchool.
         */
        val TYPE_SCHOOL = 0    // 学校
        val TYPE_CITY = 1      // 城市
        val TYPE_IDCARD = 2   // 身份证号
        val TYPE_NICKNAME = 3 // 昵称

        val REQUESTCODE_CHANGE = 10001
    }

    /**
     * Built on the first showLoading call and reused for every later show and dismiss.
     */
    private  var  loadingDialog: MaterialDialog? = null


    /**
     * These success callbacks change only the on-screen widget; none of them writes to
     * DLQApplication.userInfo in this code.
     */
    override fun updateNickNameSuc(nickname: String) {
        tv_nickname.setText(nickname)
    }

    /**
     * The sex arrives as a code string and is turned into a label by updateSex.
     */
    override fun updateSexSuc(sex: String) {
        updateSex(sex)
    }

    override fun updateCitySuc(city: String) {
        tv_city.setText(city)
    }

    override fun updateSchoolSuc(school: String) {
        tv_school.setText(school)
    }

    override fun updateIdCardSuc(idcard: String) {
        tv_id_number.setText(idcard)
    }

    override fun updateAvatarSuc(avatar: String) {
        ImageLoader.loadCircle(this@UserInfoActivity, avatar, iv_avatar,R.drawable.ic_touxiang,R.drawable.ic_touxiang)
    }

    /**
     * progress(true, 0) makes the dialog an indeterminate spinner; it is built once and then shown
     * again on each call.
     */
    override fun showLoading() {
        if(loadingDialog == null){
            loadingDialog = MaterialDialog.Builder(this).content("更新中").progress(true, 0).build()
        }
        loadingDialog?.show()

    }

    override fun dismissLoading() {
        if(loadingDialog != null){
            loadingDialog?.dismiss()
        }
    }

    /**
     * An empty message is dropped, so a failure with no text shows no toast.
     */
    override fun updateFail(msg: String) {
        if(msg.isNotEmpty()){
            showToast(this,msg)
        }
    }

    /**
     * Created lazily, in practice on the attachView call at the end of onCreate.
     */
    private val mPresenter: UserInfoPresenter by lazy { UserInfoPresenter() }

    /**
     * Each edit row passes the stored value, which may be null, so the edit screen can show it; a
     * null view matches no branch and does nothing.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.iv_back -> finish()
            R.id.rly_city -> {
                goChangeActivity("修改城市",
                        DLQApplication.userInfo?.user?.city,TYPE_CITY)
            }
            R.id.rly_school -> {
                goChangeActivity("修改学校",
                        DLQApplication.userInfo?.user?.school,TYPE_SCHOOL)
            }
            R.id.rly_id_number -> {
                goChangeActivity("修改身份证号",
                        DLQApplication.userInfo?.user?.id_card_number,TYPE_IDCARD)
            }
            R.id.rly_nickname -> {
                goChangeActivity("修改昵称",
                        DLQApplication.userInfo?.user?.nickname,TYPE_NICKNAME)
            }
            R.id.rly_avatar -> {
                openImage()
            }
            R.id.rly_sex -> {
                showSexPicker()
            }
        }
    }

    /**
     * The click listeners and initView run before the presenter is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_userinfo)
        mImmersionBar?.titleBar(userInfoTitleBar)
        iv_back.setOnClickListener(this)
        rly_sex.setOnClickListener(this)
        rly_avatar.setOnClickListener(this)
        rly_city.setOnClickListener(this)
        rly_school.setOnClickListener(this)
        rly_id_number.setOnClickListener(this)
        rly_nickname.setOnClickListener(this)
        initView()
        mPresenter.attachView(this)
    }

    /**
     * Fields are filled only when logged in. A null sex becomes the string "null" through toString
     * and updateSex shows it as 未设置; for example sex 2 gives "2" and shows 女.
     */
    fun initView() {
        if (DLQApplication.isLogin()) {
            setValue(tv_city, DLQApplication.userInfo?.user?.city)
            setValue(tv_school, DLQApplication.userInfo?.user?.school)
            setValue(tv_id_number, DLQApplication.userInfo?.user?.id_card_number)
            setValue(tv_nickname, DLQApplication.userInfo?.user?.nickname)
            updateSex(DLQApplication.userInfo?.user?.sex.toString())
            ImageLoader.loadCircle(this@UserInfoActivity, DLQApplication.userInfo?.user?.icon, iv_avatar,R.drawable.ic_touxiang,R.drawable.ic_touxiang)
        }

    }

    /**
     * A null or empty value shows the placeholder 未设置 in place of a blank field.
     */
    fun setValue(tv_widget: TextView, value: String?) {
        if (value.isNullOrEmpty()) {
            tv_widget.setText("未设置")
        } else tv_widget.setText(value)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    /**
     * This overload sends no title, type or value and does not wait for a result, so
     * onActivityResult receives nothing from it.
     */
    fun goChangeActivity() {
        val intent = Intent(this, ChangeUserInfoActivity::class.java)
        startActivity(intent)
    }

    /**
     * Started for a result with REQUESTCODE_CHANGE so that the edited value comes back to the
     * matching branch of onActivityResult.
     */
    fun goChangeActivity(title: String,value: String?, type: Int) {
        val intent = Intent(this, ChangeUserInfoActivity::class.java)
        intent.putExtra(KEY_TITLE, title)
        intent.putExtra(KEY_TYPE, type)
        intent.putExtra(KEY_VALUE, value)
        startActivityForResult(intent, REQUESTCODE_CHANGE)

    }

    /**
     * Option index 0 is 男 and index 1 is 女; the stored sex codes are 1 and 2, so an index maps to
     * its code by adding one.
     */
    fun showSexPicker() {
        var picker = SinglePicker<String>(this,  arrayOf("男", "女"))
        picker.setCanLoop(false)
        // The hex literals are Longs because of the alpha byte, and toInt turns them into the ARGB
        // ints the picker takes.
        picker.setTopBackgroundColor(0xFFeeeeee.toInt())
        picker.setTopHeight(50)
        picker.setTopLineColor(0xFFeeeeee.toInt())
        picker.setTopLineHeight(1)
        picker.setCancelTextColor(0xFF333333.toInt())
        picker.setCancelTextSize(16)
        picker.setSubmitTextColor(0xFFff6a00.toInt())
        picker.setSubmitTextSize(16)
        picker.setUnSelectedTextColor(0xFF333333.toInt())
        picker.setSelectedTextColor(0xFFff6a00.toInt())
        picker.setWheelModeEnable(false)
        val lineConfig = LineConfig()
        lineConfig.setColor(Color.parseColor("#CCCCCC"))//线颜色
        lineConfig.setAlpha(120)//线透明度
        picker.setLineConfig(lineConfig)
        picker.setItemWidth(200)
        picker.setBackgroundColor(0xFFffffff.toInt())
        // Stored sex 1 preselects 男 and any other value, including null, preselects 女.
        if(DLQApplication.userInfo?.user?.sex == 1){
            picker.setSelectedIndex(0)
        }else {
            picker.setSelectedIndex(1)
        }
        picker.setOnItemPickListener(object : OnItemPickListener<String> {
            override fun onItemPicked(index: Int, item: String) {
               // Index 0 sends "1" and index 1 sends "2", the same codes that updateSex turns back
               // into labels.
               mPresenter.updateSex((index+1).toString())
            }

        })
        picker.show()
    }


    /**
     * Opens single-image selection with a 1:1 crop under a circular dimmed layer and no
     * compression; the result comes back to onActivityResult with request code 188.
     */
    fun openImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(1)// PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .enableCrop(true)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .glideOverride(100, 100)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .cropCompressQuality(90)// 裁剪压缩质量 默认90 int
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .videoQuality(1)// 视频录制质量 0 or 1 int
                .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用 int
                .videoMinSecond(10)// 显示多少秒以内的视频or音频也可适用 int
                .recordVideoSecond(10)//视频秒数录制 默认60s int
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(188)//结果回调onActivityResult code
    }


    /**
     * Only RESULT_OK is handled, so a cancelled picker or edit screen changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) { //上传文件
                // 图片、视频、音频选择结果回调
                var mMedia = PictureSelector.obtainMultipleResult(data);
                if (mMedia != null && mMedia.size > 0) {
                    // cutPath is the file produced by the crop step enabled in openImage, and this
                    // is the file that gets uploaded.
                    SLogger.e(mMedia[0].cutPath)
                    val file = File(mMedia[0].cutPath)

                    // 使用IO流来读取文件
                    val input = FileInputStream(file) //选择path所指文件
                    // The buffer is sized from available(); the loop reads into that same buffer
                    // until read returns -1, and use closes the stream after the loop.
                    val buf = ByteArray(input.available())
                    input.use {
                        while ((input.read(buf)) != -1) {

                        }
                    }

// 封装请求参数
                        val requestBody =
                                RequestBody.create(MediaType.parse("application/octet-stream"), buf)
                       // The bytes are sent as application/octet-stream under the fixed name
                       // avatar.png, whatever the picked file was called.
                       mPresenter.uploadAvatar("avatar.png",requestBody)
                }
            }else if(requestCode == REQUESTCODE_CHANGE){
                // With a null data both values are null, a null type matches no branch, and a null
                // value would reach the presenter as the string "null" through toString.
                val  type = data?.getIntExtra(KEY_TYPE,0)
                var  value = data?.getStringExtra(KEY_VALUE_RESPONSE)
                SLogger.e("type=" + type + "  value = "+value)
                // The type picks the presenter call, so it has to be the same code the edit screen
                // was opened with.
                when(type){
                    TYPE_IDCARD -> mPresenter.updateIdCard(value.toString())
                    TYPE_SCHOOL -> mPresenter.updateSchool(value.toString())
                    TYPE_CITY -> mPresenter.updateCity(value.toString())
                    TYPE_NICKNAME -> mPresenter.updateNickName(value.toString())
                    else -> {}
                }

                
            }
        }
    }


    /**
     * Maps the sex code to a label: "1" shows 男, "2" shows 女, and anything else, including empty
     * or "null", shows 未设置.
     */
    fun  updateSex(sex: String){
        if(sex.isNotEmpty() && sex == "1"){
            tv_sex?.text = "男"
        }else if(sex.isNotEmpty() && sex == "2"){
            tv_sex?.text = "女"
        } else{
            tv_sex?.text = "未设置"
        }
    }
}
