/*
 * Keeps one shared manager, created on first use, and builds a new JournalView on every createView
 * call from a journal item, template, page size and view flags. Each view is rendered before it is
 * handed back.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.view;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.utils.ClarityUtil;

public class JournalViewManager {

	public static JournalViewManager instance;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static JournalViewManager getInstance() {
		if (instance == null) {
			instance = new JournalViewManager();
		}
		return instance;
	}

	/**
	 * 不复用，新创一个view
	 */
	public static JournalView createView(FragmentActivity context, JournalItem journalItem, JournalTemplate template, int width, int height, JournalView.JournalViewFlag viewFlags) {
		// Missing input is logged and answered with null, so callers must check the result.
		if (context == null) {
			Log.e(JournalViewManager.class.getSimpleName(), "context==null!");
			return null;
		}
		// A template also needs a non-empty templateId.
		if (template == null || TextUtils.isEmpty(template.templateId)) {
			Log.e(JournalViewManager.class.getSimpleName(), "template==null!");
			return null;
		}
		JournalView view = new JournalView(context);
		view.setViewContext(context);
		view.journalItem = journalItem;
		view.template = template;
		view.setPageWidth(width);
		view.setPageHeight(height);
		view.pageLoadingListener = null;
		view.viewFlags = viewFlags;
		// Caption editing follows the showGuides flag, so viewFlags must be non-null here.
		view.captionEditable = viewFlags.showGuides;
		// Runs after every field is set, so the page renders with this item, template, size and
		// flags.
		view.refreshPage();
		ClarityUtil.maskViewClarity(view);
		return view;
	}

}
