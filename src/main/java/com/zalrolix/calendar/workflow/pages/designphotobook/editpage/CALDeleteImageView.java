/*
 * A relative layout that fills itself from the delete-image item layout when it is built in code
 * with only a context. The two attribute constructors only call the superclass and inflate
 * nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalrolix.fpie.R;

public class CALDeleteImageView extends RelativeLayout {

    /**
     * For inflating XML layout file
     */
    public CALDeleteImageView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        // With attach set to true, inflate returns the root, which is this view itself, so the
        // cast holds and the size settings below apply to this view.
        RelativeLayout v =  (RelativeLayout) inflater.inflate(R.layout.cal_item_delete_image, this, true);

        // 设置大小
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        v.setLayoutParams(rlp);

        // Registering a click listener makes the view clickable, so taps on it are consumed here
        // instead of reaching views beneath.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public CALDeleteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CALDeleteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
