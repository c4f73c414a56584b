// Stand-in for the expansion downloader library's download service. Google Play hands out expansion files
// only to a licensed app; its licence check here always refuses, so the download fails as unlicensed.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public class DownloaderService extends Service {
    private int state = IDownloaderClient.STATE_IDLE;
    private Messenger client;
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
        // Only the client-update request is answered; pause, continue, abort and download-flag
        // messages, which the library's service acts on, are dropped here.
        if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
            client = msg.replyTo;
            reportState();
        }
        return true;
    }));

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("DownloaderService", "licence check: not licensed");
        state = IDownloaderClient.STATE_FAILED_UNLICENSED;
        reportState();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void reportState() {
        if (client != null) {
            try {
                client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
            } catch (RemoteException e) {
                client = null;
            }
        }
    }
}
