package com.zalrolix.ucd.view;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.ui.DebounceUtilKt;

public final class SeekBarDebounceClickListener implements View.OnClickListener {
    // Selects the call site this listener was created for.
    public final int caseId;
    public final UCDSeekBar seekBar;

    public SeekBarDebounceClickListener(UCDSeekBar uCDSeekBar, int i) {
        this.caseId = i;
        this.seekBar = uCDSeekBar;
    }

    @Override
    public final void onClick(View view) {
        // Each click goes through debounce with 200 as the window. Case 0 schedules
        // UCDSeekBar$1$1, and every other id schedules UCDSeekBar$2$1.
        switch (this.caseId) {
            case 0:
                int i = UCDSeekBar.DEFAULT_FLAGS;
                DebounceUtilKt.debounce(200L, new UCDSeekBar$1$1(this.seekBar, null));
                return;
            default:
                int i2 = UCDSeekBar.DEFAULT_FLAGS;
                DebounceUtilKt.debounce(200L, new UCDSeekBar$2$1(this.seekBar, null));
                return;
        }
    }
}
