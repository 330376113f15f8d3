/*
 * Touch handling runs in two steps: onInterceptTouchEvent takes a gesture away from the list only
 * when isRefreshViewScroll allows it, and that call also records in mPullState which way the pull
 * goes; onTouchEvent then moves the content and, on release, starts the header or footer refresh.
 * Both pulls move one value, the header's top margin. Pushing it below minus the header height
 * shifts every child up, and that brings the footer into view. A refresh stays in the REFRESHING
 * state, which blocks new pulls, until the owner calls the matching complete method.
 */
package com.ixmerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmerex.xianggou.R;

/**
 * Wraps one AdapterView between a header (refresh_header) and a footer (refresh_footer). Pulling
 * down while the list is at its top moves the header in; let go once it shows whole and the
 * header listener is called. Pulling up at the end of the list does the same with the footer. The
 * two complete calls put the header and the footer back out of sight.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Each side's state runs from PULL_TO_REFRESH to RELEASE_TO_REFRESH while the finger moves. It
	 * stays REFRESHING from the release until the matching complete call.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * Only isRefreshViewScroll sets mPullState. Before the first pull it holds the default 0,
	 * which is PULL_UP_STATE.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	private View mHeaderView, mFooterView;
	private TextView mHeaderTextView, mFooterTextView;
	private ProgressBar mHeaderProgressBar, mFooterProgressBar;
	/**
	 * Measured once in the constructor; the margin thresholds below are built from these two
	 * heights.
	 */
	private int mHeaderViewHeight, mFooterViewHeight;
	private AdapterView<?> mAdapterView;
	/**
	 * Kept in raw screen coordinates: the content moves during a pull, so local coordinates would
	 * shift under the finger.
	 */
	private int mLastMotionY;
	private int mPullState;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// A measure spec of 0 is UNSPECIFIED with size 0, so each view gets its natural height.
		mHeaderView.measure(0, 0);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative margin as large as the header's height puts the header just above the top
		// edge, out of sight.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterView.measure(0, 0);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added here, after the children from the layout file, so it is always the
		// last child, below the list.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// The loop does not stop at a match, so the last AdapterView child wins. With none,
		// mAdapterView stays null and no pull ever starts.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the list, and every later event
			// goes to onTouchEvent.
			return isRefreshViewScroll(y - mLastMotionY);
		}
		return false;
	}

	/** Whether a move of deltaY starts a pull: down at the top of the list, up at its end. */
	private boolean isRefreshViewScroll(int deltaY) {
		// While either side refreshes, moves go to the list as usual.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mAdapterView == null) {
			return false;
		}
		int count = mAdapterView.getChildCount();
		if (deltaY > 0) {
			View first = mAdapterView.getChildAt(0);
			// When count is 0 the check stops before first is used, so an empty list can still be
			// pulled down.
			if (count == 0 || (mAdapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		} else if (deltaY < 0 && count > 0) {
			View last = mAdapterView.getChildAt(count - 1);
			if (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight()) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		// Every event is consumed (true), so once this view has a gesture it keeps it to the end.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int newTopMargin = changingHeaderViewTopMargin(y - mLastMotionY);
			mLastMotionY = y;
			if (mPullState == PULL_DOWN_STATE) {
				// A margin of 0 or more means the whole header is in view.
				mHeaderState = newTopMargin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				mHeaderTextView.setText(newTopMargin >= 0 ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else {
				// With a header of 60 and a footer of 50, the footer shows whole once the margin
				// reaches -110.
				boolean whole = -newTopMargin >= mHeaderViewHeight + mFooterViewHeight;
				mFooterState = whole ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				mFooterTextView.setText(whole ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The release only refreshes when the last move set the release state. Anything else
			// springs the content back with the header hidden, which also hides the footer.
			if (mPullState == PULL_DOWN_STATE && mHeaderState == RELEASE_TO_REFRESH) {
				headerRefreshing();
			} else if (mPullState == PULL_UP_STATE && mFooterState == RELEASE_TO_REFRESH) {
				footerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			break;
		}
		return true;
	}

	/** Moves the header by a third of the finger's move, so a pull feels heavy. */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// A 100 px finger move shifts the margin by 30: from -60 to -30, so the header of 60 shows
		// whole after 200 px.
		int newTopMargin = (int) (params.topMargin + deltaY * 0.3f);
		setHeaderTopMargin(newTopMargin);
		return newTopMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again requests a new layout, which is what makes the move visible.
		mHeaderView.setLayoutParams(params);
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// The header is held fully in view while the listener works.
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// The content is held up with the footer fully in view while the listener works.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * The owner must call this when its header work ends, or mHeaderState stays REFRESHING and no
	 * pull starts again.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderState = PULL_TO_REFRESH;
	}

	public void onFooterRefreshComplete() {
		// Returning the margin to its start value moves the content back down, which hides the
		// footer.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}
}
