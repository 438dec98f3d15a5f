// Stand-in for the WeBank face SDK's verify screen: hosts the record and upload fragments and reports the outcome.
package com.webank.facenum.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.webank.facenum.R;
import com.webank.facenum.tools.WbCloudFaceVerifySdk;
import com.webank.facenum.ui.upload.FaceRecordFragment;
import com.webank.facenum.ui.upload.UploadVideoFragment;

public class FaceVerifyActivity extends FragmentActivity {

    public enum FacePage {
        FaceRecordFragment, UploadVideoFragment, FaceResultFragment
    }

    /** Code reported when the screen closes before any outcome was reported. */
    private static final int CODE_USER_CANCEL = 22000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbcf_face_verify_layout);
        if (savedInstanceState == null) {
            replaceFragment(FacePage.FaceRecordFragment, null);
        }
    }

    /** Hides the fragments on screen and adds the page on top. */
    public void switchFragment(FacePage page, Bundle args) {
        if (page == FacePage.FaceResultFragment) {
            deliverResult(args);
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        if (fm.getFragments() != null) {
            for (Fragment f : fm.getFragments()) {
                if (f != null && f.isAdded() && f.getId() == R.id.avd_fragment_container) {
                    tx.hide(f);
                }
            }
        }
        tx.add(R.id.avd_fragment_container, newPage(page, args), page.name()).commitAllowingStateLoss();
    }

    /** Removes whatever is in the container and shows the page. */
    public void replaceFragment(FacePage page, Bundle args) {
        if (page == FacePage.FaceResultFragment) {
            deliverResult(args);
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.avd_fragment_container, newPage(page, args), page.name())
                .commitAllowingStateLoss();
    }

    private Fragment newPage(FacePage page, Bundle args) {
        Fragment f = page == FacePage.UploadVideoFragment ? new UploadVideoFragment() : new FaceRecordFragment();
        if (args != null) {
            f.setArguments(args);
        }
        return f;
    }

    /** There is no result page: the result bundle built by the upload page goes to the listener. */
    private void deliverResult(Bundle args) {
        Bundle in = args == null ? new Bundle() : args;
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        sdk.setIsFinishedVerify(true);
        WbCloudFaceVerifySdk.FaceVerifyResultForSecureListener l = sdk.getFaceVerifyResultForSecureListener();
        if (l != null) {
            Bundle extra = new Bundle();
            extra.putString("liveRate", in.getString("liveRate"));
            extra.putString("similiraty", in.getString("similiraty"));
            l.onFinish(in.getInt("errorCode", -1), false, in.getString("faceCode"), in.getString("faceMsg"), in.getString("sign"), extra);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        if (isFinishing() && !sdk.isFinishedVerify()) {
            sdk.setIsFinishedVerify(true);
            if (sdk.getFaceVerifyResultForSecureListener() != null) {
                sdk.getFaceVerifyResultForSecureListener().onFinish(CODE_USER_CANCEL, false, null, "用户取消验证", null, null);
            }
        }
    }
}
