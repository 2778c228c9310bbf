/*
 * Implements the media3 Player.Listener error and playback-state callbacks, and each of them
 * throws a NullPointerException when called.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

class MDGiftPCAVideoActivity$1 implements Player.Listener {
    @Override
    public final void onPlayerError(PlaybackException error) {
        throw null;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        throw null;
    }
}
