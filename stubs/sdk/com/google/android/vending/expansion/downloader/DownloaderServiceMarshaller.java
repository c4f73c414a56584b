// Stand-in for the expansion downloader library's service proxy: calls on it become messages to the service.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_CLIENT_UPDATE = 1;

    public static IDownloaderService CreateProxy(final Messenger msg) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message message = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                // The client's messenger goes in replyTo here, while the library puts it in the
                // message's data bundle.
                message.replyTo = clientMessenger;
                try {
                    msg.send(message);
                } catch (RemoteException e) {
                    Log.w("DownloaderService", "service gone", e);
                }
            }
        };
    }
}
