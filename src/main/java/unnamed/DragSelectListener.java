/*
 * Drag-to-select for a RecyclerView: a mostly sideways drag that starts on a selectable item sets
 * every item between the start and the finger to one state, and holding near the top or bottom
 * edge auto-scrolls. onInterceptTouchEvent arms on down and calls startDrag once movement passes
 * touch slop; after that onTouchEvent records the finger and calls extendSelection and
 * updateScrollDelta. autoScroller re-posts itself each animation frame while the drag is active
 * with a nonzero delta. reset, on up or cancel, clears the gesture and stops the runnable.
 * Selection state lives in the adapter, and callbacks gate the feature and hear of each change.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DragSelectListener implements RecyclerView.OnItemTouchListener {
    public float downX;
    public float downY;
    public final float edgeSize;
    public float lastX;
    public float lastY;
    public final RecyclerView recyclerView;
    public final float scrollStep;
    public final int touchSlop;
    public final PhotoListAdapter tracker;
    /**
     * True from a down on a selectable item until the move is judged a drag or a vertical scroll.
     */
    public boolean pending = false;
    public boolean active = false;
    /**
     * -1 means no selectable item was under the finger.
     */
    public int startPosition = -1;
    public int lastPosition = -1;
    /**
     * Snapshot of the selection at drag start, used to restore items the range shrinks away from;
     * null outside a drag.
     */
    public List preSelection = null;
    /**
     * State given to every item in the active range: the opposite of the start item's state at
     * drag start.
     */
    public boolean selectValue = false;
    /**
     * Pixels to scroll per frame; negative scrolls up, zero stops the runnable.
     */
    public int scrollDelta = 0;
    public final Callbacks callbacks;
    // Keeps scrolling while the drag stays near the top or bottom edge
    public final Runnable autoScroller = new Runnable() {
        @Override
        public void run() {
            if (DragSelectListener.this.active && DragSelectListener.this.scrollDelta != 0) {
                DragSelectListener.this.recyclerView.scrollBy(0, DragSelectListener.this.scrollDelta);
                DragSelectListener.this.extendSelection();
                ViewCompat.postOnAnimation(DragSelectListener.this.recyclerView, this);
            }
        }
    };

    public DragSelectListener(RecyclerView recyclerView, PhotoListAdapter adapter, Callbacks callbacks) {
        this.recyclerView = recyclerView;
        this.tracker = adapter;
        this.callbacks = callbacks;
        this.touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        float density = recyclerView.getResources().getDisplayMetrics().density;
        // Edge zone of 60dp and a top auto-scroll speed of 16dp per frame, both converted to
        // pixels.
        this.edgeSize = 60.0f * density;
        this.scrollStep = density * 16.0f;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!this.callbacks.isDragEnabled()) {
            return false;
        }
        int action = e.getActionMasked();
        switch (action) {
            // ACTION_DOWN: arm only when the touch lands on a selectable item.
            case 0:
                this.downX = e.getX();
                this.downY = e.getY();
                this.startPosition = findPositionAt(this.downX, this.downY);
                this.pending = this.startPosition != -1;
                this.active = false;
                break;
            // ACTION_UP and ACTION_CANCEL end any gesture.
            case 1:
            case 3:
                reset();
                break;
            case 2:
                if (this.pending) {
                    float dx = Math.abs(e.getX() - this.downX);
                    float dy = Math.abs(e.getY() - this.downY);
                    float f = this.touchSlop;
                    // Past slop and more horizontal than vertical: take over; returning true sends
                    // later events to onTouchEvent.
                    if (dx > f && dx > dy) {
                        startDrag(e);
                        return true;
                    }
                    // A vertical move past slop is left to the list as a scroll, so the drag
                    // cannot start in this gesture.
                    if (dy > f) {
                        this.pending = false;
                    }
                    break;
                }
                break;
        }
        // Stays false until startDrag, so normal scrolling is untouched.
        return this.active;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        int action = e.getActionMasked();
        switch (action) {
            case 1:
            case 3:
                reset();
                return;
            case 2:
                this.lastX = e.getX();
                this.lastY = e.getY();
                extendSelection();
                updateScrollDelta();
                return;
            default:
                return;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public final void startDrag(MotionEvent e) {
        this.pending = false;
        this.active = true;
        this.selectValue = !this.tracker.isSelected(this.startPosition);
        // A copy, so later changes to the adapter's selection leave the snapshot intact.
        this.preSelection = new ArrayList(this.tracker.getSelected());
        this.lastPosition = this.startPosition;
        this.lastX = e.getX();
        this.lastY = e.getY();
        // Keeps parent views from taking over the gesture while dragging.
        this.recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        this.tracker.setItemSelected(this.startPosition, this.selectValue);
        this.callbacks.onSelectionChanged();
    }

    public final void reset() {
        this.pending = false;
        this.active = false;
        this.scrollDelta = 0;
        this.preSelection = null;
        this.recyclerView.removeCallbacks(this.autoScroller);
    }

    public final int findPositionAt(float x, float y) {
        View view = this.recyclerView.findChildViewUnder(x, y);
        if (view == null) {
            return -1;
        }
        int adapterPosition = this.recyclerView.getChildAdapterPosition(view);
        if (this.tracker.isSelectable(adapterPosition)) {
            return adapterPosition;
        }
        return -1;
    }

    public final void updateScrollDelta() {
        int delta = 0;
        // Example with height 1000, edgeSize 120 and scrollStep 32 (density 2): y=30 gives
        // -(32*90/120) = -24, y=970 gives 32*90/120 = 24, and y between 120 and 880 gives 0.
        float topT = Math.max(0.0f, Math.min(this.lastY, this.recyclerView.getHeight()));
        if (topT < this.edgeSize) {
            delta = -((int) ((this.scrollStep * (this.edgeSize - topT)) / this.edgeSize));
        } else if (topT > this.recyclerView.getHeight() - this.edgeSize) {
            delta = (int) ((this.scrollStep * (topT - (this.recyclerView.getHeight() - this.edgeSize))) / this.edgeSize);
        }
        boolean wasAuto = this.scrollDelta != 0;
        this.scrollDelta = delta;
        // Post only on the change from zero to nonzero, since the runnable re-posts itself and a
        // second post would start a second loop.
        if (delta != 0 && !wasAuto) {
            ViewCompat.postOnAnimation(this.recyclerView, this.autoScroller);
        }
    }

    public final void extendSelection() {
        if (!this.active) {
            return;
        }
        // Clamped inside the list so a finger past an edge still hits the first or last visible
        // row.
        float clampedY = Math.max(1.0f, Math.min(this.lastY, this.recyclerView.getHeight() - 1));
        int pos = findPositionAt(this.lastX, clampedY);
        if (pos == -1 || pos == this.lastPosition) {
            return;
        }
        // The loop covers both the old and new ranges so items left behind are restored. Example:
        // start 5, last 9, new pos 7 sets 5..7 to selectValue and returns 8..9 to their snapshot
        // state.
        int fromStart = Math.min(Math.min(this.startPosition, this.lastPosition), pos);
        int toEnd = Math.max(Math.max(this.startPosition, this.lastPosition), pos);
        int activeFrom = Math.min(this.startPosition, pos);
        int activeTo = Math.max(this.startPosition, pos);
        for (int i = fromStart; i <= toEnd; i++) {
            if (this.tracker.isSelectable(i)) {
                boolean inActiveRange = i >= activeFrom && i <= activeTo;
                if (inActiveRange) {
                    this.tracker.setItemSelected(i, this.selectValue);
                } else {
                    List list = this.preSelection;
                    PhotoListAdapter photoListAdapter = this.tracker;
                    // Restores by item, not by position, through the snapshot of selected items.
                    this.tracker.setItemSelected(i, list.contains(photoListAdapter.getItems().get(i)));
                }
            }
        }
        this.lastPosition = pos;
        this.callbacks.onSelectionChanged();
    }

    public interface Callbacks {
        boolean isDragEnabled();

        void onSelectionChanged();
    }
}
