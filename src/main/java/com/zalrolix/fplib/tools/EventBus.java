package com.zalrolix.fplib.tools;

import com.zalrolix.fplib.event.MainBus;

public class EventBus {

	public static MainBus defaultBus;

	/**
	 * @return return the default instance of {@link MainBus}
	 */
	public static MainBus getDefault() {
		if (defaultBus == null) {
			defaultBus = new MainBus(); // create once.
		}
		return defaultBus;
	}

}
