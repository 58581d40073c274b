/*
 * Pager with touch handling switched off: it never intercepts or consumes a touch, so swiping
 * cannot turn its pages.
 */
package com.gallavik.dogbreeds.presentation.view.fragment.pager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class EditorViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Returning false leaves every gesture, horizontal drags included, to the page content.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun performClick(): Boolean {
        return false
    }
}
