/*
 * Robolectric end-to-end tests of the game screens: each test drives the app through a Device
 * against the local TestBackend server and checks lists, dialogs, toasts, the clipboard and the
 * Device's log. api reaches the server directly with the current token, to set up its state before
 * or while a screen shows. names reads item names from a list's adapter, tapRow clicks a row by
 * adapter position, and clipboard reads the copied text. First pages hold 10 games.
 */
package com.bravirel.doloqo

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Environment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.activity.IdentityDiscernActivity
import com.bravirel.doloqo.ui.activity.MyGameActivity
import com.bravirel.doloqo.ui.activity.MyGiftActivity
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import phone.Device
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class GamesTest {

    /**
     * This is a getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The logged-in user's call made from elsewhere (another device), to set up the server's state. */
    private fun api(path: String) {
        // The token goes in as one more query parameter: "my/game/add/3" gets ?authtoken=…, and a
        // path that already holds ? gets &authtoken=….
        val sep = if ('?' in path) '&' else '?'
        // readText performs the GET and reads the body; an error status ends in an IOException,
        // which fails the test.
        URL("http://127.0.0.1:${TestBackend.server.port()}/api/$path${sep}authtoken=${Constant.accessToken}").readText()
    }

    /**
     * Calls each item's getName by reflection, so it works for any item type that has a public
     * no-argument getName returning a String.
     */
    private fun names(list: View?): List<String> =
            ((list as RecyclerView).adapter as BaseQuickAdapter<*, *>).data.map { it!!.javaClass.getMethod("getName").invoke(it) as String }

    private fun tapRow(phone: Device, list: View?, position: Int) {
        (list as RecyclerView).scrollToPosition(position)
        phone.settle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        phone.settle()
    }

    /**
     * Fails when nothing has been copied, since primaryClip is then null.
     */
    private fun clipboard() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun homeShowsNewGamesBannerCreditBlockAndMessageDot() {
        val phone = launchToMain()
        val list = phone.find("homeRecyclerView")
        assertEquals("萌宠大作战", names(list)[0])
        // The first page holds 10 games; one load-more brings the 3 remaining ones, a second finds
        // nothing new, and a refresh goes back to the first page.
        assertEquals(10, names(list).size)
        phone.pull("homeRefreshLayout", false)
        assertEquals(13, names(list).size)
        phone.pull("homeRefreshLayout", false)
        assertEquals(13, names(list).size)
        phone.pull("homeRefreshLayout", true)
        assertEquals(10, names(list).size)
        assertEquals("2000", phone.text("tv_limit_number"))

        // the credit poll of a screen that pauses without stopping ends, and starts again on resume
        val main = phone.top() as MainActivity
        // The poll's Disposable is kept before the pause, so the check can tell the old
        // subscription from the one started on resume.
        val poll = main.mDisposable!!
        // Pause and resume are called directly, with no stop in between.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(main); callActivityOnResume(main) }
        assertTrue(poll.isDisposed && !main.mDisposable!!.isDisposed)

        // the server's four home ads; the first opens its game, a coupon link asks a logged-out user to log in
        val pager = (phone.find("banner") as Banner).getChildAt(0) as ViewPager
        assertEquals(4, pager.adapter!!.count)
        // Without animation the page becomes current at once, so the tap hits that ad.
        pager.setCurrentItem(0, false)
        phone.tap("banner")
        assertEquals("星海远航", phone.text("tv_detail_game_name"))
        phone.back()
        pager.setCurrentItem(2, false)
        phone.settle()
        phone.tap("banner")
        assertNotNull(phone.find("btn_get_verify_code"))
        phone.tap("iv_login_close")

        assertNull(phone.find("iv_msg_sign1"))
        // A push payload alone is enough to raise the message dot.
        phone.push("""{"title":"新游","content":"上线","url":"doloqo://gameDetail?gameId=3"}""")
        assertNotNull(phone.find("iv_msg_sign1"))

        phone.tap("btn_goinfo")
        assertEquals("萌宠大作战", phone.text("tv_detail_game_name"))
        phone.back()
        phone.tap("btn_apply")
        assertTrue(phone.top() is IdentityDiscernActivity)
    }

    @Test
    fun gameCentreShowsAllGamesAndEachTypeOnItsTab() {
        val phone = launchToMain()
        // This entry opens the game centre on its last tab, index 3.
        phone.tap("tv_abnormal_game")
        val pager = phone.find("gameViewPager") as ViewPager
        val tabs = pager.adapter as FragmentPagerAdapter
        assertEquals(listOf("全部游戏", "精品", "竞技", "变态"), (0 until tabs.count).map { tabs.getPageTitle(it) })
        assertEquals(3, pager.currentItem)
        // Each tab's fragment must already have its view, or the !! throws.
        fun tab(i: Int) = tabs.getItem(i).view!!
        val typeList = tab(3).findViewById<View>(R.id.gameRecyclerView)
        assertEquals(listOf("传奇归来", "无双战神", "御剑江湖", "萌宠大作战"), names(typeList))

        val allList = tab(0).findViewById<View>(R.id.gameRecyclerView)
        val allRefresh = tab(0).findViewById<SmartRefreshLayout>(R.id.gameRefreshLayout)!!
        assertEquals(10, names(allList).size)
        // autoLoadmore and autoRefresh start the same loads as a user's pull, and settle lets them
        // finish.
        allRefresh.autoLoadmore()
        phone.settle()
        assertEquals(13, names(allList).size)
        allRefresh.autoRefresh()
        phone.settle()
        assertEquals(10, names(allList).size)
        // a load-more that fails (no network) ends its footer, so the next one loads the page
        val api = System.getProperty("doloqo.api.url")
        // The request fails while the property points at port 1; the saved value is put back
        // before the next load.
        System.setProperty("doloqo.api.url", "http://127.0.0.1:1/api/")
        allRefresh.autoLoadmore()
        phone.settle()
        System.setProperty("doloqo.api.url", api)
        assertTrue(allRefresh.autoLoadmore())
        phone.settle()
        // The page that failed is asked for again, so the total reaches 13 and no more.
        assertEquals(13, names(allList).size)

        tapRow(phone, typeList, 1)
        assertEquals("无双战神", phone.text("tv_detail_game_name"))
    }

    @Test
    fun gameDetailDownloadsInstallsOpensAndAddsToMyGames() {
        SharedPreferencesHelper.setBoolean(app, "KEY_FIRST_START", false)
        TestBackend.server
        val log = ByteArrayOutputStream()
        // Built by hand rather than through launchToMain, so the Device writes its log to a UTF-8
        // stream that the checks below search.
        val phone = Device(PrintStream(log, true, "UTF-8"))
        phone.launch()
        phone.waitMs(2100)
        phone.logIn("13606000002")
        phone.tap("rb_home")
        val home = phone.find("homeRecyclerView")
        assertEquals("像素拳王", names(home)[4])
        // names counts only games, while adapter positions also count the header, so game 4 sits
        // at position 5.
        tapRow(phone, home, 5) // after the header
        phone.tap("立即下载")
        // This game's link fails, which ends in a single toast.
        assertEquals(listOf("下载链接出现问题"), phone.toasts())

        phone.tap("极速飞车")
        assertEquals("极速飞车", phone.text("tv_detail_game_name"))
        phone.tap("立即下载")
        // One second of waiting is enough for the 4096-byte download to land in the app's external
        // downloads folder.
        phone.waitMs(1000)
        assertEquals("安装游戏", phone.text("btn_detail_enter"))
        assertEquals(4096L, File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game6.apk").length())
        phone.tap("安装游戏")
        assertEquals("进入游戏", phone.text("btn_detail_enter"))
        // Installing is handed outside the app as an Intent on the file with the package-archive
        // type, and the Device logs it.
        assertTrue(log.toString("UTF-8").contains(Regex("opens outside the app: file:.*/game6\\.apk#Intent;type=application/vnd.android.package-archive")))

        // an installed game offers 进入游戏 and starts it
        val pkg = PackageInfo().apply {
            packageName = "com.example.game7"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game7" }
        }
        // Registering the package and its launcher activity in Robolectric's package manager lets
        // the app see game7 as installed and able to start.
        shadowOf(app.packageManager).installPackage(pkg)
        shadowOf(app.packageManager).addResolveInfoForIntent(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game7"),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.game7"; name = "com.example.game7.Main" } })
        phone.tap("枪火小队")
        phone.tap("进入游戏")
        // Starting the game raises no toast, and the launch names the registered activity.
        assertEquals(listOf<String>(), phone.toasts())
        assertTrue(log.toString("UTF-8").contains("com.example.game7.Main"))

        phone.back()
        phone.tap("rb_mine")
        phone.tap("tv_my_game")
        // My games holds the three games opened above, newest first.
        assertEquals(listOf("枪火小队", "极速飞车", "像素拳王"), names(phone.find("myGameRecyclerView")))
    }

    @Test
    fun receiveAGameGift() {
        val phone = launchToMain()
        phone.tap("tv_boutique_game")
        val tabs = (phone.find("gameViewPager") as ViewPager).adapter as FragmentPagerAdapter
        // Tab 1 is 精品, and row 0 opens that game's detail.
        tapRow(phone, tabs.getItem(1).view!!.findViewById(R.id.gameRecyclerView), 0)
        phone.tap("rly_gift")
        // Only the total after the slash is fixed; the count before it is not checked.
        assertTrue(phone.text("tv_gift_count").endsWith("/5"))
        assertEquals("金币x5000、加速卡x3", phone.text("tv_gift_detail"))
        // logged out: the login dialog first, then the user taps again
        phone.tap("btn_get_gift")
        phone.type("et_login_phone", "13606000003")
        phone.tap("btn_get_verify_code")
        // The verification code is read from what the backend sent for this number.
        phone.type("et_login_verify_code", TestBackend.server.lastSms("13606000003"))
        phone.tap("btn_login")
        // Logging in does not claim the gift; the second tap does.
        assertNull(phone.find("tv_gif_code"))
        phone.tap("btn_get_gift")
        val code = phone.text("tv_gif_code").removePrefix("礼包码：")
        assertTrue(code.startsWith("XH1-"))
        phone.toasts()
        phone.tap("btn_sure")
        assertEquals(listOf("复制成功"), phone.toasts())
        // The copy puts the bare code, without its label, on the clipboard.
        assertEquals(code, clipboard())
    }

    @Test
    fun myGiftsListsClaimedCodesRefreshesAndCopies() {
        val phone = launchToMain("13606000004")
        phone.tap("rb_mine")
        // The gift is claimed on the server before the list opens, so the first load already shows
        // it.
        api("my/gift/fetch/3")
        phone.tap("tv_my_gift")
        assertEquals(listOf("农场丰收礼包"), names(phone.find("myGiftRecyclerView")))
        val code = phone.text("tv_gift_code")
        assertTrue(code.startsWith("礼包码：NC3-"))
        // This gift is claimed while the list is open; it shows only after a refresh, listed after
        // the earlier gift.
        api("my/gift/fetch/6")
        phone.pull("myGiftRefreshLayout", true)
        assertEquals(listOf("农场丰收礼包", "传奇VIP礼包"), names(phone.find("myGiftRecyclerView")))
        phone.tap("tv_gift_code")
        assertEquals(listOf("复制成功"), phone.toasts())
        assertEquals(code.removePrefix("礼包码："), clipboard())
    }

    @Test
    fun myGamesOpenEditAndRemove() {
        val phone = launchToMain("13606000005")
        phone.tap("rb_mine")
        for (id in 1..3) api("my/game/add/$id")
        phone.tap("tv_my_game")
        assertEquals(listOf("农场时光", "山海奇谭", "星海远航"), names(phone.find("myGameRecyclerView")))
        phone.tap("农场时光")
        assertEquals("农场时光", phone.text("tv_detail_game_name"))
        phone.back()

        phone.longPress("山海奇谭")
        assertNotNull(phone.find("tv_delete"))
        // cb_game and cb_game[1] select the first two rows; deleting them leaves one game and ends
        // edit mode.
        phone.tap("cb_game")
        phone.tap("cb_game[1]")
        phone.tap("tv_delete")
        assertEquals(listOf("星海远航"), names(phone.find("myGameRecyclerView")))
        assertNull(phone.find("tv_delete"))
        assertNull(phone.find("cb_game"))

        // back leaves the edit mode, not the screen
        phone.longPress("星海远航")
        assertNotNull(phone.find("cb_game"))
        phone.back()
        assertNull(phone.find("tv_delete"))
        assertTrue(phone.top() is MyGameActivity)
    }

    @Test
    fun anEmptyPageIsAskedForAgainOnTheNextLoadMore() {
        val phone = launchToMain("13606000006")
        phone.tap("rb_mine")
        // Ten games fill the first page exactly, so the first load-more gets an empty page 2.
        for (id in 1..10) api("my/game/add/$id")
        phone.tap("tv_my_game")
        val list = phone.find("myGameRecyclerView")
        assertEquals(10, names(list).size)
        phone.pull("myGameRefreshLayout", false)
        assertEquals(10, names(list).size)
        // a game added meanwhile fills page 2, which the next load-more asks for again
        api("my/game/add/11")
        phone.pull("myGameRefreshLayout", false)
        assertEquals(11, names(list).size)
        assertEquals("星海远航", names(list)[10])
        // a load-more that fails (the session has ended) ends its footer
        Constant.accessToken = "expired"
        phone.pull("myGameRefreshLayout", false)
        assertFalse((phone.find("myGameRefreshLayout") as SmartRefreshLayout).isLoading)
    }

    @Test
    fun claimingAGiftTwiceShowsTheAlreadyClaimedDialog() {
        val phone = launchToMain("13606000007")
        // Gift 2 is claimed on the server first, so the app's own claim is refused as a repeat.
        api("my/gift/fetch/2")
        phone.tap("rb_home")
        phone.tap("tv_boutique_game")
        val tabs = (phone.find("gameViewPager") as ViewPager).adapter as FragmentPagerAdapter
        tapRow(phone, tabs.getItem(1).view!!.findViewById(R.id.gameRecyclerView), 1)
        phone.tap("rly_gift")
        phone.tap("btn_get_gift")
        assertNull(phone.find("tv_gif_code"))
        assertNotNull(phone.find("您已领取过该礼包"))
        // The refusal shows a dialog with no code and raises no toast.
        assertEquals(listOf<String>(), phone.toasts())
        phone.tap("查看我的礼包")
        assertTrue(phone.top() is MyGiftActivity)
        // The dialog's button leads to My gifts, which lists the earlier claim.
        assertEquals(listOf("山海见面礼"), names(phone.find("myGiftRecyclerView")))
    }
}
