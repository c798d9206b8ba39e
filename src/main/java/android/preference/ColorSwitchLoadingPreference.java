/*
 * A switch preference whose widget area holds both a switch and a loading indicator, with rounded
 * list-item backgrounds and an optional divider chosen by the item's position in its group. The
 * constructor reads position, divider, group-mode and clickable-summary settings from
 * ColorPreference style attributes. onCreateView inflates the row and widget and keeps references
 * to the loading view and switch, and onBindView finds the switch again, re-syncs it with the
 * stored state and applies background, divider and summary-touch handling. showProgressBar swaps
 * which of the two widgets is visible, and Listener routes user toggles through the change
 * listener before saving them.
 */
package android.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

import color.support.v7.appcompat.R;
import color.support.v7.widget.SwitchCompat;

import com.calvofen.support.widget.ColorLoadingView;
import com.calvofen.support.widget.ColorSwitch;

public class ColorSwitchLoadingPreference extends SwitchPreference {

    /**
     * One shared instance, so each bind attaches the same listener object to whichever switch view
     * the row currently holds.
     */
    private final Listener mListener = new Listener();

    /**
     * One of HEAD, MIDDLE, TAIL or FULL; the constructor replaces this initial -1 with the
     * attribute value, or 3 (FULL) when the attribute is absent.
     */
    private int mPostionInGroup = -1;

    private boolean mShowDivider = true;

    /**
     * The constructor overrides this with the attribute, defaulting to true, so group style is on
     * unless the XML turns it off.
     */
    private boolean mIsGroupStyle = false;

    private Drawable mDividerDrawable;

    private boolean mIsEnableClickSpan;

    public static final int HEAD = 0;
    public static final int MIDDLE = 1;
    public static final int TAIL = 2;
    public static final int FULL = 3;

    /**
     * Indexed directly by the position constants, so the order must stay HEAD, MIDDLE, TAIL, FULL.
     */
    private static final int[] DRAWABLEIDS = {R.drawable.color_listitem_backgroud_head,
            R.drawable.color_listitem_backgroud_middle, R.drawable.color_listitem_backgroud_tail,
            R.drawable.color_listitem_backgroud_full};

    private CharSequence mSwitchOn;
    private CharSequence mSwitchOff;
    private ColorLoadingView mLoadingView;
    /**
     * Set in onCreateView and looked up again in every onBindView, so it points at the switch of
     * the most recently bound row.
     */
    View mCheckableView;

    /**
     * @param context The Context this is associated with.
     * @param attrs The attributes of the XML tag that is inflating the
     *            preference.
     * @param defStyle An attribute in the current theme that contains a
     *            reference to a style resource that supplies default values for
     *            the view. Can be 0 to not look for defaults.
     */
    public ColorSwitchLoadingPreference(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        // The third argument is passed to obtainStyledAttributes as the default style attribute,
        // so the theme's style supplies any value the XML tag omits.
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ColorPreference, defStyle, 0);
        mPostionInGroup = typedArray.getInt(R.styleable.ColorPreference_colorPreferencePosition, 3);
        mShowDivider = typedArray.getBoolean(R.styleable.ColorPreference_colorShowDivider,
                mShowDivider);
        mIsGroupStyle = typedArray.getBoolean(R.styleable.ColorPreference_colorIsGroupMode, true);
        mDividerDrawable = typedArray.getDrawable(R.styleable.ColorPreference_colorDividerDrawable);
        mIsEnableClickSpan = typedArray
                .getBoolean(R.styleable.ColorPreference_colorEnalbeClickSpan, false);
        typedArray.recycle();
    }

    /**
     * Returns true when no change listener is set, so a toggle is accepted by default; otherwise
     * the listener's answer can veto it.
     */
    private boolean callCustomChangeListener(Object newValue) {
        final OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
        return listener == null ? true : listener.onPreferenceChange(this, newValue);
    }

    /**
     * @param context The Context this is associated with.
     * @param attrs The attributes of the XML tag that is inflating the
     *            preference.
     * @param defStyle An attribute in the current theme that contains a
     *            reference to a style resource that supplies default values for
     *            the view.
     */
    public ColorSwitchLoadingPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * @param context The Context this is associated with.
     * @param attrs The attributes of the XML tag that is inflating the
     *            preference.
     */
    public ColorSwitchLoadingPreference(Context context, AttributeSet attrs) {
        // Uses this library's own theme attribute, so a theme can style this preference apart from
        // plain switch preferences.
        this(context, attrs, R.attr.colorSwitchLoadPreferenceStyle);
    }

    /**
     * @param context The Context this is associated with.
     */
    public ColorSwitchLoadingPreference(Context context) {
        this(context, null);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Inflates the row layout, then the widget layout into android.R.id.widget_frame, and
        // keeps the loading view and switch found there for showProgressBar; with no widget layout
        // the frame is hidden and both references stay null.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(getLayoutResource(), parent, false);
        ViewGroup widgetFrame = (ViewGroup) v.findViewById(android.R.id.widget_frame);
        int widgetResId = getWidgetLayoutResource();
        if (widgetFrame != null) {
            if (widgetResId != 0) {
                layoutInflater.inflate(widgetResId, widgetFrame);
                mLoadingView = (ColorLoadingView) widgetFrame
                        .findViewById(R.id.colorProgressbarWidget);
                mCheckableView = v.findViewById(R.id.colorswitchWidget);
            } else {
                widgetFrame.setVisibility(View.GONE);
            }
        }
        return v;
    }

    @Override
    protected void onBindView(View view) {
        // The listener is cleared before setChecked so that restoring the saved state on a
        // recycled view does not fire Listener and re-run the change check.
        mCheckableView = view.findViewById(R.id.colorswitchWidget);
        if (mCheckableView != null && (mCheckableView instanceof Checkable)) {
            if (mCheckableView instanceof SwitchCompat) {
                ((SwitchCompat) mCheckableView).setOnCheckedChangeListener(null);
            }
            if (mCheckableView instanceof ColorSwitch) {
                ((ColorSwitch) mCheckableView).setOnCheckedChangeListener(null);
            }
            ((Checkable) mCheckableView).setChecked(isChecked());

            if (mCheckableView instanceof SwitchCompat) {
                final SwitchCompat switchCompat = (SwitchCompat) mCheckableView;
                switchCompat.setTextOn(getSwitchTextOn());
                switchCompat.setTextOff(getSwitchTextOff());
                switchCompat.setOnCheckedChangeListener(mListener);
            }
            if (mCheckableView instanceof ColorSwitch) {
                final ColorSwitch colorSwitch = (ColorSwitch) mCheckableView;
                colorSwitch.setLaidOut();
                colorSwitch.setOnCheckedChangeListener(mListener);
            }
        }

        // Group style or an out-of-range position both fall back to the group selector; e.g.
        // position 2 with group style off picks DRAWABLEIDS[2], the tail background, while
        // position 5 gets the group selector.
        final int position = getPositionStyle();
        final int padding = getContext().getResources()
                .getDimensionPixelSize(R.dimen.oppo_preference_group_padding);
        if (mIsGroupStyle || position < 0 || position > 3) {
            view.setBackgroundResource(R.drawable.color_group_list_selector_item);
        } else {
            view.setBackgroundResource(DRAWABLEIDS[position]);
        }

        final View divider = view.findViewById(R.id.color_preference_divider);
        if (divider != null) {
            // A drawable set by attribute or setDividerDrawable takes priority over the group and
            // default divider resources.
            if (mDividerDrawable != null) {
                divider.setBackgroundDrawable(mDividerDrawable);
            } else if (mIsGroupStyle) {
                divider.setBackgroundResource(R.drawable.color_divider_preference_group);
            } else {
                divider.setBackgroundResource(R.drawable.color_divider_preference_default);
            }
            // Only HEAD and MIDDLE rows draw a divider below them; TAIL and FULL rows end a group.
            // INVISIBLE rather than GONE keeps the divider's space in the layout.
            boolean willDraw = (position == MIDDLE || position == HEAD) && mShowDivider;
            divider.setVisibility(willDraw ? View.VISIBLE : View.INVISIBLE);
        }
        if (mIsEnableClickSpan) {
            final TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
            // Without a summary view the base binding must still run, so it is called before
            // returning early.
            if (summaryView == null) {
                super.onBindView(view);
                return;
            }
            // A transparent highlight hides the tint LinkMovementMethod would otherwise draw over
            // a pressed link, while the movement method makes clickable spans in the summary
            // respond to taps.
            summaryView.setHighlightColor(getContext().getResources().getColor(
                    android.R.color.transparent));
            summaryView.setMovementMethod(LinkMovementMethod.getInstance());
            summaryView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean actionNotWork = false;
                    int action = event.getActionMasked();
                    int start = summaryView.getSelectionStart();
                    int end = summaryView.getSelectionEnd();
                    float x = event.getX();
                    float y = event.getY();
                    int offset = summaryView.getOffsetForPosition(x, y);
                    boolean notInSelection = true;
                    // The touch counts as inside only when a selection exists and the offset lies
                    // strictly between its ends; e.g. selection 4 to 9 with offset 6 is inside,
                    // offset 4 or 9 is not.
                    if (start != end && offset > start && offset < end) {
                        notInSelection = false;
                    }

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if (notInSelection) {
                                // Returning false leaves the event to LinkMovementMethod and the
                                // row itself, so this listener only adds the pressed state and
                                // never consumes touches.
                                return actionNotWork;
                            }
                            summaryView.setPressed(true);
                            summaryView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            summaryView.setPressed(false);
                            // The redraw that clears the pressed look is posted 70 ms later, so
                            // the pressed state stays visible briefly after the finger lifts.
                            summaryView.postInvalidateDelayed(70);
                            break;
                        default:
                            break;
                    }
                    return actionNotWork;
                }

            });
        }
        super.onBindView(view);
    }

    /**
     * Call this method to set the preference position style.
     * @param pos the preference position constant
     */
    public void setPositionStyle(int pos) {
        mPostionInGroup = pos;
    }

    public int getPositionStyle() {
        return mPostionInGroup;
    }

    /**
     * Does nothing until onCreateView has found both views; showing the loader hides the switch
     * with GONE and the reverse restores it.
     */
    public void showProgressBar(boolean show) {
        if (mLoadingView == null || mCheckableView == null) {
            return;
        }
        if (show) {
            mLoadingView.setVisibility(View.VISIBLE);
            mCheckableView.setVisibility(View.GONE);
        } else {
            mLoadingView.setVisibility(View.GONE);
            mCheckableView.setVisibility(View.VISIBLE);
        }
    }

    public ColorLoadingView getProgressBar() {
        return mLoadingView;
    }

    public View getSwitch() {
        return mCheckableView;
    }

    /**
     * Set the divider showing or not.
     */
    public void setShowDivider(boolean show) {
        // Notifies only on an actual change, which triggers a rebind that reapplies divider
        // visibility.
        if (mShowDivider != show) {
            mShowDivider = show;
            notifyChanged();
        }
    }

    /**
     * A null drawable is ignored, so once set the custom divider cannot be cleared through this
     * method.
     */
    public void setDividerDrawable(Drawable drawable) {
        if (drawable != null) {
            mDividerDrawable = drawable;
            notifyChanged();
        }
    }

    public void setIsGroupStyle(boolean isGroupStyle) {
        // No notifyChanged here, so the new style appears only on the next bind of the row.
        mIsGroupStyle = isGroupStyle;
    }

    private class Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!callCustomChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                // CompoundButton will make sure we don't recurse.
                buttonView.setChecked(!isChecked);
                return;
            }
            // Runs only after the change listener accepted the new value, so the preference state
            // follows the switch.
            setChecked(isChecked);
        }

    }

}
