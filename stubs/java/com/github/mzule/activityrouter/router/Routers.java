// Stand-in for ActivityRouter (mzule): opens scheme://route?k=v links on the app's @Router activities, query parameters as String extras.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.github.mzule.activityrouter.annotation.Router;

import java.util.HashMap;
import java.util.Map;

public class Routers {

    private static Map<String, Class<?>> sRoutes;

    /** Route table built once from the activities the manifest declares. */
    private static synchronized Map<String, Class<?>> routes(Context context) {
        if (sRoutes != null) {
            return sRoutes;
        }
        Map<String, Class<?>> table = new HashMap<>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    String name = activity.name;
                    if (name.startsWith(".")) {
                        name = context.getPackageName() + name;
                    }
                    Class<?> cls;
                    try {
                        cls = Class.forName(name, false, context.getClassLoader());
                    } catch (ClassNotFoundException | LinkageError e) {
                        continue;
                    }
                    Router router = cls.getAnnotation(Router.class);
                    if (router != null) {
                        for (String route : router.value()) {
                            table.put(route, cls);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return table;
        }
        sRoutes = table;
        return table;
    }

    private static Class<?> find(Map<String, Class<?>> table, String route) {
        // Routes are matched here only as whole strings, exactly or ignoring case. So a route with
        // :name segments, which the library fills from the link's path, never matches a link.
        Class<?> cls = table.get(route);
        if (cls == null) {
            for (Map.Entry<String, Class<?>> entry : table.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(route)) {
                    return entry.getValue();
                }
            }
        }
        return cls;
    }

    /** Starts the activity routed by the link's host (or host/path); false when nothing matches or the link is malformed. */
    public static boolean open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url.trim());
            String host = uri.getHost();
            if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(host)) {
                return false;
            }
            Map<String, Class<?>> table = routes(context);
            Class<?> target = null;
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path) && !"/".equals(path)) {
                String withPath = host + path;
                target = find(table, withPath.endsWith("/") ? withPath.substring(0, withPath.length() - 1) : withPath);
            }
            if (target == null) {
                target = find(table, host);
            }
            if (target == null) {
                return false;
            }
            Intent intent = new Intent(context, target);
            for (String key : uri.getQueryParameterNames()) {
                intent.putExtra(key, uri.getQueryParameter(key));
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
