/*
 * Declares typed fields for the views of the old-phone capture layout, including a camera view, a
 * scan-line view and a mask layer, and exposes static inflate and bind entry points. The inflate
 * overloads all call inflateInternal with R.layout.quick_setup_old_phone_fragment_capture. The
 * bind overloads call ViewDataBinding.bind with that id, and the shorter ones add
 * DataBindingUtil's default component. The concrete binding the library returns fills these fields
 * from its constructor.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class QuickSetupOldPhoneFragmentCaptureBinding extends ViewDataBinding {

    // views
    @NonNull
    public final com.oplus.cameras.view.CameraView cameraView;
    @NonNull
    public final com.garberex.appcompat.textview.COUITextView captureDescription;
    /**
     * In the concrete binding this is the layout root itself, slot 0, so no separate root field
     * exists.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout capturePanelRoot;
    @NonNull
    public final android.widget.TextView closePanelBtn;
    @NonNull
    public final android.widget.TextView connectPinCode;
    @NonNull
    public final android.widget.FrameLayout maskLayout;
    @NonNull
    public final com.oplus.cameras.ui.LineScanView scanLine;

    public QuickSetupOldPhoneFragmentCaptureBinding(Object _bindingComponent, View _root
        , int _localFieldCount
        , com.oplus.cameras.view.CameraView cameraView
        , com.garberex.appcompat.textview.COUITextView captureDescription
        , androidx.constraintlayout.widget.ConstraintLayout capturePanelRoot
        , android.widget.TextView closePanelBtn
        , android.widget.TextView connectPinCode
        , android.widget.FrameLayout maskLayout
        , com.oplus.cameras.ui.LineScanView scanLine
        ) {
        // The base class sizes its observer storage from the local field count, and the concrete
        // class passes zero.
        super(_bindingComponent, _root, _localFieldCount);
        this.cameraView = cameraView;
        this.captureDescription = captureDescription;
        this.capturePanelRoot = capturePanelRoot;
        this.closePanelBtn = closePanelBtn;
        this.connectPinCode = connectPinCode;
        this.maskLayout = maskLayout;
        this.scanLine = scanLine;
    }

    @NonNull
    public static QuickSetupOldPhoneFragmentCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuickSetupOldPhoneFragmentCaptureBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, leaving placement to the caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static QuickSetupOldPhoneFragmentCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The result of inflateInternal is cast to this type; the layout id picks which binding is
        // built.
        return (QuickSetupOldPhoneFragmentCaptureBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.quick_setup_old_phone_fragment_capture, null, false, component);
    }
    @Deprecated
    @NonNull
    public static QuickSetupOldPhoneFragmentCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (QuickSetupOldPhoneFragmentCaptureBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.quick_setup_old_phone_fragment_capture, root, attachToRoot, component);
    }
    public static QuickSetupOldPhoneFragmentCaptureBinding bind(@NonNull View view) {
        // Binds an existing view tree, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static QuickSetupOldPhoneFragmentCaptureBinding bind(@NonNull View view, @Nullable Object component) {
        // The library uses the layout id to build the matching binding around the view, and this
        // line casts it.
        return (QuickSetupOldPhoneFragmentCaptureBinding) ViewDataBinding.bind(component, view,
                R.layout.quick_setup_old_phone_fragment_capture);
    }
}
