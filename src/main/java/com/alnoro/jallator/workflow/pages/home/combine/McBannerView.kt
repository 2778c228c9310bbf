/*
 * Frame layout that inflates a poster image and a video player view into itself. StartPlayListener
 * reacts to player events. When the player is ready, it hides the poster and loads the model's
 * frame_end image for the device type into it. A video size change asks the fragment to size the
 * banner and finish loading. An error or the end of playback calls startPlay, which shows the
 * poster, hides the player, detaches the listener and releases the player.
 */
package com.alnoro.jallator.workflow.pages.home.combine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.ui.PlayerView
import com.alnoro.jallator.main.databinding.ViewHomeMcbannerLayoutBinding
import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel

class McBannerView : FrameLayout {
    val posterView: ImageView?
    val playerView: PlayerView?

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // The binding is attached to this view, so both child views live inside this frame.
        val layout = ViewHomeMcbannerLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true)
        posterView = layout.screenshotsView
        playerView = layout.videoView
    }


    /**
     * Reverts to the poster: the player view is hidden and the poster shown before the player is
     * torn down.
     */
    fun startPlay(listener: StartPlayListener) {
        playerView?.run {
            visibility = GONE
        }
        posterView?.run {
            visibility = VISIBLE
        }
        val player = playerView?.player
        // The listener is removed first, so the released player sends it no further callbacks.
        player?.removeListener(listener)

        // The player is released only when it reports that command as available; with no player,
        // nothing is released.
        if (player != null && player.isCommandAvailable(32)) {
            player.release()
        }
    }


    class StartPlayListener(
        val view: McBannerView,
        val model: McActivityModel,
        val deviceType: DEVICE_TYPE,
        val fragment: HomeCombineFragment
    ) : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            view.startPlay(this)
        }

        /**
         * The video's pixel size is passed to the fragment for sizing the banner, then the banner
         * load is marked finished.
         */
        override fun onVideoSizeChanged(size: VideoSize) {
            val width = size.width
            val height = size.height
            fragment.sizeBannerView(view, width, height)
            fragment.finishBannerLoad()
        }

        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_READY -> {
                    // The poster is hidden while the video plays, and the frame_end image is
                    // loaded into it so it is already in place when startPlay makes the poster
                    // visible again.
                    view.posterView?.visibility = View.INVISIBLE
                    val videoUrl = model.videoInfo.getVideoUrlByDeviceType(
                        model.videoInfo.frame_end,
                        deviceType
                    )
                    FPImageLoader.getInstance().displayImageWithListener(
                        FPImageLoader.defaultOptions,
                        videoUrl,
                        view.posterView, null
                    )
                }

                Player.STATE_ENDED -> {
                    view.startPlay(this)
                }
            }
        }
    }
}
