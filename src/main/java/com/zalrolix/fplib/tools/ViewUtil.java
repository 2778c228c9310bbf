package com.zalrolix.fplib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class ViewUtil {

	/**
	 * Convert the position of a point controlled by an ${childView}
	 * to a point that relatively depicts its position to a specified ${ancestorParent}.
	 *
	 * It's used by a parent view to find out the global position of an nth-level
	 * child view, against which to perform layout.
	 *
	 * @param ancestorParent The object that acts as a parent.
	 * @param nextParent     The object that acts as a source of coordinates.
	 * @param point          The point whose coordinates are relative to ${nextParent}
	 *                       and need to be converted against ${ancestorParent}.
	 */
	public static void convertPointToAncestor(ViewGroup ancestorParent, ViewParent nextParent, View childView, Point point) {
		if (nextParent != null) {
			ViewGroup p = (ViewGroup) nextParent;
			point.x = point.x + childView.getLeft();
			point.y = point.y + childView.getTop();

			if (!p.equals(ancestorParent))
				convertPointToAncestor(ancestorParent, p.getParent(), p, point);
		}
	}

	/**
	 * Expand the touch area to improve user experience.
	 *
	 * @param view              The view where the area is expanded around.
	 * @param left              Expansion length in unit of dp.
	 * @param extendTopDistance Expansion length in unit of dp.
	 * @param extendRightLength Expansion length in unit of dp.
	 * @param extendBotDistance Expansion length in unit of dp.
	 */
	public static void expandTouchArea(View view, int left, int extendTopDistance, int extendRightLength, int extendBotDistance) {
		Context c = view.getContext();
		if (c == null) {
			return;
		}

		View parent = (View) view.getParent();
		parent.post(new TouchAreaExpander(view,
				c,
				left,
				extendTopDistance,
				extendRightLength,
				extendBotDistance,
				parent));
	}

	public static Bitmap getSnapshotOfView(View v) {
		v.clearFocus();
		v.setPressed(false);

		boolean willNotCacheDrawing = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);

		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);

		if (color != 0) {
			v.destroyDrawingCache();
		}

		v.buildDrawingCache();
		v.setDrawingCacheEnabled(true);

		Bitmap bitmap = v.getDrawingCache();
		if (bitmap == null) {
			v.setWillNotCacheDrawing(willNotCacheDrawing);
			v.setDrawingCacheBackgroundColor(color);
			return null;
		}

		Bitmap screenshot = Bitmap.createBitmap(bitmap);
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCacheDrawing);
		v.setDrawingCacheBackgroundColor(color);
		return screenshot;
	}

	public static void nestScrollToView(NestedScrollView scrollView, View v) {
		scrollView.postDelayed(() -> scrollView.smoothScrollTo(0, v.getBottom() - scrollView.getHeight() / 2), 150);
	}

	public static void scrollToView(ScrollView scrollView, View v) {
		scrollView.postDelayed(() -> scrollView.smoothScrollTo(0, v.getBottom() - scrollView.getHeight() / 2), 150);
	}

	public interface ViewTreeObserverCallback {

	}
}
