/*
 * A ListPreference whose summary line follows the selected value. After the initial value is set,
 * and after each setValue or setValueIndex, it finds the index of the selected entry. It then
 * shows the matching text from an optional summaries array, or the entry label when that array has
 * no text at that index.
 */
package com.quavoria.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.veldadex.mobimarketsim.R;

/**
 * @说明: 点击之后展示二级界面的preferenceitem
 */

public  class IjkListPreference extends ListPreference
{

    /**
     * Matched to the entry values by index; it may be null or shorter than them.
     */
    private CharSequence[] summaries;

    public IjkListPreference(Context context)
    {
        super(context);
        loadAttributes(context, null);
    }

    public IjkListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public CharSequence[] getSummaries()
    {
        return summaries;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        super.onSetInitialValue(restoreValue, defaultValue);
        updateSummary();
    }

    @Override
    public void setValue(String value)
    {
        super.setValue(value);
        updateSummary();
    }

    @Override
    public void setValueIndex(int index)
    {
        super.setValueIndex(index);
        updateSummary();
    }

    /**
     * Returns the first index whose entry value equals the current value. It returns -1 when there
     * are no entry values, no value or no match; for example, value "b" with values ["a","b","c"]
     * gives 1.
     */
    public int findValueIndex()
    {
        final CharSequence[] values = getEntryValues();
        final String value = getValue();
        if (values != null && value != null)
        {
            for (int i = 0; i < values.length; ++i)
            {
                if (TextUtils.equals(value, values[i]))
                    return i;
            }
        }

        return -1;
    }

    public void setSummariesFromResource(Context context, int resId)
    {
        setSummaries(context.getResources().getTextArray(resId));
    }


    private void loadAttributes(Context context, AttributeSet attrs)
    {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IjkListPreference, 0, 0);
        if (a == null)
            return;

        // Index 0 is the first attribute of the IjkListPreference styleable. getTextArray returns
        // null when that attribute is unset, which leaves summaries null.
        summaries = a.getTextArray(0);

        a.recycle();
    }

    private void updateSummary()
    {
        // An unmatched value leaves the current summary as it is. With summaries of length 1 and
        // index 1, the bounds check fails and entries[1] is shown instead.
        final int index = findValueIndex();
        if (index < 0)
            return;

        if (summaries != null && index < summaries.length)
            setSummary(summaries[index]);
        else
            setSummary(getEntries()[index]);
    }

    public void setSummaries(CharSequence[] summaries)
    {
        this.summaries = summaries;
        // notifyChanged asks the attached views to bind again; the summary text itself is only
        // worked out again on the next value set.
        notifyChanged();
    }

}
