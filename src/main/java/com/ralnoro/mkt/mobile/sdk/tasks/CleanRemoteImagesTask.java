package com.ralnoro.mkt.mobile.sdk.tasks;

import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.io.File;

/**
 * Deletes the message graphics downloaded before the SDK started; none of them is shown any more.
 */
public class CleanRemoteImagesTask extends BaseSASCollectorTask {

    private static final String TAG = CleanRemoteImagesTask.class.getSimpleName();

    @Override
    public void run() {
        File dir = InternalSingleton.get().getRemoteFilesDir();
        // A missing directory and a failed listing both give null, and then nothing is deleted.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        int deleted = 0;
        for (File file : files) {
            // Subdirectories are skipped, and a file that fails to delete is not counted.
            if (file.isFile() && file.delete()) {
                deleted++;
            }
        }
        SLog.d(TAG, "Deleted %d remote files.", deleted);
    }
}
