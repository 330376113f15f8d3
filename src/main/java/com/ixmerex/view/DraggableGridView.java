package com.ixmerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays its children out in setColCount columns of square cells, each child centred in its cell.
 * A long press on a child picks it up; it follows the finger and, when let go over another cell,
 * moves to that place in the grid.
 */
public class DraggableGridView extends ViewGroup {
	private int colCount = 1;
	private int dragged = -1;
	private int lastX, lastY;
	private final int touchSlop;
	private final Runnable pickUp = new Runnable() {
		@Override
		public void run() {
			dragged = getIndexAt(lastX, lastY);
			if (dragged != -1 && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	};

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
		requestLayout();
	}

	/** The child's place in the grid, or -1 when it is not a child. */
	public int getIndexOf(View child) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == child) {
				return i;
			}
		}
		return -1;
	}

	private int getCellSize() {
		return getWidth() / colCount;
	}

	/** The place of the cell under x, y, or -1 outside the cells that hold a child. */
	private int getIndexAt(int x, int y) {
		int cell = getCellSize();
		if (cell <= 0 || x < 0 || y < 0 || x >= cell * colCount) {
			return -1;
		}
		int index = y / cell * colCount + x / cell;
		return index < getChildCount() ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int rows = (getChildCount() + colCount - 1) / colCount;
		setMeasuredDimension(width, resolveSize(rows * (width / colCount), heightMeasureSpec));
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		LayoutParams lp = child.getLayoutParams();
		child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : parentWidthMeasureSpec,
				lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : parentHeightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = getCellSize();
		for (int i = 0; i < getChildCount(); i++) {
			if (i == dragged) {
				continue;
			}
			View child = getChildAt(i);
			int left = i % colCount * cell + (cell - child.getMeasuredWidth()) / 2;
			int top = i / colCount * cell + (cell - child.getMeasuredHeight()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			postDelayed(pickUp, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop) {
				removeCallbacks(pickUp);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A press let go without a move puts the picked-up child back.
			removeCallbacks(pickUp);
			dragged = -1;
			requestLayout();
			break;
		}
		return dragged != -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragged == -1) {
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		View child = getChildAt(dragged);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			child.offsetLeftAndRight(x - lastX);
			child.offsetTopAndBottom(y - lastY);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int target = getIndexAt(x, y);
			dragged = -1;
			if (target != -1 && target != getIndexOf(child)) {
				removeView(child);
				addView(child, target);
			}
			requestLayout();
			break;
		}
		return true;
	}
}
