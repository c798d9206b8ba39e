/*
 * A switch preference that draws rounded list-item backgrounds and an optional divider chosen by
 * the item's position in its group, and can let links in its summary be tapped. The constructor
 * reads position, divider, group-mode and clickable-summary settings from ColorPreference style
 * attributes. onCreateView inflates the row and its widget layout, and onBindView finds the switch
 * by id, restores its checked state with the listener detached, then reattaches Listener and
 * applies background, divider and summary touch handling. Listener sends each user toggle to the
 * change listener first and reverts the switch when it is refused.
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

import com.calvofen.support.widget.ColorSwitch;

public class ColorSwitchPreference extends SwitchPreference {

    /**
     * Reused across binds; it is detached and reattached around each setChecked in onBindView.
     */
    private final Listener mListener = new Listener();

    /**
     * The initial -1 is replaced in the constructor by the attribute value, which defaults to 3
     * (FULL).
     */
    private int mPostionInGroup = -1;

    private boolean mShowDivider = true;

    /**
     * The constructor sets this from the attribute with a default of true, so rows use group style
     * unless the XML says otherwise.
     */
    private boolean mIsGroupStyle = false;

    private Drawable mDividerDrawable;

    private boolean mIsEnableClickSpan;

    public static final int HEAD = 0;
    public static final int MIDDLE = 1;
    public static final int TAIL = 2;
    public static final int FULL = 3;

    /**
     * Index must match the HEAD, MIDDLE, TAIL, FULL constants, since onBindView uses the position
     * as the array index.
     */
    private static final int[] DRAWABLEIDS = {R.drawable.color_listitem_backgroud_head,
            R.drawable.color_listitem_backgroud_middle, R.drawable.color_listitem_backgroud_tail,
            R.drawable.color_listitem_backgroud_full};

    private CharSequence mSwitchOn;
    private CharSequence mSwitchOff;

    /**
     * @param context The Context this is associated with.
     * @param attrs The attributes of the XML tag that is inflating the
     *            preference.
     * @param defStyle An attribute in the current theme that contains a
     *            reference to a style resource that supplies default values for
     *            the view. Can be 0 to not look for defaults.
     */
    public ColorSwitchPreference(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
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
     * With no change listener every value is accepted; otherwise the listener's boolean decides
     * whether the toggle stands.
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
    public ColorSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * @param context The Context this is associated with.
     * @param attrs The attributes of the XML tag that is inflating the
     *            preference.
     */
    public ColorSwitchPreference(Context context, AttributeSet attrs) {
        // Falls back to the platform switchPreferenceStyle theme attribute for default values.
        this(context, attrs, android.R.attr.switchPreferenceStyle);
    }

    /**
     * @param context The Context this is associated with.
     */
    public ColorSwitchPreference(Context context) {
        this(context, null);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The widget layout is inflated into android.R.id.widget_frame when one is set; with no
        // widget layout the frame is hidden so the row takes the full width.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(getLayoutResource(), parent, false);
        ViewGroup widgetFrame = (ViewGroup) v.findViewById(android.R.id.widget_frame);
        int widgetResId = getWidgetLayoutResource();
        if (widgetFrame != null) {
            if (widgetResId != 0) {
                layoutInflater.inflate(widgetResId, widgetFrame);
            } else {
                widgetFrame.setVisibility(View.GONE);
            }
        }
        return v;
    }

    @Override
    protected void onBindView(View view) {
        // Unlike a stored field, the switch is looked up fresh on every bind, so a recycled row
        // always gets its own state.
        View checkableView = view.findViewById(R.id.switchWidget);
        if (checkableView != null && (checkableView instanceof Checkable)) {
            // Both switch types are checked separately; the listener is removed first so that
            // setChecked below does not reach Listener and the change listener.
            final boolean isSwitchCompat = (checkableView instanceof SwitchCompat);
            if (isSwitchCompat) {
                ((SwitchCompat) checkableView).setOnCheckedChangeListener(null);
            }
            final boolean isColorSwitch = (checkableView instanceof ColorSwitch);
            if (isColorSwitch) {
                ((ColorSwitch) checkableView).setOnCheckedChangeListener(null);
            }
            ((Checkable) checkableView).setChecked(isChecked());

            if (isSwitchCompat) {
                final SwitchCompat switchCompat = (SwitchCompat) checkableView;
                switchCompat.setTextOn(getSwitchTextOn());
                switchCompat.setTextOff(getSwitchTextOff());
                switchCompat.setOnCheckedChangeListener(mListener);
            }
            if (isColorSwitch) {
                final ColorSwitch colorSwitch = (ColorSwitch) checkableView;
                colorSwitch.setLaidOut();
                colorSwitch.setOnCheckedChangeListener(mListener);
            }
        }

        // Positions outside 0 to 3, or any position in group style, use the group selector; e.g.
        // position 0 with group style off uses the head background.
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
            if (mDividerDrawable != null) {
                divider.setBackgroundDrawable(mDividerDrawable);
            } else if (mIsGroupStyle) {
                divider.setBackgroundResource(R.drawable.color_divider_preference_group);
            } else {
                divider.setBackgroundResource(R.drawable.color_divider_preference_default);
            }
            // A divider is drawn only under HEAD and MIDDLE rows and only when mShowDivider is
            // true; INVISIBLE keeps its height in the layout.
            boolean willDraw = (position == MIDDLE || position == HEAD) && mShowDivider;
            divider.setVisibility(willDraw ? View.VISIBLE : View.INVISIBLE);
        }
        if (mIsEnableClickSpan) {
            final TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
            // The base binding is still required to fill title and summary, so it runs before this
            // early return.
            if (summaryView == null) {
                super.onBindView(view);
                return;
            }
            summaryView.setHighlightColor(getContext().getResources().getColor(
                    android.R.color.transparent));
            // LinkMovementMethod dispatches taps on clickable spans; the transparent highlight
            // keeps it from tinting the pressed link.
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
                    // Inside means a non-empty selection whose ends strictly surround the touch
                    // offset; e.g. selection 2 to 5 with offset 3 is inside.
                    if (start != end && offset > start && offset < end) {
                        notInSelection = false;
                    }

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // A down outside the selection leaves the pressed state unchanged; the
                            // method returns false in every case, so the event still reaches the
                            // movement method and the row.
                            if (notInSelection) {
                                return actionNotWork;
                            }
                            summaryView.setPressed(true);
                            summaryView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            summaryView.setPressed(false);
                            // Delaying the redraw by 70 ms lets the pressed look linger briefly
                            // after release or cancel.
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

    @Override
    protected void onClick() {
        super.onClick();
    }

    /**
     * Set the divider showing or not.
     */
    public void setShowDivider(boolean show) {
        // notifyChanged runs only when the value changes, causing a rebind that reapplies divider
        // visibility.
        if (mShowDivider != show) {
            mShowDivider = show;
            notifyChanged();
        }
    }

    public void setDividerDrawable(Drawable drawable) {
        // Null is ignored, so a custom divider set once stays in place.
        if (drawable != null) {
            mDividerDrawable = drawable;
            notifyChanged();
        }
    }

    public void setIsGroupStyle(boolean isGroupStyle) {
        // Takes effect only at the next bind, since no notifyChanged is sent.
        mIsGroupStyle = isGroupStyle;
    }

    private class Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // When the change listener refuses the value, the button is set back, and the
            // preference's own checked state is left as it was.
            if (!callCustomChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                // CompoundButton will make sure we don't recurse.
                buttonView.setChecked(!isChecked);
                return;
            }
            setChecked(isChecked);
        }

    }

}
