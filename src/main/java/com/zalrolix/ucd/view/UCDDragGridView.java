/*
 * Grid view that lets the user long-press an item, drag a floating copy of its upper half, and
 * drop it to swap, merge into position 1, or delete over the last item. dispatchTouchEvent records
 * each touch, arms longPressRunnable and forwards delayed copies of events to the touched child
 * through touchHandler. After longPressRunnable sets isDragging, onTouchEvent moves the floating
 * ImageView, asks computeHitResult what the item under the finger allows, and drives swaps, merge
 * highlights and auto scrolling. onStopDrag picks the drop outcome, and finishDelete or the delete
 * animation restores the grid. Positions are adapter positions, mapped to children by subtracting
 * getFirstVisiblePosition.
 */
package com.zalrolix.ucd.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.view.VelocityTrackerCompat;

import com.zalrolix.fpie.R;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.ui.DebounceUtilKt;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class UCDDragGridView extends GridView {
	/**
	 * Final and set to true in the constructor, so every long-press guard in the touch code is
	 * taken.
	 */
	public final boolean longPressEnabled;

	/**
	 * Notified from onSizeChanged before the superclass handles the new size.
	 */
	public interface DragGridViewSizeChangedObserver {
		void onSizeChanged5();
	}

	/**
	 * Has no methods; a listener set through setGridViewListener is only stored.
	 */
	public interface IWDGridViewListener {

	}

	/**
	 * onDragStart fires when a long press lifts an item, onDelete when it is dropped over the
	 * middle third of the last item, and onDragStop when the floating image is being removed.
	 */
	public static interface IWDDragListener {
		void onDragStart();

		void onDragStop();

		void onDelete();
	}

	/**
	 * Outcome of computeHitResult: NONE means no action for this move, SWAP exchanges the dragged
	 * item with the target, MERGE highlights the target through highlightMergeItem.
	 */
	public enum HitMode {

		HITMODE_NONE, HITMODE_SWAP, HITMODE_MERGE
	}

	/**
	 * targetIndex is always the index passed to computeHitResult.
	 */
	public static class HitResult {
		public HitMode mode;
		public int targetIndex;
	}

	/**
	 * horizontalSpacing and columnWidth mirror the superclass setters so onMeasure can compute a
	 * column count.
	 */
	public int horizontalSpacing;
	public DragGridViewSizeChangedObserver sizeChangedObserver;
	public IWDDragListener dragListener;
	public IWDGridViewListener gridViewListener;

	/**
	 * True once setNumColumns has run, even when it ran inside the superclass constructor, because
	 * this field has no initializer to reset it afterwards.
	 */
	public boolean numColumnsSet;

	/*
	 * 列数自动计算对用的变量
	 */
	public int measuredColumns;
	/**
	 * isDragging is true from the long press that lifts an item until onStopDrag runs;
	 * dragEnabled, changed by setIsDragable, gates both starting a drag and swapping.
	 */
	public boolean isDragging = false;
	public boolean dragEnabled = true;
	/**
	 * Last move point in grid coordinates while dragging; moveY also decides auto scrolling and
	 * the drop target.
	 */
	public int moveX;
	public int moveY;
	/**
	 * Point of the latest ACTION_DOWN, compared against later moves with 10 and 30 pixel
	 * thresholds.
	 */
	public int downX;
	public int downY;
	/**
	 * Release point, used by finishDelete to compute where the floating image starts its return
	 * animation.
	 */
	public int upX;
	public int upY;
	/**
	 * Offset of the touch inside the pressed item, so the floating image keeps the same grip point
	 * under the finger.
	 */
	public int touchOffsetX;
	public int touchOffsetY;
	/**
	 * Offset from grid coordinates to screen coordinates plus a padding, added to every floating
	 * image position.
	 */
	public int dragOffsetX;
	public int dragOffsetY;
	/**
	 * Snapshot of the dragged item's upper half; set by the long press and recycled in the posted
	 * removal of removeDragImageView.
	 */
	public Bitmap dragBitmap;
	/**
	 * Within this class it only carries position, size and alpha of the floating image, copied
	 * into the FrameLayout margins of dragImageView.
	 */
	public WindowManager.LayoutParams dragLayoutParams;
	/**
	 * Child under the latest ACTION_DOWN, or null when the touch hit no visible child; every
	 * touchHandler message is dispatched to it.
	 */
	public UCDDragGridItemView startDragItemView = null;
	/**
	 * Cleared while a swap slide animation runs, so no new swap starts until it ends.
	 */
	public boolean swapEnabled = true;
	public UCDDragAdapter dragAdapter;
	/**
	 * Parent of the grid cast to FrameLayout on the first drag; the floating image is added there.
	 */
	public FrameLayout dragParent;
	public ImageView dragImageView;
	/**
	 * Auto-scroll thresholds set on each ACTION_DOWN: moves above downScrollBorder (top fifth)
	 * scroll up, moves below upScrollBorder (bottom fifth) scroll down.
	 */
	public int downScrollBorder;
	public int upScrollBorder;
	/**
	 * Distance of each auto-scroll step, 20dp converted to pixels.
	 */
	public static final int autoScrollStep = DeviceUtil.dipToPixels(20.0f);
	/**
	 * Subtracted from moveY before hit testing unless the grid has four columns.
	 */
	public final int statusBarHeight;
	/**
	 * Milliseconds between ACTION_DOWN and longPressRunnable, changeable with setDragResponseMS.
	 */
	public long dragResponseDelay = 500;

	/*
	 * 选中的item位置
	 */
	public int selectPosition;
	/**
	 * Only its parity is used, choosing the small or large horizontal padding for dragOffsetX.
	 */
	public int currentPosition;

	public UCDDragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UCDDragGridView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.longPressEnabled = true;
		this.selectPosition = -1;
		this.currentPosition = 0;
		new Instrumentation();

		setChildrenDrawingOrderEnabled(true);
		statusBarHeight = DeviceUtil.getStatusHeight(context);

		final TypedArray typedArray = context.obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		typedArray.recycle();

		// measuredColumns is -1 only when setNumColumns has not run; onMeasure treats -1 as a
		// request to compute the column count once.
		if (!this.numColumnsSet)
			this.measuredColumns = -1;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (sizeChangedObserver != null) {
			sizeChangedObserver.onSizeChanged5();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void setColumnWidth(int columnWidth) {
		super.setColumnWidth(columnWidth);
		this.columnWidth = columnWidth;
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		this.numColumnsSet = true;
		// A column count given explicitly replaces any computed value, so onMeasure skips its own
		// calculation.
		this.measuredColumns = numColumns;
	}

	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		this.horizontalSpacing = horizontalSpacing;
	}

	public int columnWidth;

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		// Any other adapter, including null, throws after super.setAdapter has already taken it.
		if (adapter instanceof UCDDragAdapter) {
			this.dragAdapter = (UCDDragAdapter) adapter;
		} else {
			throw new IllegalStateException("the adapter must be implements DragGridAdapter");
		}

	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		System.out.println("DragGridView - onInterceptTouchEvent---------------->>>false");
		// Every event is intercepted, so children receive touches only through the copies
		// touchHandler dispatches to startDragItemView.
		return true;
	}

	/**
	 * Wall-clock time of the latest ACTION_DOWN from Calendar; a move or release within 150 ms
	 * that travelled over 30 px counts as a flick.
	 */
	public long downTime;

	/**
	 * True when the point lies within the view's horizontal bounds and its upper half, edges
	 * included; a null view gives false. Example: top 100 and height 200 accept y from 100 to 200.
	 */
	public static boolean isTouchInTopHalf(View view, int x, int y) {
		if (null != view) {
			int left = view.getLeft();
			int top = view.getTop();
			if (x < left || x > left + view.getWidth())
				return false;
			if (y < top || y > top + (view.getHeight() >> 1))
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Scratch rectangle reused for child hit tests.
	 */
	public Rect hitRect;

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {

		// Masking drops the pointer index, so secondary pointer events compare as plain
		// POINTER_DOWN and POINTER_UP.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN:
			System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_DOWN count = "
							+ event.getPointerCount());

			// A second finger cancels the pending long press and the delayed single-touch copy,
			// then forwards a two-pointer copy to the item at once.
			if (this.longPressEnabled) {
				longPressHandler.removeCallbacks(longPressRunnable);
			}
			touchHandler.removeMessages(MSG_DISPATCHTOUCHEVENT);
			isMultiTouch = true;
			touchHandler.sendMessageDelayed(Message.obtain(touchHandler, MSG_DISPATCHMULTITOUCHEVENT, createTwoPointerEvent(event)), 0);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_UP count = "
							+ event.getPointerCount());
			// Clearing isMultiTouch sends later moves down the single-touch path again.
			isMultiTouch = false;
			touchHandler.sendMessageDelayed(Message.obtain(touchHandler, MSG_DISPATCHMULTITOUCHEVENT, createTwoPointerEvent(event)), 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_CANCEL count = "
							+ event.getPointerCount());
			break;
		case MotionEvent.ACTION_MOVE:
			int upx = (int) event.getX();
			int upy = (int) event.getY();
			System.out.println("DragGridView - isTouchInItem--->>>" + isTouchInTopHalf(startDragItemView, upx, upy));

			// Leaving the upper half of the pressed item, or moving more than 30 px on either
			// axis, cancels the long press; with no pressed item isTouchInTopHalf is false, so it
			// is always cancelled.
			if (this.longPressEnabled) {
				if (!isTouchInTopHalf(startDragItemView, upx, upy)
						|| Math.abs(upx - this.downX) > 30L
						|| Math.abs(upy - this.downY) > 30L) {

					this.longPressHandler.removeCallbacks(longPressRunnable);
				}
			}

			// Past 10 px, while the pressed item is visible and a drag bitmap exists, the adapter
			// gets removeItem for dragPosition on every such move.
			if (Math.abs(upx - this.downX) > 10 || Math.abs(upy - this.downY) > 10) {
				if (this.startDragItemView != null
						&& this.startDragItemView.getVisibility() == View.VISIBLE
						&& this.dragBitmap != null) {
					this.dragAdapter.removeItem(this.dragPosition);
				}
			}

			// A flick, over 30 px within 150 ms of the down, withdraws the delayed copy before it
			// reaches the item; example: 40 px after 100 ms withdraws it, the same distance after
			// 200 ms does not.
			if (Calendar.getInstance().getTimeInMillis() - this.downTime < 150L && (Math.abs(upx - this.downX) > 30L || Math.abs(upy - this.downY) > 30L)) {
				this.touchHandler.removeMessages(MSG_DISPATCHTOUCHEVENT);
				System.out.println("DragGridView - ACTION_MOVE--->>>moved!");
			} else if (this.isMultiTouch) {
				System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_MOVE count = " + event.getPointerCount());
				// Multi-touch moves go to the item as two-pointer copies and return without
				// calling super, so the grid does not scroll.
				touchHandler.sendMessageDelayed(Message.obtain(touchHandler, MSG_DISPATCHMULTITOUCHEVENT, createTwoPointerEvent(event)), 0);
				return true;
			} else {
				System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_MOVE count = "
								+ event.getPointerCount());
				// Once the delayed down has reached the item and no drag runs, moves are replayed
				// to it 150 ms late as bare ACTION_MOVE events and kept from the grid.
				if (touchDispatched && !isDragging) {
					this.touchHandler.sendMessageDelayed(
									Message.obtain(touchHandler, MSG_DISPATCHTOUCHEVENT, MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
													MotionEvent.ACTION_MOVE, event.getX(), event.getY(), 0)), 
											150L);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_DOWN");
			this.downX = (int) event.getX();
			this.downY = (int) event.getY();
			
			this.downTime = Calendar.getInstance().getTimeInMillis();
			// dragPosition comes from the upper half only, while startDragItemView below uses the
			// whole child rectangle.
			this.dragPosition = pointToTopHalfPosition(downX, downY);

			int count = this.getChildCount();
			int childDrawingIndex = -1;
			if (null == hitRect)
				hitRect = new Rect();
			// Scanning from the last child finds the topmost drawn child first; every child must
			// be a UCDDragGridItemView for the cast below.
			for (int i = count - 1; i >= 0; --i) {
				final View child = getChildAt(i);
				if (child.getVisibility() == View.VISIBLE) {
					child.getHitRect(hitRect);
					if (hitRect.contains(downX, downY)) {
						// Converting to an adapter position and back yields child i again.
						childDrawingIndex = this.getFirstVisiblePosition()
								+ i;
						break;
					}
				}
			}

			if (childDrawingIndex == -1) {
				this.startDragItemView = null;
			} else {
				this.startDragItemView = (UCDDragGridItemView) this
						.getChildAt(childDrawingIndex
								- this.getFirstVisiblePosition());

			}
			if (this.startDragItemView == null) {
				break;
			} else {
				if (this.longPressEnabled) {
					// The long press fires after dragResponseDelay unless a later move, second
					// finger or release removes it.
					this.longPressHandler.postDelayed(this.longPressRunnable, this.dragResponseDelay);
				}

				// Example: a down at (350, 420) on an item at left 300, top 400 gives touch
				// offsets 50 and 20.
				this.touchOffsetY = this.downY - startDragItemView.getTop();
				this.touchOffsetX = this.downX - startDragItemView.getLeft();
				// getRawY minus getY is the grid's screen offset on this axis; Y adds
				// dragPaddingLarge, and X adds the small padding for odd currentPosition and the
				// large one otherwise.
				this.dragOffsetY = (int) (event.getRawY() - this.downY) + this.dragPaddingLarge;
				this.dragOffsetX = (int) (event.getRawX() - this.downX);

				if (this.currentPosition % 2 != 0) {
					this.dragOffsetX += this.dragPaddingSmall;
				} else
					this.dragOffsetX += this.dragPaddingLarge;

				// Example: a 1000 px tall grid gets borders at 200 and 800.
				this.downScrollBorder = this.getHeight() / 5;
				this.upScrollBorder = this.getHeight() * 4 / 5;

				// A new gesture drops any pending multi-touch copy and marks the item as not yet
				// reached; a bare ACTION_DOWN copy follows 150 ms later, leaving time for a flick
				// to withdraw it.
				this.isMultiTouch = false;
				this.touchHandler.removeMessages(MSG_DISPATCHMULTITOUCHEVENT);
				this.touchDispatched = false;
				touchHandler.sendMessageDelayed(Message.obtain(touchHandler,
						MSG_DISPATCHTOUCHEVENT,
						MotionEvent.obtain(SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(),
								MotionEvent.ACTION_DOWN, event.getX(), event
										.getY(), 0)), 150L);
			}
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_UP");
			int upx1 = (int) event.getX();
			int upy1 = (int) event.getY();
			// A flick ending before the delayed copy is sent withdraws it; otherwise a bare
			// ACTION_UP copy follows 150 ms later and the long press and any longPressHandler post
			// of autoScrollRunnable are removed.
			if (Calendar.getInstance().getTimeInMillis() - this.downTime < 150L && (Math.abs(upx1 - this.downX) > 30L || Math.abs(upy1 - this.downY) > 30L)) {
				this.touchHandler.removeMessages(MSG_DISPATCHTOUCHEVENT);
			} else {
				touchHandler.sendMessageDelayed(Message.obtain(touchHandler,
						MSG_DISPATCHTOUCHEVENT,
						MotionEvent.obtain(SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, event.getX(), event
										.getY(), 0)), 150L);

				if (this.longPressEnabled) {
					this.longPressHandler.removeCallbacks(this.longPressRunnable);
				}
				longPressHandler.removeCallbacks(autoScrollRunnable);
			}
			break;
		}
		// Every path except the two early returns also runs the normal dispatch, which reaches
		// onTouchEvent because interception is always on.
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * what codes for the two kinds of message touchHandler accepts.
	 */
	private final static int MSG_DISPATCHTOUCHEVENT = 1101;
	private final static int MSG_DISPATCHMULTITOUCHEVENT = 1102;
	
	/**
	 * Created on the thread that builds the view, so queued copies are delivered there in the
	 * order sent.
	 */
	public final Handler touchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_DISPATCHTOUCHEVENT) {
				if (startDragItemView == null) {
					Log.e("DragGridView", "handleMessage--->mStartDragItemView==null!");
					return;
				}
				System.out.println("DragGridView - MSG_DISPATCHTOUCHEVENT--->>>");
				// The message's event is replaced by a copy and recycled, then the copy is shifted
				// into the item's coordinates as the item is placed when the message runs.
				MotionEvent event = (MotionEvent) msg.obj;
				// Make sure it isn't the recycled event
				MotionEvent last = MotionEvent.obtain((MotionEvent) msg.obj);
				event.recycle();
				event = last;
				event.offsetLocation(-startDragItemView.getLeft(), -startDragItemView.getTop());
				// Marks that the item has received the gesture, which makes later single-touch
				// moves replay to it.
				touchDispatched = true;
				startDragItemView.setDisallowInterrupt(true);
				startDragItemView.dispatchTouchEvent(event);
				// Recycling after dispatch means the item may not keep a reference to the event.
				event.recycle();
			} else if (msg.what == MSG_DISPATCHMULTITOUCHEVENT) {
				if (startDragItemView == null) {
					Log.e("DragGridView", "handleMessage--->mStartDragItemView==null!");
					return;
				}
				System.out.println("DragGridView - MSG_DISPATCHMULTITOUCHEVENT--->>>");
				//Make sure it isn't the recycled event
				multiTouchEvent = MotionEvent.obtain((MotionEvent) msg.obj);
				multiTouchEvent.offsetLocation(-startDragItemView.getLeft(), -startDragItemView.getTop());
				startDragItemView.setDisallowInterrupt(true);
				startDragItemView.dispatchTouchEvent(multiTouchEvent);
			}
			super.handleMessage(msg);
		}

	};
	
	/** Builds a copy of a pointer event that carries its first two pointers. */
	public static MotionEvent createTwoPointerEvent(MotionEvent event) {
		// Returns null for any action other than POINTER_DOWN, POINTER_UP and MOVE; the copy
		// carries the masked action, so pointer index bits are lost.
		final int action = event.getAction();
		final int code = action & MotionEvent.ACTION_MASK;
		
		if (code != MotionEvent.ACTION_POINTER_DOWN && code != MotionEvent.ACTION_POINTER_UP && code != MotionEvent.ACTION_MOVE)
			return null;

		final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[] {
				new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[] {
				new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };

		int defaultPointer;
		// With fewer than two pointers the lookup throws, the exception is logged, and the
		// unfilled slots keep default properties and coordinates.
		try {
			defaultPointer = 0;
			event.getPointerProperties(0, properties[defaultPointer]);
			defaultPointer = 1;
			event.getPointerProperties(1, properties[defaultPointer]);

			defaultPointer = 0;
			event.getPointerCoords(0, coords[defaultPointer]);
			defaultPointer = 1;
			event.getPointerCoords(1, coords[defaultPointer]);
		} catch (Exception e) {
			LoggerUtil.logException("exception:", e);
		}

		// The copy is stamped with the current uptime and always claims two pointers, with no meta
		// state, device, source or flags.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), code, 2, properties,
				coords, 0, 0, // metaState
				1, // precision x
				1, // precision y
				0, // deviceId
				0, // edgeFlags
				0, // source
				0 // flags
		);
	}
	
	/**
	 * True between a second finger going down and a pointer lifting; each new ACTION_DOWN also
	 * clears it.
	 */
	public boolean isMultiTouch;
	/** 是否点击事件已经被分派 */
	public boolean touchDispatched;
	/**
	 * Last two-pointer copy dispatched to the item.
	 */
	public MotionEvent multiTouchEvent;

	/** Position of the visible item whose upper half contains the point, or -1. */
	public final int pointToTopHalfPosition(int x, int y) {
		if (null == hitRect)
			hitRect = new Rect();
		int count = this.getChildCount();
		// The topmost child wins, as in the ACTION_DOWN scan.
		for (int i = count - 1; i >= 0; --i) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(hitRect);
				// The hit rectangle is cut to its upper half; example: top 100, bottom 300 becomes
				// top 100, bottom 200.
				hitRect.bottom -= hitRect.height() >> 1;
				if (hitRect.contains(x, y)) {
					return this.getFirstVisiblePosition() + i;
				}
			}
		}
		// INVALID_POSITION is -1.
		return INVALID_POSITION;
	}

	/**
	 * Runs longPressRunnable on the thread that built the view; ACTION_UP also removes
	 * autoScrollRunnable from it.
	 */
	public final Handler longPressHandler = new Handler();
	public final Runnable longPressRunnable = new Runnable() {
		public void run() {
			int wpOffsetX;
			int wpOffsetY;
			// Positions 0, 1 and the last adapter position never start a drag; example: with 10
			// items only positions 2 to 8 can.
			if ((dragPosition != 0) && (dragPosition != 1) && (dragPosition != dragAdapter.getCount() - 1)
					&& dragEnabled) {
				// The item is looked up again at dragPosition and must already hold a photo,
				// otherwise the long press does nothing.
				UCDDragGridView.this.startDragItemView = (UCDDragGridItemView) UCDDragGridView.this
						.getChildAt(UCDDragGridView.this.dragPosition
								- UCDDragGridView.this.getFirstVisiblePosition());
				if ((null == startDragItemView) || (!startDragItemView.hasPhotoAdded)) {
					return;
				}

				if (UCDDragGridView.this.dragListener != null) {
					UCDDragGridView.this.dragListener.onDragStart();
				}

				UCDDragGridView.this.isDragging = true;
				UCDDragGridView.this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

				// The label and warning icon are hidden but keep their space.
				setItemViewsVisibility(View.INVISIBLE, startDragItemView);
				// The adapter calls and the bitmap capture happen before the floating image is
				// placed.
				UCDDragGridView.this.dragAdapter.resetDragState();
				UCDDragGridView.this.dragAdapter.removeItem(UCDDragGridView.this.dragPosition);
				UCDDragGridView.this.dragBitmap = startDragItemView.getTopHalfPageViewBitmap();
				UCDDragGridView.this.selectPosition = dragPosition;

				// downX minus touchOffsetX is the item's left edge, so the floating image starts
				// over the item, shifted by dragOffsetX and ViewUtil.getViewLocation;
				// windowOffsetY, the grid's top in its window, is subtracted from Y.
				wpOffsetX = downX;
				wpOffsetY = downY;

				int[] location = { 0, 0 };
				getLocationInWindow(location);
				windowOffsetY = location[1];

				UCDDragGridView.this.dragLayoutParams = new WindowManager.LayoutParams();

				UCDDragGridView.this.dragLayoutParams.x = (wpOffsetX - UCDDragGridView.this.touchOffsetX + UCDDragGridView.this.dragOffsetX + ViewUtil
						.getViewLocation(UCDDragGridView.this)); // 获取相对父视图的坐标
				if (getNumColumns() == 4) {
					dragLayoutParams.y = (wpOffsetY - UCDDragGridView.this.touchOffsetY
							+ UCDDragGridView.this.dragOffsetY - windowOffsetY);
				} else {
					dragLayoutParams.y = (wpOffsetY - UCDDragGridView.this.touchOffsetY
							+ UCDDragGridView.this.dragOffsetY - windowOffsetY);
				}

				UCDDragGridView.this.dragLayoutParams.width = UCDDragGridView.this.startDragItemView
						.getPageViewWidth();
				UCDDragGridView.this.dragLayoutParams.height = UCDDragGridView.this.startDragItemView
						.getPageViewHeight();

				UCDDragGridView.this.dragLayoutParams.format = PixelFormat.TRANSLUCENT;

				UCDDragGridView.this.dragLayoutParams.alpha = 1.0F;

				// drag
				UCDDragGridView.this.dragImageView = new ImageView(getContext());
				// The window parameters are mirrored as top-left margins in the parent
				// FrameLayout, where the image is actually shown.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						UCDDragGridView.this.dragLayoutParams.width,
						UCDDragGridView.this.dragLayoutParams.height);
				layoutParams.gravity = (Gravity.LEFT | Gravity.TOP);
				layoutParams.leftMargin = UCDDragGridView.this.dragLayoutParams.x;
				layoutParams.topMargin = UCDDragGridView.this.dragLayoutParams.y;
				UCDDragGridView.this.dragImageView.setAlpha(UCDDragGridView.this.dragLayoutParams.alpha);

				UCDDragGridView.this.dragImageView.setImageBitmap(UCDDragGridView.this.dragBitmap);
				if (dragParent == null) {
					// The grid's parent must be a FrameLayout; it is looked up once and reused.
					UCDDragGridView.this.dragParent = ((FrameLayout) UCDDragGridView.this.getParent());
				}
				UCDDragGridView.this.dragParent
						.addView(UCDDragGridView.this.dragImageView, layoutParams);
				// The pickup grows the image by 0.08 over 200 ms; finishDelete reverses it with
				// -0.08.
				UCDDragGridView.this.dragImageView.animate().scaleXBy(0.08F).scaleYBy(0.08F)
						.setInterpolator(new AccelerateDecelerateInterpolator())
						.setDuration(200L);
			}
		}
	};

	public void setIsDragable(boolean dragable) {
		this.dragEnabled = dragable;
	}

	public void setDragListener(IWDDragListener dragListenere) {
		this.dragListener = dragListenere;
	}

	/**
	 * Only the parity matters, read on the next ACTION_DOWN.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public void setGridViewListener(IWDGridViewListener gridViewListener) {
		this.gridViewListener = gridViewListener;
	}

	public void setSizeChangedObserver(DragGridViewSizeChangedObserver sizeChangedObserver) {
		this.sizeChangedObserver = sizeChangedObserver;
	}

	/**
	 * Called repeatedly by the DebounceUtilKt timer during a drag; it stops that timer as soon as
	 * isDragging is false.
	 */
	public final Runnable autoScrollRunnable = new Runnable() {
		public void run() {

			if (!UCDDragGridView.this.isDragging) {
				DebounceUtilKt.cancelTimerTask();
				Log.d("drag_log", "smoothScrollBy isDrag = false, return ");
				return;
			}
			Log.d("drag_log",
					"smoothScrollBy moveY ="
							+ UCDDragGridView.this.moveY
							+ "  mUpScrollBorder = "
							+ UCDDragGridView.this.upScrollBorder
							+ " mDownScrollBorder = "
							+ UCDDragGridView.this.downScrollBorder);
			// Example with a 1000 px grid: moveY 850 gives +autoScrollStep, 150 gives
			// -autoScrollStep, 500 gives 0. Merge highlights are cleared only when the grid shows
			// neither its first nor its last position.
			int scrollY = 0;
			if (UCDDragGridView.this.moveY > UCDDragGridView.this.upScrollBorder) {
				scrollY = autoScrollStep;
				Log.d("drag_log", "smoothScrollBy down, scrollY = " + scrollY);
				if (getFirstVisiblePosition() != 0
						&& (getLastVisiblePosition() != getCount() - 1)) {
					clearZoomedItems();
				}
			} else if (UCDDragGridView.this.moveY < UCDDragGridView.this.downScrollBorder) {
				scrollY = -autoScrollStep;
				Log.d("drag_log", "smoothScrollBy up, scrollY = " + scrollY);
				if (getFirstVisiblePosition() != 0
						&& (getLastVisiblePosition() != getCount() - 1)) {
					clearZoomedItems();
				}
			}

			// remove item if scrolling
			if (UCDDragGridView.this.moveY > UCDDragGridView.this.upScrollBorder
					|| UCDDragGridView.this.moveY < UCDDragGridView.this.downScrollBorder) {
				// As in dispatchTouchEvent, removeItem(dragPosition) is repeated while scrolling
				// if the pressed item is visible and a bitmap exists.
				if (startDragItemView != null
						&& startDragItemView.getVisibility() == View.VISIBLE
						&& UCDDragGridView.this.dragBitmap != null) {
					UCDDragGridView.this.dragAdapter.removeItem(UCDDragGridView.this.dragPosition);
				}
			}
			Log.d("drag_log", "smoothScrollBy-----------------------------scrollY = "
					+ scrollY + " current_time = "
					+ System.currentTimeMillis());
			// Called even when scrollY is 0, each time over 12 ms.
			UCDDragGridView.this.smoothScrollBy(scrollY, 12);
		}
	};

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {

		// track the drag velocity
		try {
			// Velocity tracking runs for every event, dragging or not; speed is the magnitude of
			// the X and Y velocity in pixels per second, compared with 400 in computeHitResult.
			final int index = ev.getActionIndex();
			final int action = ev.getActionMasked();
			final int pointerId = ev.getPointerId(index);

			switch (action) {
			case MotionEvent.ACTION_MOVE:
				velocityTracker.addMovement(ev);
				velocityTracker.computeCurrentVelocity(1000);
				final float vX = VelocityTrackerCompat.getXVelocity(velocityTracker, pointerId);
				final float vY = VelocityTrackerCompat.getYVelocity(velocityTracker, pointerId);
				velocity = (float) Math.sqrt(vY * vY + vX * vX);
				Log.d("", "velocity: " + velocity);
				break;
			// The tracker is released on UP and CANCEL and recreated on the next DOWN.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				velocity = 0.0f;
				break;
			case MotionEvent.ACTION_DOWN:
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				} else {
					velocityTracker.clear();
				}
				velocityTracker.addMovement(ev);
				break;
			}
		} catch (Exception e) {
			// Any exception, for example a MOVE arriving after the tracker was released, is logged
			// and the drag handling below still runs.
			LoggerUtil.logException("exception:", e);
		}
		if ((this.isDragging) && (this.dragImageView != null)) {
			// getAction is not masked here, so only primary-pointer UP and MOVE are handled.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				UCDDragGridView.this.upX = (int) ev.getX();
				UCDDragGridView.this.upY = (int) ev.getY();

				this.onStopDrag();

				this.isDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:

				UCDDragGridView.this.moveX = (int) ev.getX();
				UCDDragGridView.this.moveY = (int) ev.getY();

				WindowManager.LayoutParams params = UCDDragGridView.this.dragLayoutParams;

				// Same placement formula as longPressRunnable, using the current move point.
				params.x = (UCDDragGridView.this.moveX - UCDDragGridView.this.touchOffsetX
						+ UCDDragGridView.this.dragOffsetX + ViewUtil
						.getViewLocation(UCDDragGridView.this));
				
				if (getNumColumns() == 4) {
					params.y = (UCDDragGridView.this.moveY - UCDDragGridView.this.touchOffsetY
							+ UCDDragGridView.this.dragOffsetY - windowOffsetY);
				} else {
					params.y = (UCDDragGridView.this.moveY - UCDDragGridView.this.touchOffsetY
							+ UCDDragGridView.this.dragOffsetY - windowOffsetY);
				}

				FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) UCDDragGridView.this.dragImageView
						.getLayoutParams();
				layoutParam.leftMargin = UCDDragGridView.this.dragLayoutParams.x;
				layoutParam.topMargin = UCDDragGridView.this.dragLayoutParams.y;
				// The image is moved by updating its margins in dragParent.
				UCDDragGridView.this.dragParent.updateViewLayout(
						UCDDragGridView.this.dragImageView, layoutParam);

				if (UCDDragGridView.this.startDragItemView == null) {
					Log.e("DragGridViewNew", "onDragItem--->mStartDragItemView == null!");
					break;
				} else {
					Log.d("drag_log", "onSwapItem");
					int relativeX = UCDDragGridView.this.moveX;
					// Hit testing uses moveY minus statusBarHeight, except with four columns where
					// the subtraction is undone.
					int relativeY = UCDDragGridView.this.moveY - statusBarHeight;
					if (getNumColumns() == 4) {
						relativeY += statusBarHeight;
					}
					
					int index = pointToTopHalfPosition(relativeX, relativeY);
					Log.d("DragGridViewNew", "onSwapItem--->index = " + index + ", mDragPosition = "
									+ dragPosition);
					int from;
					int to;
					checkSwap: if (index != -1) {
						// A move over the target of the last recorded swap from the same source is
						// ignored until dragPosition changes.
						if ((index == swapTargetIndex) && (dragPosition == swapSourcePosition)) {
							Log.d("DragGridViewNew", "reorderItems--->filtered! from = "
											+ dragPosition + ", to = " + index);
							break checkSwap;
						}

						HitResult hit;
						// Index 1 and the second-to-last position get merge handling; every other
						// index first clears any merge highlight.
						if ((index != 1)
								&& (index != UCDDragGridView.this.getCount() - 2)) {
							clearZoomedItems();
						} else {
							UCDDragGridItemView viewDrag = (UCDDragGridItemView) UCDDragGridView.this
									.getChildAt(index
											- UCDDragGridView.this
													.getFirstVisiblePosition());

							// A missing view or one that already holds a photo cannot receive a
							// merge, so highlights are cleared.
							if ((viewDrag == null) || (viewDrag.hasPhotoAdded)) {
								clearZoomedItems();
							} else if ((index != dragPosition) && (index != -1) && swapEnabled) {
								Log.d("DragGridViewNew1",
										"onSwapItem_Merge--->index = " + index
												+ ", mDragPosition = " + dragPosition);
								hit = UCDDragGridView.this.computeHitResult(index, relativeX,
										relativeY);
								// MERGE highlights the target and ends this move, NONE ends it,
								// and SWAP only records the target here before falling through to
								// the swap block.
								if (hit.mode == HitMode.HITMODE_MERGE) {
									// 放大/缩小动画
									UCDDragGridView.this.highlightMergeItem(index);
									break checkSwap;
								}
								clearZoomedItems();
								if (hit.mode == HitMode.HITMODE_NONE) {
									Log.d("DragGridViewNew",
											"onSwapItem_Merge--->Hit Mode = None! index = "
													+ index);
									break checkSwap;
								}
								Log.d("DragGridViewNew1",
										"onSwapItem_Merge--->Hit Mode = Swap!");
								swapTargetIndex = hit.targetIndex;
								swapSourcePosition = dragPosition;
							}
						}

						// Swaps need a target other than positions 0, 1 and the last, other than
						// the dragged position, with dragging and swapping enabled.
						if (((index != 0) && (index != 1) && (index != dragAdapter.getCount() - 1))
								&& dragEnabled && (index != dragPosition) && (index != -1) && swapEnabled) {
							Log.d("DragGridViewNew",
									"onSwapItem_Merge--->index = " + index
											+ ", mDragPosition = " + dragPosition);
							hit = this.computeHitResult(index, relativeX, relativeY);
							if (hit.mode == HitMode.HITMODE_MERGE) {
								// 放大/缩小动画
								this.highlightMergeItem(index);
							} else {
								clearZoomedItems();
								if (hit.mode == HitMode.HITMODE_NONE) {
									Log.d("DragGridViewNew",
											"onSwapItem_Merge--->Hit Mode = None! index = "
													+ index);
								} else {
									Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = Swap!");
									swapTargetIndex = hit.targetIndex;
									swapSourcePosition = dragPosition;
									from = dragPosition;
									to = hit.targetIndex;
									// The adapter swaps the two positions, then removeItem is
									// called for the target; dragPosition moves to the target only
									// in the pre-draw callback below, and the recorded source and
									// target filter repeated moves until then.
									dragAdapter.swapItems(from, to);
									dragAdapter.removeItem(hit.targetIndex);
									final int targetPosition = hit.targetIndex;
									final ViewTreeObserver viewTreeObserver = UCDDragGridView.this
											.getViewTreeObserver();
									viewTreeObserver
											.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
												@Override
												public boolean onPreDraw() {
													Log.d("DragGridViewNew",
															"addOnPreDrawListener--->index = "
																	+ targetPosition
																	+ ", mDragPosition = "
																	+ dragPosition);
													viewTreeObserver
															.removeOnPreDrawListener(this);
													// The item now at the old dragPosition is the
													// displaced one; its upper half is animated from the
													// target slot's offset back to zero, so it appears
													// to slide across.
													int targetAnimPosition = dragPosition;
													int targetPadding = dragPaddingLarge;

													LinkedList<Animator> animList = new LinkedList<Animator>();
													
													int FVP = UCDDragGridView.this.getFirstVisiblePosition();
													UCDDragGridView.this.getLastVisiblePosition();

													View targetView = null;
													View fromView = UCDDragGridView.this.getChildAt(targetPosition - FVP);
													View viewDrag = UCDDragGridView.this.getChildAt(targetAnimPosition - FVP);
													View halfTopView = null;
													if ((fromView != null)
															&& (viewDrag != null)) {
														int offx = fromView.getLeft()
																- viewDrag.getLeft();
														targetView = viewDrag;

														int offy = fromView.getTop()
																- viewDrag.getTop();

														// Horizontal offsets are pulled toward zero by
														// dragPaddingLarge; example: -300 with a 75 px
														// padding becomes -225.
														if (offx != 0) {
															if (offx < 0)
																offx += targetPadding;
															else {
																offx -= targetPadding;
															}
														}
														if (targetView instanceof UCDDragGridItemView) {
															halfTopView = ((UCDDragGridItemView) targetView)
																	.getHalfTopPageView();
															halfTopView.bringToFront();
														}

														ObjectAnimator oa1 = ObjectAnimator
																.ofFloat(halfTopView,
																		"translationX", new float[] {
																				(float) offx, (float) 0.0 });
														ObjectAnimator oa2 = ObjectAnimator
																.ofFloat(halfTopView,
																		"translationY", new float[] {
																				(float) offy, (float) 0.0 });
														AnimatorSet animSet1 = null;
														animSet1 = new AnimatorSet();
														animSet1.playTogether(new Animator[] { oa1, oa2 });
														animList.add(animSet1);
														AnimatorSet animSet = new AnimatorSet();
														animSet.playTogether(animList);
														animSet.setDuration(200L);
														animSet.setInterpolator(new AccelerateDecelerateInterpolator());
														// swapEnabled stays false for the 200 ms slide,
														// blocking further swaps until it ends.
														animSet.addListener(new AnimatorListenerAdapter() {
																	@Override
																	public void onAnimationEnd(
																			Animator animation) {
																		swapEnabled = true;
																	}

																	@Override
																	public void onAnimationStart(
																			Animator animation) {
																		swapEnabled = false;
																	}

																});
														animSet.start();
													}
													dragPosition = targetPosition;
													// Returning true lets the frame draw.
													return true;
												}
											});
								}
							}
						}
					}
					// Each drag move hands autoScrollRunnable to
					// DebounceUtilKt.scheduleTaskAtFixRate with 13 and 22, even when no item is
					// under the finger.
					DebounceUtilKt.scheduleTaskAtFixRate(13L, 22L, new Function0<Unit>() {
						@Override
						public Unit invoke() {
							UCDDragGridView.this.autoScrollRunnable.run();
							return Unit.INSTANCE;
						}
					});
				}
				break;
			}
			// Moves and releases during a drag are consumed and never reach GridView scrolling.
			return true;
		} else {
			// The remaining case, isDragging false with dragImageView still set, occurs after
			// onStopDrag until the image is removed; a release then runs onStopDrag again and the
			// event is consumed.
			if ((this.isDragging) || (this.dragImageView == null)) {
				boolean ret = super.onTouchEvent(ev);
				System.out.println("DragGridView - onTouchEvent--->>>bRet = " + ret);
				return ret;
			}
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				UCDDragGridView.this.upX = (int) ev.getX();
				UCDDragGridView.this.upY = (int) ev.getY();

				onStopDrag();

				UCDDragGridView.this.isDragging = false;
			}
		}
		return true;
	}

	/**
	 * Ends a drag: a pending merge highlight takes the merge path, a drop on the last item's
	 * centre with a listener present takes the delete path, and anything else goes to
	 * finishDelete.
	 */
	public final void onStopDrag() {
		if (startDragItemView != null) {
			startDragItemView.setVisibility(View.VISIBLE);
		}
		// Clears the repeated-swap filter.
		this.swapSourcePosition = -1;
		this.swapTargetIndex = -1;

		// zoomedIndexes holds at most one entry, because highlightMergeItem clears it before
		// adding, so the loop body runs once.
		if (!this.zoomedIndexes.isEmpty()) {
			Log.d("DragGridViewNew", "onStopDrag--->mergeItems, m_ary_ZoomedIndex size = "
							+ this.zoomedIndexes.size());
			for (int i = 0; i < this.zoomedIndexes.size(); ++i) {
				Log.d("DragGridViewNew", "onStopDrag--->mergeItems, index = "
						+ this.zoomedIndexes.get(i) + ", mDragPosition = " + dragPosition);
				View viewDrag = getChildAt(dragPosition
						- this.getFirstVisiblePosition());
				if (viewDrag != null) {
					viewDrag.setVisibility(View.VISIBLE);
					setItemViewsVisibility(View.VISIBLE, viewDrag);
				}

				int first = this.getFirstVisiblePosition();
				int last = this.getLastVisiblePosition();
				// Restores hidden children from the first visible position up to the last visible
				// position minus two.
				for (int p = first; p < last - 1; ++p) {
					final View itemView = getChildAt(p - first);
					if (itemView != null && itemView.getVisibility() != View.VISIBLE) {
						itemView.setVisibility(View.VISIBLE);
						setItemViewsVisibility(View.VISIBLE, itemView);
					}
				}
				// On this path removeItem(-1), image removal, onDragStop and notifyDataChanged
				// happen at once, with no return animation.
				dragAdapter.removeItem(-1);
				removeDragImageView();
				if (dragListener != null) {
					dragListener.onDragStop();
				}
				dragAdapter.notifyDataChanged();
			}
			clearZoomedItems();
		} else {
			Log.d("DragGridViewNew", "onStopDrag--->index = "
					+ (dragPosition - getFirstVisiblePosition()));
			if (dragListener != null) {

				int index = pointToTopHalfPosition(moveX, moveY);
				// Delete is considered only when the upper-half position under the drop point is
				// the last adapter position.
				if (index == dragAdapter.getCount() - 1) {
					UCDDragGridItemView viewDrag = (UCDDragGridItemView) getChildAt(index
							- getFirstVisiblePosition());
					int y = this.moveY - viewDrag.getTop();
					int x = this.moveX - viewDrag.getLeft();
					int w = viewDrag.getWidth();
					int h = viewDrag.getHeight();
					// The drop must fall within the middle third of that item on both axes;
					// example: a 300 by 600 item accepts x from 100 to 200 and y from 200 to 400.
					if ((x >= w * 0.33333334F) && (x <= w * 0.6666667F)
							&& (y >= h * 0.33333334F) && (y <= h * 0.6666667F)) {
						// dropped on the trash bin area: shrink the drag image away

						LinkedList<Animator> animList = new LinkedList<Animator>();
						ObjectAnimator oa1 = ObjectAnimator.ofFloat(dragImageView,
								"scaleX", new float[] { (float) 1.0, (float) 0.0 });
						ObjectAnimator oa2 = ObjectAnimator.ofFloat(dragImageView,
								"scaleY", new float[] { (float) 1.0, (float) 0.0 });

						AnimatorSet animSet1 = null;
						animSet1 = new AnimatorSet();
						animSet1.playTogether(new Animator[] { oa1, oa2 });
						animList.add(animSet1);

						AnimatorSet animSet = null;

						// The image shrinks to nothing over 300 ms; cleanup and onDragStop happen
						// in onAnimationEnd, while onDelete is called right after the start.
						animSet = new AnimatorSet();
						animSet.playTogether(animList);
						animSet.setDuration(300L);
						animSet.setInterpolator(new AccelerateDecelerateInterpolator());
						animSet.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								final View viewDrag = UCDDragGridView.this
										.getChildAt(dragPosition
												- UCDDragGridView.this.getFirstVisiblePosition());
								if (viewDrag != null) {
									viewDrag.setVisibility(View.VISIBLE);
									setItemViewsVisibility(View.VISIBLE, viewDrag);
								}

								dragAdapter.removeItem(-1);
								removeDragImageView();
								if (UCDDragGridView.this.dragListener != null) {
									UCDDragGridView.this.dragListener.onDragStop();
								}
								dragAdapter.notifyDataChanged();
							}

							@Override
							public void onAnimationStart(Animator animation) {
							}
						});
						animSet.start();
						this.dragListener.onDelete();
					} else {
						Log.d("DragGridViewNew", "onStopDrag--->not in trashbin area");
						finishDelete();
						this.dragAdapter.notifyDataChanged();
					}
				} else {
					finishDelete();
					this.dragAdapter.notifyDataChanged();
				}

			} else {
				finishDelete();
				this.dragAdapter.notifyDataChanged();
			}
		}
	}

	/**
	 * Decides what hovering over index allows and stores hit rectangles on the target view.
	 * Example: a target at index 4 and a dragged item both holding photos with slot counts 3 and 4
	 * sum to 7 and give SWAP at once; counts 2 and 3, neither text-only, give SWAP, or NONE when
	 * velocity is at least 400.
	 */
	public final HitResult computeHitResult(int index, int x, int y) {
		HitResult result = new HitResult();
		result.mode = HitMode.HITMODE_NONE;
		result.targetIndex = index;

		Log.d("DragGridViewNew", "onSwapItem_Merge--->index = " + index + ", mDragPosition = "
						+ dragPosition + ", [" + x + ", " + y + "]");

		// The target child must be visible; its fields are read without a null check.
		UCDDragGridItemView viewAdded = (UCDDragGridItemView) this
				.getChildAt(index - this.getFirstVisiblePosition());
		UCDDragGridItemView viewDrag = (UCDDragGridItemView) this
				.getChildAt(dragPosition - this.getFirstVisiblePosition());

		Log.d("DragGridViewNew", "onSwapItem_Merge--->"
				+ index
				+ ": ["
				+ viewAdded.getLeft()
				+ ", "
				+ viewAdded.getTop()
				+ ", "
				+ viewAdded.getWidth()
				+ ", "
				+ viewAdded.getHeight()
				+ "]");

		// Even indexes count as the left column.
		boolean isLeftColumn = index % 2 == 0;

		// hit areas of the upper half of the target item
		float left = viewAdded.getLeft() + 0.0F;
		float top = viewAdded.getTop();
		float right = viewAdded.getRight() - 0.0F;
		float bottom = viewAdded.getBottom() >> 1;
		viewAdded.rectOne = new RectF(left, top, right, bottom);

		left = viewAdded.rectOne.left;
		top = viewAdded.rectOne.top;
		// rectTwo covers the left quarter of rectOne and rtRight the right quarter.
		right = viewAdded.rectOne.left + viewAdded.rectOne.width() * 0.25F;
		bottom = viewAdded.rectOne.bottom;
		viewAdded.rectTwo = new RectF(left, top, right, bottom);

		left = viewAdded.rectOne.left + viewAdded.rectOne.width() * 0.75F;
		top = viewAdded.rectOne.top;
		right = viewAdded.rectOne.left + viewAdded.rectOne.width();
		bottom = viewAdded.rectOne.bottom;
		RectF rtRight = new RectF(left, top, right, bottom);

		if (isLeftColumn) {
			viewAdded.rectTwo.left = viewAdded.getLeft();
		} else {
			rtRight.right = viewAdded.getRight();
		}
		Log.d("UCDDragGridItemView", "updateHitRect--->index: " + viewAdded.index + ", m_rt_left = "
				+ viewAdded.rectTwo);

		if (viewDrag == null) {
			Log.e("DragGridViewNew", "onSwapItem_Merge--->viewDrag==null!");
			// When the dragged position is off screen, the pressed item stands in for it.
			viewDrag = this.startDragItemView;
		}
		if (viewDrag == null) {
			Log.e("DragGridViewNew", "onSwapItem_Merge--->mStartDragItemView==null!");
			return result;
		}

		// MERGE is returned only for index 1, an empty target and a dragged item whose slot count
		// is 1.
		if ((index == 1) && (viewAdded.hasPhotoAdded == false)
				&& (viewDrag.getPhotoSlotCount() == 1)) {
			result.mode = HitMode.HITMODE_MERGE;
			return result;
		}
		// Index 1 and the last index reach the swap rules only for an empty target and a
		// photo-holding dragged item of at most one slot; otherwise they stay NONE.
		if (((index != 1) && (index != this.getCount() - 1))
				|| ((viewAdded.hasPhotoAdded == false) && viewDrag.hasPhotoAdded
						&& (viewDrag.getPhotoSlotCount() <= 1))) {
			if ((index != 1 || viewAdded.hasPhotoAdded)
					&& (index != this.getCount() - 1 || viewAdded.hasPhotoAdded)) {
				if (viewAdded.hasPhotoAdded == false || viewDrag.hasPhotoAdded == false) {
					result.mode = HitMode.HITMODE_SWAP;
					return result;
				}
				if (viewAdded.getPhotoSlotCount() + viewDrag.getPhotoSlotCount() > 6) {
					result.mode = HitMode.HITMODE_SWAP;
					return result;
				}
			}
			if ((index != 1 && index != this.getCount() - 1)
					&& (viewAdded.isTextOnly || viewDrag.isTextOnly)) {
				result.mode = HitMode.HITMODE_SWAP;
				return result;
			}
			// velocity is the pointer speed in pixels per second from onTouchEvent; with no
			// tracker the speed check is skipped and SWAP stands.
			result.mode = HitMode.HITMODE_SWAP;
			// dragging fast: no hit yet
			if (velocityTracker != null && velocity >= 400.0F) {
				result.mode = HitMode.HITMODE_NONE;
				return result;
			}
		}
		return result;
	}

	/**
	 * Top of the grid in its window, captured when a drag starts.
	 */
	public int windowOffsetY = 0;

	public void setDragResponseMS(long dragResponseMS) {
		this.dragResponseDelay = dragResponseMS;
	}

	/**
	 * Removal is posted to a new Handler on the calling thread, so it runs after the current event
	 * or animation callback; the bitmap is recycled and both fields are nulled, with any exception
	 * logged.
	 */
	public final void removeDragImageView() {
		if (this.dragImageView != null) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					try {
						if (UCDDragGridView.this.dragBitmap != null) {
							UCDDragGridView.this.dragBitmap.recycle();
							UCDDragGridView.this.dragBitmap = null;
						}
						UCDDragGridView.this.dragImageView.setVisibility(View.GONE);
						UCDDragGridView.this.dragParent
								.removeView(UCDDragGridView.this.dragImageView);
						UCDDragGridView.this.dragImageView = null;
					} catch (Exception e) {
						LoggerUtil.logException("exception:", e);
					}
				}
			});
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Runs only while measuredColumns is -1; once computed the value stays, so later width
		// changes do not recompute it.
		if (this.measuredColumns == -1) {
			int desiredWidth;
			if (this.columnWidth > 0) {
				desiredWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft()
								- this.getPaddingRight(), 0);
				int columns = desiredWidth / this.columnWidth;
				if (columns <= 0) {
					columns = 1;
				} else {
					// Columns are reduced until columnWidth times columns plus the spacings fit;
					// example: width 1000, columnWidth 320, spacing 50 gives 3 columns needing
					// 1060, then 2 needing 690, so 2.
					for (; columns != 1; --columns) {
						int desiredWidthToFit = this.columnWidth * columns + (columns - 1)
								* this.horizontalSpacing;
						if (desiredWidthToFit <= desiredWidth) {
							break;
						}
					}
				}

				this.measuredColumns = columns;
			} else {
				// Without a column width the count falls back to 2.
				this.measuredColumns = 2;
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Target and source of the last recorded swap, -1 when none; onStopDrag and finishDelete reset
	 * them.
	 */
	public int swapTargetIndex = -1;
	public int swapSourcePosition = -1;

	public final void highlightMergeItem(final int index) {
		final UCDDragGridItemView mergeView = ((UCDDragGridItemView) this
				.getChildAt(index - UCDDragGridView.this
						.getFirstVisiblePosition()));
		// Only position 1 can be highlighted; a missing view or one already merging is left alone.
		if (index == 1) {
			if ((mergeView == null) || (mergeView.merging == true)) {
				return;
			}
			Log.d("DragGridViewNew",
					"onSwapItem_Merge--->Hit Mode = Merge! index = " + index);

			clearZoomedItems();
			mergeView.setMerging(true);
			this.zoomedIndexes.add(index);
			// Scales the item to 1.08 around its centre over 200 ms; clearZoomedItems plays the
			// reverse.
			ViewAnimation.doScaleAnimation(mergeView, 200, true,
					1.0F, 1.08F, 1.0F, 1.08F, Animation.RELATIVE_TO_SELF,
					0.5F, Animation.RELATIVE_TO_SELF, 0.5F,
					new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationStart(Animation arg0) {
						}
					}
					);
		}
	}

	/**
	 * Positions currently highlighted for a merge.
	 */
	public final ArrayList<Integer> zoomedIndexes = new ArrayList<Integer>();

	public final void clearZoomedItems() {
		for (int i = 0; i < this.zoomedIndexes.size(); ++i) {
			UCDDragGridItemView item = ((UCDDragGridItemView) this
					.getChildAt(this.zoomedIndexes.get(i)
							- UCDDragGridView.this
									.getFirstVisiblePosition()));
			// Entries scrolled off screen are skipped but still dropped by the clear below.
			if (item == null) {
				continue;
			}
			item.setMerging(false);
			ViewAnimation.doScaleAnimation(item, 200, true,
					1.08F, 1.0F, 1.08F,
					1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F,
					new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationStart(Animation arg0) {
						}
					}
					);
		}
		this.zoomedIndexes.clear();
	}

	public int dragPosition;
	public VelocityTracker velocityTracker = null;
	public float velocity = 0.0F;
	/**
	 * 25dp and 8dp in pixels, added to drag offsets and to the return translation.
	 */
	public final int dragPaddingLarge = DeviceUtil.dipToPixels(25.0f);
	public final int dragPaddingSmall = DeviceUtil.dipToPixels(8.0f);

	/**
	 * Animates the floating image back onto the item at dragPosition, then restores the item and
	 * removes the image; callers call notifyDataChanged right away, before this animation ends.
	 */
	public final void finishDelete() {
		Log.d("DragGridViewNew", "finishDelete--->mDragPosition = " + dragPosition
						+ ", m_currentSelectPosition = " + selectPosition);
		View viewDrag = this.getChildAt(dragPosition - getFirstVisiblePosition());
		int x = 0;
		int y = 0;
		if (viewDrag == null) {
			Log.e("DragGridView", "finishDelete--->view==null!");
		} else {
			int[] l = { 0, 0 };
			viewDrag.getLocationInWindow(l);
			// x is the slot centre in the window minus the floating image centre at release,
			// computed from upX with the same offsets used while dragging; y is computed the same
			// way from upY.
			x = (l[0] + viewDrag.getWidth() / 2)
					- (this.upX
							- this.touchOffsetX + this.dragOffsetX +
							 viewDrag.getWidth() / 2);

			if (getNumColumns() == 4) {
				y = (l[1] + viewDrag.getHeight() / 2)
						- (this.upY - this.touchOffsetY
								+ this.dragOffsetY +
								viewDrag.getHeight()
								/ 2);
			} else {
				y = l[1]
						+ viewDrag.getHeight() / 2
						- (this.upY - this.touchOffsetY
								+ this.dragOffsetY + viewDrag.getHeight() / 2);
			}

			// When selectPosition and dragPosition differ in column parity, x is moved by scale
			// away from or toward zero depending on column count and parity, and is left unchanged
			// when exactly 0.
			int scale = viewDrag.getWidth() - this.dragAdapter.getItemCount();
			if (getNumColumns() == 4) {
				if (((this.selectPosition % 4 == 1) && (this.dragPosition % 4 == 2)) || ((this.selectPosition
						% 4 == 2) && (this.dragPosition % 4 == 1))) {
					if (x > 0) {
						x += scale;
					} else if (x < 0) {
						x -= scale;
					}
				} else if (((this.selectPosition % 2 == 1) && (this.dragPosition % 2 == 0)) || ((this.selectPosition
						% 2 == 0) && (this.dragPosition % 2 == 1))) {
					if (x > 0) {
						x -= scale;
					} else if (x < 0) {
						x += scale;
					}
				}
			} else if (((this.selectPosition % 2 == 1) && (this.dragPosition % 2 == 0)) || ((this.selectPosition
					% 2 == 0) && (this.dragPosition % 2 == 1))) {
				if (x > 0) {
					x -= scale;
				} else if (x < 0) {
					x += scale;
				}
			}
		}
		this.swapSourcePosition = -1;
		this.swapTargetIndex = -1;
		if (this.dragImageView == null) {
			Log.e("DragGridView", "finishDelete--->mDragImageView==null!");
		} else {
			// Shrinks by the 0.08 added at pickup and adds the padding chosen by dragPosition
			// parity: large for even, small for odd.
			this.dragImageView.animate().scaleXBy(-0.08F).scaleYBy(-0.08F)
					.translationX(x + (this.dragPosition % 2 == 0 ? dragPaddingLarge : dragPaddingSmall))
					.translationY(y + dragPaddingLarge)
					.setInterpolator(new AccelerateDecelerateInterpolator())
					.setDuration(200L).setListener(
							new Animator.AnimatorListener() {
								@Override
								public void onAnimationEnd(Animator arg0) {
									View viewDrag = UCDDragGridView.this.getChildAt(dragPosition
											- UCDDragGridView.this.getFirstVisiblePosition());
									if (viewDrag != null) {
										viewDrag.setVisibility(View.VISIBLE);
										setItemViewsVisibility(View.VISIBLE, viewDrag);
									}
									UCDDragGridView.this.dragAdapter.removeItem(-1);
									UCDDragGridView.this.removeDragImageView();
									if (dragListener != null) {
										dragListener.onDragStop();
									}
								}

								@Override
								public void onAnimationCancel(Animator arg0) {
								}

								@Override
								public void onAnimationRepeat(Animator arg0) {
								}

								@Override
								public void onAnimationStart(Animator arg0) {
								}
							}
							);
		}
	}

	/**
	 * Shows or hides the item_text label and design_book_warning icon of an item view; a null view
	 * is logged and ignored, and missing children are skipped.
	 */
	public static void setItemViewsVisibility(int visibility, View itemView) {
		if (itemView == null) {
			Log.e("DragGridViewNew", "setPageViewCtrlsVisible--->pageView==null!");
			return;
		}
		TextView tvLabel = (TextView) itemView.findViewById(R.id.item_text);
		if (tvLabel != null) {
			tvLabel.setVisibility(visibility);
		}
		ImageView warningCtrl = (ImageView) itemView.findViewById(R.id.design_book_warning);
		if (warningCtrl != null) {
			warningCtrl.setVisibility(visibility);
		}
	}

}
