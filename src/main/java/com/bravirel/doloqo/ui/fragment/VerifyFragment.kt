/*
 * Offers a button that leads to identity recognition, but only for a logged-in user. initView
 * registers this fragment as the button's click listener. onClick checks the application's login
 * state and either opens IdentityDiscernActivity or shows a login dialog that cannot be dismissed.
 */
package com.bravirel.doloqo.ui.fragment

import android.os.Bundle
import android.view.View

import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.ui.activity.IdentityDiscernActivity
import com.bravirel.doloqo.widget.LoginDialog
import kotlinx.android.synthetic.main.fragment_verify.*

class VerifyFragment: BaseFragment() , View.OnClickListener{
    var mloginDialog: LoginDialog? = null;

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.btn_get_verify->{
                // Not logged in: the login dialog is shown instead of opening the recognition
                // screen.
                if(!DLQApplication.isLogin()){
                    showLoginDialog()
                }else{
                    IdentityDiscernActivity.openActivity(activity!!)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("title")

    }

   override fun getLayoutResources(): Int = R.layout.fragment_verify

   override fun initView() {
       btn_get_verify.setOnClickListener(this)
    }

    companion object {
        fun getInstance(): VerifyFragment {
            val mFragment = VerifyFragment()
            val bundle = Bundle()
            mFragment.arguments = bundle
            return mFragment
        }
    }

    // Builds a new dialog on each call and keeps only the latest one in mloginDialog. Because
    // setCancelable(false) is set, a back press or an outside tap cannot dismiss it.
    fun showLoginDialog() {
        mloginDialog = LoginDialog.newIntance()
        mloginDialog?.setCancelable(false)
        mloginDialog?.show(activity?.supportFragmentManager, "LoginDialog")
    }
}
