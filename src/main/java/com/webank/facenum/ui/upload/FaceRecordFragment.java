/*
 * Runs a four-digit read-aloud liveness step: it shows the camera preview, reacts to the step
 * callbacks of a FaceVerifyStatus it creates with itself as listener, and finally hands the
 * recorded video and captured picture to an upload fragment. onReadNum starts two tasks at once, a
 * 3.5 second ready timer that also starts recording, and fetching or reusing the digit string;
 * whichever finishes second calls startNumShow once both readyAnimDone and lipsReceived are set.
 * The digits are then animated one at a time through uiHandler messages and animator listeners,
 * and after the last one the recording is stopped, polled until it ends, and the step is moved to
 * UPLOAD, where the file is size-checked before the upload fragment is added. Errors and cancels
 * go through a shared dialog field that either ends the activity with a result code or returns to
 * PREVIEW with tryAgain set, and the paused flag makes pending callbacks return early once a
 * dialog is up or the fragment is paused.
 */
package com.webank.facenum.ui.upload;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.webank.facenum.R;
import com.webank.facenum.Request.GetAvdFaceLips;
import com.webank.facenum.Request.Param;
import com.webank.facenum.tools.MillisTimer;
import com.webank.facenum.tools.NetworkUtil;
import com.webank.facenum.tools.SessionTimer;
import com.webank.facenum.tools.WbCloudFaceVerifySdk;
import com.webank.facenum.ui.FaceVerifyActivity;
import com.webank.facenum.ui.FaceVerifyStatus;
import com.webank.facenum.ui.camera.FaceCameraController;
import com.webank.facenum.ui.component.ErrorDialog;
import com.webank.facenum.ui.component.HomeKeyWatcher;
import com.webank.facenum.ui.component.LoadingDialog;
import com.webank.facenum.ui.component.PreviewFrameLayout;
import com.webank.facenum.ui.component.TitleBar;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 全程协调活体检测操作
 */
public class FaceRecordFragment extends BaseFaceFragment implements FaceVerifyStatus.FaceVerifyListener {
    private static final String TAG = "FaceRecordFragment";
    /**
     * Delay in milliseconds between two polls in checkRecordFinished while waiting for the
     * recorder to report that it stopped.
     */
    private static final long CheckTimerShort = 250;//250毫秒
    /**
     * Set from the "isTryAgain" argument or by the retry dialog's positive button; when true,
     * onReadNum always fetches a fresh digit string instead of using one the SDK already holds.
     */
    private boolean tryAgain;
    /**
     * Drives the 3500 ms ready bar in startReadyTimer; it is cancelled and cleared in onUpload and
     * onFinished so its onFinish cannot start recording after the step has moved on.
     */
    private MillisTimer readyTimer;
    private MillisTimer secondTimer;
    private MillisTimer thirdTimer;
    /**
     * Digit string to be read aloud, with spaces stripped; startNumShow refuses to start unless it
     * is exactly NUM_MAX characters long, and each character indexes both the small text views and
     * bigNumResIds.
     */
    private String lipString;
    /**
     * Number of digits shown per session; the fade-out listener stops recording once currentNum
     * reaches this value, and the fade-in listener schedules no further digit after index NUM_MAX
     * - 1.
     */
    private static final int NUM_MAX = 4;

    private FaceCameraController faceCamera;
    /**
     * Set in onPause and by both dialog methods, cleared in onResume and by the retry button; lip
     * callbacks, the ready timer and the big-digit listeners all return early while it is true,
     * which freezes the digit sequence.
     */
    private boolean paused;
    private FaceVerifyStatus.Mode faceMode;
    private FaceVerifyStatus faceVerifyStatus;
    private int currentNum = 0; //标记第几个数字录制,从0数起
    /**
     * Session limit of 120 * 1000 = 120000 ms; started in onResume and stopped in onPause, so it
     * only runs while the fragment is in the foreground.
     */
    private SessionTimer sessionTimer = new SessionTimer(120 * 1000);

    private HomeKeyWatcher homeKeyWatcher;
    private ErrorDialog verifyErrorDialog;
    private WbCloudFaceVerifySdk faceSdk;
    /**
     * Becomes true on any camera error code not listed in cameraCallback; afterwards codes -1 and
     * -2 are only logged instead of opening the permission dialog.
     */
    private boolean cameraErrorFlag = false;
    /**
     * Poll counter for checkRecordFinished; once it passes 5 the upload step is entered even if
     * the recorder has not reported that it stopped.
     */
    private int checkStopCount = 0;
    private final LoadingDialog loadingDialog = LoadingDialog.getInstance();
    /**
     * Records that the loading dialog was shown by the ready timer, so the lip callbacks and
     * onLipsCached only dismiss it when it was actually opened.
     */
    private boolean loadingShown = false;
    /**
     * First of the two gates checked by isReadyFinished; set when the ready timer finishes and
     * reset in onReadNum.
     */
    private boolean readyAnimDone = false;
    /**
     * Second gate checked by isReadyFinished; set by every lip outcome (success, failure or
     * cached) and reset in onReadNum before the new fetch starts.
     */
    private boolean lipsReceived = false;
    /**
     * readyAnimSet plays the star fade-out then the small digit fade-in for one position;
     * bigNumFadeInSet runs it together with the big digit fade-in and is rebuilt for each digit by
     * prepareSmallTextAnim.
     */
    private AnimatorSet readyAnimSet, bigNumFadeInSet;

    /**
     * Ids returned by SoundPool.load; the release methods act only when the id is positive, so a
     * pool whose load never ran is left alone.
     */
    private int inSoundId;
    private int loopSoundId;
    private SoundPool soundPoolIn;
    /**
     * Separate pool for the looping sound started in onFindEye, so playSound can replace the
     * one-shot pool without stopping the loop.
     */
    private SoundPool soundPoolLoop;
    private ImageView readingGifIv;
    private RelativeLayout backgroundLayout;
    private TextView faceRecordTipTv;
    private ImageView readyTextChangedIv;
    private ImageView readingWordIv;
    private ImageView readyTextIv;
    private RelativeLayout unReadWordLayout;
    private ImageView shelterIv;
    /**
     * Stars and word views share indexes 0 to 3, so the digit at position i replaces the star at
     * the same i.
     */
    private ArrayList<ImageView> starImageViews = new ArrayList<>();
    private ArrayList<TextView> wordTextViews = new ArrayList<>();//4个文字
    private PreviewFrameLayout previewLayout;
    private SurfaceView previewSurface;
    private Drawable faceOutlineDrawable;
    private Drawable tintedFaceDrawable;
    private ImageView cardFrameIv;
    private TextView faceCommandTv;
    private ImageView eyeDetectGifIv;
    private ImageView lightIconIv;

    /**
     * Turns camera and recorder error codes into a dialog message and a result code: codes -1, -2
     * and -60 use result code 50000, codes -10, -20, -21, -40 and -50 use 60000, and every dialog
     * ends the activity when confirmed.
     */
    private FaceCameraController.CameraEventListener cameraCallback = new FaceCameraController.CameraEventListener() {
        @Override
        public void onCameraError(FaceCameraController.CameraErrorInfo errorInfo) {
            // Without an activity the string lookups below would return "" and no dialog could be
            // built, so the error is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (errorInfo.getCode()) {
                case -1:
                case -2:
                    // The permission dialog is shown only before an unlisted error has set
                    // cameraErrorFlag; after that the error is treated as a failed restart and
                    // just logged.
                    if (!cameraErrorFlag) {
                        String errorMsg = getStringById(R.string.wbcf_open_camera_permission);
                        WLogger.e(TAG, errorMsg + ": " + errorInfo.getMessage());
                        showFailDialog(errorMsg, 50000, errorInfo.getMessage());
                    } else {
                        WLogger.w(TAG, "restart camera error");
                    }
                    break;
                case -10:
                case -20:
                    String recordFailedMsg = getStringById(R.string.wbcf_video_record_failed);
                    WLogger.e(TAG, recordFailedMsg + ": " + errorInfo.getMessage());
                    showFailDialog(recordFailedMsg, 60000, errorInfo.getMessage());
                    break;
                case -21:
                    String audioPermissionMsg = getStringById(R.string.wbcf_open_audio_permission);
                    WLogger.e(TAG, audioPermissionMsg + ": " + errorInfo.getMessage());
                    showFailDialog(audioPermissionMsg, 60000, errorInfo.getMessage());
                    break;
                case -40:
                    String picFailedMsg = getStringById(R.string.wbcf_get_pic_failed);
                    WLogger.e(TAG, picFailedMsg + ": " + errorInfo.getMessage());
                    showFailDialog(picFailedMsg, 60000, errorInfo.getMessage());
                    break;
                case -50:
                    String recordTooBigMsg = getStringById(R.string.wbcf_video_record_failed);
                    WLogger.e(TAG, recordTooBigMsg + ": " + errorInfo.getMessage());
                    showFailDialog(recordTooBigMsg, 60000, errorInfo.getMessage());
                    break;
                case -60:
                    String reconnectFailedMsg = getStringById(R.string.wbcf_reconncet_camera_failed);
                    WLogger.e(TAG, reconnectFailedMsg + ": " + errorInfo.getMessage());
                    showFailDialog(reconnectFailedMsg, 50000, errorInfo.getMessage());
                    break;
                // Any other code only sets the flag, so it shows no dialog and does not end
                // verification.
                default:
                    cameraErrorFlag = true;
                    break;
            }
        }
    };


    /**
     * Static handler for the home key that holds the SDK, dialog and activity it is given at
     * construction rather than reading the fragment's fields later.
     */
    static class HomeKeyHandler implements HomeKeyWatcher.HomeKeyListener {
        private WbCloudFaceVerifySdk faceSdk;
        private ErrorDialog errorDialog;
        private Activity hostActivity;

        public HomeKeyHandler(WbCloudFaceVerifySdk faceSdk, ErrorDialog verifyErrorDialog, Activity activity) {
            this.faceSdk = faceSdk;
            this.errorDialog = verifyErrorDialog;
            this.hostActivity = activity;
        }

        @Override
        public void onHomePressed() {
            WLogger.e(TAG, "onHomePressed");
            // Marks verification finished, reports cancel code 22000 to the secure listener if one
            // is set, closes the held dialog and ends the activity.
            faceSdk.setIsFinishedVerify(true);
            if (faceSdk.getFaceVerifyResultForSecureListener() != null) {
                faceSdk.getFaceVerifyResultForSecureListener().onFinish(22000,
                        false, null, "手机home键：用户验证中取消", null, null);
            }
            if (errorDialog != null) {
                errorDialog.dismiss();
                errorDialog = null;
            }
            hostActivity.finish();
        }

        @Override
        public void onHomeLongPressed() {
            WLogger.e(TAG, "onHomeLongPressed");
        }
    }

    /**
     * 清空Ready动画集
     */
    private void clearReadyAnim() {
        // Listeners on the set are removed before end() and cancel(), so ending it early does not
        // call them; listeners on the child animators stay attached.
        WLogger.d(TAG, "clear readyAnim");
        if (readyAnimSet != null) {
            readyAnimSet.removeAllListeners();
            readyAnimSet.end();
            readyAnimSet.cancel();
        }
    }

    /**
     * 刷新边框颜色为蓝色
     */
    private void refreshFaceFrame() {
        // Tints the shared outline drawable according to the SDK color mode, "white" or any other
        // value, and sets it on the frame view again so the new tint is shown.
        if (faceSdk.getColorMode().equals("white")) {
            DrawableCompat.setTint(tintedFaceDrawable, Color.parseColor("#007eff"));
        } else {
            DrawableCompat.setTint(tintedFaceDrawable, Color.parseColor("#409eff"));
        }
        cardFrameIv.setImageDrawable(tintedFaceDrawable);
    }

    /**
     * 绑定返回键
     */
    private void bindBackKey() {
        //      注册返回键
        getView().setFocusableInTouchMode(true);
        // The fragment's root view must be focusable in touch mode and hold focus, or its key
        // listener would not receive the back key.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one back press reports cancel code 22000 once;
                // returning true consumes the key so the default back handling does not run as
                // well.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    faceSdk.setIsFinishedVerify(true);
                    if (faceSdk.getFaceVerifyResultForSecureListener() != null) {
                        faceSdk.getFaceVerifyResultForSecureListener().onFinish(22000,
                                false, null, "手机返回键：用户验证中取消", null, null);
                    }
                    if (verifyErrorDialog != null) {
                        verifyErrorDialog.dismiss();
                        verifyErrorDialog = null;
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 错误弹窗，点击知道了，结束录制
     */
    private void showFailDialog(String errorMsg, final int errorCode, final String reason) {
        // Pausing and setting FINISHED first stops the digit animation and makes startUpload and
        // moveToUpload return without doing anything.
        paused = true;
        faceVerifyStatus.setStep(FaceVerifyStatus.FaceVerifyStep.FINISHED);
        // A dialog is built only when none is held; if one already exists it is shown again as it
        // is, with its earlier message and buttons.
        if (verifyErrorDialog == null) {
            if (getActivity() == null) {
                return;
            }
            verifyErrorDialog = new ErrorDialog(getActivity())
                    .setTitle(getStringById(R.string.wbcf_verify_error))
                    .setMessage(errorMsg)
                    .setPositiveButton("知道了");
            verifyErrorDialog.setListener(new ErrorDialog.ErrorDialogListener() {
                @Override
                public void onPositive() {
                    if (verifyErrorDialog != null) {
                        verifyErrorDialog.dismiss();
                    }
                    faceSdk.setIsFinishedVerify(true);
                    if (faceSdk.getFaceVerifyResultForSecureListener() != null) {
                        faceSdk.getFaceVerifyResultForSecureListener().onFinish(errorCode, false, null, reason, null, null);
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onNegative() {
                }
            });
        }
        // Showing a dialog on a missing or finishing activity is skipped; the pause and FINISHED
        // step stay in effect.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        verifyErrorDialog.show();
    }

    /**
     * 可重试的错误弹窗，重试回到预览，不重试则结束验证
     */
    private void showRetryDialog(String title, String errorMsg, final int resultCode, final String result, final String reason) {
        // Same pause and FINISHED handling as showFailDialog, but the positive button returns to
        // PREVIEW with tryAgain set, so the next onReadNum fetches new digits.
        paused = true;
        faceVerifyStatus.setStep(FaceVerifyStatus.FaceVerifyStep.FINISHED);
        if (verifyErrorDialog == null) {
            if (getActivity() == null) {
                return;
            }
            verifyErrorDialog = new ErrorDialog(getActivity())
                    .setTitle(title)
                    .setMessage(errorMsg)
                    .setPositiveButton(getStringById(R.string.wbcf_try_again))
                    .setNegativeButton(getStringById(R.string.wbcf_no_try));
            verifyErrorDialog.setListener(new ErrorDialog.ErrorDialogListener() {
                @Override
                public void onPositive() {
                    //只隐藏弹窗，继续
                    if (verifyErrorDialog != null) {
                        verifyErrorDialog.dismiss();
                    }
                    tryAgain = true;
                    paused = false;
                    // Re-entering PREVIEW lets the status object start the flow again from
                    // preview; the dialog object stays in the field and onPreview drops it.
                    faceVerifyStatus.setStep(FaceVerifyStatus.FaceVerifyStep.PREVIEW);
                }

                @Override
                public void onNegative() {
                    if (verifyErrorDialog != null) {
                        verifyErrorDialog.dismiss();
                    }
                    //不重试，结束录制
                    faceSdk.setIsFinishedVerify(true);
                    if (faceSdk.getFaceVerifyResultForSecureListener() != null) {
                        faceSdk.getFaceVerifyResultForSecureListener().onFinish(resultCode, false, result, reason, null, null);
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        verifyErrorDialog.show();
    }

    /**
     * 启动上传与对比
     */
    private void startUpload(boolean isUploadNullVideo) {
        // Once verification is FINISHED, for example after an error dialog, no upload fragment is
        // added.
        if (faceVerifyStatus.getStep().equals(FaceVerifyStatus.FaceVerifyStep.FINISHED)) {
            WLogger.d(TAG, "On finish Step,No more works!");
            return;
        }

        WLogger.d(TAG, "startFaceUplaod!");
        // The SDK keeps both file paths so the upload fragment can read them.
        faceSdk.setVideoPath(faceCamera.getMediaFilePath());
        faceSdk.setPicPath(faceCamera.getCapturePicPath());

        // 初始化上传 Fragment
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUploadNullVideo", isUploadNullVideo);
        if (getActivity() == null) {
            return;
        }


        UploadVideoFragment uploadVideoFragment = new UploadVideoFragment();
        uploadVideoFragment.setArguments(bundle);
        // This fragment is hidden rather than removed, and commitAllowingStateLoss lets the
        // transaction go through even after the activity has saved its state.
        getFragmentManager().beginTransaction().hide(this)
                .add(R.id.avd_fragment_container, uploadVideoFragment, FaceVerifyActivity.FacePage.UploadVideoFragment.name())
                .commitAllowingStateLoss();

    }

    /**
     * 拉取唇语接口
     */
    private void requestLips(boolean isRetry) {
        // Chooses the endpoint by compare type: "none" means liveness only and uses the digitlive
        // path, anything else uses the senior path; isRetry is sent as "1" or "0".
        String url = "api/senior/getlips4?version=" + Param.getVersion()
                + "&csrfToken=" + Param.getCsrfToken();

        String faceCompareType = faceSdk.getCompareType();

        if (faceCompareType.equals("none")) {  //仅进行活体检测，需要重新拉取唇语
            url = "api/digitlive/getlips?version=" + Param.getVersion()
                    + "&csrfToken=" + Param.getCsrfToken();
        }

        GetAvdFaceLips.requestExec(url,
                faceCompareType, isRetry ? "1" : "0",
                new WeReq.WeCallback<GetAvdFaceLips.GetAvdFaceLipsResponse>() {
                    @Override
                    public void onStart(WeReq request) {
                    }

                    @Override
                    public void onSuccess(WeReq request, GetAvdFaceLips.GetAvdFaceLipsResponse baseResponse) {
                        WLogger.d(TAG, "startRequestLips");
                        // lipsReceived is set before the pause check, so a response that arrives
                        // while paused still counts as received.
                        lipsReceived = true;
                        if (paused) {
                            WLogger.d(TAG, "request onSuccess ispaused");
                            return;
                        }
                        if (loadingShown && loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        if (baseResponse != null) {
                            GetAvdFaceLips.Result lipsResult = baseResponse.result;
                            if (baseResponse.code.equals("0")) {
                                if (lipsResult != null) {
                                    lipString = lipsResult.lips;
                                    WLogger.d(TAG, "get lipstr: " + lipString);
                                    if (lipString != null) {
                                        // Spaces are removed from the returned string, so "1 2 3
                                        // 4" becomes "1234" and the length check in startNumShow
                                        // sees four characters.
                                        lipString = lipString.replaceAll(" ", "");
                                    }
                                    WLogger.d(TAG, "new lipstr: " + lipString);

                                    faceSdk.setLipString(lipString);
                                    // An empty or missing string opens a retry dialog with code
                                    // 33000; that sets paused, so the isReadyFinished branch below
                                    // ends at startNumShow's pause check.
                                    if (lipString == null || lipString.length() == 0) {
                                        WLogger.e(TAG, "lipStr error,is null!");
                                        String errorMsg = getStringById(R.string.wbcf_lips_fail);
                                        String title = getStringById(R.string.wbcf_network_fail);
                                        showRetryDialog(title, errorMsg, 33000, baseResponse.code, baseResponse.msg + "lipStr == null or lipStr.length() == 0");
                                    }
                                } else {
                                    WLogger.w(TAG, "result is null!");

                                    String errorMsg = getStringById(R.string.wbcf_network_error);
                                    String title = getStringById(R.string.wbcf_network_fail);
                                    showRetryDialog(title, errorMsg, 33000, null, "result为空");
                                }
                            } else {
                                WLogger.w(TAG, "baseResponse code:" + baseResponse.code + "; Msg: " + baseResponse.msg);
                                String errorMsg = getStringById(R.string.wbcf_network_error);
                                String title = getStringById(R.string.wbcf_network_fail);
                                showRetryDialog(title, errorMsg,
                                        33000, baseResponse.code, baseResponse.msg);
                            }
                        } else {
                            WLogger.w(TAG, "baseResponse is null!");

                            String errorMsg = getStringById(R.string.wbcf_network_error);
                            String title = getStringById(R.string.wbcf_network_fail);
                            showRetryDialog(title, errorMsg, 33000, null, "baseResponse is null!");
                        }

                        //无论何时只要唇语和动画都结束就可以开始数字闪烁
                        if (isReadyFinished()) {  //两个任务都结束了
                            WLogger.d(TAG, "Ready animation finished");
                            startNumShow();
                        }
                    }
                    @Override
                    public void onFailed(WeReq request, int httpCode, int error, String msg, IOException e) {
                        WLogger.d(TAG, "startRequestLips failed:" + msg);
                        // A failed request still sets lipsReceived so the loading dialog logic
                        // stays consistent, but it only opens the retry dialog and never starts
                        // the digits.
                        lipsReceived = true;
                        if (loadingShown && loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        String errorMsg = getStringById(R.string.wbcf_request_fail);
                        String title = getStringById(R.string.wbcf_network_fail);
                        showRetryDialog(title, errorMsg, 33000, null, msg);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 给数字文本的动画
     */
    private void prepareSmallTextAnim(final int index) {
        //设置小字闪现的动画
        WLogger.d(TAG, "Init small text animator!");
        // index runs from 0 to NUM_MAX - 1 and selects the matching star and small text view.
        final TextView textView = wordTextViews.get(index);
        final ImageView starView = starImageViews.get(index);
        if (getActivity() == null) {
            return;
        }
        Animator smallTextFadeIn = AnimatorInflater.loadAnimator(getActivity().getApplicationContext(), R.animator.wbcf_small_text_fadein_animator);
        smallTextFadeIn.setTarget(textView);

        Animator starFadeOut = AnimatorInflater.loadAnimator(getActivity().getApplicationContext(), R.animator.wbcf_small_text_fadeout_animator);
        starFadeOut.setTarget(starView);

        // When the star has faded out, the digit at the same position is written into the text
        // view just before that view fades in.
        starFadeOut.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (index < NUM_MAX) {
                    // lipString must already hold at least index + 1 characters here; startNumShow
                    // has made sure it has exactly four.
                    final String digit = String.valueOf(lipString.charAt(index));
                    ThreadOperate.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(digit);
                        }
                    });
                }
            }
        });

        // Star fade-out runs first and the small digit fade-in second, so the digit appears where
        // the star was.
        readyAnimSet = new AnimatorSet();
        readyAnimSet.playSequentially(starFadeOut, smallTextFadeIn);

        //大字依次出现的动画
        bigNumFadeInSet = new AnimatorSet();
        // bigTextFadeIn is created in initBigNumAnim, which must run before this method; the
        // MESSAGE_BIG_NUM_BEGIN handler starts this set.
        bigNumFadeInSet.playTogether(bigTextFadeIn, readyAnimSet);

    }

    /**
     * 获取颜色
     */
    private int getColorById(int color) {
        // When detached this returns 0, which callers use as a color value without further checks.
        if (isAdded()) {
            return getResources().getColor(color);
        } else {
            WLogger.e(TAG, "the faceRecordFragment is not attached to Activity");
            return 0;
        }
    }

    /**
     * 获取字符串
     */
    private String getStringById(int id) {
        // When detached this returns an empty string, so dialogs built then have empty titles or
        // messages.
        if (isAdded()) {
            return getResources().getString(id);
        } else {
            WLogger.e(TAG, "the faceRecordFragment is not attached to Activity");
            return "";
        }
    }

    /**
     * 检查网络，无网络或2G网络时弹窗提示
     */
    private boolean checkNetwork() {
        // The detected network type is also stored in the SDK; for "NETWORN_NONE" or "NETWORN_2G"
        // a final dialog with code 30000 is shown and false is returned, so onPreview skips its
        // setup.
        boolean state = true;
        String netType = NetworkUtil.getNetworkType(getActivity().getApplicationContext());
        WbCloudFaceVerifySdk.setNetType(netType);
        if (netType.equals("NETWORN_NONE") || netType.equals("NETWORN_2G")) {
            showFailDialog(getStringById(R.string.wbcf_network_not_surport), 30000, "无网络或为2G网络");
            state = false;
        }
        return state;
    }

    /**
     * 初始化底部背景
     */
    private void initBackground() {
        // Creates the eye detection animation view in code, hidden at first but already running,
        // and adds it to the background layout; initPreview gives it to the camera controller.
        backgroundLayout = (RelativeLayout) findView(R.id.avd_background_main);
        if (getActivity() == null) {
            return;
        }
        eyeDetectGifIv = new ImageView(getActivity().getApplicationContext());
        eyeDetectGifIv.setImageResource(R.drawable.wbcf_eye_detect_gif);
        eyeDetectGifIv.setVisibility(View.GONE);
        ((Animatable) eyeDetectGifIv.getDrawable()).start();
        backgroundLayout.addView(eyeDetectGifIv);
    }

    /**
     * 绑定录制时期的View
     */
    private void bindReadingViews() {
        // Looks up the views used while reading digits; the four stars are added in index order to
        // match the word views added in onPreview.
        unReadWordLayout = (RelativeLayout) findView(R.id.avd_unReadWord);

        readyTextIv = (ImageView) findView(R.id.avd_ready_text);
        readyTextChangedIv = (ImageView) findView(R.id.avd_ready_text_changed);

        readingWordIv = (ImageView) findView(R.id.ivReadingWord);
        readingGifIv = (ImageView) findView(R.id.avd_reading_gif);
        shelterIv = (ImageView) findView(R.id.avd_shelter);

        starImageViews.add((ImageView) findView(R.id.avd_faceStar0));
        starImageViews.add((ImageView) findView(R.id.avd_faceStar1));
        starImageViews.add((ImageView) findView(R.id.avd_faceStar2));
        starImageViews.add((ImageView) findView(R.id.avd_faceStar3));

    }

    /**
     * 初始化预览相机布局
     */
    private void initPreview() {

        // Sets up the preview views, the tinted face outline and the camera controller;
        // setFragmentView calls it after bindReadingViews.
        previewSurface = (SurfaceView) findView(R.id.id_avd_detection_preview);

        previewLayout = (PreviewFrameLayout) findView(R.id.avd_previewLayout);
        cardFrameIv = (ImageView) findView(R.id.avd_card_frame_iv);
        faceOutlineDrawable = ContextCompat.getDrawable(getActivity(), R.mipmap.wbcf_face_outline);
        // mutate() gives this wrapper its own state, so tinting it does not change other drawables
        // loaded from the same resource.
        tintedFaceDrawable = DrawableCompat.wrap(faceOutlineDrawable).mutate();
        faceCommandTv = (TextView) findView(R.id.avd_face_command);
        faceRecordTipTv = (TextView) findView(R.id.avd_face_record_tip);
        lightIconIv = (ImageView) findView(R.id.avd_lightIcon);
        //默认蓝色，后续根据颜色模式变化
        DrawableCompat.setTint(tintedFaceDrawable, Color.parseColor("#000fff"));
        cardFrameIv.setImageDrawable(tintedFaceDrawable);

        initBackground();

        // The controller receives the shared FaceVerifyStatus and the view references below, and
        // it opens the camera here as well as again in onStart.
        faceCamera = new FaceCameraController(getActivity().getApplicationContext(), cameraCallback, true, true, faceVerifyStatus);
        faceCamera.cardFrameView = cardFrameIv;
        faceCamera.outlineDrawable = tintedFaceDrawable;
        faceCamera.faceTipView = faceRecordTipTv;
        faceCamera.commandView = faceCommandTv;
        faceCamera.eyeGifView = eyeDetectGifIv;
        faceCamera.lightIconView = lightIconIv;
        faceCamera.previewFrame = previewLayout; //设置摄像头的预览布局

        faceCamera.setFaceMode(faceMode);//设置动作活体模式
        faceCamera.openCamera();

    }

    /**
     * 检查文件是否正常
     */
    private void checkRecordFile() {
        // Checks the recorded files before upload and reports problems with codes handled in
        // cameraCallback: a missing video path or too-small file gives -10, a missing picture path
        // gives -40, an oversized file gives -50.
        WLogger.d(TAG, "checkRecordFile");
        if (faceCamera == null) {
            return;
        }

        if (faceCamera.getMediaFilePath() == null) {
            WLogger.e(TAG, "mCamera.getMediaFile is null!");
            faceCamera.reportError(-10, "The Record File Path is null!");
        } else if (faceCamera.getCapturePicPath() == null) {
            WLogger.e(TAG, "mCamera.getCapturePicFile is null!");
            faceCamera.reportError(-40, "The Capture Pic Path is null!");
        } else {
            File file = new File(faceCamera.getMediaFilePath());
            // Allowed size is 200 * 1000 = 200000 to 3000 * 1000 = 3000000 bytes; for example
            // 150000 bytes reports -10, 3200000 reports -50 and 1500000 goes on to
            // startUpload(false).
            if (file.length() < 200 * 1000) {
                WLogger.e(TAG, "AVD MODE:The Record File Size is too small! outFile length=" + file.length());
                faceCamera.reportError(-10, "The Record File Size is too Small!");
            } else if (file.length() > 3000 * 1000) {
                WLogger.e(TAG, "AVD MODE:The Record File Size is too Big! outFile length=" + file.length());
                faceCamera.reportError(-50, "The Record File Size is too Big!");
            } else {

                startUpload(false);
            }

        }
    }

    /**
     * 等待录制结束后进入上传步骤
     */
    private void checkRecordFinished() {
        // Polls every CheckTimerShort ms until the recorder reports that it stopped, then moves to
        // upload; after the poll limit it moves on anyway so the flow cannot hang.
        WLogger.i(TAG, "checkRecordIsFinished!"
                + " checkIsRecordStoppedNum=" + checkStopCount);
        if (FaceCameraController.isRecordStopped()) {

            moveToUpload();
        } else if (checkStopCount > 5) {//1.25秒左右
            WLogger.i(TAG, "error: media record do not finish, but check start==========");
            moveToUpload();
        } else {
            ThreadOperate.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    checkRecordFinished();
                    checkStopCount++;
                }
            }, CheckTimerShort);
        }
    }

    /**
     * Moves the status to UPLOAD unless a dialog or onStop has already set FINISHED.
     */
    private void moveToUpload() {
        if (faceVerifyStatus.getStep().equals(FaceVerifyStatus.FaceVerifyStep.FINISHED)) {
            WLogger.d(TAG, "On finish Step,No more works!");
            return;
        }

        faceVerifyStatus.setStep(FaceVerifyStatus.FaceVerifyStep.UPLOAD);
    }


    /*********************************SOUNDS****************************************************/

    /**
     * 初始化语音
     */
    private void initVoiceLoop() {
        // One-stream pool on the system stream for the sound that onFindEye loops; the pool is
        // created before the activity check, so it exists even when nothing is loaded.
        WLogger.d(TAG, "PlayVoice initVoiceLoop");
        soundPoolLoop = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);
        if (getActivity() == null) {
            return;
        }
        loopSoundId = soundPoolLoop.load(getActivity().getApplicationContext(), R.raw.wbcf_in_mos, 1);
    }

    /**
     * 所有音频文件的释放
     */
    private void releaseSounds() {
        releaseInSound();
        releaseLoopSound();
    }

    /**
     * 释放一次性播放音频
     */
    private void releaseInSound() {
        // Stops the one-shot sound, releases the pool and clears the field so playSound can build
        // a new one.
        if (soundPoolIn != null && inSoundId > 0) {
            soundPoolIn.stop(inSoundId);
            soundPoolIn.release();
            soundPoolIn.setOnLoadCompleteListener(null);
            soundPoolIn = null;
        }
    }

    /**
     * 释放循环播放音频
     */
    private void releaseLoopSound() {
        // Same release for the looping pool; onReadNum calls it so the loop ends when digit
        // reading starts.
        if (soundPoolLoop != null && loopSoundId > 0) {
            soundPoolLoop.stop(loopSoundId);
            soundPoolLoop.release();
            soundPoolLoop.setOnLoadCompleteListener(null);
            soundPoolLoop = null;
        }
    }

    /***********************************LIPS*********************************************************/


    /**
     * 开启Ready界面提示的计时器
     */
    private void startReadyTimer() {
        // Shows the ready screen and a bar that grows over 3500 ms; when it ends it starts
        // recording, switches to the reading views, and, once the digits are also available,
        // starts the digit sequence.
        WLogger.d(TAG, "Start Timer Ready Show！");
        //ready界面的tip文本
        faceRecordTipTv.setText(R.string.wbcf_keep_face_in);
        //出现
        shelterIv.setVisibility(View.VISIBLE);
        readyTextIv.setVisibility(View.VISIBLE);
        readyTextChangedIv.setVisibility(View.VISIBLE);
        //readyTextChanged的二级动画
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);//参数
        readyTextChangedIv.setLayoutParams(layoutParams);

        //控制readyTextChanged的宽度
        readyTextIv.measure(0, 0);
        final int parentWidth = readyTextIv.getMeasuredWidth();

        readyTimer = new MillisTimer(3500, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed share of 3500 ms; with 1750 ms left the percent is 0.5 and the bar is
                // half of parentWidth.
                float percent = (float) ((3500 - millisUntilFinished) / 3500.0);
                float width = percent * parentWidth;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                readyTextChangedIv.setLayoutParams(layoutParams);
                readyTextChangedIv.postInvalidate();
                backgroundLayout.invalidate();
            }

            @Override
            public void onFinish() {
                // A pause or dialog during the countdown stops here, so no recording starts and
                // readyAnimDone stays false.
                if (paused) {
                    return;
                }
                WLogger.d(TAG, "Ready Show END!");
                faceCamera.startRecord(); // 开始录制

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(readyTextChangedIv.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);//参数
                readyTextChangedIv.setLayoutParams(layoutParams);
                readyAnimDone = true;
                faceCommandTv.setVisibility(View.GONE);
                readingWordIv.setVisibility(View.VISIBLE);
                unReadWordLayout.setVisibility(View.VISIBLE);
                readyTextIv.setVisibility(View.GONE);
                readyTextChangedIv.setVisibility(View.GONE);
                faceRecordTipTv.setText(R.string.wbcf_cloud_read);
                readingGifIv.setVisibility(View.VISIBLE);
                ((AnimationDrawable) readingGifIv.getDrawable()).start();

                //网络不好等待唇语加载
                if (!lipsReceived) {
                    loadingDialog.show(getFragmentManager(), "LogoProgressDialog");
                    loadingShown = true;
                }
                //无论何时只要唇语和动画都结束就可以开始数字闪烁
                if (isReadyFinished()) {  //两个任务都结束了
                    WLogger.d(TAG, "Ready animation finished");
                    //delay 800ms
                    ThreadOperate.runOnUiThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            startNumShow();
                        }
                    }, 800);

                }
            }
        }.start();
    }

    /**
     * 已经获取到唇语
     */
    private void onLipsCached() {
        // Used when the SDK already holds a digit string: it counts as received without a request
        // and takes the string from the SDK.
        WLogger.d(TAG, "already has lips! update UI!");
        lipsReceived = true;
        if (paused) {
            WLogger.d(TAG, "request onSuccess ispaused");
            return;
        }
        lipString = faceSdk.getLipString();
        if (loadingShown && loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        //无论何时只要唇语和动画都结束就可以开始数字闪烁
        if (isReadyFinished()) {  //两个任务都结束了
            WLogger.d(TAG, "Ready animation finished");
            startNumShow();
        }
    }


    /**
     * Both the ready timer and the digit fetch must be done; each path checks this when it ends,
     * so whichever ends second starts the digits.
     */
    private boolean isReadyFinished() {
        return readyAnimDone && lipsReceived;

    }

    /*************************************BIGTEXT ANIM*************************************************/

    private Animator bigTextFadeIn;
    private Animator bigTextFadeOut;
    private ArrayList<Integer> bigNumResIds = new ArrayList<>();
    /**
     * Main-thread handler that steps one digit through fade-in, stay and fade-out; its messages
     * come from startNumShow and the big-digit animator listeners, and returning false leaves the
     * message marked as not handled.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_BIG_NUM_BEGIN:
                    WLogger.d(TAG, "BIG NUM FADE IN");
                    bigNumFadeInSet.start();
                    break;
                case MESSAGE_BIG_NUM_STAY:
                    WLogger.d(TAG, "BIG NUM STAY");
                    if (currentNum < 8) {
                        readingWordIv.post(new Runnable() {
                            @Override
                            public void run() {
                                readingWordIv.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    break;
                case MESSAGE_BIG_NUM_END:
                    WLogger.d(TAG, "BIG NUM FADE OUT");
                    bigTextFadeOut.start();
                    break;
                default:
                    break;
            }
            // Redraws the background after each step so the changes to the animated views are
            // shown.
            backgroundLayout.invalidate();//一次刷新
            return false;
        }
    });
    /**
     * Message codes for uiHandler; they only need to be distinct from one another.
     */
    private static final int MESSAGE_BIG_NUM_BEGIN = 200;
    private static final int MESSAGE_BIG_NUM_END = 300;
    private static final int MESSAGE_BIG_NUM_STAY = 100;


    /**
     * 开启数字动画
     */
    private void startBigNumAnim() {
        initBigNumAnim();
        prepareSmallTextAnim(currentNum);
    }

    /**
     * 初始化数字动画的动画器
     */
    private void initBigNumAnim() {
        // Builds the big-digit fade-in and fade-out animators on readingWordIv; their listeners
        // chain the digits until all NUM_MAX have been shown.
        WLogger.d(TAG, "Init big text animator!");
        //设置数字动画的占位图
        if (bigNumResIds.size() == 0) {
            bigNumResIds.add(R.mipmap.wbcf_num0);
            bigNumResIds.add(R.mipmap.wbcf_num1);
            bigNumResIds.add(R.mipmap.wbcf_num2);
            bigNumResIds.add(R.mipmap.wbcf_num3);
            bigNumResIds.add(R.mipmap.wbcf_num4);
            bigNumResIds.add(R.mipmap.wbcf_num5);
            bigNumResIds.add(R.mipmap.wbcf_num6);
            bigNumResIds.add(R.mipmap.wbcf_num7);
            bigNumResIds.add(R.mipmap.wbcf_num8);
            bigNumResIds.add(R.mipmap.wbcf_num9);
        }
        if (getActivity() != null) {//大字淡入动画
            bigTextFadeIn = AnimatorInflater.loadAnimator(getActivity().getApplicationContext(), R.animator.wbcf_big_text_fadein_animator);
            bigTextFadeIn.setTarget(readingWordIv);
            // When digit i has faded in: show it now, fade it out 1000 ms later, and for i below 3
            // start the next digit 1200 ms later.
            bigTextFadeIn.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (paused) {
                        return;
                    }
                    WLogger.d(TAG, "bigText FadeIn End!");
                    uiHandler.sendEmptyMessage(MESSAGE_BIG_NUM_STAY);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WLogger.d(TAG, "bigText FadeOut Begin!");
                            uiHandler.sendEmptyMessage(MESSAGE_BIG_NUM_END);
                        }
                    }, 1000);

                    if (currentNum < NUM_MAX - 1) {//当输入的数字不为第四个字符的时候
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WLogger.d(TAG, "--------------MESSAGE_BIG_NUM_BEGIN-----------------");
                                uiHandler.sendEmptyMessage(MESSAGE_BIG_NUM_BEGIN);
                            }
                        }, 1200);
                    }
                }
            });

            if (getActivity() != null) {//大字淡出动画
                bigTextFadeOut = AnimatorInflater.loadAnimator(getActivity().getApplicationContext(), R.animator.wbcf_big_text_fadeout_animator);
                bigTextFadeOut.setTarget(readingWordIv);
                // After a fade-out, currentNum advances; for the next digit its image is set and
                // its small text animation rebuilt, and after the last digit recording stops.
                bigTextFadeOut.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (paused) {
                            return;
                        }
                        WLogger.d(TAG, "bigText FadeOut End!");
                        WLogger.d(TAG, "mNowNum is" + currentNum);
                        currentNum = currentNum + 1;
                        if (currentNum < NUM_MAX) {
                            int charToInt = 0;
                            try {
                                // A character that does not map to an entry in bigNumResIds falls
                                // back to 0, which is then used as the image resource.
                                charToInt = Character.getNumericValue(lipString.charAt(currentNum));
                                charToInt = bigNumResIds.get(charToInt);
                            } catch (Exception e) {
                                e.printStackTrace();
                                charToInt = 0;
                            }
                            readingWordIv.setImageResource(charToInt);
                            prepareSmallTextAnim(currentNum);
                        } else {
                            WLogger.d(TAG, "stop Record and upload!");
                            // Waits 300 ms after stopping the recorder before polling, so it has
                            // time to finish writing the file.
                            faceCamera.stopRecord();
                            ThreadOperate.runOnUiThreadDelay(new Runnable() {
                                @Override
                                public void run() {
                                    checkRecordFinished();
                                }
                            }, 300);
                        }
                    }
                });
            }
        }

    }

    /**
     * 数字闪烁
     */
    private void startNumShow() {
        // Starts the digit sequence if not paused and the string has exactly four characters;
        // otherwise a retry dialog with code 33000 is shown.
        WLogger.d(TAG, "isPaused: " + paused);
        if (paused) {
            return;
        }
        if (null == lipString || lipString.length() != 4) {  //如果获取唇语数字不是4个，认为唇语接口访问不正常
            WLogger.e(TAG, "lipStr length is " + lipString);
            // The string ids are looked up by name through getIdentifier with the activity's
            // package name.
            String errorMsg = getStringById(getResources()
                    .getIdentifier("wbcf_lips_fail", "string", getActivity().getPackageName()));
            String title = getStringById(getResources()
                    .getIdentifier("wbcf_network_fail", "string", getActivity().getPackageName()));
            showRetryDialog(title, errorMsg, 33000, null, "lipStr.length()不为4");

            return;
        }
        WLogger.d(TAG, "StartTimerNumShow");
        WLogger.d(TAG, "lipStr.charAt(0)= " + lipString.charAt(0));
        // The first digit's image is set but hidden, so the BEGIN message's fade-in brings it in
        // from invisible.
        int firstDigit = Character.getNumericValue(lipString.charAt(0));
        readingWordIv.setImageResource(bigNumResIds.get(firstDigit));
        readingWordIv.setVisibility(View.INVISIBLE);
        WLogger.d(TAG, "--------------MESSAGE_BIG_NUM_BEGIN-----------------");
        uiHandler.sendEmptyMessage(MESSAGE_BIG_NUM_BEGIN);
    }

    /**
     * Gives empty start, cancel and repeat callbacks, so the listeners here only override
     * onAnimationEnd.
     */
    private static abstract class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }

    /**
     * Plays a sound once when its load completes; it plays the id it was given, not the sampleId
     * passed to the callback.
     */
    private static final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        private int soundId;

        public SoundLoadListener(int id) {
            this.soundId = id;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            WLogger.d(TAG, "PlayVoice BEGIN");
            // Full volume on both channels, priority 1, loop 0 for a single play, rate 1.
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }


    }


    /*********************************VERIFY STATUS*********************************************************************/
    @Override
    public boolean onPreview() {
        // Resets the screen for a new attempt: prepares the loop sound, drops any held dialog so
        // the next error builds a fresh one, and, if the network check passes, resets the digit
        // views and rebuilds the first digit's animators.
        WLogger.i(TAG, "preview");
        initVoiceLoop();
        if (verifyErrorDialog != null) {
            verifyErrorDialog.dismiss();
            verifyErrorDialog = null;
        }
        // UI初始化
        if (faceSdk.getColorMode().equals("white")) {
            faceCommandTv.setTextColor(getColorById(R.color.wbcf_sdk_base_blue_white));
        } else {
            faceCommandTv.setTextColor(getColorById(R.color.wbcf_sdk_base_blue));
        }
        faceCommandTv.setText(R.string.wbcf_keep_face_in);
        refreshFaceFrame();
        lightIconIv.setVisibility(View.GONE);
        faceRecordTipTv.setVisibility(View.GONE);

        if (checkNetwork()) {
            playSound(R.raw.wbcf_keep_face_in);
            readingWordIv.setVisibility(View.GONE);
            unReadWordLayout.setVisibility(View.GONE);
            readyTextIv.setVisibility(View.GONE);
            readyTextChangedIv.setVisibility(View.GONE);
            readingGifIv.setVisibility(View.INVISIBLE);

            // Stars are made fully visible and word views fully transparent again, so a retry
            // starts from the same look as the first run.
            for (int i = 0; i < starImageViews.size(); i++) {
                starImageViews.get(i).setAlpha(1f);
            }

            wordTextViews.add((TextView) findView(R.id.avd_faceWord0));
            wordTextViews.add((TextView) findView(R.id.avd_faceWord1));
            wordTextViews.add((TextView) findView(R.id.avd_faceWord2));
            wordTextViews.add((TextView) findView(R.id.avd_faceWord3));

            for (int i = 0; i < wordTextViews.size(); i++) {
                wordTextViews.get(i).setAlpha(0f);
            }
            // Resetting currentNum before startBigNumAnim makes the first animator set target
            // position 0.
            currentNum = 0;
            startBigNumAnim();
        }
        return true;
    }

    @Override
    public boolean onFindFace() {
        // Refreshes the outline tint when a face is found; returns false like most callbacks here.
        WLogger.i(TAG, "findFace");
        refreshFaceFrame();
        return false;
    }

    @Override
    public boolean onFindEye() {
        // A loop value of -1 keeps repeating the sound until releaseLoopSound stops it in
        // onReadNum, onUpload, onFinished or a lifecycle method.
        WLogger.i(TAG, "findEye");
        refreshFaceFrame();
        soundPoolLoop.play(loopSoundId, 1, 1, 1, -1, 1);
        return true;
    }

    /**
     * 播放提示音
     */
    public void playSound(int resSound) {

        // The previous one-shot pool is released first, so only one prompt plays at a time; the
        // new sound starts from SoundLoadListener once loading completes.
        WLogger.d(TAG, "PlayVoice IN");
        releaseInSound();
        soundPoolIn = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);
        if (getActivity() == null) {
            return;
        }
        inSoundId = soundPoolIn.load(getActivity().getApplicationContext(), resSound, 1);

        soundPoolIn.setOnLoadCompleteListener(new SoundLoadListener(inSoundId));
    }

    @Override
    public boolean onReadNum() {
        // Starts the digit-reading stage: stops the loop sound, resets both gates, starts the
        // ready timer and gets the digits at the same time.
        releaseLoopSound();
        WLogger.i(TAG, "readNum");
        readyAnimDone = false;
        lipsReceived = false;
        playSound(R.raw.wbcf_read_loudly);

        faceCommandTv.setText(R.string.wbcf_read_num);

        // Reads the wbcfSdkBaseBlue theme attribute for the command text color, falling back to
        // Color.BLUE when the theme does not define it.
        faceCommandTv.setTextColor(getActivity().obtainStyledAttributes(new int[]{R.attr.wbcfSdkBaseBlue})
                .getColor(0, Color.BLUE));
        refreshFaceFrame();

        faceRecordTipTv.setText("");
        eyeDetectGifIv.setVisibility(View.GONE);
        startReadyTimer();
        // Digit source: compare type "none" always fetches; a retry fetches with isRetry "0"; a
        // cached SDK string is reused; with no cached string it fetches with isRetry "1".
        if (faceSdk.getCompareType().equals("none")) {//仅进行活体检测，需要重新拉取唇语
            WLogger.d(TAG, "仅进行活体检测，需要重新拉取唇语");
            requestLips(false);
        } else {//如果已拉取过唇语，不用再次拉取
            if (tryAgain) {//Try Again!
                requestLips(false);
            } else {
                if (faceSdk.getLipString() != null) {  //登录比对的客户已拉到唇语
                    WLogger.d(TAG, "Login already has lips!");
                    onLipsCached();
                } else {
                    WLogger.d(TAG, "Oops! Login didnt get lips!Try again!");
                    requestLips(true);  //重试
                }
            }
        }
        return false;
    }


    @Override
    public boolean onUpload() {
        // Cancelling the timers first keeps a late ready-timer finish from starting recording
        // again during upload.
        if (readyTimer != null) {
            readyTimer.cancel();
            readyTimer = null;
        }

        if (thirdTimer != null) {
            thirdTimer.cancel();
            thirdTimer = null;
        }

        if (secondTimer != null) {
            secondTimer.cancel();
            secondTimer = null;
        }

        releaseSounds();
        WLogger.i(TAG, "upload");
        refreshFaceFrame();
        // Only uploads after the file checks pass; a failed check goes through an error code to a
        // dialog instead.
        checkRecordFile();

        return false;
    }

    @Override
    public boolean onTimeout() {

        String errorMsg;
        String title;
        String reason;
        int code;
        // The retry dialog's code and text depend on which check timed out: 72000 when
        // isActiveDetect is true, else 71000 for a face not kept in the frame.
        if (faceVerifyStatus.isActiveDetect()) {//活体超时
            code = 72000;//超时弹窗
            errorMsg = getStringById(R.string.wbcf_verify_timeout_tips_active_detect);
            title = getStringById(R.string.wbcf_verify_timeout);
            reason = "活体检测超时";
        } else {
            code = 71000;
            errorMsg = getStringById(R.string.wbcf_verify_tips_noface);
            title = getStringById(R.string.wbcf_no_face);//没有在框内超时
            reason = "人脸在框检测超时";
        }

        showRetryDialog(title, errorMsg, code, null, reason);

        return false;
    }

    @Override
    public boolean onFaceMoveOut() {
        // Leaving the frame during detection shows a retry dialog with code 80000.
        showRetryDialog(getStringById(R.string.wbcf_no_face), getStringById(R.string.wbcf_verify_tips_noface)
                , 80000, null, "活体检测脸部移动出框外");
        return false;
    }

    @Override
    public boolean onFinished() {
        WLogger.i(TAG, "finished!");
        // Final cleanup for the FINISHED step: hides the eye animation, cancels any timers and
        // releases both sound pools.
        eyeDetectGifIv.setVisibility(View.GONE);
        if (readyTimer != null) {
            readyTimer.cancel();
            readyTimer = null;
        }

        if (thirdTimer != null) {
            thirdTimer.cancel();
            thirdTimer = null;
        }

        if (secondTimer != null) {
            secondTimer.cancel();
            secondTimer = null;
        }
        releaseSounds();
        return false;
    }

    /***********************************LIFECYCLE *********************************************************************/


    @Override
    public void setFragmentView() {

        // Builds the layout and title bar; the top-left back does the same as the hardware back
        // key, reporting code 22000 with its own reason text.
        WLogger.d(TAG, "setFragmentView");
        this.setContentLayout(R.layout.wbcfnum_face_record_layout);
        //由子类定制标题栏和状态栏
        this.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                faceSdk.setIsFinishedVerify(true);
                if (faceSdk.getFaceVerifyResultForSecureListener() != null) {
                    faceSdk.getFaceVerifyResultForSecureListener().onFinish(22000, false, null, "左上角返回键：用户验证中取消", null, null);
                }
                if (verifyErrorDialog != null) {
                    verifyErrorDialog.dismiss();
                    verifyErrorDialog = null;
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onClose() {
            }
        });
        // Reading views are bound before initPreview so every view is looked up before the camera
        // controller opens.
        bindReadingViews();

        initPreview();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WLogger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Passed in by the fragment that starts a retry; it makes onReadNum fetch new digits.
            tryAgain = getArguments().getBoolean("isTryAgain");
            WLogger.d(TAG, "isTryAgain =" + tryAgain);
        }
        faceSdk = WbCloudFaceVerifySdk.getInstance();
        faceMode = faceSdk.getFaceMode();
        // The status object gets this fragment as its listener, so the step callbacks below run
        // for this instance.
        faceVerifyStatus = new FaceVerifyStatus(getActivity(), faceMode, this);
        homeKeyWatcher = new HomeKeyWatcher(getActivity().getApplicationContext());
        // verifyErrorDialog is passed as it is at this moment, so the handler keeps that reference
        // rather than any dialog created later.
        homeKeyWatcher.setListener(new HomeKeyHandler(faceSdk, verifyErrorDialog, getActivity()));
    }

    @Override
    public void onDestroy() {
        // Removing every pending message and posted runnable stops delayed digit steps, such as
        // the 1000 ms fade-out and 1200 ms next-digit posts, from running after destroy.
        super.onDestroy();
        WLogger.i(TAG, "onDestroy");
        releaseSounds();
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
    }


    @Override
    public void onPause() {
        WLogger.d("TEST", "onPause");
        super.onPause();
        // Pausing freezes the digit sequence and lip callbacks, releases both sound pools and
        // stops the home-key watcher and session timer.
        paused = true;
        releaseSounds();
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stop();
        }
        sessionTimer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        WLogger.d(TAG, "onResume");
        // Each resume clears the pause, binds the back key again, restarts the watchers and sets
        // the step back to PREVIEW, so the flow restarts from preview.
        paused = false;

        bindBackKey();
        if (homeKeyWatcher != null) {
            homeKeyWatcher.start();
        }

        sessionTimer.start(getActivity().getApplicationContext());

        faceVerifyStatus.setStep(FaceVerifyStatus.FaceVerifyStep.PREVIEW);//初始化

    }

    @Override
    public void onStart() {
        WLogger.d(TAG, "onStart");
        super.onStart();
        // The preview surface is bound again and the camera reopened on each start; keeping the
        // screen on prevents it from dimming during recording.
        if (faceCamera != null) {
            SurfaceHolder sh = previewSurface.getHolder();
            sh.setKeepScreenOn(true);
            faceCamera.bindPreview(sh);
            faceCamera.openCamera();
        }
    }

    @Override
    public void onStop() {
        WLogger.i("TEST", "onStop");
        super.onStop();
        // Stopping clears the ready animations and sets FINISHED, so a later startUpload or
        // moveToUpload does nothing until onResume sets PREVIEW again.
        clearReadyAnim();
        faceVerifyStatus.setStep(FaceVerifyStatus.FaceVerifyStep.FINISHED);
        releaseSounds();

    }


}
