package app.listeners2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.math.MathUtils
import app.attribution.AdidReadListener
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.braintreepayments.api.googlepay.GooglePayIsReadyToPayCallback
import com.braintreepayments.api.googlepay.GooglePayLauncherCallback
import com.braintreepayments.api.googlepay.GooglePayPaymentAuthResult
import com.braintreepayments.api.googlepay.GooglePayReadinessResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.alnoro.jallator.workflow.pages.payment.PaymentEventHandler
import com.alnoro.jallator.workflow.pages.reviewphoto.FullScreenPhotosActivity
import com.alnoro.jallator.workflow.pages.reviewphoto.ReviewPhotoFragment
import com.alnoro.jallator.workflow.pages.reviewphoto.ViewOrderPhotosActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.attribution.AdjustAttributionProvider
import com.zalrolix.exp.ActivityUtils
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.filter.FilterDialogFragment
import com.zalrolix.fplib.workflow.filter.manager.FilterTransformationManager
import com.zalrolix.fplib.workflow.filter.transformation.AbsPhotoFilterTransformation
import com.zalrolix.fplib.workflow.selectphoto.FullScreenPhotoBrowserActivity
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayAdapterView
import com.zalrolix.screens.sweepstakes.MDShareActivity
import com.zalrolix.screens.sweepstakes.ShareFacebookCallback
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import java.net.URL
import java.util.BitSet
import javax.net.ssl.SSLEngine
import kotlin.math.abs
import me.zhanghai.android.fastscroll.FastScroller
import me.zhanghai.android.fastscroll.Predicate
import org.apache.hc.core5.function.Callback
import org.apache.hc.core5.function.Decorator
import org.apache.hc.core5.http.ClassicHttpRequest
import org.apache.hc.core5.http.EntityDetails
import org.apache.hc.core5.http.HttpRequest
import org.apache.hc.core5.http.impl.bootstrap.AsyncServerBootstrap
import org.apache.hc.core5.http.io.HttpFilterChain
import org.apache.hc.core5.http.io.support.HttpServerFilterChainElement
import org.apache.hc.core5.http.nio.AsyncDataConsumer
import org.apache.hc.core5.http.nio.AsyncFilterChain
import org.apache.hc.core5.http.nio.AsyncServerExchangeHandler
import org.apache.hc.core5.http.nio.command.ShutdownCommand
import org.apache.hc.core5.http.nio.ssl.BasicClientTlsStrategy
import org.apache.hc.core5.http.nio.ssl.TlsSupport
import org.apache.hc.core5.http.nio.support.AsyncServerFilterChainElement
import org.apache.hc.core5.http.protocol.HttpContext
import org.apache.hc.core5.net.NamedEndpoint
import org.apache.hc.core5.reactor.Command
import org.apache.hc.core5.reactor.IOSession
import org.apache.hc.core5.reactor.ssl.SSLSessionInitializer
import org.apache.hc.core5.util.Tokenizer

/**
 * One object serves many callback interfaces. Each callback casts owner to the type it needs, so
 * the wrong owner throws ClassCastException. Where one interface has several callers, kind picks
 * the branch.
 */
class MultiListener(
  private val owner: Any,
  private val kind: Int
) : OnItemClickListener,
    TwoWayAdapterView.OnItemClickListener,
    MenuSheetView.OnMenuItemClickListener,
    Predicate<MotionEvent>,
    Decorator<Any?>,
    HttpFilterChain,
    Callback<Any?>,
    SSLSessionInitializer,
    AsyncFilterChain,
    Tokenizer.Delimiter,
    OnAttributionChangedListener,
    GooglePayIsReadyToPayCallback,
    OnCompleteListener<Any?>,
    ActivityResultCallback<Any?> {

  /**
   * Touch filter for the fast scroller. It returns true while a drag is active, so the event is
   * consumed. When scroller.m is false, no touch is handled.
   */
  override fun test(event: MotionEvent): Boolean {
    val scroller = owner as FastScroller

    val helper = scroller.d
    val view = scroller.c
    val thumbSize = scroller.i
    val thumbView = scroller.k

    if (!scroller.m) {
      return false
    }

    val x = event.x
    val y = event.y
    val bounds = scroller.a()

    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        scroller.o = x
        scroller.p = y
        // A drag starts on touch-down only if the thumb is visible and the touch lands on it.
        if (thumbView.alpha > 0f && scroller.c(x, y, thumbView)) {
          scroller.r = y
          scroller.s = scroller.n
          scroller.f(true)
        }
      }

      MotionEvent.ACTION_MOVE -> {
        if (!scroller.t) {
          val trackView = scroller.j
          // Start dragging once a touch that began on the track has moved past the slop.
          if (scroller.c(scroller.o, scroller.p, trackView) && abs(y - scroller.p) > scroller.b) {
            if (scroller.c(scroller.o, scroller.p, thumbView)) {
              // Touch began on the thumb: continue from its current offset.
              scroller.r = scroller.q
              scroller.s = scroller.n
            } else {
              // Touch began elsewhere on the track: jump the thumb to the touch point.
              scroller.r = y
              // Centers the thumb under the finger. With y 300, track top 100 and thumb 40, the
              // offset is 300 - 100 - 20 = 180.
              scroller.s = (y - bounds.top - thumbSize / 2f).toInt()
              val rect = scroller.a()
              // Travel left for the thumb. It must be positive, because the scroll offset below
              // divides by it.
              val range = view.height - rect.top - rect.bottom - thumbSize
              val clampedY = MathUtils.clamp(scroller.s, 0, range)
              // Maps the thumb offset onto the scrollable length, using Long so the product cannot
              // overflow Int. With 8000 scrollable, thumb 300 and range 600, the offset is 4000.
              helper.f(((helper.b() - view.height).toLong() * clampedY / range).toInt())
            }
            scroller.f(true)
          }
        }
        if (scroller.t) {
          // Offset where the drag began, plus how far the finger has moved since then.
          val thumbOffset = scroller.s + (y - scroller.r).toInt()
          val rect = scroller.a()
          val range = view.height - rect.top - rect.bottom - thumbSize
          val clampedY = MathUtils.clamp(thumbOffset, 0, range)
          val offset = ((helper.b() - view.height).toLong() * clampedY / range).toInt()
          helper.f(offset)
        }
      }

      MotionEvent.ACTION_UP -> {
        scroller.f(false)
      }

      MotionEvent.ACTION_CANCEL -> scroller.f(false)

    }
    // Stores the last y even when no drag is active. A later drag that starts on the thumb resumes
    // from it.
    scroller.q = y

    return scroller.t
  }

  override fun onItemClick(
    adapter: BaseQuickAdapter<*, *>,
    view: View,
    position: Int
  ) {
    when (kind) {
      0 -> {
        val filterAdapter = owner as FilterDialogFragment.FilterAdapter
        val transformation = filterAdapter.b[position] as AbsPhotoFilterTransformation
        filterAdapter.selectedName = transformation.filterName

        // Redraws every row so the old selection loses its mark.
        filterAdapter.notifyDataSetChanged()

        // Listeners are notified while holding the set's monitor. Code that changes the set must
        // lock the same object.
        synchronized(FilterTransformationManager.filterSet) {
          for (l in FilterTransformationManager.filterSet) {
            l.onFilterClicked(transformation)
          }
        }
      }

      else -> {
        val aw = owner as ViewOrderPhotosActivity
        val photoEntity = ViewOrderPhotosActivity.photoEntities[position]
        // Entries with itemType 2 never open the full-screen view.
        if (photoEntity.itemType != 2) {
          val i = Intent(aw, FullScreenPhotosActivity::class.java)
          i.putExtra("currentItem", photoEntity.cartItem?.itemId + photoEntity.sizeKey)
          i.addCategory(Intent.CATEGORY_DEFAULT)
          aw.startActivity(i)
          ActivityUtils.overrideTransitionOpen(
            aw,
            R.anim.slide_in_right,
            R.anim.no_animation
          )
        }
      }

    }
  }

  override fun proceed(
    request: HttpRequest,
    entityDetails: EntityDetails?,
    context: HttpContext,
    responseTrigger: AsyncFilterChain.ResponseTrigger
  ): AsyncDataConsumer? {
    val aw = owner as AsyncServerFilterChainElement
    return aw.handle(request, entityDetails, context, responseTrigger)
  }

  override fun decorate(handler: Any?): Any? {
    val aw = owner as AsyncServerBootstrap
    return AsyncServerBootstrap.a(aw, handler as AsyncServerExchangeHandler)
  }

  override fun execute(ioSession: Any?) {
    val aw = owner as Command.Priority
    ShutdownCommand.a(aw, ioSession as IOSession)
  }

  override fun onMenuItemClick(item: MenuItem) {
    val aw = owner as MDShareActivity
    val id = item.itemId
    // Facebook ends the activity only on an exception. SMS and email always end it, through
    // finally.
    if (id == R.id.share_facebook) {
      // Share via Facebook:
      try {
        val shareDialog = ShareDialog(aw)
        shareDialog.registerCallback(
          aw.facebookCallback,
          ShareFacebookCallback(aw)
        )
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
          val prefillText = String.format(
            "%s \n %s", Localize.getString(R.string.TXT_SYSTEM_SHARE_TITLE),
            MDShareActivity.shareMessage
          )
          val linkContent: ShareLinkContent = ShareLinkContent.Builder()
            .setQuote(prefillText)
            .setContentUrl(Uri.parse(MDShareActivity.sweepstakesShareText))
            .build()
          shareDialog.show(linkContent)
        }
      } catch (e: Exception) {
        LoggerUtil.logException("Exception", e)
        aw.finish()
      }
    } else if (id == R.id.share_twitter) {
      try {
        val builder = TweetComposer.Builder(aw)
        val text = MDShareActivity.shareMessage
          ?: throw IllegalArgumentException("text must not be null.")
        // Text and URL may each be assigned only once. A second assignment throws, and the catch
        // below logs it.
        if (builder.text != null) {
          throw IllegalStateException("text already set.")
        }
        builder.text = text
        // A malformed share link throws here and is only logged.
        val url = URL(MDShareActivity.sweepstakesShareText)
        if (builder.url != null) {
          throw IllegalStateException("url already set.")
        }
        builder.url = url
        val tweetIntent = builder.createIntent()
        // Request code 100 identifies the tweet result when it returns to the activity.
        aw.startActivityForResult(
          tweetIntent,
          100
        )
      } catch (e: Exception) {
        LoggerUtil.logException("Exception", e)
      }
      aw.mBottomSheetLayout.run {
            // This sits outside the try, so a null sheetDismissedListener throws out of the click
            // handler.
            removeOnSheetDismissedListener(
                aw.sheetDismissedListener
                    ?: throw NullPointerException("onSheetDismissedListener == null")
            )
        }

    } else if (id == R.id.share_sms) {
      try {
        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
        smsIntent.putExtra(
          "sms_body",
          MDShareActivity.shareMessage + "\n" + MDShareActivity.sweepstakesShareText
        )
        aw.startActivity(smsIntent)
      } catch (e: Exception) {
        LoggerUtil.logException("Exception", e)
      } finally {
        aw.finish()
      }
    } else if (id == R.id.share_email) {
      try {
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
          putExtra(Intent.EXTRA_SUBJECT, Localize.getString(R.string.TXT_SYSTEM_SHARE_TITLE))
          putExtra(
            Intent.EXTRA_TEXT,
            MDShareActivity.shareMessage + "\n" + MDShareActivity.sweepstakesShareText
          )
        }.let { emailIntent ->
                    aw.startActivity(emailIntent)
                }
      } catch (e: Exception) {
        LoggerUtil.logException("Exception", e)
      } finally {
        aw.finish()
      }
    }
    // Runs after every branch, including ids that match no branch.
    val aw2 = aw.mBottomSheetLayout
    aw2.dismissSheet(null)
  }

  override fun proceed(
    request: ClassicHttpRequest,
    responseTrigger: org.apache.hc.core5.http.io.HttpFilterChain.ResponseTrigger,
    context: HttpContext
  ) = (owner as HttpServerFilterChainElement).handle(request, responseTrigger, context)

  override fun test(ch: Char): Boolean {
    return when (kind) {
      // Kind 11 looks the character code up in a BitSet. Any other kind checks it against a char
      // array.
      11 -> (owner as BitSet).get(ch.code)
      else -> Tokenizer.b(owner as CharArray, ch)
    }
  }

  override fun initialize(endpoint: NamedEndpoint, subj: SSLEngine) {
    when (kind) {
      // Kind 8 goes through the client TLS strategy. Any other kind goes through the generic TLS
      // support.
      8 -> BasicClientTlsStrategy.a(owner as BasicClientTlsStrategy, endpoint, subj)
      else -> TlsSupport.a(owner as SSLSessionInitializer, endpoint, subj)
    }
  }

  override fun onAttributionChanged(attribution: AdjustAttribution?) {
    val aw = owner as AdjustAttributionProvider
    // Attribution is cached even before initialization. The adid refresh follows only once
    // initialized.
    aw.cacheAttribution(attribution)
    if (!aw.initialized) return

    // Refresh the adid once attribution has changed.
    try {
      // Failures are logged so they never propagate back into the SDK callback.
      Adjust.getAdid(AdidReadListener(aw))
    } catch (t: Throwable) {
      LoggerUtil.logException("AdjustAttrProvider.refreshAdid", t)
    }
  }

  override fun onGooglePayReadinessResult(result: GooglePayReadinessResult) {
    val aw = owner as PaymentEventHandler
    if (result is GooglePayReadinessResult.ReadyToPay) {
        aw.onResult(true)
    } else if (result is GooglePayReadinessResult.NotReadyToPay) {
        result.error
        aw.onReadyResult(false)
    } else {
        aw.onResult(false)
    }
  }

  override fun onComplete(task: Task<Any?>) {
    val aw = owner as GooglePayIsReadyToPayCallback
    aw.onGooglePayReadinessResult(
      if (task.isSuccessful && task.result == true) GooglePayReadinessResult.ReadyToPay
      else GooglePayReadinessResult.NotReadyToPay(task.exception)
    )
  }

  override fun onActivityResult(result: Any?) {
    val aw = owner as GooglePayLauncherCallback
    aw.onGooglePayLauncherResult(result as GooglePayPaymentAuthResult)
  }

  override fun onItemClick(parent: TwoWayAdapterView<*>, view: View, position: Int, id: Long) {
    val aw = owner as ReviewPhotoFragment
    try {
      val irPaths = aw.photoPaths
      // With no paths to show, nothing opens.
      if (irPaths == null || irPaths.isEmpty()) {
          return
      }
      val clickedPhoto =
        aw.reviewPhotoActivity?.adapter?.getItem(position) ?: return

      // Find the adapter position of the first photo with the same path (case-insensitive)
      var currentPosition = 0
        // Stays 0 when there is no adapter or no photo matches.
        aw.reviewPhotoActivity?.adapter?.let { adapter ->
            for (idx in 0 until adapter.count) {
                val photo = adapter.getItem(idx)
                if (photo != null && photo.path.equals(clickedPhoto.path, ignoreCase = true)) {
                    currentPosition = idx
                    break
                }
            }
        }

      val imgIntent =
        Intent(aw.activity, FullScreenPhotoBrowserActivity::class.java)
      val bundle = Bundle().apply {
        putStringArrayList("ImageUrlList", irPaths)
        putInt("CurrentPosition", currentPosition)
        putInt("SelectedItems", 1)
        putBoolean("isFromReviewPhotos", true)
      }
      imgIntent.putExtras(bundle)

      imgIntent.addCategory(Intent.CATEGORY_DEFAULT)
      // When the fragment has no activity, nothing is started.
      aw.activity?.run {
          startActivity(imgIntent)
          ActivityUtils.overrideTransitionOpen(this, R.anim.slide_in_right, R.anim.no_animation)
      }
    } catch (e: Exception) {
      LoggerUtil.logException(e)
    }
  }
}
