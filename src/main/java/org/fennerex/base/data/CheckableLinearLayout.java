/*
 * Makes a LinearLayout checkable by forwarding checked state to a CheckedTextView child, which is
 * found once inflation finishes. Without such a child, isChecked returns false and setChecked and
 * toggle do nothing.
 */
package org.fennerex.base.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
	private CheckedTextView checkedTextView;

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isChecked() {
		return checkedTextView != null ? checkedTextView.isChecked() : false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		int count = getChildCount();
		// Only direct children are scanned, and if several of them are CheckedTextViews the last
		// one wins.
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child instanceof CheckedTextView) {
				checkedTextView = (CheckedTextView) child;
			}
		}
	}

	public void setChecked(boolean checked) {
		if (checkedTextView != null) {
			checkedTextView.setChecked(checked);
		}
	}

	public void toggle() {
		if (checkedTextView != null) {
			checkedTextView.toggle();
		}
	}

}
