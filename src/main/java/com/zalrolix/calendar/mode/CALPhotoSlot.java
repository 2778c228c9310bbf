package com.zalrolix.calendar.mode;

import android.graphics.PointF;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public class CALPhotoSlot extends CALSlot {
	private static final long serialVersionUID = -6409076386544838687L;

	public String label = "";
	public boolean locked = false;
	public boolean flagged = false;
	public boolean changed = false;
	public boolean hidden = false;
	public boolean fixed = false;

	public CALPhotoSlot() {
		super();
	}

	public CALPhotoSlot(CALPhotoSlot slot) {
		copyFrom(slot);
	}

	/**
	 * A null source is logged and ignored. Geometry, flags, angle, name and slot name are copied, but other
	 * CALSlot fields are not.
	 */
	public final void copyFrom(CALPhotoSlot slot) {
		if (slot == null) {
			Log.e("WDPhotoSlot", "copy--->slot==null!");
			return;
		}

		this.label 		= slot.label;
		this.slotName 	= slot.slotName;

		this.x 			= slot.x;
		this.y 			= slot.y;
		this.width 		= slot.width;
		this.height 	= slot.height;

		this.locked 	= slot.locked;
		this.flagged 	= slot.flagged;
		this.hidden 	= slot.hidden;
		this.fixed 		= slot.fixed;
		this.changed 	= slot.changed;

		this.angle  	= slot.angle;
		this.name  		= slot.name;
	}

	// distance between the centers of the two slots
	public final float distanceTo(CALPhotoSlot slot) {
		PointF p0 = new PointF(x+width/2f, y+height/2f);
		PointF p1 = new PointF(slot.x+slot.width/2f, slot.y+slot.height/2f);
		float dx = p1.x - p0.x;
		float dy = p1.y - p0.y;

		return (float)Math.sqrt(dx*dx+dy*dy);
	}
}
