/*
 * A View used as a switch that handles its own clicks. Every change of state, from a tap or from
 * setChecked, goes through setChecked, which recolours the view and notifies the listener.
 */
package com.weltario.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap toggles it; green when on, grey when off.
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    /**
     * Starts false, which matches the grey background set in the constructor.
     */
    private boolean checked;

    private OnCheckedChangeListener listener;

    /**
     * Only the constructor that layout inflation uses is provided, so the view is meant to be
     * declared in XML.
     */
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setBackgroundColor(Color.LTGRAY);
    }

    public boolean isChecked() {
        return checked;
    }

    /** Reports to the listener only when the state changes. */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            setBackgroundColor(checked ? Color.rgb(46, 160, 67) : Color.LTGRAY);
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A tap always flips the state, so the listener fires on every tap.
        setChecked(!checked);
    }
}
