package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh container of fragment_content; a plain SwipeRefreshLayout inflated from XML.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    public CustomSwipeToRefresh(Context context) {
        super(context);
    }

    public CustomSwipeToRefresh(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
