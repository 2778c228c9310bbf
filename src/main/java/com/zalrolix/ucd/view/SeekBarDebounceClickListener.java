package com.zalrolix.ucd.view;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.ui.DebounceUtilKt;

import kotlin.Unit;

public final class SeekBarDebounceClickListener implements View.OnClickListener {
    // Selects the call site this listener was created for.
    public final int caseId;
    public final UCDSeekBar seekBar;

    public SeekBarDebounceClickListener(UCDSeekBar seekBar, int caseId) {
        this.caseId = caseId;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(View view) {
        // Each click goes through debounce with 200 as the window. Case 0 schedules
        // stepDown, and every other id schedules stepUp.
        switch (this.caseId) {
            case 0:
                DebounceUtilKt.debounce(200L, continuation -> {
                    UCDSeekBarStepDownKt.stepDown(this.seekBar);
                    return Unit.INSTANCE;
                });
                return;
            default:
                DebounceUtilKt.debounce(200L, continuation -> {
                    UCDSeekBarStepUpKt.stepUp(this.seekBar);
                    return Unit.INSTANCE;
                });
                return;
        }
    }
}
