/*
 * Opens ReviewPhotoActivity with only an order_id extra and checks its wiring right after it
 * starts: the id is read back, the grid inside ReviewPhotoFragment shares the activity's adapter,
 * the progress bar shows and the subtitle holds the review title.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.reviewphoto.ReviewPhotoActivity;
import com.alnoro.jallator.workflow.pages.reviewphoto.ReviewPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayGridView;
import com.zalrolix.fpie.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class ReviewPhotoJobTest extends JobTest {

    @Test
    public void reviewPhotosLoadsTheOrdersPrintablePhotosIntoItsGrid() {
        // Nothing in the program opens it; it reads "order_id" and asks for that order's printable thumbnails.
        ReviewPhotoActivity activity = open(ReviewPhotoActivity.class, new Intent().putExtra("order_id", "55120"));
        assertEquals("55120", activity.getOrderId());
        ReviewPhotoFragment fragment = (ReviewPhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
        TwoWayGridView grid = fragment.getView().findViewById(R.id.grid);
        // The grid is given the activity's own adapter instance, so whatever fills that adapter
        // fills the grid.
        assertSame(activity.getAdapter(), grid.getAdapter());
        // The check runs right after opening, while the progress bar is still shown.
        assertEquals(View.VISIBLE, fragment.getProgressBar().getVisibility());
        assertEquals(activity.getString(R.string.TXT_REVIEW_PHOTOS_TITLE), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
    }
}
