/*
 * Shows a centered login dialog that cannot be cancelled and signs a user in with a phone number
 * and a verification code through a LoginPresenter, which it creates and attaches in onCreateView
 * and detaches in onDestroy. Requesting a code hands the typed number to the presenter;
 * senVerifyCodeSuc then stores the returned token and starts a countdown that locks the request
 * button. A login is sent only once phone, code and token are all non-empty. The token survives
 * recreation through the saved instance state, and a successful login posts a LoginEvent on the
 * default EventBus before the dialog dismisses itself.
 */
package com.bravirel.doloqo.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravirel.doloqo.R;
import com.bravirel.doloqo.bean.VerifyBean;
import com.bravirel.doloqo.bean.event.LoginEvent;
import com.bravirel.doloqo.ui.contract.LoginContract;
import com.bravirel.doloqo.ui.presenter.LoginPresenter;
import com.bravirel.doloqo.utils.StringUtil;
import com.bravirel.doloqo.utils.UMengUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class LoginDialog extends DialogFragment  implements LoginContract.View, View.OnClickListener {


    private EditText et_login_phone;
    private EditText et_login_verify_code;
    private Button btn_login;
    private Button btn_get_verify_code;
    private ImageView iv_login_close;
    private LoginPresenter mPresenter;
    /**
     * Subscription of the resend countdown; disposed in onDestroy so the interval stops updating
     * the button.
     */
    private Disposable countdownDisposable;
    /**
     * Single progress dialog shared by both showLoading overloads and hidden by dismissLoading;
     * built lazily on first use.
     */
    private MaterialDialog loadingDialog;
    /**
     * Token returned with the verification code; onClick refuses to log in while it is empty, so a
     * code must be requested first.
     */
    private String token = "";

    public static LoginDialog newIntance() {
        return new LoginDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps do not close it; in the shown code only the close icon or a
        // successful login dismiss it.
        getDialog().setCancelable(false);

        View view = inflater.inflate(R.layout.dialog_login, container);
        et_login_phone = view.findViewById(R.id.et_login_phone);
        et_login_verify_code = view.findViewById(R.id.et_login_verify_code);
        btn_login = view.findViewById(R.id.btn_login);
        btn_get_verify_code = view.findViewById(R.id.btn_get_verify_code);
        iv_login_close = view.findViewById(R.id.iv_login_close);
        btn_get_verify_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_login_close.setOnClickListener(this);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        wlp.gravity = Gravity.CENTER;
        // The dialog takes 81% of the screen width, truncated to int: a display 1080 px wide gives
        // 874 px.
        wlp.width = (int) (dm.widthPixels * 0.81);
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A restored token replaces the empty default; the next check resets any value
        // StringUtil.isEmpty rejects to an empty string.
        if (savedInstanceState != null) {
            token = savedInstanceState.getString("token");
        }
        if (StringUtil.isEmpty(token)) {
            token = "";
        }
        window.setAttributes(wlp);

        // Attached here and detached in onDestroy; the presenter answers through the
        // LoginContract.View callbacks below.
        mPresenter = new LoginPresenter();
        mPresenter.attachView(this);

        UMengUtils.event_login_page_open();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public void loginSuccess() {
        Toast.makeText(getContext(),"登录成功",Toast.LENGTH_SHORT).show();
        // Subscribers to LoginEvent hear of the sign-in before the dialog closes.
        EventBus.getDefault().post(new LoginEvent());
        dismissLoading();
        UMengUtils.event_login_suc();
        dismiss();
    }

    @Override
    public void loginFail(@NotNull String msg) {
        // Only the progress dialog is hidden; the login dialog stays open so the user can try
        // again.
        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
        dismissLoading();
    }

    @Override
    public void senVerifyCodeSuc(@NotNull VerifyBean verifyRes) {
        // Kept for the later login call and for onSaveInstanceState.
        token = verifyRes.getToken();
        Toast.makeText(getContext(),"发送验证码成功",Toast.LENGTH_SHORT).show();
        btn_get_verify_code.setEnabled(false);
        // Emits 0 through 58, the first at once and then one per second, so the label counts from
        // 59 down to 1; on completion the button is re-enabled with its original label. Observed
        // on the main thread because it changes views.
        countdownDisposable = Flowable.intervalRange(0, 59, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        btn_get_verify_code.setText("重新获取("+(59-aLong)+")");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        btn_get_verify_code.setEnabled(true);
                        btn_get_verify_code.setText("获取验证码");
                    }
                }).subscribe();
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(getContext())
                    .content("发送中")
                    .progress(true, 0)
                    .build();
        }

        // Content is reset on every call because the reused dialog may still hold a message set by
        // the other overload.
        loadingDialog.setContent("发送中");
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        // Does nothing if no loading dialog has been built yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_verify_code:
                // The number is not checked here before being handed to the presenter.
                String mobile = et_login_phone.getText().toString();
                // 友盟统计
                UMengUtils.event_getVerifycode();
                if (mPresenter != null) {
                    mPresenter.getVerifyCode(mobile);
                }
                break;
            case R.id.btn_login:
                String phone = et_login_phone.getText().toString();
                String code = et_login_verify_code.getText().toString();
                // 友盟统计
                UMengUtils.event_login_click();
                // Checks run in order and stop at the first failure with a toast: phone, then
                // code, then whether a code request has produced a token.
                if (StringUtil.isEmpty(phone)) {
                    Toast.makeText(getContext(),"手机号不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (StringUtil.isEmpty(code)) {
                    Toast.makeText(getContext(),"验证码不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (StringUtil.isEmpty(token)) {
                    Toast.makeText(getContext(),"请先获取验证码",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (mPresenter != null) {
                    // The push registration ID is sent along with phone, code and token.
                    mPresenter.login(JPushInterface.getRegistrationID(getContext()),phone,code,token);
                }

                break;
            case R.id.iv_login_close:
                dismiss();
                break;
        }
    }

    @Override
    public void showLoading(@NotNull String msg) {
        // An empty message shows nothing and leaves any current dialog as it is.
        if(!StringUtil.isEmpty(msg)){
            if (loadingDialog == null) {
                loadingDialog = new MaterialDialog.Builder(getContext())
                        .content(msg)
                        .progress(true, 0)
                        .build();
            }

            loadingDialog.setContent(msg);
            loadingDialog.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the token so a login can still be sent after the fragment is recreated;
        // onCreateView reads it back.
        outState.putString("token",token);
        super.onSaveInstanceState(outState);
    }
}
