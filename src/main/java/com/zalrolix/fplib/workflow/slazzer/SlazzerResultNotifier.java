/*
 * Posted to the main thread after a cache load, it turns the loaded path into the final callback
 * for the listener. If the result equals the source, it reports no subjects found as error 6.
 * Otherwise it writes download_time and slazzer_failed into the shared analytics JSON and calls
 * either onError(3) or onCompleted with the path. The two modes differ only in how a result is
 * judged to have failed.
 */
package com.zalrolix.fplib.workflow.slazzer;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * Records the download timing and reports the slazzer result to the listener.
 * mode 0 — a non-empty result counts as success; any other mode — the result file must also exist.
 */
public final class SlazzerResultNotifier implements Runnable {

    public final int mode;

    public final String source;
    public final String result;
    public final SlazzerApiHelper.OnSlazzerListener listener;
    public final SlazzerApiHelper.SlazzerParams params;
    public final long startTime;

    public SlazzerResultNotifier(final String source, final String result,
                          final SlazzerApiHelper.OnSlazzerListener listener,
                          final SlazzerApiHelper.SlazzerParams params,
                          final long startTime,
                          final int mode) {
        this.mode = mode;
        this.source = source;
        this.result = result;
        this.listener = listener;
        this.params = params;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                JSONObject jsonObject = params.analyticsParams;

                // A result identical to the source means the cache gave back the unchanged image.
                // This branch also needs a listener; with a null listener the else branch runs and
                // only the timing is recorded.
                if (source != null && TextUtils.equals(source, result) && listener != null) {
                    try {
                        jsonObject.put("slazzer_failed", "no subjects found");

                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                    // Progress is set to 4/100 on each reported outcome before the final callback.
                    listener.onProgress(4, 100);
                    listener.onError(6);

                } else {
                    // In mode 0 only a null or empty result counts as failed.
                    int failed = TextUtils.isEmpty(result) ? 1 : 0;

                    try {
                        long costMs = System.currentTimeMillis() - startTime;
                        // Milliseconds become seconds, e.g. 2500 ms gives 2.5.
                        jsonObject.put("download_time", (float) costMs / 1000);
                        jsonObject.put("slazzer_failed", failed);

                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }

                    if (listener != null) {
                        listener.onProgress(4, 100);
                        if (failed == 1) {
                            listener.onError(3);
                        } else {
                            listener.onCompleted(false, result);
                        }
                    }
                }
                break;
            }

            default: {
                if (source != null && TextUtils.equals(source, result) && listener != null) {
                    try {
                        params.analyticsParams.put("slazzer_failed", "no subjects found");

                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                    listener.onProgress(4, 100);
                    listener.onError(6);

                } else {
                    // Starts as failed and is cleared only when the result is non-empty and names
                    // an existing file, so a path whose file is gone counts as failed.
                    int failed = 1;
                    if (!TextUtils.isEmpty(result)) {
                        if (new File(result).exists()) {
                            failed = 0;
                        }
                    }

                    try {
                        long costMs = System.currentTimeMillis() - startTime;
                        params.analyticsParams.put("download_time", (float) costMs / 1000);
                        params.analyticsParams.put("slazzer_failed", failed);

                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }

                    if (listener != null) {
                        listener.onProgress(4, 100);
                        if (failed != 0) {
                            listener.onError(3);
                        } else {
                            listener.onCompleted(false, result);
                        }
                    }
                }
                break;
            }
        }
    }
}
