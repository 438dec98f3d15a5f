/*
 * Static, independent helpers built on the package manager, the activity manager and the network
 * interfaces. They check whether an app is installed, launch another app, test whether the current
 * task holds a single activity, and find a non-loopback IPv4 address.
 */
package com.bravirel.doloqo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class PackageUtil {
    public static boolean isPackageExists(String targetPackage, Context context) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed application with no extra flags and logs each package name at
        // debug level. It returns true at the first exact, case-sensitive match.
        List<ApplicationInfo> packageInfos = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packageInfos) {
            Log.d("", "####package name : " + packageInfo.packageName);    //在logcat中查看所有的包名
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    public static boolean startOtherApp(String package_name, Context ctx) {
        boolean has_app = false;
        try {
            PackageManager manager = ctx.getPackageManager();
            // The launch intent is null when the package is not installed or has no launcher
            // activity, and then false is returned without starting anything. Any exception,
            // including one from startActivity, also yields false.
            Intent intent = manager.getLaunchIntentForPackage(package_name);
            if (intent != null) {
                ctx.startActivity(intent);
                has_app = true;
            }
        } catch (Exception pmNotFoundException) {
            has_app = false;
        }
        return has_app;
    }

    /**
     * 判断当前任务是否是根Task。
     */
    public static boolean isTaskRoot(Context context) {
        //获取ActivityManager
        ActivityManager mManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mManager == null) {
            // With no ActivityManager available, the task is treated as root.
            return true;
        }
        //获得当前运行的task(任务)
        List<ActivityManager.RunningTaskInfo> taskList = mManager.getRunningTasks(2);
        if (taskList == null) {
            return true;
        }
        //判断当前task的numActivities数目是否大于1
        if (taskList.get(0).numActivities > 1) {
            return false;
        }
        return true;
    }

    /**
     * 获取手机xxx.xxx.xxx.xxx格式的ip地址
     */
    public static String getIP(Context context) {
        try {
            // Walks interfaces and their addresses in enumeration order and returns the first
            // address that is IPv4 and not loopback. IPv6 addresses are skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        // Returned when no address qualifies or the interfaces cannot be listed.
        return "xxx.xxx.xxx.xxx";
    }

}
