// Stand-in for RxPermissions 0.9.x: asks for runtime permissions and reports the outcome as an Observable.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static final String FRAGMENT_TAG = "com.tbruyelle.rxpermissions2.RequestFragment";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits one Permission for all the given names together: granted only if every one is granted;
     * shouldShowRequestPermissionRationale if any refused one may still be asked for. Names not yet
     * granted are asked for first (subscribe on the main thread).
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    emitter.onNext(combined(permissions));
                    emitter.onComplete();
                    return;
                }
                RequestFragment fragment = attachFragment();
                fragment.request(missing.toArray(new String[0]), new Runnable() {
                    @Override
                    public void run() {
                        emitter.onNext(combined(permissions));
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Permission combined(String[] permissions) {
        boolean granted = true;
        boolean rationale = false;
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                granted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rationale = true;
                }
            }
        }
        return new Permission(TextUtils.join(", ", permissions), granted, rationale);
    }

    private RequestFragment attachFragment() {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /** A view-less fragment that receives the permission dialog's answer. */
    public static class RequestFragment extends Fragment {

        private Runnable onAnswer;

        public RequestFragment() {
        }

        void request(String[] permissions, Runnable onAnswer) {
            // This stub keeps only one pending answer. A second request made before the first
            // answer replaces the callback, so the first subscriber never receives its Permission.
            // RxPermissions instead keeps a separate subject for each permission name.
            this.onAnswer = onAnswer;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Runnable answer = onAnswer;
            onAnswer = null;
            if (answer != null) {
                answer.run();
            }
        }
    }
}
