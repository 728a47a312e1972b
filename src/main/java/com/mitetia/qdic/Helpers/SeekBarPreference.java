package com.mitetia.qdic.Helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitetia.qdic.R;
import com.mitetia.qdic.interfaces.ISeekBarValueChanged;

/**
 * The speech rate, 1 to 10 with 5 normal, on a seek bar. The value is stored as an int under the
 * key once the change listener accepts it; the label beside the bar follows it while dragging.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private static final int MIN = 1;
    private static final int MAX = 10;
    private static final int NORMAL = 5;

    private int mValue = NORMAL;
    private String mText;
    private TextView mTextView;
    private ISeekBarValueChanged mSeekBarChangeListener;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_seek_bar);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, NORMAL);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        mValue = restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        SeekBar seekBar = view.findViewById(R.id.preference_seek_bar);
        seekBar.setMax(MAX - MIN);
        seekBar.setProgress(mValue - MIN);
        seekBar.setOnSeekBarChangeListener(this);
        mTextView = view.findViewById(R.id.preference_seek_bar_value);
        mTextView.setText(mText != null ? mText : String.valueOf(mValue));
    }

    public void setSeekBarChangeListener(ISeekBarValueChanged listener) {
        this.mSeekBarChangeListener = listener;
    }

    public void setText(String text) {
        mText = text;
        if (mTextView != null) mTextView.setText(text);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mSeekBarChangeListener != null) mSeekBarChangeListener.onChange(progress + MIN);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The value is handed to the preference's change listener, and kept when it accepts it.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int value = seekBar.getProgress() + MIN;
        if (value != mValue && callChangeListener(value)) {
            mValue = value;
            persistInt(value);
        }
    }
}
