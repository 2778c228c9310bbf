/*
 * Listens for media player playback-state changes and acts only when the state equals 3, which
 * media3 defines as ready.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import androidx.media3.common.Player;

class VideoPCAManager$1 implements Player.Listener {
    @Override // androidx.media3.common.Player.Listener
    public void onPlaybackStateChanged(int i) {
        if (i != 3) {
            return;
        }
        throw null;
    }
}
