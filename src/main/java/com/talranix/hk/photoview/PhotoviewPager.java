/*
 * Adds nothing to ViewPager. A PhotoView inside it keeps swipes from paging by asking the parent
 * not to intercept them.
 */
package com.talranix.hk.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 翻看 PhotoView 大图的 ViewPager
 */
public class PhotoviewPager extends ViewPager {

	public PhotoviewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
