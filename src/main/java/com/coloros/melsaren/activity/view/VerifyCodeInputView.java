/*
 * Shows an eight-box verification code entry over a single edit field: typed characters are
 * mirrored one per box, and each filled box hides its divider. A text watcher rebuilds the
 * character list from the whole field text on every edit and redraws all boxes, firing
 * onInputStarted whenever at least one character is present and onInputComplete once there are
 * eight. The soft keyboard is requested for the field 100 ms after construction, and clearInput
 * empties everything after a 300 ms delay.
 */
package com.coloros.melsaren.activity.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvofen.support.widget.ColorEditText;
import com.coloros.backuprestore.R;

import java.util.ArrayList;

/**
 * Verify Code Input
 */

public class VerifyCodeInputView extends RelativeLayout {

    /**
     * Display boxes in order; box n shows character n - 1 of inputCodes.
     */
    private TextView codeText1;
    private TextView codeText2;
    private TextView codeText3;
    private TextView codeText4;
    private TextView codeText5;
    private TextView codeText6;
    private TextView codeText7;
    private TextView codeText8;

    /**
     * Divider n is visible while box n is empty and hidden once it is filled.
     */
    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private View divider6;
    private View divider7;
    private View divider8;

    /**
     * The field the user types into; its text is the source for inputCodes.
     */
    private ColorEditText codeInput;

    /**
     * One single-character string per character of the edit text, in order.
     */
    private ArrayList<String> inputCodes = new ArrayList<>();

    private InputCompleteListener inputCompleteListener;


    public VerifyCodeInputView(Context context) {
        this(context, null);
    }

    public VerifyCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.verify_code_input_layout, this);
        bindViews(view);
        setupListeners(context);
    }

    private void bindViews(View view) {
        codeText1 = view.findViewById(R.id.tv_code1);
        codeText2 = view.findViewById(R.id.tv_code2);
        codeText3 = view.findViewById(R.id.tv_code3);
        codeText4 = view.findViewById(R.id.tv_code4);
        codeText5 = view.findViewById(R.id.tv_code5);
        codeText6 = view.findViewById(R.id.tv_code6);
        codeText7 = view.findViewById(R.id.tv_code7);
        codeText8 = view.findViewById(R.id.tv_code8);
        divider1 = view.findViewById(R.id.v1);
        divider2 = view.findViewById(R.id.v2);
        divider3 = view.findViewById(R.id.v3);
        divider4 = view.findViewById(R.id.v4);
        divider5 = view.findViewById(R.id.v5);
        divider6 = view.findViewById(R.id.v6);
        divider7 = view.findViewById(R.id.v7);
        divider8 = view.findViewById(R.id.v8);
        codeInput = view.findViewById(R.id.et_code);
    }

    private void setupListeners(final Context context) {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String code = s.toString();
                    // The list is rebuilt from the whole text on every edit, so deletions and
                    // clearInput are reflected.
                    inputCodes.clear();
                    for (int i = 0;i < code.length();i++) {
                        inputCodes.add(String.valueOf(code.charAt(i)));
                    }
                    refreshCodeViews();
                }
            }
        });

        // Runs 100 ms after construction and requests the keyboard for codeInput with no flags.
        codeInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(codeInput, 0);
            }
        }, 100);
    }

    /**
     * Every box and divider is reset first, so boxes past the current length go blank after a
     * deletion; e.g. going from "1234" to "123" clears box 4 and shows divider 4 again.
     */
    private void refreshCodeViews() {
        codeText1.setText("");
        codeText2.setText("");
        codeText3.setText("");
        codeText4.setText("");
        codeText5.setText("");
        codeText6.setText("");
        codeText7.setText("");
        codeText8.setText("");
        divider1.setVisibility(VISIBLE);
        divider2.setVisibility(VISIBLE);
        divider3.setVisibility(VISIBLE);
        divider4.setVisibility(VISIBLE);
        divider5.setVisibility(VISIBLE);
        divider6.setVisibility(VISIBLE);
        divider7.setVisibility(VISIBLE);
        divider8.setVisibility(VISIBLE);

        if (inputCodes.size() >= 1) {
            codeText1.setText(inputCodes.get(0));
            divider1.setVisibility(GONE);
            // Fires on every refresh that has at least one character, not only the first, so a
            // listener may see it many times.
            if (inputCompleteListener != null) {
                inputCompleteListener.onInputStarted();
            }
        }
        if (inputCodes.size() >= 2) {
            codeText2.setText(inputCodes.get(1));
            divider2.setVisibility(GONE);
        }
        if (inputCodes.size() >= 3) {
            codeText3.setText(inputCodes.get(2));
            divider3.setVisibility(GONE);
        }
        if (inputCodes.size() >= 4) {
            codeText4.setText(inputCodes.get(3));
            divider4.setVisibility(GONE);
        }
        if (inputCodes.size() >= 5) {
            codeText5.setText(inputCodes.get(4));
            divider5.setVisibility(GONE);
        }
        if (inputCodes.size() >= 6) {
            codeText6.setText(inputCodes.get(5));
            divider6.setVisibility(GONE);
        }
        if (inputCodes.size() >= 7) {
            codeText7.setText(inputCodes.get(6));
            divider7.setVisibility(GONE);
        }
        // Fires on every edit that leaves eight or more characters; with more than eight only the
        // first eight are shown, but the string passed holds them all.
        if (inputCodes.size() >= 8) {
            codeText8.setText(inputCodes.get(7));
            divider8.setVisibility(GONE);
            if (inputCompleteListener != null) {
                inputCompleteListener.onInputComplete(getInputCodes());
            }
        }
    }

    /**
     * Joins the list back into one string, e.g. ["1","2","3"] becomes "123".
     */
    private String getInputCodes() {
        StringBuilder builder = new StringBuilder();
        for (String code : inputCodes) {
            builder.append(code);
        }
        return builder.toString();
    }

    /**
     * Does nothing if the edit field was not found in the layout; otherwise waits 300 ms before
     * emptying.
     */
    public void clearInput() {
        if (codeInput != null) {
            codeInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing the text runs the watcher, which empties the list and the boxes.
                    codeInput.getText().clear();
                    // Cleared and refreshed here as well, so the boxes end empty whether or not
                    // the watcher pass has run.
                    inputCodes.clear();
                    refreshCodeViews();
                }
            }, 300);
        }
    }

    /**
     * Only one listener is held; a new one replaces the old.
     */
    public void setInputCompleteListener(InputCompleteListener listener) {
        inputCompleteListener = listener;
    }

    /**
     * onInputStarted fires on any refresh with text present; onInputComplete carries the joined
     * code once eight characters exist.
     */
    public interface InputCompleteListener {
        void onInputStarted();
        void onInputComplete(String code);
    }
}
