// Stand-in for the swipe-to-dismiss-undo library (com.hudomju.swipe): SwipeToDismissTouchListener.
// A row dragged sideways past half the list's width (or flung sideways) slides out and becomes a
// pending dismissal: onPendingDismiss is called at once, onDismiss after the dismiss delay, unless
// undoPendingDismiss brings the row back first. Scrolling the list commits a pending dismissal.
// One dismissal is pending at a time; no new swipe starts while one is.
package com.hudomju.swipe;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.hudomju.swipe.adapter.ListViewAdapter;

/**
 * Unlike the library, which shows a row's second child as its undo view while a dismissal is
 * pending, this listener only slides the whole row out and fades it. When the dismissal is
 * committed or undone, it puts the row back unchanged.
 */
public class SwipeToDismissTouchListener<SomeCollectionView extends ListViewAdapter>
        implements View.OnTouchListener {

    public interface DismissCallbacks<SomeCollectionView extends ListViewAdapter> {
        boolean canDismiss(int position);

        void onPendingDismiss(SomeCollectionView recyclerView, int position);

        void onDismiss(SomeCollectionView recyclerView, int position);
    }

    private static final int NONE = -1;

    private final SomeCollectionView recyclerView;
    private final DismissCallbacks<SomeCollectionView> callbacks;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissPending = this::processPendingDismisses;
    private long dismissDelay = 3000;
    private boolean paused;

    private float downX;
    private float downY;
    private boolean swiping;
    private int swipingSlop;
    private VelocityTracker velocityTracker;
    private View downView;
    private int downPosition = NONE;

    private View pendingView;
    private int pendingPosition = NONE;

    public SwipeToDismissTouchListener(SomeCollectionView recyclerView,
                                       DismissCallbacks<SomeCollectionView> callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
        this.slop = vc.getScaledTouchSlop();
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.animationTime = recyclerView.getContext().getResources()
                .getInteger(android.R.integer.config_shortAnimTime);
        this.recyclerView = recyclerView;
        this.callbacks = callbacks;
    }

    public void setDismissDelay(long dismissDelayMillis) {
        this.dismissDelay = dismissDelayMillis;
    }

    /** An AbsListView.OnScrollListener for the list: no swipe starts while it is dragged. */
    public Object makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                if (paused) {
                    processPendingDismisses();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        };
    }

    public boolean existPendingDismisses() {
        return pendingPosition != NONE;
    }

    public void undoPendingDismiss() {
        if (pendingPosition == NONE) {
            return;
        }
        handler.removeCallbacks(dismissPending);
        pendingView.animate().translationX(0).alpha(1).setDuration(animationTime);
        pendingView = null;
        pendingPosition = NONE;
    }

    private void processPendingDismisses() {
        handler.removeCallbacks(dismissPending);
        if (pendingPosition == NONE) {
            return;
        }
        View view = pendingView;
        int position = pendingPosition;
        pendingView = null;
        pendingPosition = NONE;
        // The list reuses the row view for other items once this one is removed.
        view.animate().cancel();
        view.setTranslationX(0);
        view.setAlpha(1);
        callbacks.onDismiss(recyclerView, position);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return onMove(event);
            case MotionEvent.ACTION_UP:
                return onUp(event);
            case MotionEvent.ACTION_CANCEL:
                if (downView != null && swiping) {
                    downView.animate().translationX(0).alpha(1).setDuration(animationTime);
                }
                reset();
                return false;
            default:
                return false;
        }
    }

    private void onDown(MotionEvent event) {
        reset();
        if (paused || pendingPosition != NONE) {
            return;
        }
        Rect rect = new Rect();
        int x = (int) event.getX();
        int y = (int) event.getY();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                int position = recyclerView.getChildPosition(child);
                if (position != NONE && callbacks.canDismiss(position)) {
                    downView = child;
                    downPosition = position;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                return;
            }
        }
    }

    private boolean onMove(MotionEvent event) {
        if (velocityTracker == null || paused) {
            return false;
        }
        velocityTracker.addMovement(event);
        float deltaX = event.getRawX() - downX;
        float deltaY = event.getRawY() - downY;
        if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
            swiping = true;
            swipingSlop = deltaX > 0 ? slop : -slop;
            recyclerView.requestDisallowInterceptTouchEvent(true);
            recyclerView.cancelTouch(event);
        }
        if (swiping) {
            int width = Math.max(1, recyclerView.getWidth());
            downView.setTranslationX(deltaX - swipingSlop);
            downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / width)));
            return true;
        }
        return false;
    }

    private boolean onUp(MotionEvent event) {
        if (velocityTracker == null) {
            return false;
        }
        boolean wasSwiping = swiping;
        float deltaX = event.getRawX() - downX;
        velocityTracker.addMovement(event);
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = velocityTracker.getXVelocity();
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(velocityTracker.getYVelocity());
        int width = recyclerView.getWidth();
        boolean dismiss = false;
        boolean dismissRight = false;
        if (swiping && Math.abs(deltaX) > width / 2f) {
            dismiss = true;
            dismissRight = deltaX > 0;
        } else if (swiping && minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                && absVelocityY < absVelocityX) {
            dismiss = (velocityX < 0) == (deltaX < 0);
            dismissRight = velocityX > 0;
        }
        if (dismiss) {
            View view = downView;
            int position = downPosition;
            view.animate().translationX(dismissRight ? width : -width).alpha(0).setDuration(animationTime);
            pendingView = view;
            pendingPosition = position;
            callbacks.onPendingDismiss(recyclerView, position);
            handler.postDelayed(dismissPending, dismissDelay);
        } else if (swiping) {
            downView.animate().translationX(0).alpha(1).setDuration(animationTime);
        }
        reset();
        return wasSwiping;
    }

    private void reset() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        downView = null;
        downPosition = NONE;
        swiping = false;
    }
}
