package com.oblemex.interactvtymobile.oblemex.ui.media_content;

import android.content.Context;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's copy of the Cast receiver's play queue. Each read takes the queue from the connected
 * session's media status; when no session reports one, the last queue seen is kept and counts as
 * detached, so it can be loaded again on a new session.
 */
public class QueueDataProvider {

    private static QueueDataProvider mInstance;

    private final Context mAppContext;
    private List<MediaQueueItem> mQueue = new ArrayList<>();
    private int mCurrentItemId = MediaQueueItem.INVALID_ITEM_ID;
    private boolean mDetachedQueue = true;

    private QueueDataProvider(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static synchronized QueueDataProvider getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new QueueDataProvider(context);
        }
        return mInstance;
    }

    public boolean isQueueDetached() {
        syncWithRemoteQueue();
        return mDetachedQueue;
    }

    public int getCount() {
        syncWithRemoteQueue();
        return mQueue.size();
    }

    public List<MediaQueueItem> getItems() {
        syncWithRemoteQueue();
        return mQueue;
    }

    public int getCurrentItemId() {
        syncWithRemoteQueue();
        return mCurrentItemId;
    }

    private void syncWithRemoteQueue() {
        CastSession session = CastContext.getSharedInstance(mAppContext).getSessionManager()
                .getCurrentCastSession();
        RemoteMediaClient client = session == null || !session.isConnected() ? null
                : session.getRemoteMediaClient();
        MediaStatus status = client == null ? null : client.getMediaStatus();
        if (status == null) {
            mDetachedQueue = true;
            return;
        }
        mQueue = new ArrayList<>(status.getQueueItems());
        mCurrentItemId = status.getCurrentItemId();
        mDetachedQueue = false;
    }
}
