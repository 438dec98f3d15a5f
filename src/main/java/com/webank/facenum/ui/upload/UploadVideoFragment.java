/*
 * Runs the upload step of a face verification flow: it shows an animated progress screen, can
 * check the recorded video's audio loudness on a background thread, then uploads the video and
 * routes the server's answer. In advanced mode, initContent starts a HandlerThread and posts
 * detectAndUpload. extractAudioFromVideo then decodes the audio track into audioBuffer, and
 * detectVolume either uploads or offers a retry dialog. Other modes upload at once from the UI
 * thread. The upload callbacks fill faceCode, faceMsg, sign, liveRate, similarity and isRetry,
 * which goToResultPage hands either to the SDK result listener or to a result fragment. tipDialog
 * is the single dialog slot shared by the give-up, back-key and low-volume dialogs.
 */
package com.webank.facenum.ui.upload;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.music.voice.YoutuVolumnDetectSDKJNI;
import com.webank.facenum.R;
import com.webank.facenum.Request.GetFaceCompareResultAvdMode;
import com.webank.facenum.tools.WbCloudFaceVerifySdk;
import com.webank.facenum.ui.FaceVerifyActivity;
import com.webank.facenum.ui.FaceVerifyStatus;
import com.webank.facenum.ui.component.ErrorDialog;
import com.webank.facenum.ui.component.TitleBar;
import com.webank.facenum.ui.component.UploadLoadingView;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class UploadVideoFragment extends BaseFaceFragment {
    private static final String TAG = "UploadVideoFragment";
    //上传的相关参数
    private String isRetry = "1", faceCode, faceMsg, sign = null;
    /**
     * Filled from the server result, or set to a placeholder text when the server leaves it null,
     * so goToResultPage never forwards a null score after a parsed result.
     */
    private String liveRate;
    private String similarity;
    /**
     * Shared across callbacks: a transport failure writes some keys here first, and goToResultPage
     * then writes every key again before passing the bundle to the result fragment.
     */
    private Bundle resultBundle = new Bundle();
    /**
     * A new dialog is built only while this is null, so one dialog at a time is up. Each cancel or
     * confirm that closes a dialog must reset it to null, or no later dialog can open.
     */
    private ErrorDialog tipDialog;
    private WbCloudFaceVerifySdk verifySdk;
    /**
     * Set on any audio extraction or decoding error; detectAndUpload reads it after extraction to
     * fall back to uploading without a volume check.
     */
    private boolean extractFailed = false;
    private String videoPath;
    /**
     * Set in onDestroy and read on the UI thread when a low-volume result arrives, so the low-volume
     * dialog is not shown once the fragment is gone.
     */
    private boolean destroyed = false;
    private TextView titleView;
    private UploadLoadingView uploadLoadingView;
    /**
     * Started in initViews and cancelled in onStop.
     */
    private ObjectAnimator lineAnimator;
    //检测线程的数据结构组件
    private HandlerThread detectThread;
    /**
     * Bound to detectThread's looper; while it is null, postDetectAndUpload queues nothing.
     */
    private Handler detectHandler;
    /**
     * Read from the chosen audio track's format and passed to the native detector so it can
     * interpret interleaved samples.
     */
    private int channelCount;
    /**
     * Sized from the track's duration with 10 KiB of slack; every decoded PCM chunk is appended in
     * order, and a chunk that does not fit aborts decoding with extractFailed set.
     */
    private ByteBuffer audioBuffer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifySdk = WbCloudFaceVerifySdk.getInstance();
        videoPath = verifySdk.getVideoPath();
    }
    @Override
    public void initContent() {
        setContentLayout(R.layout.wbcfnum_video_upload_layout);


        // A compare type of "none" selects the liveness title; any other value selects the
        // verification title.
        if (WbCloudFaceVerifySdk.getInstance().getCompareType().equals("none")){
            setTitle("活体检测");
        } else {
            setTitle("人脸验证");
        }

        setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onLeftClick() {
                // Opens the give-up dialog only when no other dialog holds the slot and the
                // fragment is still attached.
                if (tipDialog == null && getActivity() != null) {
                    tipDialog = new ErrorDialog(getActivity())
                            .setTitleText(getActivity().getString(R.string.wbcf_giveup_verify))
                            .setContentText(getActivity().getString(R.string.wbcf_giveup_verify_tips))
                            .setConfirmText(getActivity().getString(R.string.wbcf_sure))
                            .setCancelText(getActivity().getString(R.string.wbcf_cancle));
                    tipDialog.setDialogListener(new ErrorDialog.ErrorDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Giving up marks the verification finished and reports code 23000
                            // with no sign or data before closing the activity.
                            verifySdk.setIsFinishedVerify(true);
                            if (verifySdk.getFaceVerifyResultForSecureListener() != null)
                                verifySdk.getFaceVerifyResultForSecureListener().onFinish(23000, false, null, "用户上传时取消", null, null);
                            if (tipDialog != null) {
                                tipDialog.dismiss();
                                tipDialog = null;
                            }
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Clearing the slot lets a later tap on the left button open the
                            // dialog again.
                            tipDialog.dismiss();
                            tipDialog = null;
                        }
                    });
                    // The dialog is shown only while the activity is not finishing; otherwise it
                    // is built but never displayed.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        tipDialog.show();
                    }
                }
            }

            @Override
            public void onRightClick() {
            }
        });
        initViews();
        // In advanced mode, decoding and the volume check run on the detect thread, and that
        // thread starts the upload. No audio is checked in any other mode.
        if (verifySdk.getFaceMode().equals(FaceVerifyStatus.Mode.ADVANCED)) { //高级活体模式
            startDetectThread();
            postDetectAndUpload();
        } else {   //其他模式直接进行上传
            uploadVideo(videoPath);
        }
    }
    @Override
    public void onDestroy() {
        // destroyed is set before the worker thread stops, so a low-volume runnable that is
        // already queued on the UI thread sees it and skips the dialog; stopDetectThread blocks
        // this call until the worker loop exits.
        super.onDestroy();
        destroyed = true;
        stopDetectThread();
    }

    @Override
    public void onResume() {
        // Reinstalled on every resume, because the root view must hold focus to receive the back
        // key.
        super.onResume();
        setBackKeyListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the endless scan-line animation while the fragment is not visible.
        lineAnimator.cancel();
    }

    /**
     * Returns early if the fragment is detached or the activity is finishing. If the host turned
     * off the success or failure page for this outcome, it reports straight to the result listener
     * and finishes the activity. Otherwise it fills resultBundle and switches to the result
     * fragment. For example, a server faceCode of "1" arrives as (10000, false); with the failure
     * page off, the listener gets 10000 together with both scores.
     */
    private void goToResultPage(int code, boolean isSuccess) {
        if (getActivity() == null) {
            WLogger.d(TAG, "Activity is null");
            return;
        } else if (getActivity().isFinishing()) {
            WLogger.d(TAG, "Activity is finishing!");
            return;

        } else {
            WLogger.d(TAG, "goToResultPage");
            if (isSuccess) {
                if (!verifySdk.isShowSuccessPage()) {
                    verifySdk.setIsFinishedVerify(true);
                    if (verifySdk.getFaceVerifyResultForSecureListener() != null) {
                        // The key is spelled "similiraty" here and in every other bundle, so any
                        // reader of the bundle must use that spelling.
                        Bundle data = new Bundle();
                        data.putString("liveRate", liveRate);
                        data.putString("similiraty", similarity);
                        verifySdk.getFaceVerifyResultForSecureListener().onFinish(code, false, faceCode, faceMsg, sign, data);
                    }
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                        tipDialog = null;
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return;
                }
            } else {
                if (!verifySdk.isShowFailPage()) {
                    verifySdk.setIsFinishedVerify(true);
                    if (verifySdk.getFaceVerifyResultForSecureListener() != null) {
                        Bundle data = new Bundle();
                        // Only verification failures (10000) carry the scores; transport and parse
                        // failures (34000) send an empty bundle.
                        if (code == 10000) {
                            data.putString("liveRate", liveRate);
                            data.putString("similiraty", similarity);
                        }
                        verifySdk.getFaceVerifyResultForSecureListener().onFinish(code, false, faceCode, faceMsg, sign, data);
                    }
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                        tipDialog = null;
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return;
                }
            }
            // Reached only when the host wants its own result page shown for this outcome.
            resultBundle.putInt("errorCode", code);
            resultBundle.putString("faceCode", faceCode);
            resultBundle.putString("faceMsg", faceMsg);
            resultBundle.putString("sign", sign);
            resultBundle.putString("liveRate", liveRate);
            resultBundle.putString("similiraty", similarity);
            resultBundle.putString("isRetry", isRetry);
            resultBundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", isSuccess);
            ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FacePage.FaceResultFragment, resultBundle);
        }
    }

    /**
     * Runs on the detect thread once the decoder reports end of stream. A result of 1 uploads the
     * video. A result of -1 or 0 stops the loading view and offers a retry on the UI thread instead
     * of uploading.
     */
    private void detectVolume(ByteBuffer byteBuffer) {
        WLogger.d(TAG, "Detect Volumn！");
        if (byteBuffer.array() == null) {
            WLogger.e(TAG, "解析的音频数据为空！");
            extractFailed = true;
        } else {
            // A new detector is created and reset for each call, so no state carries over from an
            // earlier check.
            YoutuVolumnDetectSDKJNI volumeDetector = new YoutuVolumnDetectSDKJNI();
            volumeDetector.Reset();
            // The whole backing array is passed, not just the bytes written. The length is the
            // buffer's capacity, and any unfilled tail left by ByteBuffer.allocate is zeros.
            int result = volumeDetector.Process(byteBuffer.array(), byteBuffer.array().length, channelCount);
            WLogger.d(TAG, "the detected volumn is " + result);
            // -1 and 0 both stop the loading view and offer a retry, on the UI thread.
            Runnable offerRetry = new Runnable() {
                @Override
                public void run() {
                    uploadLoadingView.stopLoading();
                    if (!destroyed) {
                        showVolumeLowDialog();
                    }
                }
            };
            // Only -1, 0 and 1 have cases; any other result neither uploads nor offers a retry.
            switch (result) {
                case -1:
                    WLogger.d(TAG, "DetectVolumn Failed: 函数参数异常！");
                    ThreadOperate.runOnUiThread(offerRetry);
                    break;
                case 0:
                    WLogger.d(TAG, "DetectVolumn Success:音量太低！");
                    ThreadOperate.runOnUiThread(offerRetry);
                    break;
                case 1:
                    WLogger.d(TAG, "DetectVolumn Success: 音量检测通过");
                    // Runs on the detect thread, so the upload request is started from there
                    // rather than from the UI thread.
                    uploadVideo(videoPath);
                    break;
            }
        }
    }

    /**
     * Must run after setContentLayout, because it looks up the scan line, progress bar and title
     * views in that layout.
     */
    private void initViews() {
        // 上传页面的各类图标
        lineAnimator = ObjectAnimator.ofFloat(findViewById(R.id.avd_uploadLine), "translationY", 0.0f, 160.0f);
        lineAnimator.setDuration(1000);// 动画时间
        lineAnimator.setRepeatCount(ValueAnimator.INFINITE);// 动画次数
        lineAnimator.setRepeatMode(ValueAnimator.RESTART);// 动画模式
        lineAnimator.start();
        uploadLoadingView = ((UploadLoadingView) findViewById(R.id.avd_uploadPb));
        // The upload callbacks later call finishLoading on this view and handle the result only in
        // its finish listener.
        uploadLoadingView.startLoading(1000, 0.85f);
        titleView = ((TextView) findViewById(R.id.avd_face_upload_title));
        // The liveness-only compare type also changes the upload title text.
        if (WbCloudFaceVerifySdk.getInstance().getCompareType().equals("none")){
            titleView.setText("上传并验证中…");
        }


    }

    /**
     * Does nothing if the thread already exists, so calling it twice never starts a second worker.
     */
    private void startDetectThread() {
        WLogger.d(TAG, "Start Detect Thread!");
        if (detectThread == null) {
            WLogger.e(TAG, "start camera thread");
            detectThread = new HandlerThread("CameraBackground");
            detectThread.start();
            detectHandler = new Handler(detectThread.getLooper());
        }
    }

    /**
     * Runs on the detect thread. It picks the first audio track, feeds its samples through
     * MediaExtractor into a MediaCodec decoder, and appends the PCM output to audioBuffer. Each
     * setup failure sets extractFailed, releases whatever was created, and returns. On the
     * decoder's end-of-stream output it calls detectVolume before releasing the codec. An
     * interrupt ends the loop with no detection.
     */
    private void extractAudioFromVideo(String videoPath) throws IOException {
        WLogger.d(TAG, "ExtractorAndCodecFaceVideoToAudio！");
        if (videoPath == null) {
            WLogger.e(TAG, "the extractor videoPath is empty");
            extractFailed = true;
            return;
        }
        // Stays -1 unless an audio track is found and configured below.
        int audioTrack = -1;
        // MediaCodec and MediaExtractor are used only from API 16 on; on older devices this method
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            MediaExtractor extractor = new MediaExtractor();
            MediaFormat mediaFormat = null;
            MediaCodec mediaDecoder = null;
            try {
                extractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
                WLogger.e(TAG, "Extractor Media Error:设置文件路径出错 " + e.getMessage());
                extractFailed = true;
                extractor.release();
                return;
            }
            try {
                int trackCount = extractor.getTrackCount();
                // Only the first track whose MIME type starts with "audio/" is used; later tracks
                // are ignored.
                for (int i = 0; i < trackCount; i++) {
                    mediaFormat = extractor.getTrackFormat(i);
                    String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
                    if (mimeType.startsWith("audio/")) {
                        extractor.selectTrack(i);
                        mediaDecoder = MediaCodec.createDecoderByType(mimeType);
                        int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                        WLogger.d(TAG, "Track info: mime:" + mimeType + " 采样率sampleRate:" + sampleRate + " channels:" + channelCount + " duration:" + duration);
                        // Expected 16-bit PCM size: two bytes per sample per channel over a
                        // duration given in microseconds, computed in double and truncated. For
                        // 16000 Hz, 3,000,000 µs and 1 channel: 16000 × 3000000 × 1 × 2 / 1000000
                        // = 96000 bytes.
                        int pcmBytes = (int) ((double) sampleRate * duration * channelCount * 2 / 1000000);
                        // Adds 10240 bytes of slack, so the example gives 106240 bytes, leaving
                        // room for decoder output slightly longer than the estimate.
                        int maxBytes = pcmBytes + 1024 * 10;
                        audioBuffer = ByteBuffer.allocate(maxBytes);
                        audioTrack = i;
                        // Configured with no surface, no crypto and flag 0, which makes it a
                        // decoder whose output is read from byte buffers.
                        mediaDecoder.configure(mediaFormat, null, null, 0);
                        break;
                    }
                }
                // No audio track means no decoder, so extraction fails and detectAndUpload uploads
                // without a check.
                if (mediaDecoder == null) {
                    WLogger.e(TAG, "cant find audio info!");
                    extractFailed = true;
                    extractor.release();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                WLogger.e(TAG, "Extractor Media Error: 音频文件信息读取出错 " + e.getMessage());
                extractFailed = true;
                if (mediaDecoder != null)
                    mediaDecoder.release();
                extractor.release();
                return;
            }
            try {
                // start can throw if configure left the codec unusable; that path also releases
                // both objects and marks the failure.
                mediaDecoder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                WLogger.e(TAG, "decoderAudio start failed!");
                extractFailed = true;
                mediaDecoder.release();
                extractor.release();
                return;
            }

            if (audioTrack >= 0) {
                // Uses the array-based buffer API. The output array is refetched when the codec
                // reports INFO_OUTPUT_BUFFERS_CHANGED, so the old indices stay valid only until
                // then.
                ByteBuffer[] inputBuffers = mediaDecoder.getInputBuffers();
                ByteBuffer[] outputBuffers = mediaDecoder.getOutputBuffers();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean isEndOfStream = false;
                // Each pass queues at most one input sample, until end of stream has been queued,
                // then drains at most one output buffer. Each step waits up to 10 ms.
                while (true) {
                    // Thread.interrupted clears the flag. An interrupt leaves the loop with
                    // extractFailed unchanged, so neither detectVolume nor the fallback upload in
                    // detectAndUpload runs.
                    if (!Thread.interrupted()) {
                        if (!isEndOfStream) {
                            int index = -1;
                            try {
                                // The timeout is 10000 µs. An exception leaves the index at -1, so
                                // this pass feeds nothing.
                                index = mediaDecoder.dequeueInputBuffer(10000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (index >= 0) {
                                ByteBuffer inputBuffer = inputBuffers[index];
                                // A negative size means the extractor has no samples left.
                                int chunkSize = extractor.readSampleData(inputBuffer, 0);
                                if (chunkSize < 0) {
                                    // End of stream -- send empty frame with EOS flag set.
                                    mediaDecoder.queueInputBuffer(index, 0, 0, 0L,
                                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    ((Buffer) inputBuffer).clear();
                                    isEndOfStream = true;
                                    WLogger.e(TAG, "end of media file ...");
                                } else {
                                    // The sample's own timestamp is queued with it so the decoder
                                    // keeps the stream's timing.
                                    long presentationTimeUs = extractor.getSampleTime();
                                    mediaDecoder.queueInputBuffer(index, 0, chunkSize,
                                            presentationTimeUs, 0);
                                    ((Buffer) inputBuffer).clear();
                                    // The extractor moves to the next sample only after this one
                                    // has been handed to the decoder.
                                    extractor.advance();
                                }
                            }
                        }
                        int outputIndex = -1;
                        try {
                            // An exception leaves outputIndex at -1, which matches no case and
                            // falls through to the end-of-stream check.
                            outputIndex = mediaDecoder.dequeueOutputBuffer(info, 10000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Negative values are status codes from the codec; only a non-negative
                        // index names a buffer filled with decoded data.
                        switch (outputIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                WLogger.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                                outputBuffers = mediaDecoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                WLogger.d(TAG, "INFO_OUTPUT_FORMAT_CHANGED");
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                WLogger.d(TAG, "dequequeOutputBuffer timed out!");
                                break;
                            default:
                                if (outputIndex >= 0) {
                                    ByteBuffer outputBuffer = outputBuffers[outputIndex];
                                    // The PCM is copied out before the buffer is released, because
                                    // the codec reuses that buffer for later output.
                                    final byte[] chunk = new byte[info.size];
                                    outputBuffer.get(chunk);
                                    ((Buffer) outputBuffer).clear();
                                    if (chunk.length > 0) {
                                        try {
                                            // put advances audioBuffer's position. Decoded data
                                            // longer than maxBytes throws here, and decoding stops
                                            // with extractFailed set.
                                            audioBuffer.put(chunk);
                                        } catch (Exception e) {
                                            e.getStackTrace();
                                            WLogger.e(TAG, "Error On Put Data in Dectect!");
                                            extractFailed = true;
                                            mediaDecoder.releaseOutputBuffer(outputIndex, false);
                                            mediaDecoder.stop();
                                            mediaDecoder.release();
                                            extractor.release();
                                            return;
                                        }
                                    }
                                    // Returns the buffer to the codec so it can be refilled; false
                                    // means it is not rendered, since no surface was given.
                                    mediaDecoder.releaseOutputBuffer(outputIndex, false);
                                }
                                break;
                        }
                        // The decoder reached the end of the stream, so the collected audio can be checked now
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            WLogger.i(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                            // detectVolume runs on this thread before the codec and extractor are
                            // released below, and it may start the upload itself.
                            detectVolume(audioBuffer);
                            break;

                        }
                    } else {
                        break;
                    }
                }
                // Reached after end of stream or an interrupt; both paths release the decoder and
                // the extractor.
                mediaDecoder.stop();
                mediaDecoder.release();
                extractor.release();
                return;
            } else {
                extractFailed = true;
                WLogger.e(TAG, "audio track number < 0");
            }
        }

    }

    /**
     * Moves decoding and the volume check onto the detect thread so they do not block the UI;
     * nothing happens if startDetectThread has not run.
     */
    private void postDetectAndUpload() {
        if (detectHandler != null) {
            detectHandler.post(new Runnable() {
                @Override
                public void run() {
                    detectAndUpload();
                }
            });
        }
    }

    /**
     * Chooses the request by compare type. "sourceImage" sends the photo type, the source photo
     * and the video to the four-way compare endpoint. "none" sends the compare type and video to
     * the liveness upload endpoint, and any other value sends them to the compare endpoint. Both
     * branches map results the same way: a transport failure gives 34000 with faceCode "-200",
     * faceCode "0" gives 0, any other faceCode gives 10000, and a missing response, result or code
     * gives 34000.
     */
    private void uploadVideo(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            WLogger.i("videoPath is empty");
            // A null or empty path becomes "", so the request builder always receives a non-null
            // path.
            videoPath = "";
        }
        String url = "api/senior/facecompareFour";
        String compareType = verifySdk.getCompareType();
        if (compareType.equals("sourceImage")) {
            GetFaceCompareResultAvdMode.requestExec(url, verifySdk.getSrcPhotoType(), verifySdk.getSrcPhotoString(), videoPath, new WeReq.WeCallback<GetFaceCompareResultAvdMode.GetResultAvdModeResponse>() {
                @Override
                public void onFailed(WeReq req, int httpCode, int errorCode, String errorMsg, IOException e) {
                    // Results are handled only after the progress bar finishes, about 1000 ms
                    // later, so the bar completes before the page changes.
                    uploadLoadingView.finishLoading(1000, new UploadLoadingView.LoadingFinishListener() {
                        @Override
                        public void onLoadingFinish() {
                            WLogger.w(TAG, "upload failed！" + errorMsg);
                            // "-200" is set here to mark a transport failure, since the server
                            // sent no code of its own.
                            faceCode = "-200";
                            faceMsg = errorMsg;
                            resultBundle.putString("faceCode", faceCode);
                            resultBundle.putString("faceMsg", faceMsg);
                            resultBundle.putString("isRetry", isRetry);
                            goToResultPage(34000, false);
                        }
                    });
                }

                @Override
                public void onStart(WeReq req) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(WeReq req, final GetFaceCompareResultAvdMode.GetResultAvdModeResponse baseResponse) {
                    uploadLoadingView.finishLoading(1000, new UploadLoadingView.LoadingFinishListener() {
                        @Override
                        public void onLoadingFinish() {
                            if (baseResponse != null) {
                                GetFaceCompareResultAvdMode.Result result = baseResponse.result;
                                // Code and message are taken from the response even when its
                                // result part is missing, so the 34000 path below still reports
                                // them.
                                faceCode = baseResponse.code;
                                faceMsg = baseResponse.msg;
                                if (result != null) {
                                    WLogger.i(TAG, "Avd Mode upload  faceCode=" + faceCode + "; faceMsg=" + faceMsg + "; sign=" + result.sign + "; retry=" + result.retry);
                                    sign = result.sign;
                                    // If the server omits retry, isRetry keeps its earlier value,
                                    // which starts as "1".
                                    if (result.retry != null) {
                                        isRetry = result.retry;
                                    }
                                    liveRate = result.liveRate;
                                    similarity = result.similarity;
                                    if (liveRate == null) {
                                        liveRate = "分数为空";
                                    }
                                    if (similarity == null) {
                                        similarity = "分数为空";
                                    }
                                    if (faceCode != null) {
                                        // Only "0" counts as a pass; for example "0" leads to
                                        // goToResultPage(0, true), while "66660004" leads to
                                        // goToResultPage(10000, false).
                                        if (faceCode.equals("0")) { //核身通过
                                            WLogger.i(TAG, "Avd Mode verify success");
                                            goToResultPage(0, true);
                                        } else {   //失败
                                            WLogger.i(TAG, "Avd Mode verify failed!");
                                            goToResultPage(10000, false);
                                        }
                                    } else {
                                        WLogger.e(TAG, "Avd Mode upload failed! faceCode is null!");
                                        goToResultPage(34000, false);
                                    }
                                } else {
                                    WLogger.e(TAG, "Avd Mode upload failed! result is null! baseResponse.code:" + baseResponse.code + "; baseResponse.msg:" + baseResponse.msg);
                                    // Cleared so a sign kept from an earlier response is not
                                    // reported with this failure.
                                    sign = null;
                                    goToResultPage(34000, false);
                                }
                            } else {
                                WLogger.i(TAG, "Avd Mode upload failed! baseResponse is null！");
                                // faceCode is not touched here, so it keeps whatever an earlier
                                // callback set, or null.
                                faceMsg = "返回baseResponse为空";
                                goToResultPage(34000, false);
                            }
                        }
                    });
                }
            });
        } else {
            // The URL switches to the liveness upload endpoint only for compare type "none"; the
            // result handling below mirrors the sourceImage branch.
            GetFaceCompareResultAvdMode.requestExec(compareType.equals("none") ? "api/digitlive/appupload" : url, compareType, videoPath, new WeReq.WeCallback<GetFaceCompareResultAvdMode.GetResultAvdModeResponse>() {
                @Override
                public void onFailed(WeReq req, int httpCode, int errorCode, String errorMsg, IOException e) {
                    uploadLoadingView.finishLoading(1000, new UploadLoadingView.LoadingFinishListener() {
                        @Override
                        public void onLoadingFinish() {
                            WLogger.w(TAG, "upload failed！" + errorMsg);
                            faceCode = "-200";
                            faceMsg = errorMsg;
                            resultBundle.putString("faceCode", faceCode);
                            resultBundle.putString("faceMsg", faceMsg);
                            resultBundle.putString("isRetry", isRetry);
                            goToResultPage(34000, false);
                        }
                    });
                }

                @Override
                public void onStart(WeReq req) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(WeReq req, final GetFaceCompareResultAvdMode.GetResultAvdModeResponse baseResponse) {
                    uploadLoadingView.finishLoading(1000, new UploadLoadingView.LoadingFinishListener() {
                        @Override
                        public void onLoadingFinish() {
                            if (baseResponse != null) {
                                GetFaceCompareResultAvdMode.Result result = baseResponse.result;
                                faceCode = baseResponse.code;
                                faceMsg = baseResponse.msg;
                                if (result != null) {
                                    WLogger.i(TAG, "Avd Mode upload  faceCode=" + faceCode + "; faceMsg=" + faceMsg + "; sign=" + result.sign + "; retry=" + result.retry);
                                    sign = result.sign;
                                    if (result.retry != null) {
                                        isRetry = result.retry;
                                    }
                                    liveRate = result.liveRate;
                                    similarity = result.similarity;
                                    if (liveRate == null) {
                                        liveRate = "分数为空";
                                    }
                                    if (similarity == null) {
                                        similarity = "分数为空";
                                    }
                                    if (faceCode != null) {
                                        if (faceCode.equals("0")) { //核身通过
                                            WLogger.i(TAG, "Avd Mode verify success");
                                            goToResultPage(0, true);
                                        } else {   //失败
                                            WLogger.i(TAG, "Avd Mode verify failed!");
                                            goToResultPage(10000, false);
                                        }
                                    } else {
                                        WLogger.e(TAG, "Avd Mode upload failed! faceCode is null!");
                                        goToResultPage(34000, false);
                                    }
                                } else {
                                    WLogger.e(TAG, "Avd Mode upload failed! result is null! baseResponse.code:" + baseResponse.code + "; baseResponse.msg:" + baseResponse.msg);
                                    sign = null;
                                    goToResultPage(34000, false);
                                }
                            } else {
                                WLogger.i(TAG, "Avd Mode upload failed! baseResponse is null！");
                                faceMsg = "返回baseResponse为空";
                                goToResultPage(34000, false);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs on the detect thread. When extraction succeeds, detectVolume has already uploaded or
     * offered a retry, so this method uploads only when extractFailed is set or the device is
     * below API 16.
     */
    private void detectAndUpload() {
        WLogger.d(TAG, "startDetectAndUpload!");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            WLogger.i(TAG, "This can support volumn & face detection!");
            try {
                extractAudioFromVideo(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The fallback upload skips the volume check whenever decoding failed.
            if (extractFailed) {
                uploadVideo(videoPath);
            }
        } else {
            WLogger.e(TAG, "This cant support volumn or face detection!");
            uploadVideo(videoPath);
        }
    }

    /**
     * Offered after a low or rejected volume result. Retry replaces this fragment with the record
     * fragment and passes isTryAgain true. Cancel reports code 24000, clears the dialog slot and
     * finishes the activity. The host is assumed to be a FaceVerifyActivity.
     */
    private void showVolumeLowDialog() {
        if (tipDialog == null && getActivity() != null) {
            tipDialog = new ErrorDialog(getActivity())
                    .setTitleText(getActivity().getString(R.string.wbcf_verify_failed))
                    .setContentText(getActivity().getString(R.string.wbcf_volumn_low))
                    .setConfirmText(getActivity().getString(R.string.wbcf_try_again))
                    .setCancelText(getActivity().getString(R.string.wbcf_no_try));
            tipDialog.setDialogListener(new ErrorDialog.ErrorDialogListener() {
                @Override
                public void onConfirm() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isTryAgain", true);
                    (((FaceVerifyActivity) getActivity())).replaceFragment(FaceVerifyActivity.FacePage.FaceRecordFragment, bundle);
                }

                @Override
                public void onCancel() {
                    verifySdk.setIsFinishedVerify(true);
                    if (verifySdk.getFaceVerifyResultForSecureListener() != null)
                        verifySdk.getFaceVerifyResultForSecureListener().onFinish(24000, false, null, "音量太低用户取消", null, null);
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                        tipDialog = null;
                    }
                    getActivity().finish();
                }
            });
            // As with the other dialogs, it is built but never shown if the activity is already
            // finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                tipDialog.show();
            }
        }
    }

    /**
     * The root view must be focusable in touch mode and hold focus to receive key events. Only the
     * back key's release is consumed; its press and all other keys return false and pass on.
     */
    private void setBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Opens the same give-up dialog as the title bar's left button, with the same
                // 23000 report on confirm.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tipDialog == null && getActivity() != null) {
                        tipDialog = new ErrorDialog(getActivity())
                                .setTitleText(getActivity().getString(R.string.wbcf_giveup_verify))
                                .setContentText(getActivity().getString(R.string.wbcf_giveup_verify_tips))
                                .setConfirmText(getActivity().getString(R.string.wbcf_sure))
                                .setCancelText(getActivity().getString(R.string.wbcf_cancle));
                        tipDialog.setDialogListener(new ErrorDialog.ErrorDialogListener() {
                            @Override
                            public void onConfirm() {
                                verifySdk.setIsFinishedVerify(true);
                                if (verifySdk.getFaceVerifyResultForSecureListener() != null)
                                    verifySdk.getFaceVerifyResultForSecureListener().onFinish(23000, false, null, "用户上传时取消", null, null);
                                if (tipDialog != null) {
                                    tipDialog.dismiss();
                                    tipDialog = null;
                                }
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onCancel() {
                                tipDialog.dismiss();
                                tipDialog = null;
                            }
                        });
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            tipDialog.show();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Waits 500 ms, then asks the looper to quit and joins the thread. quitSafely on API 18 and
     * later still runs messages that are already due, while quit drops pending ones. Because join
     * waits for any running decode to return, the caller blocks until then. The fields are cleared
     * only after join returns normally.
     */
    public void stopDetectThread() {
        if (detectThread != null) {
            WLogger.e(TAG, "stop DETECT thread");
            try {
                Thread.sleep(500, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                detectThread.quitSafely();
            } else {
                detectThread.quit();
            }

            try {
                detectThread.join();
                detectThread = null;
                detectHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            WLogger.e(TAG, "stop detect thread finish");
        }
    }

    @Override
    public void onClick(View v) {

    }
}
