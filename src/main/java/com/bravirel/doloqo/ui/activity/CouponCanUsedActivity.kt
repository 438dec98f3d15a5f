/*
 * Shows a list of coupons handed in through the launching Intent and returns the tapped row to the
 * caller as an activity result. Both companion launchers store the parcelable under "canUseBean",
 * and onCreate reads it back under that same key and copies its bonuses into itemList before the
 * lazily built adapter is attached. A tap sets RESULT_OK with KEY_COUPON_ID and finishes, and only
 * a launch through openActivityForResult lets the caller receive that result.
 */
package com.bravirel.doloqo.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.CouponCanUseBean
import com.bravirel.doloqo.ui.adapter.CanUsedCouponAdapter
import com.bravirel.doloqo.ui.presenter.MyBonuesPresenter
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_canuse_coupon.*

class CouponCanUsedActivity : BaseActivity(), View.OnClickListener {

    // Backing list for the adapter; it is filled in onCreate before the adapter is first built and
    // attached to the RecyclerView.
    private var itemList: ArrayList<CouponCanUseBean.ResultsEntity.BonusesEntity> = ArrayList()
    // Lazy, so the adapter is created on its first access in onCreate, after itemList already
    // holds the intent's coupons.
    private val mAdapter by lazy { CanUsedCouponAdapter(R.layout.item_direct_coupon, itemList) }

    private val mPresenter: MyBonuesPresenter by lazy { MyBonuesPresenter() }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_used_back -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_canuse_coupon)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(usedTitleBar)
        iv_used_back.setOnClickListener(this)
        // The key must match the one used by both launchers; if the extra is missing, canUseBean
        // is null and the list stays empty.
        val canUseBean = intent?.getParcelableExtra<CouponCanUseBean>("canUseBean")
        canUseBean?.let { itemList.addAll(it.results.bonuses) }
        canUsedRecyclerView?.layoutManager = LinearLayoutManager(this)
        canUsedRecyclerView?.adapter = mAdapter
        // A tap ends the screen with RESULT_OK, and the result Intent carries the row's list
        // position under KEY_COUPON_ID.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as CouponCanUseBean.ResultsEntity.BonusesEntity
            val intent = Intent()
            // The value is the zero-based row index, so tapping the third row puts 2 in the extra.
            intent.putExtra(KEY_COUPON_ID, position)
            setResult(Activity.RESULT_OK, intent)
            finish()
            showToast(this, "" + data.id)
        }
        canUsedRecyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#f2f2f2"))
                .sizeResId(R.dimen.divider)
                .build())
        toolbar_title.text = "可用优惠券"

    }


    companion object {

         /**
          * Request code passed by openActivityForResult so the calling activity can tell this
          * result apart from others.
          */
         val REQUESTCODE_CHANGE=1001

         val KEY_COUPON_ID="KEY_COUPON_ID"

         val KEY_COUPON_VALUE="KEY_COUPON_VALUE"

        /**
         * This launcher uses startActivity, so the setResult made on a tap is delivered to no
         * caller.
         */
        fun openActivity(context: Context, canUseBean: CouponCanUseBean?) {
            val intent = Intent(context, CouponCanUsedActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("canUseBean", canUseBean)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }


        /**
         * The context must be an activity so that it can receive the result in its own result
         * callback.
         */
        fun openActivityForResult(context: AppCompatActivity, canUseBean: CouponCanUseBean?) {
            val intent = Intent(context, CouponCanUsedActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("canUseBean", canUseBean)
            intent.putExtras(bundle)
            context.startActivityForResult(intent, REQUESTCODE_CHANGE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
