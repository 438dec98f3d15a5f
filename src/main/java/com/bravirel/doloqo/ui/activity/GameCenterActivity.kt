/*
 * Shows the game center as tabbed pages: an "all games" page first, then one page per game type.
 * onCreate reads the requested type position, asks the presenter for the types and binds an
 * adapter over two still-empty lists. setTypeData later fills those lists in step, with page and
 * title at the same index. It then notifies the adapter and jumps to the requested tab.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.GameTypeBean
import com.bravirel.doloqo.ui.adapter.GameCenterAdapter
import com.bravirel.doloqo.ui.contract.GameCenterContract
import com.bravirel.doloqo.ui.fragment.GameCenterAllGameFragment
import com.bravirel.doloqo.ui.fragment.GameCenterFragment
import com.bravirel.doloqo.ui.presenter.GameCenterPresenter
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_game_center.*

class GameCenterActivity : BaseActivity(), GameCenterContract.View, View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_center)
        mImmersionBar?.titleBar(gameCenterTitleBar)
        // A missing extra gives 0, and the !! only fails if the activity has no intent.
        pos = intent?.getIntExtra("pos", 0)!!
        mPresenter.attachView(this)
        mPresenter.getGameType()
        // The adapter shares mFragmentList and mFragmentTitleList, so they must stay the same
        // objects and keep equal lengths.
        gameCenterAdapter = GameCenterAdapter(supportFragmentManager, mFragmentList, mFragmentTitleList)
        // Keeps up to four pages on each side of the current one alive, so nearby tabs are not
        // rebuilt on a swipe.
        gameViewPager.offscreenPageLimit = 4
        gameViewPager.adapter = gameCenterAdapter
        mTabLayout.setupWithViewPager(gameViewPager)


        iv_back.setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    companion object {
        fun openActivity(context: Context, pos: Int) {
            val intent = Intent(context, GameCenterActivity::class.java)
            intent.putExtra("pos", pos)
            context.startActivity(intent)
        }
    }

    private val mPresenter: GameCenterPresenter by lazy {
        GameCenterPresenter()
    }
    override fun showLoading() {
        gameStatusView?.showLoading()
    }

    override fun dismissLoading() {
        gameStatusView?.showContent()
    }

    override fun setTypeData(gameTypeBean: GameTypeBean) {
        // A null or empty type list leaves the pager without any page, including the all-games
        // one.
        if (gameTypeBean.game_types != null && gameTypeBean.game_types.isNotEmpty()) {
            mFragmentList.add(GameCenterAllGameFragment.getInstance())
            mFragmentTitleList.add("全部游戏")
            for (i in gameTypeBean.game_types) {
                // A null entry becomes the id and title text "null", since toString on a null
                // value returns that.
                mFragmentList.add(GameCenterFragment.getInstance(i?.id.toString()))
                mFragmentTitleList.add(i?.name.toString())
            }
            gameCenterAdapter?.notifyDataSetChanged()
            // 第一个标签是“全部游戏”，所以类型位置要加一
            if (pos + 1 < mFragmentTitleList.size) {
                // For example, pos 2 with three types gives four titles, so page 3 opens. Pos 3
                // would reach 4, which is out of range, and the pager stays on page 0.
                gameViewPager.currentItem = pos + 1
            }
        }
    }

    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    var gameCenterAdapter: GameCenterAdapter? = null
    var pos = 0
    override fun showError(msg: String) {
        if (msg.isNotEmpty()) {
            showToast(this, msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
