// Stand-in for the vendor widget library's user statement (privacy consent) bottom sheet: logo, app name, text, agree and exit buttons.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;

public class COUIUserStatementDialog extends COUIBottomSheetDialog {

    public interface OnButtonClickListener {
        void onBottomButtonClick();

        void onExitButtonClick();
    }

    private final ImageView mLogo;
    private final TextView mAppName;
    private final TextView mAppMessage;
    private final TextView mTitle;
    private final TextView mStatement;
    private final TextView mProtocol;
    private final Button mBottomButton;
    private final TextView mExitButton;
    private OnButtonClickListener mOnButtonClickListener;

    public COUIUserStatementDialog(Context context) {
        this(context, 0);
    }

    public COUIUserStatementDialog(Context context, int theme) {
        super(context, theme);
        Context c = getContext();
        int pad = (int) (24 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad / 2, pad, pad);
        mLogo = new ImageView(c);
        mAppName = new TextView(c);
        mAppMessage = new TextView(c);
        mTitle = new TextView(c);
        mStatement = new TextView(c);
        mProtocol = new TextView(c);
        mProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mStatement.setMovementMethod(LinkMovementMethod.getInstance());
        mBottomButton = new Button(c);
        mExitButton = new TextView(c);
        mExitButton.setGravity(Gravity.CENTER);
        mExitButton.setPadding(0, pad / 2, 0, 0);
        root.addView(mLogo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(mAppName);
        root.addView(mAppMessage);
        root.addView(mTitle);
        root.addView(mStatement);
        root.addView(mProtocol);
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(mBottomButton, buttonLp);
        root.addView(mExitButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBottomButton.setOnClickListener(v -> {
            if (mOnButtonClickListener != null) mOnButtonClickListener.onBottomButtonClick();
        });
        mExitButton.setOnClickListener(v -> {
            if (mOnButtonClickListener != null) mOnButtonClickListener.onExitButtonClick();
        });
        setContentView(root);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    public void setLogoDrawable(Drawable drawable) {
        mLogo.setImageDrawable(drawable);
    }

    public void setAppName(CharSequence name) {
        mAppName.setText(name);
    }

    public void setAppMessage(CharSequence message) {
        mAppMessage.setText(message);
    }

    public void setTitleText(int resId) {
        mTitle.setText(resId);
    }

    public void setTitleText(CharSequence text) {
        mTitle.setText(text);
    }

    public void setStatement(CharSequence statement) {
        mStatement.setText(statement);
    }

    public void setProtocolText(CharSequence text) {
        mProtocol.setText(text);
    }

    public void setBottomButtonText(int resId) {
        mBottomButton.setText(resId);
    }

    public void setBottomButtonText(CharSequence text) {
        mBottomButton.setText(text);
    }

    public void setExitButtonText(CharSequence text) {
        mExitButton.setText(text);
    }
}
