/*
 * Has no state or behavior; its one constructor takes no arguments and does nothing.
 */
package com.alnoro.jallator.tools.framecache;

public class FrameUrlFilterTool {

	public FrameUrlFilterTool() {
	}
}
