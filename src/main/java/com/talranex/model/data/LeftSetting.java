/*
 * Holds one adjustable camera setting for the left list: a label, a key that starts its command, a
 * min to max range walked in steps, the current value, and checkbox state. AdapterListLeft reads
 * these fields and writes the user's changes back into them.
 */
package com.talranex.model.data;

public class LeftSetting {

	public LeftSetting(String id, String mName,String mKey,
			int mMinValue, int mMaxValue, int mCurrentValue,
			int mDefaultValue, int mStep,boolean isHide, boolean mIsChecked) {
		super();
		this.id = id;
		this.mName = mName;
		this.mKey = mKey;
		this.mMinValue = mMinValue;
		this.mMaxValue = mMaxValue;
		this.mCurrentValue = mCurrentValue;
		this.mDefaultValue = mDefaultValue;
		this.mStep = mStep;
		this.mIsChecked = mIsChecked;
		this.mIsHide = isHide;
	}

	public String id = "";
	public String mName;
	public String mKey;
	public int mCurrentValue = 0;
	public int mDefaultValue = 0;
	public boolean mIsChecked = false;
	/**
	 * When false, the adapter shows a checkbox for this row, and a checked box disables the
	 * slider.
	 */
	public boolean mIsHide = true;
	public int mMaxValue = 0;
	public int mMinValue = 0;
	public int mStep = 1;
}
