/*
 * Holds one row of the right list: a label, a selection flag, and four ints that AdapterListRight
 * copies into ETGlobal when the row is chosen.
 */
package com.talranex.model.data;

public class RightDip {

	public String mName;
	public boolean mIsRadio = false;
	public boolean mIsUse = false;
	public int w = 0;
	public int h = 0;
	public int f = 0;
	public int i = 0;

	public RightDip(String mName, boolean mIsRadio, boolean mIsUse,int w,int h,int f,int i) {
		super();
		this.mName = mName;
		this.mIsRadio = mIsRadio;
		this.mIsUse = mIsUse;
		this.w = w;
		this.h = h;
		this.f = f;
		this.i = i;
	}

}
