/*
 * A counter control with increase and decrease buttons and a number label, inflated into itself by
 * initViews. The buttons step slotNumber and record their direction in increasing. Tapping the
 * label repeats that direction, and pressing it also schedules one more step a second later on
 * autoRepeatTimer. slotNumber never goes below 0 and has no upper limit.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrolix.fpie.R;

import java.util.Timer;
import java.util.TimerTask;

public class CALSliderControl extends LinearLayout
{
	public interface IWDSliderControlCallback {

	}
	
	public final Context context;
	/**
	 * Last direction chosen by a button, read by the label click and the timer task; it starts as
	 * increasing.
	 */
	public boolean increasing = true;
	public TextView	layoutSlotNumberView;
	public int slotNumber = 0;
	

	public Timer autoRepeatTimer;
	public TimerTask autoRepeatTask;
	public final void initViews()
	{
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout thisView = (LinearLayout) inflater.inflate(R.layout.cal_custom_slider_control, this, true);
		if(thisView != null)
		{
			ImageButton increaseBtn = (ImageButton) thisView.findViewById(R.id.increase);
			if(increaseBtn != null)
			{
				increaseBtn.setOnClickListener(new CALSliderControl$1(this));
			}
			
			ImageButton decreaseBtn = (ImageButton) thisView.findViewById(R.id.decrease);
			if(decreaseBtn != null)
			{
				decreaseBtn.setOnClickListener(new CALSliderControl$2(this));
			}
			
			layoutSlotNumberView = (TextView) thisView.findViewById(R.id.layout_slot_number);
			if(layoutSlotNumberView != null)
			{
				layoutSlotNumberView.setOnClickListener(new CALSliderControl$3(this));
				layoutSlotNumberView.setOnTouchListener(new CALSliderControl$4(this));
			}
		}
	}
	
	// increasing and decreasing both change the slot number
	public static void adjustSlotNumber(
			CALSliderControl slider,
			boolean increasing)
	{
		// Decreasing stops at 0: 3 becomes 2, and 0 stays 0. Increasing has no cap.
		if(!increasing)
		{
			if(slider.slotNumber > 0)
			{
				slider.slotNumber --;
			}
		}
		else
		{
			slider.slotNumber ++;
		}
	}

	public CALSliderControl(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CALSliderControl(final Context context, final AttributeSet attrs, int defStyle)
	{
		// defStyle is not passed on; construction goes through the two-argument constructor, so
		// initViews runs exactly once.
		this(context, attrs);
	}
}
