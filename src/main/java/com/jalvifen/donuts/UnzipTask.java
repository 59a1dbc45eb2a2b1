/*
 * Extracts an archive off the main thread and hands the outcome to the game engine. doInBackground
 * rebuilds each entry under the destination directory, copying bytes with FluxBridge.copyFile.
 * onPostExecute, which AsyncTask runs on the main thread, passes the result on through the GL
 * surface view's event queue.
 */
package com.jalvifen.donuts;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Unzips srcFilePath into destDirectoryPath in the background, then reports the outcome to the game
 * on the GL thread: false when the file is missing or is not a zip.
 */
public class UnzipTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "DW";

    private final String srcFilePath;
    private final String destDirectoryPath;

    public UnzipTask(String srcFilePath, String destDirectoryPath, Context context) {
        this.srcFilePath = srcFilePath;
        this.destDirectoryPath = destDirectoryPath;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try (ZipFile zip = new ZipFile(srcFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDirectoryPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip may hold a file with no entry for its folder, so the parent folders are
                // made before the file is opened.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    FluxBridge.copyFile(in, out);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Failed to unzip " + srcFilePath, e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // queueEvent moves the callback onto the GL render thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                FluxBridge.unzipCallback(destDirectoryPath, success);
            }
        });
    }
}
