/*
 * Wraps an existing Window.Callback so that touch events can be observed without changing how the
 * window handles them. Every method passes its arguments straight to the wrapped callback and
 * returns its result unchanged. Only dispatchTouchEvent first hands the event to the optional
 * TouchEventListener. The listener sees events only while this wrapper is the window's installed
 * callback. The wrapped callback must be the previous one, or events would stop reaching the
 * original handler.
 */
package com.oplus.foundation.activity

import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

/**
 * Every call reaches callback. When touchListener is null, the wrapper adds nothing to dispatch.
 */
class WindowCallbackWrapper(
    private val callback: Window.Callback,
    private val touchListener: TouchEventListener?
) : Window.Callback {

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return callback.dispatchKeyEvent(event)
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        return callback.dispatchKeyShortcutEvent(event)
    }

    /**
     * The listener is told before the wrapped callback handles the event, so it also sees events
     * that the callback consumes. It cannot change the returned value or stop dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        touchListener?.dispatchTouchEvent(event)
        return callback.dispatchTouchEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return callback.dispatchTrackballEvent(event)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return callback.dispatchGenericMotionEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return callback.dispatchPopulateAccessibilityEvent(event)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return callback.onCreatePanelView(featureId)
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return callback.onCreatePanelMenu(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return callback.onPreparePanel(featureId, view, menu)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return callback.onMenuOpened(featureId, menu)
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return callback.onMenuItemSelected(featureId, item)
    }

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        callback.onWindowAttributesChanged(attrs)
    }

    override fun onContentChanged() {
        callback.onContentChanged()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        callback.onWindowFocusChanged(hasFocus)
    }

    override fun onAttachedToWindow() {
        callback.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        callback.onDetachedFromWindow()
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        callback.onPanelClosed(featureId, menu)
    }

    override fun onSearchRequested(): Boolean {
        return callback.onSearchRequested()
    }

    /**
     * Each overload is forwarded to its own counterpart, so the wrapped callback's handling of
     * each variant is kept as it is.
     */
    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        return callback.onSearchRequested(searchEvent)
    }

    override fun onWindowStartingActionMode(actionModeCallback: ActionMode.Callback?): ActionMode? {
        return callback.onWindowStartingActionMode(actionModeCallback)
    }

    override fun onWindowStartingActionMode(actionModeCallback: ActionMode.Callback?, type: Int): ActionMode? {
        return callback.onWindowStartingActionMode(actionModeCallback, type)
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        callback.onActionModeStarted(mode)
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        callback.onActionModeFinished(mode)
    }
}
