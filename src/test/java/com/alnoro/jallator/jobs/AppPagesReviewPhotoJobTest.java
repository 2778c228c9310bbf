/*
 * Checks the full-screen order photo viewer against a photo list built by hand, and the
 * dispatcher's membership check. The viewer test writes one real PNG for every entry to point at,
 * fills the photo-entity list that the viewer reads, opens the viewer on an item key, and checks
 * the position it lands on, its arrows and the row's size label; the second test calls the
 * dispatcher directly.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.R;
import com.alnoro.jallator.SizeTypesHelper;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.reviewphoto.FullScreenPhotosActivity;
import com.alnoro.jallator.workflow.pages.reviewphoto.ViewOrderPhotosActivity;

import app.dispatch.DispatchFunction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

public class AppPagesReviewPhotoJobTest extends JobTest {

    @Test
    public void fullScreenPhotosOpensAtTheClickedOrderPhoto() throws Exception {
        File preview = new File(RuntimeEnvironment.getApplication().getCacheDir(), "order-photo.png");
        // The bitmap is written out as a PNG so that each preview path names a decodable image
        // file; the stream is closed before any entry uses the path.
        try (FileOutputStream out = new FileOutputStream(preview)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // ViewOrderPhotosActivity's list, as its click handler (MultiListener) leaves it: the key is itemId + sizeKey
        for (String id : new String[]{"11", "12", "13"}) {
            Cart.CartItem item = new Cart.CartItem();
            item.itemId = id;
            item.preview = preview.getAbsolutePath();
            ViewOrderPhotosActivity.Companion.getPhotoEntities().add(new ViewOrderPhotosActivity.PhotoEntity(1, item, "4x6"));
        }
        // "134x6" is item id "13" followed by size key "4x6", so it picks the third of the entries
        // added above: position 2, as checked below.
        FullScreenPhotosActivity activity = open(FullScreenPhotosActivity.class, new Intent().putExtra("currentItem", "134x6"));
        RecyclerView list = activity.findViewById(R.id.content_layout);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2, activity.getCurrentPosition());
        // the last photo: no arrow to a next one, an arrow back
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.realRightButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.realLeftButton).getVisibility());
        // the photo's row names its print size
        TextView size = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_size);
        // The row shows the dimensions of the "4x6" size type, not the key itself.
        assertEquals(SizeTypesHelper.sharedController().findSizeType("4x6").dimensions, size.getText().toString());
    }

    /** The dispatcher's membership check (case 13) looks in the array that it was built with. */
    @Test
    public void theMembershipCheckFindsAValueOfItsArray() {
        assertEquals(true, new DispatchFunction(new Object[]{"4x6", "5x7"}, 13).invoke("5x7"));
    }
}
