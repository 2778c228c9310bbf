/*
 * Routes UI and payment callbacks to the screen or handler held in owner. Item clicks either
 * select a photo filter and broadcast it to the listeners in the shared
 * FilterTransformationManager.filterSet, or open the full-screen viewer for an entry of the static
 * ViewOrderPhotosActivity.photoEntities list. Menu clicks share the sweepstakes message through
 * Facebook, Twitter, SMS or email, then dismiss the bottom sheet. For Google Pay, a readiness Task
 * completes into onComplete, which hands a readiness result to owner, and
 * onGooglePayReadinessResult reduces such a result to a boolean for a PaymentEventHandler.
 */
package app.listeners2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultCallback
import com.adjust.sdk.Adjust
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

/**
 * One object serves many callback interfaces. Each callback casts owner to the type it needs, so
 * the wrong owner throws ClassCastException. Where one interface has several callers, kind picks
 * the branch. (The fast scroller's, HTTP core's and Adjust's own callbacks stand in those
 * libraries and in AdjustAttributionProvider, so they are not implemented here.)
 */
class MultiListener(
  private val owner: Any,
  private val kind: Int
) : OnItemClickListener,
    TwoWayAdapterView.OnItemClickListener,
    MenuSheetView.OnMenuItemClickListener,
    GooglePayIsReadyToPayCallback,
    OnCompleteListener<Any?>,
    ActivityResultCallback<Any?> {

  override fun onItemClick(
    adapter: BaseQuickAdapter<*, *>,
    view: View,
    position: Int
  ) {
    when (kind) {
      0 -> {
        val filterAdapter = owner as FilterDialogFragment.FilterAdapter
        val transformation = filterAdapter.data[position] as AbsPhotoFilterTransformation
        // The selected name is stored before the refresh below, so any rebind the refresh triggers
        // reads the new value.
        filterAdapter.selectedName = transformation.filterName

        filterAdapter.notifyDataSetChanged()

        // Listeners are notified while holding the set's monitor, so other code that synchronizes
        // on filterSet cannot change it during this loop.
        synchronized(FilterTransformationManager.filterSet) {
          for (l in FilterTransformationManager.filterSet) {
            l.onFilterClicked(transformation)
          }
        }
      }

      else -> {
        val aw = owner as ViewOrderPhotosActivity
        val photoEntity = ViewOrderPhotosActivity.photoEntities[position]
        // Entries with itemType 2 open nothing; all others launch FullScreenPhotosActivity with a
        // key built from the cart item's id and the size key.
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

  /**
   * The share channel decides whether the activity closes: Facebook finishes it only if sharing
   * throws, Twitter never finishes it, and SMS and email always finish it through finally. Every
   * path, including an unmatched item id, ends by dismissing the bottom sheet.
   */
  override fun onMenuItemClick(item: MenuItem) {
    val aw = owner as MDShareActivity
    val id = item.itemId
    if (id == R.id.share_facebook) {
      // Share via Facebook:
      try {
        val shareDialog = ShareDialog(aw)
        shareDialog.registerCallback(
          aw.facebookCallback,
          ShareFacebookCallback(aw)
        )
        // If the dialog cannot show link content, nothing is shared, but the sheet is still
        // dismissed below.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
          // The quote joins the localized share title and the share message across a newline, and
          // the share text becomes the link URL.
          val prefillText = String.format(
            "%s \n %s", Localize.getString(R.string.TXT_SYSTEM_SHARE_TITLE),
            MDShareActivity.getShareMessage()
          )
          val linkContent: ShareLinkContent = ShareLinkContent.Builder()
            .setQuote(prefillText)
            .setContentUrl(Uri.parse(MDShareActivity.getSweepstakesShareText()))
            .build()
          shareDialog.show(linkContent)
        }
      } catch (e: Exception) {
        LoggerUtil.logException("Exception", e)
        aw.finish()
      }
    } else if (id == R.id.share_twitter) {
      try {
        // On a freshly created builder text and url are unset, so the checks pass; a null message
        // or a malformed URL throws and is only logged.
        val builder = TweetComposer.Builder(aw)
        val text = MDShareActivity.getShareMessage()
          ?: throw IllegalArgumentException("text must not be null.")
        if (builder.text != null) {
          throw IllegalStateException("text already set.")
        }
        builder.text = text
        val url = URL(MDShareActivity.getSweepstakesShareText())
        if (builder.url != null) {
          throw IllegalStateException("url already set.")
        }
        builder.url = url
        val tweetIntent = builder.createIntent()
        // The result returns to MDShareActivity tagged with request code 100.
        aw.startActivityForResult(
          tweetIntent,
          100
        )
      } catch (e: Exception) {
        LoggerUtil.logException("Exception", e)
      }
      // This runs outside the try, detaching the dismissed listener before the final dismissSheet;
      // a null listener throws NullPointerException out of this method.
      aw.mBottomSheetLayout.run {
            removeOnSheetDismissedListener(
                aw.sheetDismissedListener
                    ?: throw NullPointerException("onSheetDismissedListener == null")
            )
        }

    } else if (id == R.id.share_sms) {
      try {
        // The smsto: URI carries no number, so the user picks the recipient; the body puts the
        // share message and share text on separate lines.
        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
        smsIntent.putExtra(
          "sms_body",
          MDShareActivity.getShareMessage() + "\n" + MDShareActivity.getSweepstakesShareText()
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
            MDShareActivity.getShareMessage() + "\n" + MDShareActivity.getSweepstakesShareText()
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
    val aw2 = aw.mBottomSheetLayout
    aw2.dismissSheet(null)
  }

  /**
   * Only ReadyToPay reports true; NotReadyToPay and any other result report false, and the carried
   * error is not passed on.
   */
  override fun onGooglePayReadinessResult(result: GooglePayReadinessResult) {
    val aw = owner as PaymentEventHandler
    if (result is GooglePayReadinessResult.ReadyToPay) {
        aw.onResult(true)
    } else if (result is GooglePayReadinessResult.NotReadyToPay) {
        result.error
        aw.onResult(false)
    } else {
        aw.onResult(false)
    }
  }

  /**
   * Example: a successful task whose result is false or not a Boolean becomes NotReadyToPay(null),
   * since a successful task has no exception; a failed task carries its exception.
   */
  override fun onComplete(task: Task<Any?>) {
    val aw = owner as GooglePayIsReadyToPayCallback
    aw.onGooglePayReadinessResult(
      if (task.isSuccessful && task.result == true) GooglePayReadinessResult.ReadyToPay
      else GooglePayReadinessResult.NotReadyToPay(task.exception)
    )
  }

  override fun onActivityResult(result: Any?) {
    val aw = owner as GooglePayLauncherCallback
    // The raw result is cast, so a null or any other type throws here instead of reaching the
    // launcher callback.
    aw.onGooglePayLauncherResult(result as GooglePayPaymentAuthResult)
  }

  override fun onItemClick(parent: TwoWayAdapterView<*>, view: View, position: Int, id: Long) {
    val aw = owner as ReviewPhotoFragment
    try {
      val irPaths = aw.photoPaths
      // A null or empty path list stops here, before any adapter lookup.
      if (irPaths == null || irPaths.isEmpty()) {
          return
      }
      val clickedPhoto =
        aw.reviewActivity?.adapter?.getItem(position) ?: return

      // Find the adapter position of the first photo with the same path (case-insensitive)
      var currentPosition = 0
        aw.reviewActivity?.adapter?.let { adapter ->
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
      // The browser receives the owner's full path list, while the start index was computed over
      // the review activity's adapter.
      val bundle = Bundle().apply {
        putStringArrayList("ImageUrlList", irPaths)
        putInt("CurrentPosition", currentPosition)
        putInt("SelectedItems", 1)
        putBoolean("isFromReviewPhotos", true)
      }
      imgIntent.putExtras(bundle)

      imgIntent.addCategory(Intent.CATEGORY_DEFAULT)
      // If the fragment has no activity, nothing is started.
      aw.activity?.run {
          startActivity(imgIntent)
          ActivityUtils.overrideTransitionOpen(this, R.anim.slide_in_right, R.anim.no_animation)
      }
    } catch (e: Exception) {
      // Any exception in this handler is logged instead of propagating to the grid view.
      LoggerUtil.logException(e)
    }
  }
}
