/*
 * Hosts a restore screen whose logic lives in a controller class loaded from a separate package
 * and driven only through reflection. onCreate builds an IOSForeignContext, which checks that the
 * other package is signed with the same certificate, opens a package context that includes its
 * code, and loads the controller class. createIOSController then instantiates that class with the
 * process step. The resulting IOSControllerClient wraps the instance; the activity places its
 * fragment in the container and forwards menu, back, new-intent and restart events to it. When the
 * controller reports success, a transparent video plays three times and is then released.
 */
package com.coloros.melsaren.download.ios.apkplugin;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;

import color.support.v7.widget.Toolbar;

import com.coloros.backup.sdk.v2.common.utils.ReflectUtils;
import com.coloros.backuprestore.R;
import com.coloros.foundation.activity.BaseStatusBarActivity;
import com.coloros.foundation.utils.ContextUtils;
import com.coloros.foundation.utils.Logger2;
import com.coloros.foundation.transparentplayer.TransparentSurfacePlayer;
import com.coloros.melsaren.MelsaRenMainActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Container activity for the iCloud restore entry. The IOSController is loaded
 * from the separate package "com.coloros.icloudrestore" and its methods are
 * called through reflection.
 */
public class ICloudRestoreActivity extends BaseStatusBarActivity {
    private static final String TAG = "ICR-RestoreActivity";
    private IOSControllerClient controllerClient;
    private IOSForeignContext foreignContext;

    /**
     * Created from the layout in onCreate and set to null once released in onPause or onDestroy;
     * the success callback and onDestroy check for null before touching it.
     */
    private TransparentSurfacePlayer player;
    /**
     * Counts completed plays of the success video. It is only ever incremented, so replays stop
     * after the third completion in this activity's lifetime.
     */
    private int playCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ignore any saved state so that saved fragments are not restored
        // and added again.
        if (savedInstanceState != null) {
            Logger2.debug(TAG, "onCreate, don't need restore last save record");
            super.onCreate(null);
        } else {
            super.onCreate(savedInstanceState);
        }

        Logger2.debug(TAG, "onCreate");

        // Step defaults to 1 when the extra is missing or reading it throws; step 3 sends the user
        // to the main screen when the controller has nothing in progress.
        int step = 1;
        try {
            step = getIntent().getIntExtra("EXTRA_PROCESS_STEP", 1);
        } catch (Exception e) {
        }

        // foreignContext is null for a new instance here. When the signature check fails or the
        // class cannot be loaded, createIOSController returns null, no fragment is added and only
        // the error at the end is logged.
        if (foreignContext == null) {
            foreignContext = new IOSForeignContext(this);
            controllerClient = foreignContext.createIOSController(step);
            if (controllerClient != null) {
                // The controller is given the other package's context, passed through
                // ContextUtils.ContextWrapper.wrap, rather than this activity.
                controllerClient.setContext(ContextUtils.ContextWrapper.wrap(foreignContext.getContextInIOSApp()));
            }
        }

        setContentView(R.layout.activity_icloud_restore);

        mToolBar = (Toolbar)findViewById(R.id.toolbar);
        player = (TransparentSurfacePlayer) findViewById(R.id.main_player);
        player.setVideoAsset("video_asset/success_video_simple_low_res.mp4");

        initToolBar();
        Logger2.debug(TAG, "createIOSController result: " + controllerClient);
        if (controllerClient != null) {
            Logger2.debug(TAG, "setContext: " + foreignContext);
            // The fragment comes from the controller, and replace leaves at most one fragment in
            // the container.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.container, controllerClient.getFragment());
            ft.commit();
            // isInProgress reads a null reflective result as true, so the redirect happens only
            // when the controller answers false. The fragment transaction above is already
            // committed when finish is called.
            if (!controllerClient.isInProgress() && step == 3){
                startActivity(new Intent(this,MelsaRenMainActivity.class));
                finish();
            }
            // On success the video plays once. Each completion bumps playCount and replays while
            // the count is below 3: completions 1 and 2 replay, and completion 3 releases the
            // player, giving three plays in all.
            controllerClient.setOnSuccessCallback(new IOSControllerClient.OnSuccessCallback() {
                @Override
                public void onSuccess() {
                    if (player != null) {
                        Logger2.debug(TAG, "onSuccess ,start to play video");
                        player.play();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playCount++;
                                if (playCount < 3) {
                                    player.play();
                                } else {
                                    player.release();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            Logger2.error(TAG, "createIOSController Failed, step: " + step);
        }
    }

    @Override
    protected void initToolBar() {
        // Title and action bar are set up only when the layout supplied a toolbar;
        // super.initToolBar runs after setSupportActionBar.
        if (mToolBar != null) {
            mToolBar.setTitle(R.string.select_old_phone_iphone);
            mToolBar.setIsTitleCenterStyle(false);
            setSupportActionBar(mToolBar);
            getSupportActionBar().a(true);
            super.initToolBar();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused and released here. Once player is null, the success
        // callback and onDestroy skip it, so leaving the screen mid-play ends the success video
        // for good.
        if ((player != null) && (player.isPlaying())) {
            player.onPause();
            player.release();
            player = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger2.debug(TAG, "onOptionsItemSelected.");
        // With a controller, the menu result is whatever it returns (false when the reflective
        // call yields null), and the superclass is not consulted.
        if (controllerClient != null) {
            return controllerClient.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Logger2.debug(TAG, "onBackPressed.");
        // super.onBackPressed is not called, so closing the screen on back is up to the
        // controller; with no controller the press has no effect.
        if (controllerClient != null) {
            controllerClient.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger2.debug(TAG, "onNewIntent.");

        if (controllerClient != null) {
            controllerClient.onNewIntent(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Logger2.debug(TAG, "onRestart.");
        if (controllerClient != null) {
            controllerClient.onActivityRestart();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping these references leaves nothing in the activity pointing at the controller or
        // the foreign context. The player is rewound and released here if onPause did not already
        // release it.
        controllerClient = null;
        foreignContext = null;
        if (player != null) {
            player.rewind();
            player.release();
            player = null;
        }
    }

    /**
     * Holds the other package's context and its controller class. Both stay null when the
     * signature check fails or the package is not found; the class alone stays null when loading
     * it fails. createIOSController returns null whenever the class is null.
     */
    private static class IOSForeignContext {
        private Context mContextInIOSApp;
        private Class<?> mControllerClass;

        private IOSForeignContext(Context context) {
            try {
                long start = System.currentTimeMillis();
                int signatureResult = context.getPackageManager().checkSignatures(context.getPackageName(),
                        "com.coloros.icloudrestore");
                // checkSignatures compares the signing certificates of this app and the other
                // package. Any result other than SIGNATURE_MATCH stops here, before any of the
                // other package's code is loaded.
                if (signatureResult != PackageManager.SIGNATURE_MATCH) {
                    Logger2.warn(TAG, "IOSForeignContext signature check result :" + signatureResult);
                    return;
                }
                // CONTEXT_INCLUDE_CODE gives the context a class loader for the other package's
                // code, which loadClass below needs; CONTEXT_IGNORE_SECURITY allows that code to
                // be loaded into this process.
                mContextInIOSApp = context.createPackageContext("com.coloros.icloudrestore",
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                Logger2.debug(TAG, (Object) ("IOSForeignContext new ClassLoader:" + mContextInIOSApp.getClassLoader()));

                ClassLoader cl = mContextInIOSApp.getClassLoader();
                try {
                    mControllerClass = cl.loadClass("com.coloros.icloudrestore.IOSController");
                } catch (ClassNotFoundException e) {
                    Logger2.warn(TAG, "IOSForeignContext ClassNotFoundException :" + e.getMessage());
                }
                Logger2.info(TAG, "IOSForeignContext new time:" + (System.currentTimeMillis() - start));
            } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
                Logger2.warn(TAG, "IOSForeignContext exception :" + e.getMessage());
            }
        }

        Context getContextInIOSApp() {
            return mContextInIOSApp;
        }

        /**
         * Expects a public constructor taking a single int, with the step boxed into the argument
         * array. Any listed reflection failure is logged and null is returned.
         */
        private IOSControllerClient createIOSController(int step) {
            if (mControllerClass == null) {
                return null;
            }
            IOSControllerClient controllerClient = null;
            try {
                Logger2.info(TAG, "createIOSController loadClass for step:" + step);
                long loadClass = System.currentTimeMillis();
                Constructor<?> cons = mControllerClass.getConstructor(new Class[] { Integer.TYPE });
                if (cons != null) {
                    Logger2.debug(TAG, "createIOSController invoke Constructor: " + mContextInIOSApp);
                    Object controller = cons.newInstance(new Object[] {step});
                    controllerClient = new IOSControllerClient(controller, mControllerClass);
                }
                if (controllerClient == null) {
                    Logger2.debug(TAG, "createIOSController error.");
                    return null;
                }
                Logger2.info(TAG, "createIOSController time:" + (System.currentTimeMillis() - loadClass));
            } catch (IllegalArgumentException | IllegalAccessException | NoSuchMethodException | InvocationTargetException
                    | InstantiationException e) {
                Logger2.warn(TAG, "createIOSController exception :" + e.getMessage());
            }
            return controllerClient;
        }
    }

    /**
     * Forwards each call by method name to the foreign controller through ReflectUtils.invoke,
     * giving parameter types explicitly. Return values come back as Object and are cast here.
     */
    private static class IOSControllerClient {
        Class<?> mIOSControllerClass;
        Object mIOSControllerObject;

        IOSControllerClient(Object controller, Class<?> controllerClass) {
            mIOSControllerObject = controller;
            mIOSControllerClass = controllerClass;
        }

        interface OnSuccessCallback {
            void onSuccess();
        }

        Fragment getFragment() {
            Object fragment = ReflectUtils.invoke(mIOSControllerObject, mIOSControllerClass, "getFragment", null, null);
            // A non-null result must be an android.app.Fragment, or the cast throws
            // ClassCastException.
            return (fragment != null ? (Fragment) fragment : null);
        }

        void setContext(Context context) {
            ReflectUtils.invoke(mIOSControllerObject, mIOSControllerClass, "setContext", new Class[] { Context.class },
                    new Object[] { context });
        }

        void onBackPressed() {
            ReflectUtils.invoke(mIOSControllerObject, mIOSControllerClass, "onBackPressed", null, null);
        }

        boolean onOptionsItemSelected(MenuItem item) {
            Object handled = ReflectUtils.invoke(mIOSControllerObject, mIOSControllerClass, "onOptionsItemSelected",
                    new Class[] { MenuItem.class }, new Object[] { item });
            // A null result is read as not handled.
            return (handled != null ? (boolean) handled : false);
        }

        void onNewIntent(Intent intent) {
            ReflectUtils.invoke(mIOSControllerObject, mIOSControllerClass, "setContext", new Class[] { Intent.class },
                    new Object[] { intent });
        }

        void onActivityRestart() {
            ReflectUtils.invoke(mIOSControllerObject, mIOSControllerClass, "onActivityRestart", null, null);
        }

        /**
         * The method is looked up with an Object parameter, so the controller must declare
         * setOnSuccessCallback(Object). OnSuccessCallback is this app's type, while the
         * controller's code comes from a different class loader.
         */
        void setOnSuccessCallback(final OnSuccessCallback call) {
            ReflectUtils.invoke(mIOSControllerObject, mIOSControllerClass, "setOnSuccessCallback",
                    new Class[] { Object.class },
                    new Object[] { call });
        }

        boolean isInProgress() {
            Object inProgress = ReflectUtils.invoke(mIOSControllerObject, mIOSControllerClass, "isInProgress", null, null);
            // A null result is read as true, the opposite default from onOptionsItemSelected.
            return (inProgress != null ? (boolean) inProgress : true);
        }
    }
}
