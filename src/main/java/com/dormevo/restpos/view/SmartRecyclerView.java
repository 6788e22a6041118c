/*
 * A RecyclerView that reports it cannot scroll horizontally. Its suggested and reported minimum
 * widths both come from one field.
 */
package com.dormevo.restpos.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that never scrolls horizontally.
 */

public class SmartRecyclerView extends RecyclerView {

	private int minimumWidth;

	public SmartRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns false for both directions, so horizontal scroll checks always treat this view as
	 * unable to move sideways.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return minimumWidth;
	}

	@Override
	public int getMinimumWidth() {
		return minimumWidth;
	}

	public interface ScrollListener {
		void onPositionChanged(int percentPosition);
	}

}
