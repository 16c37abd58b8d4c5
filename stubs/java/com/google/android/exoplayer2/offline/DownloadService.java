// Stand-in for com.google.android.exoplayer2:exoplayer-core 2.x (not served here): the constructor
// of DownloadService that the code calls. It is a plain started service (the notification settings
// are the subclass's own); the subclass does the downloading in its onStartCommand.
package com.google.android.exoplayer2.offline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloadService extends Service {

    /**
     * Every argument is ignored here, while the real constructor keeps them for its foreground
     * notification.
     */
    protected DownloadService(int foregroundNotificationId, long foregroundNotificationUpdateInterval, String channelId,
                              int channelNameResourceId, int channelDescriptionResourceId) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
