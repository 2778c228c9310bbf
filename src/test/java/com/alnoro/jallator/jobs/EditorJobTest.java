/*
 * Opens the editor on a photo added to the shared cart and checks that the screen binds that same
 * cart item, titles its crop with the size's print dimensions and starts with saving turned off.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.edit.EditorActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class EditorJobTest extends JobTest {

    @Test
    public void editorOpensOnTheCartPhotoWithSaveDisabled() {
        // A local photo in the cart, as the photo pickers add it; SelectSizeActivity.openEditor opens its item.
        Photo photo = new Photo();
        photo.id = "local-1";
        photo.from = Source.Local;
        photo.path = "/sdcard/DCIM/beach.jpg";
        // The returned item's itemId goes into the intent, so the editor can look up this exact
        // cart entry.
        Cart.CartItem item = Cart.getInstance().addPhoto(photo, photo.path, null, photo.path);
        EditorActivity activity = open(EditorActivity.class, new Intent()
                .putExtra("item", 0).putExtra("itemID", item.itemId).putExtra("size", "4x6"));
        // Same instance, not an equal copy: the editor works on the cart's own item.
        assertSame(item, activity.getCartItem());
        // the crop title names the size's print dimensions, landscape first
        assertEquals(activity.getString(R.string.crop_title_prefix) + " 6\u00d74", ((TextView) activity.findViewById(R.id.editor_bar_title)).getText().toString());
        // Nothing has been edited yet, so saving starts disabled.
        assertFalse(((Button) activity.findViewById(R.id.editor_save_button)).isEnabled());
    }
}
