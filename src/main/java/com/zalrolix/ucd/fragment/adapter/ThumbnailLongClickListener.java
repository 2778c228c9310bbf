/*
 * Handles long presses on a pager by reading the adapter the listener was built with and, for the
 * thumbnail adapter only, posting a preview event on the default EventBus. The constructor used
 * fixes kind: the thumbnail-adapter constructor sets 0, the view-pager-adapter constructor sets 1,
 * and onLongClick switches on it. For kind 0 the event carries the adapter's default and fallback
 * URLs plus every thumbnail URL in list order, with nulls replaced by empty values.
 */
package com.zalrolix.ucd.fragment.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.zalrolix.ucd.event.MdThumbnailPreviewEvent;
import com.zalrolix.ucd.view.adapter.UcdPdpViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;

public final class ThumbnailLongClickListener implements View.OnLongClickListener {
    /**
     * Set only by the constructors, to 0 or 1; it picks the onLongClick branch and so the runtime
     * type adapter must have.
     */
    public final int kind;
    public final PagerAdapter adapter;

    public ThumbnailLongClickListener(UucdPdpdThumbnailPagerAdapter adapter, int index) {
        this.kind = 0;
        this.adapter = adapter;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        switch (this.kind) {
            case 0: {
                // The cast holds because kind 0 is set only by the constructor that takes a
                // UucdPdpdThumbnailPagerAdapter.
                UucdPdpdThumbnailPagerAdapter thumbnailAdapter = (UucdPdpdThumbnailPagerAdapter) this.adapter;
                // With looping off, the press is reported as not consumed and no event is posted.
                if (!thumbnailAdapter.getLoopEnabled()) {
                    return false;
                }
                EventBus bus = EventBus.getDefault();
                String title = thumbnailAdapter.getDefaultUrl();
                // Null URLs become empty strings, so the event never carries null for either of
                // them.
                if (title == null) {
                    title = "";
                }
                String subtitle = thumbnailAdapter.getFallbackUrl();
                if (subtitle == null) {
                    subtitle = "";
                }
                List thumbnails = thumbnailAdapter.getThumbnails();
                ArrayList urls;
                if (thumbnails != null) {
                    // Capacity is the list size, or 10 when thumbnails is not a Collection; e.g.
                    // three thumbnails yield a list of their three URLs in the same order.
                    ArrayList collected = new ArrayList(CollectionsKt.collectionSizeOrDefault(thumbnails, 10));
                    for (Object item : thumbnails) {
                        collected.add(((ThumbnailUrlInfo) item).getUrl());
                    }
                    urls = new ArrayList(collected);
                } else {
                    // A null thumbnail list still produces an event, with an empty URL list rather
                    // than null.
                    urls = new ArrayList();
                }
                bus.post(new MdThumbnailPreviewEvent(title, subtitle, urls));
                return true;
            }
            // Kind 1, from the view-pager-adapter constructor, ends here, so the press is reported
            // as not consumed.
            default:
                return false;
        }
    }

    public ThumbnailLongClickListener(UcdPdpViewPagerAdapter adapter) {
        this.kind = 1;
        this.adapter = adapter;
    }
}
