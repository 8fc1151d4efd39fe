/*
 * A SwipeRefreshLayout with a fixed four-color spinner, plus methods that start and stop the
 * refresh indicator from code.
 */
package com.obtalio.tbcommon.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtalio.tbcommon.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {

    public BaseSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner cycles through these colors in this order.
        setColorSchemeResources(
                R.color.colorRefreshBlue,
                R.color.colorRefreshOrange,
                R.color.colorRefreshYellow,
                R.color.colorRefreshGreen
        );
    }

    /**
     * 触发主动下拉效果
     */
    public void startRefresh() {
        try {
            // Both the field and the two-boolean setRefreshing are private members of the library
            // class, reached by reflection. If either name is absent, the lookup throws, the error
            // is only printed, and no refresh is shown.
            Field field = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            field.setAccessible(true);
            View mCircleView = (View) field.get(this);
            if (mCircleView != null) {
                // The spinner view is made visible before the call so the animation can be seen.
                mCircleView.setVisibility(View.VISIBLE);
            }

            Method method = SwipeRefreshLayout.class.getDeclaredMethod("setRefreshing", Boolean.TYPE, Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(this, true, true);
        } catch (NoSuchFieldException
                | IllegalAccessException
                | NoSuchMethodException
                | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 终止下拉效果
     */
    public void stopRefresh() {
        // Uses the public API, so no reflection is needed to hide the spinner.
        setRefreshing(false);
    }
}
