package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.edit.EditorActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class EditorJobTest extends JobTest {

    @Test
    public void editorOpensOnTheCartPhotoWithSaveDisabled() {
        // A local photo in the cart, as the photo pickers add it; SelectSizeActivity.openEditor opens its item.
        Photo photo = new Photo();
        photo.id = "local-1";
        photo.from = Source.Local;
        photo.path = "/sdcard/DCIM/beach.jpg";
        Cart.CartItem item = Cart.getInstance().addPhoto(photo, photo.path, null, photo.path);
        EditorActivity activity = open(EditorActivity.class, new Intent()
                .putExtra("item", 0).putExtra("itemID", item.itemId).putExtra("size", "4x6"));
        assertEquals(activity.getSizeTitle("4x6"), ((TextView) activity.findViewById(R.id.editor_bar_title)).getText().toString());
        assertFalse(((Button) activity.findViewById(R.id.editor_save_button)).isEnabled());
        assertNotNull(((Toolbar) activity.findViewById(R.id.editor_toolbar)).getMenu().findItem(R.id.menuOtherSize));
    }
}
