/*
 * An EditText that edits the editor info it hands to the keyboard, forcing the Done action and
 * clearing the flag that hides the action on the Enter key.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class SpecialEditText  extends AppCompatEditText {

    public SpecialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override 
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) { 
    	// super fills outAttrs first, so the edits below override what the framework and layout
    	// set.
    	InputConnection conn = super.onCreateInputConnection(outAttrs); 
    
    	// IME_MASK_ACTION isolates the action field, so the flag bits in imeOptions are left
    	// alone.
    	int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION; 
	    if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) { 
    		// clear the existing action 
    		outAttrs.imeOptions ^= imeActions; 
    		// set the DONE action 
    		outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE; 
    	} 
  
    	// With this flag cleared the keyboard can show the action on its Enter key instead of a
    	// plain newline.
    	if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) { 
    		outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION; 
    	} 

    	// The connection itself is returned as super made it; only outAttrs is changed.
    	return conn; 
   	} 
    
}
