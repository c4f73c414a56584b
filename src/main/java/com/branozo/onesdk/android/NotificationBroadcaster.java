/*
 * Receives a broadcast carrying notification data as extras, posts a notification that opens the
 * app's launch activity with those extras forwarded, and, when a report URL is given, POSTs an
 * encrypted report to it through a shared Volley queue. onReceive stores the extras in fields
 * first; the request body reads notifyType and generateParams from those fields when Volley asks
 * for it. The notification uses a custom expanded layout when the app ships all its resources and
 * a big title is given, and a plain compat notification otherwise. Sound is muted during quiet
 * hours.
 */
package com.branozo.onesdk.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.branozo.onesdk.utils.PlatformClassChecker;

import java.util.Calendar;

import org.json.JSONObject;

public class NotificationBroadcaster extends BroadcastReceiver {

    /**
     * Filled by onReceive from the intent extras and read later by the report request body, so
     * they hold whatever the latest onReceive stored.
     */
    private String notifyUid = null;
    private String notifyType = null;
    private String notifyKey = null;
    private String notifyUrl = null;
    private String bigContentTitle = "";
    private String generateParams = "";

    private void sendReportRequest(final Context context) {
        // Both listeners are empty, so the server's reply and any network error are ignored.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, notifyUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Nullable
            @Override
            public byte[] getBody() {
                // Builds {"sceneId": notifyType as int, "statusId": 0}, parses generateParams as a
                // JSON object and nests the first object under its "data" key. For example
                // notifyType "3" and generateParams {"uid":"a"} give
                // {"uid":"a","data":{"sceneId":3,"statusId":0}}.
                byte[] body = null;
                JSONObject jsonObject = new JSONObject();
                String notifyContent;
                try {
                    jsonObject.put("sceneId", Integer.valueOf(notifyType));
                    jsonObject.put("statusId", 0);

                    JSONObject generateParamsObject = new JSONObject(generateParams);
                    generateParamsObject.put("data", jsonObject);
                    notifyContent = generateParamsObject.toString();
                } catch (Exception e) {
                    // A non-numeric notifyType or a generateParams that does not parse as a JSON
                    // object lands here, and the request goes out with a null body.
                    e.printStackTrace();
                    return body;
                }

                // On a failure here the last successfully produced bytes are sent
                try {
                    // The JSON text is turned into bytes with the platform default charset,
                    // encrypted, and the encrypted bytes are then encoded.
                    body = PlatformClassChecker.encrypt(notifyContent.getBytes());
                    body = PlatformClassChecker.encode(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return body;
            }
        };

        // Volley sends the queued request asynchronously, so onReceive does not wait for it.
        NetworkVolleyManager.getInstance(context).addToRequestQueue(stringRequest);
    }


    private boolean isQuietHours() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Quiet from 23:00 through 08:59 local time: hour 8 or 23 is quiet, hour 9 or 22 is not.
        return hour < 9 || hour > 22;
    }

    @Override
    public void onReceive(Context context, Intent callbackIntent) {
        String packageName = context.getPackageName();

        // These fields are overwritten on every broadcast; bigContentTitle is read but not
        // forwarded to the launch intent below.
        notifyUid = callbackIntent.getStringExtra("notifyUID");
        notifyType = callbackIntent.getStringExtra("notifyType");
        notifyKey = callbackIntent.getStringExtra("notifyKey");
        notifyUrl = callbackIntent.getStringExtra("notifyURL");
        bigContentTitle = callbackIntent.getStringExtra("bigContentTitle");
        generateParams = callbackIntent.getStringExtra("generateParams");

        PackageManager packageManager = context.getPackageManager();
        // The same extras are copied onto the app's launch intent and reach that activity when the
        // notification is tapped.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);

        intent.putExtra("notifyUID", notifyUid);
        intent.putExtra("notifyType", notifyType);
        intent.putExtra("notifyKey", notifyKey);
        intent.putExtra("notifyURL", notifyUrl);
        intent.putExtra("generateParams", generateParams);

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is a random value from 0 to 1,000,000, so notifications usually get
        // distinct PendingIntents; FLAG_CANCEL_CURRENT cancels any matching existing one before
        // this is created.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)(Math.round(Math.random()*1000000)), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Resources resources = context.getResources();
        // getIdentifier returns 0 when a resource is missing, so the dedicated notification icon
        // is preferred and the launcher icon is the fallback.
        int iconResourceId = resources.getIdentifier("mf_ic_notification", "mipmap", packageName);
        if (0 == iconResourceId) {
            iconResourceId = resources.getIdentifier("ic_launcher", "mipmap", packageName);
        }

        int recallNotificationBgId = resources.getIdentifier("mf_recall_notification", "drawable", packageName);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int mfRecallNotificationLayoutId = resources.getIdentifier("recall_notification_layout", "layout", packageName);
        int mfRecallFreeStypeImgId = resources.getIdentifier("recall_free_stype_img", "id", packageName);
        int mfRecallCustomContent1Id = resources.getIdentifier("recall_custom_content1", "id", packageName);
        int mfRecallCustomContent2Id = resources.getIdentifier("recall_custom_content2", "id", packageName);
        // The custom expanded layout is used only on API 16+ when all five resource lookups
        // succeeded and bigContentTitle is non-empty; any zero id falls through to the plain
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && recallNotificationBgId != 0 && mfRecallNotificationLayoutId != 0 && mfRecallFreeStypeImgId != 0 && mfRecallCustomContent1Id != 0 && mfRecallCustomContent2Id != 0 && !TextUtils.isEmpty(bigContentTitle)) {
            RemoteViews views = new RemoteViews(packageName, mfRecallNotificationLayoutId);
            views.setImageViewResource(mfRecallFreeStypeImgId, recallNotificationBgId);
            views.setTextViewText(mfRecallCustomContent1Id, bigContentTitle);
            // The body text comes straight from the notifyContent extra, which is never stored in
            // a field.
            views.setTextViewText(mfRecallCustomContent2Id, callbackIntent.getStringExtra("notifyContent"));

            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(iconResourceId)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(bigContentTitle)
                    .setContentText(callbackIntent.getStringExtra("notifyContent"))
                    .setWhen(System.currentTimeMillis())
                    .setTicker(callbackIntent.getStringExtra("notifyContent"))
                    .setPriority(Notification.PRIORITY_MAX);

            // Quiet hours clear the sound; otherwise the default notification ringtone is used.
            // The plain branch repeats the same rule.
            if (isQuietHours()) {
                builder.setSound(null);

            } else {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            Notification notification = builder.build();
            // bigContentView is set on the built Notification, so the layout becomes the expanded
            // view while the builder's title and text form the collapsed view.
            notification.bigContentView = views;
            // notifyType must parse as an int; it is the notification id, so a later broadcast of
            // the same type replaces the earlier notification.
            notificationManager.notify(Integer.parseInt(notifyType), notification);
        } else {
            String notiTitle = callbackIntent.getStringExtra("notifyTitle");
            // A non-empty bigContentTitle overrides the notifyTitle extra.
            if (!TextUtils.isEmpty(bigContentTitle)) {
                notiTitle = bigContentTitle;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(iconResourceId)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(notiTitle)
                    .setContentText(callbackIntent.getStringExtra("notifyContent"))
                    .setWhen(System.currentTimeMillis())
                    .setTicker(callbackIntent.getStringExtra("notifyContent"));

            if (isQuietHours()) {
                builder.setSound(null);

            } else {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            // The large icon is added only on API 22+ and only when the launcher icon exists and
            // differs from the small icon, which happens when the dedicated notification icon was
            // found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                int iconId = resources.getIdentifier("ic_launcher", "mipmap", packageName);
                if (0 != iconId && iconId != iconResourceId) {
                    Bitmap bitmap = BitmapFactory.decodeResource(resources, iconId);
                    builder.setLargeIcon(bitmap);
                }
            }

            notificationManager.notify(Integer.parseInt(notifyType), builder.build());
        }

        // The report is sent only after the notification is posted and only when a report URL
        // arrived.
        if(!TextUtils.isEmpty(notifyUrl)) {
            sendReportRequest(context);
        }
    }
}
