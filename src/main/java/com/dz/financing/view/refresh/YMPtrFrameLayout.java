/*
 * Pull-to-refresh container that creates a `YMHeader` in every constructor and registers it both
 * as the header view and as a UI handler. The header therefore gets lifecycle and position
 * callbacks without any setup in XML.
 */
package com.dz.financing.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class YMPtrFrameLayout extends PtrFrameLayout {
	private YMHeader mHeader;
	
	public YMPtrFrameLayout(Context context) {
		super(context);

		initViews();
	}

	public YMPtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public YMPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		mHeader = new YMHeader(getContext());
		setHeaderView(mHeader);
		addPtrUIHandler(mHeader);
	}

	
}
