// Stand-in for com.daimajia.swipe:library (not served by any registry): a FrameLayout whose last
// child (the surface) is dragged horizontally to the left to reveal the child before it (the
// bottom view, laid out at the right edge). Only the members this app calls.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private boolean swipeEnabled = true;
    /** Open or closed as last settled or set. */
    private boolean opened;
    /** The surface's horizontal offset from its closed place: 0 closed, -bottom width open. */
    private int offset;
    private int surfaceBase;
    private boolean startFired;
    private boolean notifyOnIdle = true;
    private boolean ignoreIdle;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void open(boolean smooth) {
        open(smooth, true);
    }

    public void open(boolean smooth, boolean notify) {
        moveTo(true, smooth, notify);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        moveTo(false, smooth, notify);
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * Takes only the child just before the surface as the bottom view. The library can instead
     * give each of the four drag edges its own bottom view, set by layout gravity or setDrag.
     */
    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 2) : null;
    }

    private int dragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    private void moveTo(boolean open, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        int distance = dragDistance();
        int target = open ? -distance : 0;
        if (smooth && surface != null && distance > 0 && isLaidOut()) {
            if (opened != open && notify && !startFired) {
                startFired = true;
                dispatchStart(open);
            }
            notifyOnIdle = notify;
            if (dragHelper.smoothSlideViewTo(surface, surfaceBase + target, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
                return;
            }
        }
        if (dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            ignoreIdle = true;
            dragHelper.abort();
            ignoreIdle = false;
        }
        if (surface != null && isLaidOut()) {
            surface.offsetLeftAndRight(target - offset);
        }
        offset = target;
        setOpened(open, notify);
    }

    private void setOpened(boolean open, boolean notify) {
        boolean changed = opened != open;
        opened = open;
        if (changed && notify) {
            if (!startFired) {
                dispatchStart(open);
            }
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                if (open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
        startFired = false;
        notifyOnIdle = true;
    }

    private void dispatchStart(boolean opening) {
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            if (opening) {
                listener.onStartOpen(this);
            } else {
                listener.onStartClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface == null || bottomView == null) {
            return;
        }
        int edge = getWidth() - getPaddingRight();
        bottomView.layout(edge - bottomView.getMeasuredWidth(), bottomView.getTop(), edge, bottomView.getBottom());
        surfaceBase = surface.getLeft();
        int distance = dragDistance();
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            offset = opened ? -distance : 0;
        } else {
            offset = Math.max(-distance, Math.min(0, offset));
        }
        surface.offsetLeftAndRight(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getBottomView() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getBottomView() == null) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == getSurfaceView() && getBottomView() != null;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return dragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(surfaceBase - dragDistance(), Math.min(surfaceBase, left));
        }

        /**
         * The surface never moves vertically in this stub, whereas the library can also drag it
         * from the top or bottom edge.
         */
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            offset = left - surfaceBase;
            if (!startFired && dx != 0 && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                startFired = true;
                dispatchStart(!opened);
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onUpdate(SwipeLayout.this, offset, 0);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            int distance = dragDistance();
            float minVelocity = dragHelper.getMinVelocity();
            boolean open;
            if (xvel < -minVelocity) {
                open = true;
            } else if (xvel > minVelocity) {
                open = false;
            } else {
                open = offset < -distance / 2;
            }
            if (dragHelper.settleCapturedViewAt(surfaceBase + (open ? -distance : 0), releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && !ignoreIdle) {
                int distance = dragDistance();
                setOpened(distance > 0 && offset <= -distance / 2 && offset < 0, notifyOnIdle);
            }
        }
    }
}
