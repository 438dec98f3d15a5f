// Stand-in for the WeBank face SDK's camera/recorder: no camera; it "finds" a face on a timer and "records" a file into the cache dir.
package com.webank.facenum.ui.camera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.webank.facenum.ui.FaceVerifyStatus;
import com.webank.facenum.ui.component.PreviewFrameLayout;
import com.webank.normal.tools.WLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class FaceCameraController implements FaceVerifyStatus.StepWatcher {
    private static final String TAG = "FaceCameraController";
    /** How long each detection stage takes before it "succeeds". */
    private static final long FIND_FACE_MS = 800;
    private static final long FIND_EYE_MS = 600;
    private static final long BLINK_MS = 1200;
    /**
     * The recording written on stopRecord: 8 s of 16 kHz mono 16-bit PCM in a WAV file
     * (256 044 bytes; the record page accepts 200 000 to 3 000 000 bytes).
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int RECORD_SECONDS = 8;
    /** Peak of the voice-like tone when audio is recorded (of 32767). */
    private static final int VOICE_AMPLITUDE = 6000;

    public interface CameraEventListener {
        void onCameraError(CameraErrorInfo errorInfo);
    }

    public static class CameraErrorInfo {
        private final int code;
        private final String message;

        public CameraErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public ImageView cardFrameView;
    public Drawable outlineDrawable;
    public TextView faceTipView;
    public TextView commandView;
    public ImageView eyeGifView;
    public ImageView lightIconView;
    public PreviewFrameLayout previewFrame;

    private static volatile boolean recordStopped = true;

    private final Context context;
    private final CameraEventListener eventListener;
    private final boolean frontCamera;
    private final boolean recordAudio;
    private final FaceVerifyStatus status;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FaceVerifyStatus.Mode faceMode;
    private SurfaceHolder previewHolder;
    private boolean opened;
    private boolean recording;
    private String mediaFilePath;
    private String capturePicPath;
    private Runnable pendingStage;

    public FaceCameraController(Context context, CameraEventListener listener, boolean frontCamera, boolean recordAudio, FaceVerifyStatus status) {
        this.context = context.getApplicationContext();
        this.eventListener = listener;
        this.frontCamera = frontCamera;
        this.recordAudio = recordAudio;
        this.status = status;
        status.setStepWatcher(this);
    }

    public void setFaceMode(FaceVerifyStatus.Mode mode) {
        this.faceMode = mode;
    }

    public void bindPreview(SurfaceHolder holder) {
        this.previewHolder = holder;
    }

    /** Opening twice is harmless. Detection starts whenever the flow is at PREVIEW. */
    public void openCamera() {
        if (opened) {
            return;
        }
        opened = true;
        WLogger.d(TAG, "camera opened (front=" + frontCamera + ", mode=" + faceMode + ")");
        if (status.getStep() == FaceVerifyStatus.FaceVerifyStep.PREVIEW) {
            onStepEntered(FaceVerifyStatus.FaceVerifyStep.PREVIEW);
        }
    }

    @Override
    public void onStepEntered(FaceVerifyStatus.FaceVerifyStep step) {
        if (pendingStage != null) {
            handler.removeCallbacks(pendingStage);
            pendingStage = null;
        }
        if (!opened) {
            return;
        }
        switch (step) {
            case PREVIEW:
                schedule(step, FIND_FACE_MS, new Runnable() {
                    @Override
                    public void run() {
                        capturePicture();
                        status.setStep(FaceVerifyStatus.FaceVerifyStep.FINDFACE);
                    }
                });
                break;
            case FINDFACE:
                schedule(step, FIND_EYE_MS, new Runnable() {
                    @Override
                    public void run() {
                        if (eyeGifView != null) {
                            eyeGifView.setVisibility(View.VISIBLE);
                        }
                        status.setStep(FaceVerifyStatus.FaceVerifyStep.FINDEYE);
                    }
                });
                break;
            case FINDEYE:
                schedule(step, BLINK_MS, new Runnable() {
                    @Override
                    public void run() {
                        status.setStep(FaceVerifyStatus.FaceVerifyStep.READNUM);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void schedule(final FaceVerifyStatus.FaceVerifyStep from, long delay, final Runnable next) {
        pendingStage = new Runnable() {
            @Override
            public void run() {
                pendingStage = null;
                if (status.getStep() == from) {
                    next.run();
                }
            }
        };
        handler.postDelayed(pendingStage, delay);
    }

    public void startRecord() {
        recording = true;
        recordStopped = false;
        mediaFilePath = null;
        WLogger.d(TAG, "record started");
    }

    /** Writes the clip and marks the recording stopped; a write failure is reported as -10. */
    public void stopRecord() {
        if (!recording) {
            recordStopped = true;
            return;
        }
        recording = false;
        File out = new File(context.getCacheDir(), "wbcf_face_record.wav");
        try {
            writeWav(out);
            mediaFilePath = out.getAbsolutePath();
        } catch (IOException e) {
            reportError(-10, "write record file failed: " + e.getMessage());
        } finally {
            recordStopped = true;
        }
    }

    public static boolean isRecordStopped() {
        return recordStopped;
    }

    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public String getCapturePicPath() {
        return capturePicPath;
    }

    public void reportError(int code, String message) {
        if (eventListener != null) {
            eventListener.onCameraError(new CameraErrorInfo(code, message));
        }
    }

    /** Keeps a small picture of the "found" face; a write failure is reported as -40. */
    private void capturePicture() {
        File out = new File(context.getCacheDir(), "wbcf_face_capture.png");
        try {
            writePng(out, 16, 16, 0xE0B090);
            capturePicPath = out.getAbsolutePath();
        } catch (IOException e) {
            reportError(-40, "write capture picture failed: " + e.getMessage());
        }
    }

    private void writeWav(File file) throws IOException {
        int samples = SAMPLE_RATE * RECORD_SECONDS;
        int dataBytes = samples * 2;
        byte[] buf = new byte[44 + dataBytes];
        putAscii(buf, 0, "RIFF");
        putLe(buf, 4, 36 + dataBytes, 4);
        putAscii(buf, 8, "WAVE");
        putAscii(buf, 12, "fmt ");
        putLe(buf, 16, 16, 4);
        putLe(buf, 20, 1, 2);               // PCM
        putLe(buf, 22, 1, 2);               // mono
        putLe(buf, 24, SAMPLE_RATE, 4);
        putLe(buf, 28, SAMPLE_RATE * 2, 4); // byte rate
        putLe(buf, 32, 2, 2);               // block align
        putLe(buf, 34, 16, 2);              // bits per sample
        putAscii(buf, 36, "data");
        putLe(buf, 40, dataBytes, 4);
        if (recordAudio) {
            for (int i = 0; i < samples; i++) {
                double t = (double) i / SAMPLE_RATE;
                // A 220 Hz voice-like tone, swelling four times a second like spoken syllables.
                double envelope = 0.6 + 0.4 * Math.sin(2 * Math.PI * 4 * t);
                int s = (int) (VOICE_AMPLITUDE * envelope * Math.sin(2 * Math.PI * 220 * t));
                putLe(buf, 44 + i * 2, s, 2);
            }
        }
        OutputStream os = new FileOutputStream(file);
        try {
            os.write(buf);
        } finally {
            os.close();
        }
    }

    private static void putAscii(byte[] buf, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            buf[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putLe(byte[] buf, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            buf[at + i] = (byte) (value >> (8 * i));
        }
    }

    /** A solid-colour RGB PNG. */
    private static void writePng(File file, int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                z.write((rgb >> 16) & 0xff);
                z.write((rgb >> 8) & 0xff);
                z.write(rgb & 0xff);
            }
        }
        z.close();
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.writeByte(8);
        d.writeByte(2);
        d.writeByte(0);
        d.writeByte(0);
        d.writeByte(0);
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } finally {
            out.close();
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
