package com.bravirel.doloqo.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.bravirel.doloqo.utils.NotifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the update server for the newest version. The answer is JSON with "version" (a version
 * code, compared with the installed versionCode), "downloadlink", "upgradenotes" and "mustupgrade". When that version is newer than the
 * installed one, TYPE_DIALOG asks the user to download it and TYPE_NOTIFICATION posts a
 * notification that opens the download; otherwise, or on any error, nothing is shown.
 * The server address is the system property doloqo.update.url, read at each check.
 */
public class CheckUpdateTask extends AsyncTask<Void, Void, String> {
    private static final int NOTIFY_ID = 2;

    private final Context mContext;
    private final int mType;
    private final boolean mShowProgressDialog;
    private ProgressDialog mProgressDialog;

    public CheckUpdateTask(Context context, int type, boolean showProgressDialog) {
        this.mContext = context;
        this.mType = type;
        this.mShowProgressDialog = showProgressDialog;
    }

    @Override
    protected void onPreExecute() {
        if (mShowProgressDialog) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("正在检查更新...");
            mProgressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... args) {
        return HttpUtils.get(System.getProperty("doloqo.update.url", Constants.UPDATE_URL));
    }

    @Override
    protected void onPostExecute(String result) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result == null || result.isEmpty()) {
            Log.e(Constants.TAG, "no update info");
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            int version = Integer.parseInt(json.getString(Constants.APK_VERSION_CODE).trim());
            if (version <= currentVersionCode()) {
                return;
            }
            String downloadUrl = json.getString(Constants.APK_DOWNLOAD_URL);
            String notes = json.optString(Constants.APK_UPDATE_CONTENT);
            // mustupgrade may come as true/false or as 1/0.
            String mustUpgrade = json.optString(Constants.APK_VERSION_FORCE);
            boolean force = "true".equals(mustUpgrade) || "1".equals(mustUpgrade);
            if (mType == Constants.TYPE_DIALOG && !isGone()) {
                showDialog(notes, downloadUrl, force);
            } else if (mType == Constants.TYPE_NOTIFICATION) {
                showNotification(notes, downloadUrl);
            }
        } catch (JSONException | NumberFormatException | PackageManager.NameNotFoundException e) {
            Log.e(Constants.TAG, "bad update info: " + e);
        }
    }

    // A dialog cannot be shown over an activity that is closing.
    private boolean isGone() {
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }

    private int currentVersionCode() throws PackageManager.NameNotFoundException {
        PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        return info.versionCode;
    }

    private Intent downloadIntent(String downloadUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // A forced update cannot be put off: the dialog has no "later" button and cannot be cancelled.
    private void showDialog(String notes, final String downloadUrl, boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(notes)
                .setCancelable(!force)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(downloadIntent(downloadUrl));
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void showNotification(String notes, String downloadUrl) {
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, downloadIntent(downloadUrl),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = mContext.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.stat_sys_download_done;
        }
        new NotifyUtil(mContext, NOTIFY_ID).notify_normal_singline(mContext, pendingIntent, icon,
                "发现新版本", "发现新版本", notes, false, false, false);
    }
}
