/*
 * Shows a verification code of up to eight characters in eight separate text boxes, with one edit
 * text that receives all the typing. Construction inflates the layout, binds the boxes and the
 * edit text, then attaches a text watcher and asks for the soft keyboard. On each text change the
 * watcher rebuilds the inputCodes list from the full text. refreshCodeViews then copies that list
 * into the boxes and calls the listener when the first box is filled and again when all eight are.
 * The copy and paste menus are suppressed on the edit text.
 */
package com.oplus.melsaren.activity.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberex.appcompat.edittext.COUIEditText;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class VerifyCodeInputView extends RelativeLayout {
    /**
     * The methods below use the literal values 8, 300 and 100 directly, so changing one of these
     * constants alone does not change behavior.
     */
    public static final int MAX_CODE_COUNT = 8;
    public static final int CLEAR_TEXT_DELAY_MS = 300;
    public static final int SHOW_KEYBOARD_DELAY_MS = 100;
    public static final int MAX_CODE_LENGTH = 8;
    public static final int CODE_POSITION_1 = 1;
    public static final int CODE_POSITION_2 = 2;
    public static final int CODE_POSITION_3 = 3;
    public static final int CODE_POSITION_4 = 4;
    public static final int CODE_POSITION_5 = 5;
    public static final int CODE_POSITION_6 = 6;
    public static final int CODE_POSITION_7 = 7;
    public TextView codeView1;
    public TextView codeView2;
    public TextView codeView3;
    public TextView codeView4;
    public TextView codeView5;
    public TextView codeView6;
    public TextView codeView7;
    public TextView codeView8;
    public COUIEditText inputEditText;
    /**
     * Holds one single-character string per character of the current text, in order, with at most
     * eight entries. It is rebuilt from scratch on every text change.
     */
    public ArrayList<String> inputCodes = new ArrayList<>();
    public OnInputCompleteListener inputCompleteListener;
    /**
     * Returning false from onCreateActionMode aborts the action mode, so neither the selection
     * menu nor the insertion menu ever appears on the edit text.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    /**
     * onFirstCodeSet fires on every refresh while at least one character is present, not only
     * once. onInputComplete fires on every refresh that has all eight characters.
     */
    public interface OnInputCompleteListener {
        void onFirstCodeSet();

        void onInputComplete(String inputText);
    }

    public VerifyCodeInputView(Context context) {
        this(context, null);
    }

    public VerifyCodeInputView(Context context, AttributeSet attr) {
        super(context, attr);
        // Inflating with this view as root attaches the layout to it. bindViews must run before
        // setupTextWatcher, because the watcher setup dereferences inputEditText.
        bindViews(LayoutInflater.from(context).inflate(com.oplus.backuprestore.R.layout.verify_code_input_layout, this));
        setupTextWatcher(context);
    }

    public void setInputCompleteListener(OnInputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /**
     * Clearing the text 300 ms later fires the text watcher with empty text, which empties
     * inputCodes and blanks all eight boxes. Nothing happens if inputEditText is null.
     */
    public void scheduleClearInput() {
        if (this.inputEditText != null) {
            this.inputEditText.postDelayed(new Runnable() {
                public void run() {
                    VerifyCodeInputView.this.inputEditText.getText().clear();
                }
            }, 300);
        }
    }

    /**
     * Concatenates the entries in list order. For example, the list
     * ["4","7","0","1","9","2","8","5"] yields "47019285".
     */
    private String getInputCodes() {
        StringBuilder codeText = new StringBuilder();
        Iterator<String> it = this.inputCodes.iterator();
        while (it.hasNext()) {
            codeText.append(it.next());
        }
        return codeText.toString();
    }

    public final void setupTextWatcher(final Context context) {
        this.inputEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String inputText = editable.toString();
                    // Text longer than eight characters is treated like empty text: every box is
                    // blanked instead of showing the first eight characters.
                    if (inputText.length() == 0 || inputText.length() > 8) {
                        VerifyCodeInputView.this.inputCodes.clear();
                        VerifyCodeInputView.this.refreshCodeViews();
                        return;
                    }
                    // The list is rebuilt from the whole text, one entry per character, so
                    // deletions and pastes are reflected. For example, "12a" becomes
                    // ["1","2","a"].
                    VerifyCodeInputView.this.inputCodes.clear();
                    for (int i = 0; i < inputText.length(); i++) {
                        VerifyCodeInputView.this.inputCodes.add(String.valueOf(inputText.charAt(i)));
                    }
                    VerifyCodeInputView.this.refreshCodeViews();
                }
            }
        });
        // After 100 ms, asks the input method manager (the "input_method" service) to show the
        // keyboard for the edit text, with no flags.
        this.inputEditText.postDelayed(new Runnable() {
            public void run() {
                ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(VerifyCodeInputView.this.inputEditText, 0);
            }
        }, 100);
    }

    /**
     * Looks up the eight boxes and the edit text by id, so the inflated layout must contain all
     * nine views. It then turns off long click and caps the text at eight characters.
     */
    public final void bindViews(View contentView) {
        this.codeView1 = (TextView) contentView.findViewById(R.id.tv_code1);
        this.codeView2 = (TextView) contentView.findViewById(R.id.tv_code2);
        this.codeView3 = (TextView) contentView.findViewById(R.id.tv_code3);
        this.codeView4 = (TextView) contentView.findViewById(R.id.tv_code4);
        this.codeView5 = (TextView) contentView.findViewById(R.id.tv_code5);
        this.codeView6 = (TextView) contentView.findViewById(R.id.tv_code6);
        this.codeView7 = (TextView) contentView.findViewById(R.id.tv_code7);
        this.codeView8 = (TextView) contentView.findViewById(R.id.tv_code8);
        this.inputEditText = (COUIEditText) contentView.findViewById(R.id.et_code);
        this.inputEditText.setLongClickable(false);
        this.inputEditText.setCustomSelectionActionModeCallback(this.actionModeCallback);
        this.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        // The insertion action mode callback setter exists only from Android 6, so older versions
        // get only the selection callback.
        if (SdkVersionUtils.isAndroid6OrLater()) {
            this.inputEditText.setCustomInsertionActionModeCallback(this.actionModeCallback);
        }
    }

    /**
     * Blanks all eight boxes first, so boxes past the current length are cleared after a deletion.
     * Then it fills box n only when at least n entries exist. For example, with three entries,
     * boxes 1 to 3 show them, boxes 4 to 8 stay empty, onFirstCodeSet fires and onInputComplete
     * does not.
     */
    public final void refreshCodeViews() {
        this.codeView1.setText("");
        this.codeView2.setText("");
        this.codeView3.setText("");
        this.codeView4.setText("");
        this.codeView5.setText("");
        this.codeView6.setText("");
        this.codeView7.setText("");
        this.codeView8.setText("");
        if (this.inputCodes.size() >= 1) {
            this.codeView1.setText(this.inputCodes.get(0));
            if (this.inputCompleteListener != null) {
                this.inputCompleteListener.onFirstCodeSet();
            }
        }
        if (this.inputCodes.size() >= 2) {
            this.codeView2.setText(this.inputCodes.get(1));
        }
        if (this.inputCodes.size() >= 3) {
            this.codeView3.setText(this.inputCodes.get(2));
        }
        if (this.inputCodes.size() >= 4) {
            this.codeView4.setText(this.inputCodes.get(3));
        }
        if (this.inputCodes.size() >= 5) {
            this.codeView5.setText(this.inputCodes.get(4));
        }
        if (this.inputCodes.size() >= 6) {
            this.codeView6.setText(this.inputCodes.get(5));
        }
        if (this.inputCodes.size() >= 7) {
            this.codeView7.setText(this.inputCodes.get(6));
        }
        if (this.inputCodes.size() >= 8) {
            this.codeView8.setText(this.inputCodes.get(7));
            // Passes the joined eight-character code. This repeats on any later refresh that still
            // has eight entries.
            if (this.inputCompleteListener != null) {
                this.inputCompleteListener.onInputComplete(getInputCodes());
            }
        }
    }
}
