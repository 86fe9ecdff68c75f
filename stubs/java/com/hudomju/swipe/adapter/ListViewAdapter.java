// Stand-in for the swipe-to-dismiss-undo library (com.hudomju.swipe): adapter.ListViewAdapter, the
// ListView as SwipeToDismissTouchListener sees it.
package com.hudomju.swipe.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewAdapter {

    private final ListView listView;

    public ListViewAdapter(ListView listView) {
        this.listView = listView;
    }

    public Context getContext() {
        return listView.getContext();
    }

    public int getWidth() {
        return listView.getWidth();
    }

    public int getChildCount() {
        return listView.getChildCount();
    }

    public View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    /** The adapter position of a row view. */
    public int getChildPosition(View child) {
        return listView.getPositionForView(child);
    }

    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        listView.requestDisallowInterceptTouchEvent(disallow);
    }

    /** Lets the list drop the press it started (no click, no long press) once a swipe begins. */
    public void cancelTouch(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        listView.onTouchEvent(cancel);
        cancel.recycle();
    }
}
