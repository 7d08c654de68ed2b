/*
 * Saves the main activity's bookmarks when the app's task is removed from recents, then stops
 * itself; binding is not supported and returns null.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class ClosingService extends Service {
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("onTaskRemoved called");

        // Main.mActivity must be non-null here, or this throws before the service stops.
        Main.mActivity.bookmarks.saveBookMarks();
        super.onTaskRemoved(rootIntent);
        //stop service
        this.stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
