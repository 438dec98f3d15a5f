/*
 * Handles broadcasts from the JPush push library: onReceive switches on the intent action, and
 * only a custom message (MESSAGE_RECEIVED) leads to work beyond logging. For that action, the
 * message switch preference is checked first, and it defaults to true. If it is on, the JSON extra
 * is parsed into title, content and url, and a notification is posted through the four-argument
 * showNotification. An unread flag is then stored and a ReceiveMsgEvent is posted on the default
 * EventBus. mContext is set on every broadcast and is read only by the no-argument
 * showNotification.
 */
package com.bravirel.doloqo.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.bravirel.doloqo.MainActivity;
import com.bravirel.doloqo.R;
import com.bravirel.doloqo.bean.event.ReceiveMsgEvent;
import com.bravirel.doloqo.ui.activity.BaseRouterActivity;
import com.bravirel.doloqo.utils.NotifyUtil;
import com.bravirel.doloqo.utils.SharedPreferencesHelper;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private static final String TAG_LOG = "MyReceiver";

    /**
     * Looked up from mContext on first use in the no-argument showNotification, then reused by
     * this receiver instance.
     */
    private NotificationManager mNotificationManager;

    /**
     * Overwritten at the start of every onReceive so the no-argument showNotification can reach a
     * Context without a parameter.
     */
    private Context mContext;

    @Override
    public void onReceive( Context context, Intent intent ) {
        Bundle bundle = intent.getExtras();
        mContext = context;

        if ( "cn.jpush.android.intent.REGISTRATION".equals( intent.getAction() ) ) {
            String regId = bundle.getString( "cn.jpush.android.REGISTRATION_ID" );
            Log.d( TAG, "[MyReceiver] 接收Registration Id : " + regId );
        } else if ( "cn.jpush.android.intent.MESSAGE_RECEIVED".equals( intent.getAction() ) ) {
            Log.d( TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString( "cn.jpush.android.MESSAGE" ) );

            String payloadMsg = bundle.getString( "cn.jpush.android.EXTRA" ); //payloadMsg则为自定义字段中的key-value内容
            Log.d( TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + payloadMsg );


            // The switch defaults to true, so custom messages are shown until the preference is
            // stored as false.
            if ( SharedPreferencesHelper.getBoolean( context, "KEY_MSG_SWITCH", true ) ) {
                JSONObject json = null;
                try {
                    // A malformed payload throws JSONException here, which skips the notification,
                    // the unread flag and the event together; optString does not throw on missing
                    // keys.
                    json = new JSONObject( payloadMsg );
                    String msgtitle = json.optString( "title" );
                    String msgcontent = json.optString( "content" );
                    String msgUrl = json.optString( "url" );
                    showNotification( context, msgtitle, msgcontent, msgUrl );

                    // Marks that an unread message exists, and the event reaches any subscribers
                    // registered on the default EventBus.
                    SharedPreferencesHelper.setBoolean( context, "KEY_MSG_UNREAD", true );
                    EventBus.getDefault().post( new ReceiveMsgEvent() );
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
            }
        } else if ( "cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals( intent.getAction() ) ) {
            Log.d( TAG, "[MyReceiver] 接收到推送下来的通知" );
            int notificationId = bundle.getInt( "cn.jpush.android.NOTIFICATION_ID" );
            Log.d( TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId );

        } else if ( "cn.jpush.android.intent.NOTIFICATION_OPENED".equals( intent.getAction() ) ) {
            Log.d( TAG, "[MyReceiver] 用户点击打开了通知" );

        } else if ( "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals( intent.getAction() ) ) {
            Log.d( TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString( "cn.jpush.android.EXTRA" ) );
        } else if ( "cn.jpush.android.intent.CONNECTION".equals( intent.getAction() ) ) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra( "cn.jpush.android.CONNECTION_CHANGE", false );
            Log.w( TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected );
        } else {
            Log.d( TAG, "[MyReceiver] Unhandled intent - " + intent.getAction() );
        }
    }


    /**
     * Builds and posts a notification with fixed title and text directly through
     * NotificationManager; every step sits inside one try, so any exception is only printed.
     */
    private void showNotification() {
        try {
            if ( mNotificationManager == null ) {
                mNotificationManager = ( NotificationManager ) mContext
                        .getSystemService( Context.NOTIFICATION_SERVICE );
            }

            Intent mIntent = new Intent();
            mIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            mIntent.setClass( mContext, BaseRouterActivity.class );
            mIntent.putExtra( "url_router", "12345" );
            // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
            // not overwrite the extras of an earlier one.
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(
                    mContext,
                    UUID.randomUUID().hashCode(), mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT );

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder( mContext );

            mBuilder.setContentTitle( "title" );
            mBuilder.setContentText( "desc" );
            mBuilder.setSmallIcon( R.mipmap.ic_launcher );

            mBuilder.setContentIntent( mPendingIntent );
            mBuilder.setWhen( System.currentTimeMillis() );
            mBuilder.setDefaults( Notification.DEFAULT_ALL );

            Notification mNotification = mBuilder.build();
            // Assigning replaces the flags the builder set, leaving only auto-cancel, so the
            // notification is removed when tapped.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            // The current time cast to int serves as the id, so each call posts a new notification
            // instead of replacing the last one.
            mNotificationManager.notify( ( int ) System.currentTimeMillis(), mNotification );
        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }

    /**
     * Tapping opens BaseRouterActivity with the url extra, stacked above the parent stack declared
     * for MainActivity, so Back leads there instead of leaving the app.
     */
    private void showNotification( Context context, String title, String content, String url ) {

        Intent resultIntent = new Intent();
        resultIntent.setClass( context, BaseRouterActivity.class );

        resultIntent.putExtra( "url", url );

        TaskStackBuilder stackBuilder = TaskStackBuilder.create( context );
        stackBuilder.addParentStack( MainActivity.class );
        stackBuilder.addNextIntent( resultIntent );
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new message
        // replaces the url extra seen by any earlier notification still showing.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_UPDATE_CURRENT );

        String ticker = context.getString( R.string.app_name );
        NotifyUtil notify = new NotifyUtil( context, 1 );
        notify.notify_normal_singline( context, pendingIntent, R.mipmap.ic_launcher,
                ticker, title, content, true, true, false );

    }

    /**
     * Same flow as the four-argument overload, but always routes to a fixed url.
     */
    private void showNotification( Context context, String title, String content ) {

        Intent resultIntent = new Intent();
        resultIntent.setClass( context, BaseRouterActivity.class );

        resultIntent.putExtra( "url", "doloqo://gameDetail?gameId=5" );

        TaskStackBuilder stackBuilder = TaskStackBuilder.create( context );
        stackBuilder.addParentStack( MainActivity.class );
        stackBuilder.addNextIntent( resultIntent );
        PendingIntent pendingIntent = stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_UPDATE_CURRENT );

        String ticker = context.getString( R.string.app_name );
        NotifyUtil notify = new NotifyUtil( context, 1 );
        notify.notify_normal_singline( context, pendingIntent, R.mipmap.ic_launcher,
                ticker, title, content, true, true, false );

    }
}
