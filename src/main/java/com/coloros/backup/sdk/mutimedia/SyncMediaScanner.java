/*
 * Turns the asynchronous MediaScannerConnection into blocking calls that return the content uri of
 * each scanned file. scanFiles creates an InternalScanner, waits until it is connected, scans each
 * non-empty path in turn while waiting for onScanCompleted, then disconnects. The connection
 * callbacks and the waiting scan share mLock, and the scanned uri comes back through mResult. Both
 * public methods are synchronized, so each instance runs one batch at a time.
 */
package com.coloros.backup.sdk.mutimedia;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.coloros.backup.sdk.utils.MyLogger;

import java.util.ArrayList;

public class SyncMediaScanner {
    private static final boolean DEBUG = true;
    private static final String TAG = "SyncMediaScanner";
    private Context mContext = null;

    public SyncMediaScanner(Context context) {
        mContext = context;
    }

    /**
     * The path is checked before it is wrapped in a one-element list, so scanFiles returns exactly
     * one entry: the uri, or null.
     */
    public synchronized Uri scanFile(String filePath) {
        if(!checkFilePath(filePath)) {
            if (DEBUG) {
                MyLogger.logD(TAG, "illegal file path");
            }
            return null;
        }

        Uri result = null;
        ArrayList<String> fileList = new ArrayList<String>();
        fileList.add(filePath);
        ArrayList<Uri> resultMaps = scanFiles(fileList);
        if (resultMaps != null) {
            result = resultMaps.get(0);
        }
        
        return result;
    }

    public synchronized ArrayList<Uri> scanFiles(ArrayList<String> fileList) {
        if (fileList == null) {
            if (DEBUG) {
                MyLogger.logD(TAG, "illegal file list");
            }
            return null;
        }
        
        // Invalid paths are skipped rather than recorded as null, so result positions match input
        // positions only when every path is valid.
        ArrayList<Uri> results = new ArrayList<Uri>(fileList.size());
        Uri result;
        
        InternalScanner scanner = new InternalScanner(mContext);
        
        // Blocks until the scanner service is connected, before the first scan.
        scanner.start();
        
        for (String filePath : fileList) {
            if (!checkFilePath(filePath)) {
                continue;
            }
            
            result = scanner.scan(filePath);
            results.add(result);
            
        }
        
        // Disconnects only if still connected; each batch uses a new connection.
        scanner.stop();
        
        return results;
    }

    private boolean checkFilePath(String filePath) {
        return ((filePath != null) && (!filePath.equals("")));
    }

    private class InternalScanner 
        implements MediaScannerConnection.MediaScannerConnectionClient {
        private Uri mResult; 
        /**
         * Shared by connectMSC, scan and both callbacks, so each wait is paired with the notify
         * from the matching connection or scan callback.
         */
        private final Object mLock = new Object();
        
        private MediaScannerConnection mMSC; 
        
        public InternalScanner(Context context) {
            mMSC = new MediaScannerConnection(context, this);
        }

        public void start() {
                connectMSC();
        }
        
        public void stop() {
            if (mMSC.isConnected())
            mMSC.disconnect();
        }

        /**
         * Blocks until onScanCompleted notifies. The scan is requested while holding the lock, so
         * the notify cannot arrive before the wait begins.
         */
        public Uri scan(String filePath) {
  
            /* connect again while not connected */
            while (!mMSC.isConnected()){
                connectMSC();
            }
  
            synchronized (mLock) {
                mMSC.scanFile(filePath, null);
                try {
                    mLock.wait();
                    MyLogger.logD(TAG, "mMSC.scanFile,mLock.wait()");
                } catch (InterruptedException e) {
                    MyLogger.logD(TAG, "mMSC.scanFile,mLock.wait() InterruptedException");
                }
            }
            return mResult;
        }
        
        @Override
        public void onMediaScannerConnected() {
            synchronized (mLock) {
                mLock.notifyAll();
                MyLogger.logD(TAG, "mMSC.isConnected()=true,mLock.notifyAll()");
            }
        }
        
        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Set before the lock is taken; the waiting scan reads it after it wakes.
            mResult = uri;
            synchronized (mLock) {
                mLock.notifyAll();
                MyLogger.logD(TAG, "onScanCompleted,mLock.notifyAll()");
            }
        }

        /**
         * Starts a connection when none is up, then waits on mLock until isConnected is true,
         * woken by onMediaScannerConnected. An interrupt ends the wait early, and scan then calls
         * this method again.
         */
        private void connectMSC() {
            if (!mMSC.isConnected()) {
                mMSC.connect();
            }
            synchronized (mLock) {
                try {
                    // wait until connected
                    while (!mMSC.isConnected()) {
                        mLock.wait();
                        MyLogger.logD(TAG, "mMSC.connect() fail...mLock.wait()");
                    }
                } catch (InterruptedException e) {
                    MyLogger.logD(TAG, "mMSC.connect() fail...mLock.wait() InterruptedException ");
                }
            }
        }
    }
}
