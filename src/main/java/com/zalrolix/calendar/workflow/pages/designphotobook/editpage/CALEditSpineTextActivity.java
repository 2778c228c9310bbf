/*
 * Edits the title printed on the photo book's cover spine in a single-line field, checking as the
 * user types how much of it fits the spine. onCreate reads the page from the intent, snapshots the
 * book's spine into originalSpine, builds the field with its background, watcher and input filter,
 * and opens the caption menu. InvalidTextWatcher records the fitting prefix and any overflow in a
 * TAG_TEXT on the field. A global layout listener and a Handler resize contentLayout as the
 * keyboard or menu changes. Closing either copies the spine back and runs commitText, or restores
 * originalSpine.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.mode.CALFontManagerForPage;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPage.PageType;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALSpineSlot;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuInfo;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;

public class CALEditSpineTextActivity extends CALActivity implements ICALCaptionUpdated {
	private static final String TAG = "CALEditSpineTextActivity";
	public LinearLayout rootLayout;
	public LinearLayout contentLayout;
	
	public EditText editText = null;
	/**
	 * Separate copy of the spine taken in onCreate; only the "Don't save" path copies it back into
	 * the book.
	 */
	public CALCoverSpine originalSpine = null;
	/**
	 * Same object as the book's coverSpine (assigned by reference in onCreate), so font changes
	 * made here reach the book at once.
	 */
	public CALCoverSpine currentSpine = null;
	public CALCaptionMenuManager captionMenu = null;
	public CALPage page = null;
	/**
	 * Stays -1 when the intent has no "page_index", which stops setup in onCreate.
	 */
	public int pageIndex = -1;
	/**
	 * Set once the text differs from the original title or the font changes, and never cleared;
	 * confirmAndClose asks about saving only when it is true.
	 */
	public boolean hasChanges = false;
	
	public CALTextFontSizeCalculator fontSizeCalculator = new CALTextFontSizeCalculator();
	
	/**
	 * Fit result stored on the field with setTag: matchedText is the prefix that fits the spine,
	 * overflowText the rest, and isValid is true only when nothing overflows.
	 */
	public static class TAG_TEXT {
		public boolean isValid;
		public String  overflowText;
		public String  matchedText;
	}
	
	/**
	 * Last measured keyboard height in pixels, written by the global layout listener.
	 */
	public int keyboardHeight;
	/**
	 * Target height for contentLayout in pixels; the Handler subtracts the keyboard or a fixed
	 * padding from it.
	 */
	public int scrollOffset;
	/**
	 * Last state reported by the caption menu; 0 selects Handler message 0 or 1, and any other
	 * value selects message 2.
	 */
	public int menuLayoutState;
	/**
	 * Messages 0 to 3 each resize contentLayout through setContainerHeight.
	 */
	public Handler handler;
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	public Configuration configuration;
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Rect r = new Rect();
        contentLayout.getWindowVisibleDisplayFrame(r);
        // With the menu in a non-zero state, the height is recomputed after 100 ms so the
        // orientation-specific padding of message 2 is used.
        if (menuLayoutState != 0) {
            handler.sendEmptyMessageDelayed(2, 100);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		startOnCreateTrace(savedInstanceState);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_wd_activity_editpage);
        
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        configuration = getResources().getConfiguration();
        // Go back
        setHomeAsUp(R.drawable.cal_ic_close_white, true);
        
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		
		//Get the page
		Intent intent = getIntent();
		try {
			// A missing "page" extra leaves page null, and it is then looked up in the current
			// book below.
			page = intent.getParcelableExtra("page");
			pageIndex = intent.getIntExtra("page_index", -1);
			
			// Without an index, the result is set to cancelled and the rest of setup is skipped.
			if (pageIndex == -1) {
				this.setResult(Activity.RESULT_CANCELED);
				return;
			}
			
			if (page == null) {
				page = CALPhotoBookManager.getInstance().currentBook.pageAt(pageIndex);
			}
			
			// A page with no photoBook is attached to the current book, and each of its photos
			// gets its page back-reference pointed at this page.
			if (page.photoBook == null) {
				page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
				for (CALPhoto photo : page.photos) {
					photo.page = page;
				}
			}
			
			currentSpine = CALPhotoBookManager.getInstance().currentBook.coverSpine;
			
			originalSpine = new CALCoverSpine();
			originalSpine.copyFrom(currentSpine);
		} catch (Exception e) {
			Log.e(TAG, "There is a exception happened on getting page parameters.");
			LoggerUtil.logException("exception:", e);
			this.setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		
		this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
            public void onGlobalLayout() {
				Rect r = new Rect();
				contentLayout.getWindowVisibleDisplayFrame(r);
				int screenHeight = contentLayout.getRootView().getHeight();
				// 输入法的高度
				int heightDifference = screenHeight - (r.bottom - r.top) - r.top;
				int padding;
				if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
					padding = DeviceUtil.dipToPixels(AppInfo.getApplication(), 38);
				}else {
					padding = DeviceUtil.dipToPixels(AppInfo.getApplication(), 28);
				}
				// The terms reduce to screenHeight - r.top - padding, so the value does not depend
				// on the keyboard; e.g. 1920 - 72 - 114 = 1734 with 38 dp at density 3.
				int toolbarHeight = r.bottom - padding - r.top + heightDifference;

				// && binds tighter than ||, so this fires when an open keyboard changed height or
				// when the target height changed.
				if (heightDifference > 0
						&& keyboardHeight != heightDifference
						|| scrollOffset != toolbarHeight) {
					keyboardHeight = heightDifference;
					scrollOffset = toolbarHeight;
					if (menuLayoutState == 0) {
						handler.sendEmptyMessageDelayed(0, 100);
					}else {
						handler.sendEmptyMessageDelayed(2, 100);
					}
				}
				
				// With the menu in state 0 and no keyboard, the full height is restored at once
				// rather than after a delay.
				if (menuLayoutState == 0 && heightDifference == 0) {
					handler.sendEmptyMessage(1);					
				}						
			}
		};
		// Registered before handler is assigned; layout callbacks come later on the main thread,
		// after onCreate has set handler.
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
		
		// Created on the main thread, so messages run there and may touch views directly.
		handler = new Handler(){
			@Override
            public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Content height above the keyboard, e.g. 1734 - 820 = 914 pixels.
					setContainerHeight(CALEditSpineTextActivity.this, scrollOffset - keyboardHeight);
					break;
				case 1:
					setContainerHeight(CALEditSpineTextActivity.this, scrollOffset);
					break;
				case 2:
					int padding;
					if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
						// A fixed padding is taken off instead of the keyboard height: 220 dp in
						// portrait, 145 dp in landscape.
						padding = DeviceUtil.dipToPixels(AppInfo.getApplication(), 220);
					}else {
                        padding = DeviceUtil.dipToPixels(AppInfo.getApplication(), 145);
					}
					setContainerHeight(CALEditSpineTextActivity.this, scrollOffset - padding);
					break;
				case 3:
					setContainerHeight(CALEditSpineTextActivity.this, scrollOffset);
					break;
				default:
					break;
				}
			}
		};
		
		// Local variable that shadows the field; this.editText stays null until the end of
		// onCreate.
		EditText editText = (EditText)View.inflate(this, R.layout.cal_addcaption_title, null);
		LinearLayout.LayoutParams paramLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramLP.setMargins(DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.5f),
		        DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.5f),
		        DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.5f),
		        DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.5f));
		editText.setMinimumHeight(CALUtils.dipToPixels(100));
		editText.setLayoutParams(paramLP);
		// Shows a Done action and keeps the landscape keyboard from switching to full-screen
		// extract mode.
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText.setSingleLine(true);
		editText.setHorizontallyScrolling(true);
		// The pattern is used when the page has one, unless the page is a cover type whose
		// template overlaps.
		if(page.hasPatternBackground() && (!page.isCoverPageType() || !page.getTemplate().isOverlap)){
			// Use the pattern as background
			MDResourceHelper.getInstance().loadImageWithListener(
			new FPImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FPFailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Reporting zero minimum size keeps the bitmap's own dimensions from setting
					// the field's minimum size, while mirror tiling fills any larger area.
					BitmapDrawable drawable = new BitmapDrawable(getResources(), loadedImage){
						@Override
						public int getMinimumHeight() {
							return 0;
						}
						@Override
						public int getMinimumWidth() {
							return 0;
						}
					};
					drawable.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
					editText.setBackground(drawable);
				}
				},page.getBackgroundPattern());	
		}else {			
			CALCoverSpine spine = currentSpine;
			CALLayoutTemplate template = page.getTemplate();
			int backgroundcolorInt;
			// For an overlapping front-cover template, the background contrasts with the spine
			// text colour: black behind a light colour, white behind a dark one.
			if (page.pageType == PageType.CoverFront && template != null && template.isOverlap) {
				if (ColorUtil.isLightColor(ColorUtil.colorWithHexString(spine.color))) {
					backgroundcolorInt = Color.BLACK;
				}else {
					backgroundcolorInt = Color.WHITE;
				}
			}else if (ColorUtil.isLightColor(page.getBackgroundColorInt())) {
				backgroundcolorInt = getResources().getColor(R.color.clrBlack);
			}else {
				backgroundcolorInt = page.getBackgroundColorInt();
			}
			editText.setBackgroundColor(backgroundcolorInt);
		}
		// sanitizeText strips line breaks here; a font switch it makes is stored on currentSpine,
		// and the field itself only gets that font at the setTypeface call below, because
		// this.editText is still null.
		editText.setText(sanitizeText(currentSpine.title));
		editText.setTextSize(14);
		editText.setTextColor(Color.parseColor(currentSpine.color));
		editText.setTypeface(currentSpine.font.getTypeface());
		editText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// Puts the cursor after the last character.
		editText.setSelection(editText.getText().length());
		editText.setOnTouchListener(new View.OnTouchListener() {			
			@Override
            public boolean onTouch(View v, MotionEvent event) {
				showCaptionMenu();
				// Returning false lets the field still handle the touch for focus and cursor
				// placement.
				return false;
            }
		});
		
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
            public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					boolean bIsInvalid=false;
					// A field without a TAG_TEXT counts as valid.
					if(v.getTag()!=null&&v.getTag() instanceof TAG_TEXT){
						TAG_TEXT tag=(TAG_TEXT)v.getTag();
						bIsInvalid=!tag.isValid;
					}
						
					if(bIsInvalid){
						((View)v.getParent()).setBackgroundResource(R.color.invalid_caption_color);
					}else{
						((View)v.getParent()).setBackgroundResource(R.color.button_light_color);
					}
					
					showCaptionMenu();
					
				}else {
					((View)v.getParent()).setBackgroundResource(android.R.color.transparent);
				}
            }
		});
		
		// Wrapper whose background the focus listener and the watcher recolour to mark a valid or
		// overflowing title.
		LinearLayout textWrapper = new LinearLayout(this);
		LinearLayout.LayoutParams wrapperLP = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wrapperLP.setMargins(DeviceUtil.dipToPixels(AppInfo.getApplication(), 20),
	            DeviceUtil.dipToPixels(AppInfo.getApplication(), 10),
	            DeviceUtil.dipToPixels(AppInfo.getApplication(), 20),
	            DeviceUtil.dipToPixels(AppInfo.getApplication(), 10));
		textWrapper.setLayoutParams(wrapperLP);
		textWrapper.addView(editText);
        
		rootLayout.addView(textWrapper);
		
		if (currentSpine != null) {
			InvalidTextWatcher textWatcher = new InvalidTextWatcher(editText);
			editText.addTextChangedListener(textWatcher);
			// setFilters replaces any filters set in the inflated layout with this single one.
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new EmojiExcludeFilter();
			editText.setFilters(filters);
		}
		
		// From here on, sanitizeText and the other methods reach the field through this.editText.
		this.editText = editText;
		this.setTitle(R.string.cal_TXT_TITLE_SPINECAPTION);
		
		showCaptionMenu();
		stopOnCreateTrace();
	}
	
	/**
	 * Sets contentLayout's height in pixels and re-applies the layout params so it is laid out
	 * again.
	 */
	public static void setContainerHeight(CALEditSpineTextActivity context, int height) {
		ViewGroup.LayoutParams params = context.contentLayout.getLayoutParams();
        params.height = height;
        context.contentLayout.setLayoutParams(params);
	}
		
	/**
	 * Follows the InputFilter contract: null keeps the inserted text, "" rejects it, and any other
	 * value replaces it.
	 */
	public class EmojiExcludeFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        // Filter emoji
	        String fromText = source.subSequence(start, end).toString();
	        // sanitizeText only removes line breaks from its input, so any inserted chunk that
	        // contains one is rejected whole, e.g. pasting "ab\ncd"; it may also switch the spine
	        // to the default font.
	        String sanitizedText = sanitizeText(fromText);
	        if(!fromText.equals(sanitizedText)) {
	        	return "";
            }
	        // Drop right-to-left characters
	        String finalText = "";
	        if (!TextUtils.isEmpty(sanitizedText)) {
	        	StringBuffer buffer = new StringBuffer();
	        	// Keeps every character whose directionality is not one of the four right-to-left
	        	// kinds, e.g. inserting "a", a Hebrew letter, then "b" yields "ab".
	        	for (int i = 0; i < sanitizedText.length(); i++) {
	        		char value = sanitizedText.charAt(i);
	        		int directionLR = Character.getDirectionality(value);
	        		if(directionLR != Character.DIRECTIONALITY_RIGHT_TO_LEFT
	        				&& directionLR != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
	        				&& directionLR != Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
	        				&& directionLR != Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
	        			buffer.append(value);
	        		}
	        	}
	        	if (buffer.length() > 0) {
	        		finalText = buffer.toString();
	        	}
	        }
	        // Returns the filtered text only when something was dropped; an insertion made only of
	        // right-to-left characters gives "" and is rejected.
	        if(!sanitizedText.equals(finalText)) {
	        	return finalText;
            }
	        return null;
        }
	}
	
	public static final int SPAN_INDEX = 0;
	/**
	 * Only row SPAN_INDEX is used: [0] colours the fitting text and [1] the overflow. Each span is
	 * created once and reused, so setSpan moves it rather than adding another.
	 */
	public final ForegroundColorSpan[][] spanCache = new ForegroundColorSpan[4][2];
	public class InvalidTextWatcher implements TextWatcher {
		/**
		 * One tag instance is reused on every edit and attached to the field with setTag.
		 */
		public final TAG_TEXT tag = new TAG_TEXT();
		public String colorHex;
		public final EditText editText;
		public InvalidTextWatcher(EditText editText) {
			tag.isValid = false;
			tag.overflowText = "";
			tag.matchedText = "";

			this.editText = editText;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			WDFont font = currentSpine.font;
			ArrayList ranges = font.ranges;
    		if (ranges!= null && ranges.size() > 0) {
    			String newString;
    			// Text equal to a non-empty original title is left as it is; otherwise the
    			// inserted range s[start, start+count) is passed with the text before and after it
    			// to be filtered against the font's ranges.
    			if (originalSpine != null && !originalSpine.title.isEmpty() && originalSpine.title.equals(s.toString())) {
    				newString = s.toString();
				}else {
	                newString = EmojiUtil.filterBaseOnCodePoint(s.toString().substring(0, start), s.toString().substring(start + count, s.toString().length()), s.toString().substring(start, start + count), font.ranges);
				}
    			int removedLength = s.toString().length() - newString.length();
                if (!newString.equals(s.toString())) {
                    // The watcher detaches itself while replacing the text so that setText does
                    // not re-enter this method.
                    editText.removeTextChangedListener(this);
                    editText.setText(newString);
                    // The cursor goes after what remains of the insertion, e.g. "ab" plus a pasted
                    // "xyz" that loses one character gives 2 + 3 - 1 = 4, clamped to the new
                    // length.
                    int position = start + count - removedLength;
                    editText.setSelection(position >= newString.length() ? newString.length() : position);
                    editText.addTextChangedListener(this);
                }
    		}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			ForegroundColorSpan useColor = spanCache[SPAN_INDEX][0];
			ForegroundColorSpan invalidColor = spanCache[SPAN_INDEX][1];
			colorHex = currentSpine.color;

			String inputText = s.toString();
			// hasChanges is set here but never cleared, so typing back the original title still
			// counts as a change.
			if (originalSpine != null && !s.toString().equals(originalSpine.title)) {
				hasChanges = true;				
			}
			if (!TextUtils.isEmpty(s.toString())) {
				// Split the text into the part that fits the spine and the overflow
				tag.isValid=false;
				tag.overflowText="";
				tag.matchedText="";
				// The fit is measured on the raw text; the result's text is the prefix that fits
				// the spine.
				CALTextFontSizeCalculator.SingLineTextParam textParam = calculateTextParam(inputText);
				String resultText = null;
				if(textParam!=null&&textParam.text!=null)
					resultText=textParam.text.toString();
				
				if(!TextUtils.isEmpty(resultText)){
					if(!inputText.equals(resultText)){
						// Assumes the fitted text is a prefix of the input; e.g. "Our family
						// album" fitting as "Our family al" leaves "bum" as overflow.
						String overflowText=inputText.substring(resultText.length(), inputText.length());
						char strOverflow_1st=overflowText.charAt(0);
						char strMatch_last=resultText.charAt(resultText.length()-1);
						String strOverflow_1st_last=String.valueOf(new char[]{strMatch_last,strOverflow_1st});
						// If the last fitted character and the first overflow character form one
						// emoji, as in a split surrogate pair, that character moves into the
						// fitted part so the emoji is not cut.
						if(EmojiUtil.isEmojiString(strOverflow_1st_last)){
							resultText+=strOverflow_1st;
							overflowText=overflowText.substring(1);
						}
						// Valid only if nothing overflows after that adjustment.
						tag.isValid=overflowText.length()<=0;
						
						tag.matchedText=resultText;
						tag.overflowText=overflowText;
						editText.setTag(tag);
					}else{
						tag.isValid=true;
						tag.matchedText=inputText;
						editText.setTag(tag);
					}
				}
			}else{
				// An empty title is valid here; onOptionsItemSelected still refuses to save it.
				tag.isValid=true; //Allow empty
				tag.matchedText="";
				tag.overflowText="";
				editText.setTag(tag);
			}
			
			// Remove any ForegroundColorSpans from s
			if (useColor != null) {
				// Both blocks strip every ForegroundColorSpan; the first runs only after the fit
				// span has been created on an earlier call.
				ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
				for (ForegroundColorSpan span : spans) {
					s.removeSpan(span);
				}
			}
			
			// Remove any ForegroundColorSpans from s
			if (invalidColor != null) {
				ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
				for (ForegroundColorSpan span : spans) {
					s.removeSpan(span);
				}
			}
			
			// Create user color if needed
			if (spanCache[SPAN_INDEX][0] == null) {
				// Built once from the spine colour at the first edit; later calls reuse the same
				// span.
				spanCache[SPAN_INDEX][0] = new ForegroundColorSpan(ColorUtil.colorWithHexString(colorHex));
			}

			// Set user color on the text that fits
			int start = 0;
			int end = tag.matchedText.length();
			s.setSpan(spanCache[SPAN_INDEX][0], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			if (!tag.isValid) {
				// Create invalid color if needed
				if (spanCache[SPAN_INDEX][1] == null) {
					spanCache[SPAN_INDEX][1] = new ForegroundColorSpan(getResources().getColor(R.color.invalid_caption_color));
				}
				
				// Set invalid color on oversize text
				start = tag.matchedText.length();
				end = s.length();
				s.setSpan(spanCache[SPAN_INDEX][1], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);				
				((View)editText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
			}else {
				((View)editText.getParent()).setBackgroundResource(R.color.button_light_color);
			}
			
			// On the front cover, a 20 dp right-hand drawable is added once, as soon as the text
			// is non-empty.
			if (page.pageType == PageType.CoverFront && !s.toString().isEmpty()) {
				if (editText.getCompoundDrawables()[2] == null) {
					Drawable drawable = ContextCompat.getDrawable(CALEditSpineTextActivity.this, android.R.drawable.presence_offline);
					drawable.setBounds(0, 0, DeviceUtil.dipToPixels(AppInfo.getApplication(), 20), DeviceUtil.dipToPixels(AppInfo.getApplication(), 20));
					editText.setCompoundDrawables(null, null, drawable, null);
				}
			}
		}
	}

	@Override
	public CALCaption.Size getSize() {
		return CALCaption.Size.SMALL;
	}

	@Override
	public void setSize(CALCaption.Size size) {
		
	}

	@Override
	public CALCaption.Algin getAlign() {
		return CALCaption.Algin.LEFT;
	}

	@Override
	public void setAlign(CALCaption.Algin align) {
		
	}

	@Override
	public String getText2() {
		try {
			return currentSpine.color;
		} catch (Exception e) {
			LoggerUtil.logException("exception:", e);
		}
		return "#000000";
	}

	@Override
	public void setText2(String text) {
		
	}

	@Override
	public WDFont getFont() {
		try {
			return currentSpine.font;
		} catch (Exception e) {
			LoggerUtil.logException("exception:", e);
		}
		return CALFontManagerForPage.getInstance().findFont("Slabo");
	}

	@Override
	public void setFonts(WDFont font, WDFont font2) {
		EditText et = editText;
        if (font2 != null && font2.systemDefault && font != null && !font.systemDefault) {
            String originalText = editText.getText().toString();
            if (!TextUtils.isEmpty(originalText)) {
            	String finalText = EmojiUtil.removeIllegalCharactorEmoji(originalText, Localize.isPL());
            	if (finalText != null && !finalText.equals(originalText)) {
            		new AlertDialog.Builder(this).setTitle(
            				getResources().getString(R.string.cal_DLG_TITLE_LANGUAGE_SUPPORT)).setMessage(
            						getResources().getString(R.string.cal_DLG_TXT_LANGUAGE_SUPPORT)).setPositiveButton(
            								getResources().getString(R.string.cal_TXT_OK),
        							new DialogInterface.OnClickListener() {
        								@Override
        								public void onClick(DialogInterface dialog, int which) {
        									captionMenu.onFontChanged(CALFontManagerForPage.getInstance().getDefaultFont(), font);
        								}
        							}).create().show();
            		return;
            	}
            }
        }
        // The font goes into the book's own spine object through currentSpine.
        et.setTypeface(font.getTypeface());
        currentSpine.font = font;
        // Setting the text again runs the filters and the watcher, so the fit and overflow
        // colouring are measured again with the new font.
        et.setText(et.getText());
        et.setSelection(et.getText().length());
		hasChanges = true;
	}

	@Override
	public void refresh() {
		 // Hides the keyboard; onPause calls this.
		 DeviceUtil.hideSoftKeyboard(this, getCurrentFocus());
	}		

	public CALEditSpineTextActivity() {
		super();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// An empty title can't be saved: the field takes focus, an alert is shown and the activity
		// stays open.
		if(editText!=null&&TextUtils.isEmpty(editText.getText().toString())){
			editText.requestFocus();
			new AlertDialog.Builder(this).setTitle(
					getResources().getString(R.string.cal_alert_add_caption_title)).setMessage(
							getResources().getString(R.string.cal_alert_add_caption_message)).setPositiveButton(
									getResources().getString(R.string.cal_TXT_OK),
									null).create().show();
			
			return super.onOptionsItemSelected(item);
		}
		
		// Both the done item and the home (close) button save directly.
		if (item.getItemId() == R.string.cal_done_legal || item.getItemId() == android.R.id.home) {
			
			boolean isDefaultContent=false;
			TAG_TEXT tag=(TAG_TEXT)editText.getTag();
			if(tag!=null){
				// True when the overflow is non-empty but holds only spaces or non-breaking
				// spaces, e.g. "  ".
				isDefaultContent=!TextUtils.isEmpty(tag.overflowText)&&TextUtils.isEmpty(tag.overflowText.replace("\u00A0", " ").trim());
				if(!tag.isValid){
					// Behave like as done item is disabled 
					if(isDefaultContent){
						// Do nothing except editText content resumed.
						editText.setText(tag.matchedText);
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(R.string.cal_TITLE_CAPTION_TOO_LONG);
						builder.setMessage(page.pageType == PageType.CoverFront ? R.string.cal_TXT_MSG_COVE_CAPTION_TOO_LONG: R.string.cal_TXT_MSG_CAPTION_TOO_LONG);
						builder.setPositiveButton(R.string.cal_TXT_OK, new DialogInterface.OnClickListener() {
							@Override                  
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
						// Real overflow blocks saving: the too-long dialog is shown and the
						// activity stays open.
						return super.onOptionsItemSelected(item);
					}
				}
			}
			
	        // The book's spine receives currentSpine before commitText writes the title and saves
	        // the book.
	        CALCoverSpine spine = CALPhotoBookManager.getInstance().currentBook.coverSpine;
	        if (spine != null) {
	        	spine.copyFrom(currentSpine);
	        }
	        commitText();
        	finish();
		} else {
			// Any other menu item goes through the save prompt.
			confirmAndClose();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressedV2() {
        confirmAndClose();
	}
	
	@Override
	public void dismissEditor() {
		// Shows the soft keyboard again for the focused view.
		DeviceUtil.showSoftKeyboard(CALEditSpineTextActivity.this, getCurrentFocus());
	
	}
	
	/**
	 * Asks whether to save unsaved changes, then closes the editor.
	 */
	public void confirmAndClose() {
		if (hasChanges) {
			// Save changes?
			AlertDialog dialog = new AlertDialog.Builder(this).create();			
			dialog.setTitle(Localize.getString(R.string.cal_DLG_TITLE_UNSAVED_CHANGES));
			dialog.setMessage(Localize.getString(R.string.cal_DLG_TXT_ALERTTOSAVE));
			// Save copies currentSpine into the book's spine, commits the text and closes.
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, Localize.getString(R.string.cal_BTN_SAVE),
					                       new DialogInterface.OnClickListener() {								
		                                       @Override
		                                       public void onClick(DialogInterface dialog, int which) {
		                                    							CALCoverSpine spine = CALPhotoBookManager.getInstance().currentBook.coverSpine;
		                                    							if (spine != null) {
		                                    								spine.copyFrom(currentSpine);
		                                    							}
		                                                    			commitText();
		                                                    			finish();
		                                    							dialog.cancel();
		                                       }
	                                       });
			
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, Localize.getString(R.string.cal_BTN_DONOT_SAVE),
										   new DialogInterface.OnClickListener() {
											       @Override
												   public void onClick(DialogInterface dialog, int which) {
													   CALCoverSpine spine = CALPhotoBookManager.getInstance().currentBook.coverSpine;
													   if (spine != null) {
														   // "Don't save" restores from originalSpine, saves the
														   // book and closes the editor without committing the text.
														   spine.copyFrom(originalSpine);
														   CALPhotoBookManager.getInstance().currentBook.saveBook();
													   }
													   // RESULT_OK is set even though the edit was
													   // discarded.
													   setResult(RESULT_OK, new Intent());
													   finish();
													   dialog.cancel();
										   }
									   });
			dialog.show();	
		} else { // No changed
			// With no changes, the same copy, commit and close as the Save button runs, without a
			// prompt.
			CALCoverSpine spine = CALPhotoBookManager.getInstance().currentBook.coverSpine;
			if (spine != null) {
				spine.copyFrom(currentSpine);
			}
			commitText();
	        finish();
		}
    }
	
	/**
	 * Removes line breaks unless the template is a social book or a template set,
	 * and switches to the default font when the text contains illegal emoji.
	 */
	public String sanitizeText(String value) {
		if (this.page != null) {
			CALLayoutTemplate template = this.page.getTemplate();
			if (!template.isSocialBook()
					&& !this.page.isTemplateSet()) {
				// For example "a\nb" becomes "ab".
				value = value.replace("\n", "");
			}
		}

		if(TextUtils.isEmpty(value)){
			return value;
		}
		
		if (TextUtils.isEmpty(value))
			return value;

		// The emoji-stripped result is only used to decide on a font switch and is never returned;
		// the switch happens only when the current font is not a system default.
		String resultText = EmojiUtil.removeIllegalCharactorEmoji(value, Localize.isPL());
		if (resultText != null && !resultText.equals(value) && !getFont().systemDefault) {
			WDFont fontDefault = CALFontManagerForPage.getInstance().getDefaultFont();
			if (this.editText != null) {
				this.editText.setTypeface(fontDefault.getTypeface());
			}
			try {
				currentSpine.font = fontDefault;
			} catch (Exception e) {
				LoggerUtil.logException("exception:", e);
			}
			
			currentSpine.font = fontDefault;
			hasChanges = true;
		}

		// Returns the input with line breaks removed, or unchanged for social books and template
		// sets.
		return value;
	}

	@Override
	public void onResume() {
		startOnResumeTrace();
		super.onResume();
		CALTrackerHelper.sendTaplyticsView(this, "DesignBook-EditText");
		// Toggles the soft keyboard on each resume.
		DeviceUtil.toggleSoftKeyboard(CALEditSpineTextActivity.this);
		stopOnResumeTrace();
	}
	
	@Override
	public void onStart() {
		startOnStartTrace();
		super.onStart();
		stopOnStartTrace();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard whenever the activity pauses.
		refresh();
	}
	
	@Override
	public void release() {
		// After this, getText2 and getFont fall back to their defaults, and the layout listener no
		// longer resizes contentLayout.
		currentSpine = null;
		editText = null;
		handler = null;
		contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
	}
	
	/**
	 * Calculate caption param
	 * @param text the caption text
	 * @return the single line fit result, or null if text is null
	 */
	public CALTextFontSizeCalculator.SingLineTextParam calculateTextParam(String text) {

		if (text == null) {
			Log.e(TAG, "refreshCaptionFontSize--->slot==null || editText==null!");
			return null;
		}
		
		// A fresh calculator replaces the field on every call, so no state carries over between
		// measurements.
		fontSizeCalculator = new CALTextFontSizeCalculator();
		fontSizeCalculator.page = page;
		fontSizeCalculator.textContent = text;
		PageType pageType = fontSizeCalculator.page.pageType;
		
		float width = 0f;
		float height = 0f;
		// This zero-size rectangle is replaced once the spine slot dimensions are known below.
		RectF imageRectTextBlock = new RectF(0,0,width,height);
		fontSizeCalculator.slotRect = imageRectTextBlock;
		fontSizeCalculator.trimByChar = true;
		CALDimensionHelper dimensionHelper = CALDimensionHelper.getInstance();
		CALSpineSlot slot = dimensionHelper.createSpineSlot();
		// The fit is measured on a spine 600 long, its thickness taken from the spine width. For
		// example, a spine width of 0.05 gives a thickness of 30, and a width ratio of 0.8 gives
		// a text block 480 long.
		fontSizeCalculator.coverHeight = 600f;
		fontSizeCalculator.coverWidth = slot.spineWidth * 600f;
		imageRectTextBlock = new RectF(0,0,fontSizeCalculator.coverHeight*slot.widthRatio,fontSizeCalculator.coverWidth*slot.heightRatio);
		fontSizeCalculator.slotRect = imageRectTextBlock;
		
		// The returned param's text is the prefix of text that fits the spine slot.
		return fontSizeCalculator.getCoverSpineParam();
	}
	
	public void commitText() {
		if (CALPhotoBookManager.getInstance().currentBook != null) {
			String inputText = editText.getText().toString();
			// Non-breaking spaces become normal spaces before saving.
			inputText = inputText.replace("\u00A0", " ");	//Replace all non-break-space to normal space.
			CALPage currentPage = page;
			if (currentPage.pageType == CALPage.PageType.CoverFront && !TextUtils.isEmpty(inputText)) {
				// Front-cover titles lose trailing spaces, e.g. "Title  " becomes "Title", and an
				// all-space title becomes empty; the loop stops once the text is empty.
				while (true) {
					if (inputText.charAt(inputText.length() - 1) != ' ') {
						break;
					}
		            inputText = inputText.substring(0, inputText.length() - 1);
		            if (TextUtils.isEmpty(inputText))
		        		break;
				}
			}
			
			currentSpine.setTitle(inputText);
			// The fitted part of the title is stored as the spine author; if textParam is null,
			// the exception is caught, logged and the author left as it was.
			CALTextFontSizeCalculator.SingLineTextParam textParam = calculateTextParam(inputText);
			try {
				currentSpine.setAuthor(textParam.text == null ? "" : textParam.text.toString());
			} catch (Exception e) {
				LoggerUtil.logException("exception:", e);
			}

			CALPhotoBookManager.getInstance().currentBook.saveBook();
		}else {
			// Without a current book nothing is saved, and only a tracking event is sent.
			CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDEditSpineTextActivity-getCurrentPhotoBook==null!", CALPreference.getInstallID(), 1l);
		}
		
		// RESULT_OK is set whether or not a book was saved.
		this.setResult(RESULT_OK, new Intent());
	}
	
	public void showCaptionMenu(){
		// The menu is built only once, with size, colour and alignment controls disabled, and uses
		// the page's caption colours.
		if (captionMenu == null && page != null) {
			int[] t = page.getCaptionColors(null);
			Log.d(TAG, "showCaptionMenu--->isCover = " + (page.pageType == PageType.CoverFront));
			CALCaptionMenuInfo initInfo = new CALCaptionMenuInfo();
			initInfo.sizeStatus.enabled = false;
			initInfo.colorStatus.enabled = false;
			initInfo.alignStatus.enabled = false;
			captionMenu = new CALCaptionMenuManager(this,t,this,initInfo);
		}	
		
		// The layout listener is replaced on every call, and only the newest one is kept.
		captionMenu.setLayoutChangedListener(new CALCaptionMenuManager.OnLayoutChangedListener() {
			@Override
			public void onLayoutChanged(int state) {
					menuLayoutState = state;
					// In state 0 the resize waits 300 ms when a keyboard height has been measured
					// and 800 ms otherwise; other states use message 2 after 100 ms.
					if (menuLayoutState == 0) {
						if (keyboardHeight != 0) {
							handler.sendEmptyMessageDelayed(0, 300);
						}else {
							handler.sendEmptyMessageDelayed(0, 800);
						}
					}else {
						handler.sendEmptyMessageDelayed(2, 100);
					}
			}
		});

		captionMenu.showMenu(CALEditSpineTextActivity.this,null,true,null);
	}
	
}
