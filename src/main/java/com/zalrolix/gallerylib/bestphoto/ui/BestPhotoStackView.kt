/*
 * Displays photos as a stack of rotated cards that animate in one at a time, each only after its
 * image has loaded or failed. enqueueImage queues photos, loadNextCard takes one per entry
 * animation while isEntryAnimating blocks overlap, and the end of each entry pulls the next one.
 * Once five cards exist, each new card's entry removes the oldest, so six are shown only briefly.
 * finalizeStack drops the queue and, after any running entry, shifts the cards and fades a badge
 * onto the newest before calling back. reset, also run on detach, cancels the current animator and
 * clears every view and field.
 */
package com.zalrolix.gallerylib.bestphoto.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.R
import com.google.android.material.card.MaterialCardView
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.LinkedList
import kotlin.random.Random

class BestPhotoStackView
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int = ZERO_VALUE,
) : FrameLayout(context, attrs, defStyleAttr) {

  // Offsets are in dp and converted when animating; styleForIndex leaves them at zero, so cards
  // differ only by rotation.
  private data class CardStyle(
    val rotationDegrees: Float,
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
  )

  private data class PendingImage(val photo: String, val isLandscape: Boolean)

  // Ordered oldest first: new cards are appended, so first() is the next to be replaced and last()
  // gets the badge.
  private val cards = ArrayList<CardView>()

  // True from the moment a photo is dequeued until its entry animation ends or is cancelled,
  // including the image load time.
  private var isEntryAnimating = false
  private var isFinished = false
  // Set by finalizeStack while entries are still running, and consumed by the first
  // tryAnimateFinalCardStackShift call whose conditions all hold.
  private var isFinalShiftPending = false
  private var selectedBadge: AppCompatImageView? = null

  // Holds only the most recently started animator, entry or final shift, so reset can cancel it.
  private var cardAnimator: AnimatorSet? = null
  private var onFinalShiftDone: (() -> Unit)? = null

  private var nextStyleIndex = 0
  private val pendingImages = LinkedList<PendingImage>()
  // Photos that currently have a card, including ones still loading; removed again when their card
  // leaves the stack.
  private val addedPhotos = LinkedHashSet<String>()

  init {
    // Cards start 80–100dp away and are rotated, so drawing outside the bounds must stay allowed.
    clipChildren = false
    clipToPadding = false
  }

  fun enqueueImage(photo: String, isLandscape: Boolean) {
    // Only photos that already have a card are checked; a photo still waiting in pendingImages can
    // be queued again.
    if (addedPhotos.contains(photo)) return
    pendingImages.add(PendingImage(photo, isLandscape))
    loadNextCard()
  }

  fun finalizeStack(onDone: () -> Unit) {
    when {
      // Repeated calls after finishing invoke the callback at once without animating again.
      isFinished -> onDone()
      cards.isEmpty() -> {
        isFinished = true
        onDone()
      }
      else -> {
        // Photos not yet dequeued are dropped; a card already loading still enters before the
        // shift runs.
        pendingImages.clear()
        onFinalShiftDone = onDone
        isFinalShiftPending = true
        // If an entry is running this does nothing, and the entry listener retries when it ends or
        // is cancelled.
        tryAnimateFinalCardStackShift()
      }
    }
  }

  private fun animateImageCardEntry(
    view: CardView,
    style: CardStyle,
    isLandscape: Boolean,
    onEnd: (() -> Unit)?,
  ) {

    val endX = dpToPxFloat(style.offsetX)
    val endY = dpToPxFloat(style.offsetY)

    // The card slides in from 80dp left (landscape) or right, and 100dp below its end spot; at
    // density 2, with offsets of zero, it starts at (-160px or 160px, 200px).
    val xFromDp = if (isLandscape) -80f else 80f
    val yFromDp = 100f

    val startX = endX + dpToPxFloat(xFromDp)
    val startY = endY + dpToPxFloat(yFromDp)

    view.translationX = startX
    view.translationY = startY
    view.visibility = VISIBLE

    val translateX = ObjectAnimator.ofFloat(view, TRANSLATION_X, startX, endX)
    val translateY = ObjectAnimator.ofFloat(view, TRANSLATION_Y, startY, endY)
    val alpha = ObjectAnimator.ofFloat(view, ALPHA, 0f, 1f)
    AnimatorSet().apply {
      playTogether(translateX, translateY, alpha)
      duration = 500L
      interpolator = AccelerateDecelerateInterpolator()

      // End and cancel can both fire for one run, so the guard keeps onEnd, which may remove a
      // card, from running twice.
      var onEndCalled = false
      addListener(
        object : Animator.AnimatorListener {
          override fun onAnimationStart(animation: Animator) = Unit

          override fun onAnimationRepeat(animation: Animator) = Unit

          override fun onAnimationEnd(animation: Animator) {
            if (!onEndCalled) {
              onEndCalled = true
              onEnd?.invoke()
            }

            isEntryAnimating = false
            // Chains the queue: each finished entry frees the flag and starts the next photo.
            loadNextCard()
            tryAnimateFinalCardStackShift()
          }

          override fun onAnimationCancel(animation: Animator) {
            if (!onEndCalled) {
              onEndCalled = true
              onEnd?.invoke()
            }
            isEntryAnimating = false
            // A cancelled entry does not pull the next photo itself.
            tryAnimateFinalCardStackShift()
          }
        }
      )
      cardAnimator = this
      start()
    }
  }

  private fun createImageCard(
    photo: String,
    style: CardStyle,
    isLandscape: Boolean,
    onReady: (CardView) -> Unit,
  ): MaterialCardView {
    val wt = 235
    val ht = 176
    // Landscape cards are 235×176dp; portrait swaps them to 176×235dp.
    val block_width = if (isLandscape) wt else ht
    val block_height = if (isLandscape) ht else wt

    val card =
      MaterialCardView(ContextThemeWrapper(context, R.style.Theme_MaterialComponents_Light)).apply {
        layoutParams = LayoutParams(dpToPx(block_width), dpToPx(block_height), Gravity.CENTER)

        radius = 0f
        cardElevation = 0f
        useCompatPadding = false
        preventCornerOverlap = true
        strokeWidth = dpToPx(1)
        strokeColor = 0xFFD9D9D9.toInt()
        setCardBackgroundColor(
          ContextCompat.getColor(context, com.zalrolix.fpie.R.color.g_color_best_photo_card_bg)
        )
      }

    val imageView = AppCompatImageView(context).apply {
      layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
      )
      scaleType = ImageView.ScaleType.CENTER_CROP
    }
    card.addView(imageView)

    // The photo is kept on the card so that, when the card is replaced, its entry can be removed
    // from addedPhotos.
    card.tag = photo
    card.rotation = style.rotationDegrees
    // Stays invisible until the entry animation fades it in.
    card.alpha = 0f
    var isReady = false
    // Guards against a second ready call, so one card is animated in at most once.
    val notifyReady = fun() {
      if (!isReady) {
        isReady = true
        onReady(card)
      }
    }
    Glide.with(this)
      .load(photo)
      .listener(object : RequestListener<Drawable> {
        override fun onResourceReady(
          resource: Drawable,
          model: Any,
          target: Target<Drawable>?,
          dataSource: DataSource,
          isFirstResource: Boolean,
        ): Boolean {
          // Failure also counts as ready, so a broken image does not stall the queue; posting
          // defers the animation to the view's message queue.
          card.post { notifyReady() }
          // Returning false lets Glide still set the result on imageView.
          return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
          card.post { notifyReady() }
          return false
        }
      })
      .into(imageView)
    return card
  }

  private fun dpToPxFloat(dp: Float): Float = dp * resources.displayMetrics.density

  // Truncates toward zero: 1dp at density 2.625 gives 2px.
  private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

  private fun loadNextCard() {
    if (isEntryAnimating || pendingImages.isEmpty()) return
    val (photo, isLandscape) = pendingImages.poll() ?: return
    isEntryAnimating = true
    // Counts the cards before this one is added, so the sixth photo, with count 5, takes the
    // replace path.
    val count = cards.size
    when {
      count < 5 -> {
        val style = styleForIndex(nextStyleIndex++)
        val newCard = createImageCard(photo, style, isLandscape) { card ->
          if (cards.contains(card)) {
            // Cards that arrive while fewer than five exist always slide in from the right; a card
            // removed by reset before loading is skipped.
            animateImageCardEntry(card, style, isLandscape = false, onEnd = null)
          }
        }
        addView(newCard)
        cards.add(newCard)
        addedPhotos.add(photo)
      }
      else -> {
        val topCard = cards.firstOrNull()
        if (topCard == null) {
          isEntryAnimating = false
          return
        }
        // Read now, because topCard has left cards and its tag can't be looked up from the list by
        // the time the entry ends.
        val oldPhotoToRemove = topCard.tag as? String
        val style = styleForIndex(nextStyleIndex++)
        val newCard = createImageCard(photo, style, isLandscape) { card ->
          if (cards.contains(card)) {
            // Once the new card has entered, the oldest card leaves the stack.
            animateImageCardEntry(card, style, Random.nextBoolean()) {
              // Runs on end or cancel of the new card's entry, so the old card leaves even if that
              // animation is cut short.
              removeView(topCard)
              cards.remove(topCard)
              // Child 0 is the image view; only the last card gets a badge, appended after it.
              Glide.with(this).clear(topCard.getChildAt(0) as ImageView)
              oldPhotoToRemove?.let { addedPhotos.remove(it) }
            }
          }
        }
        addView(newCard)
        cards.add(newCard)
        addedPhotos.add(photo)
      }
    }
  }

  fun reset() {
    // Cancelling first lets the animator listener's callbacks run before the state below is cleared.
    cardAnimator?.cancel()
    cardAnimator = null
    isEntryAnimating = false
    isFinished = false
    isFinalShiftPending = false
    selectedBadge = null
    onFinalShiftDone = null
    pendingImages.clear()
    addedPhotos.clear()
    nextStyleIndex = 0
    // Stops each card's pending load so a late Glide result cannot reach a removed card.
    for (card in cards) {
      Glide.with(this).clear(card.getChildAt(0) as ImageView)
      removeView(card)
    }
    cards.clear()
  }

  private fun tryAnimateFinalCardStackShift() {
    // Requires that finalizeStack asked for it and nothing is entering or queued; clearing the
    // pending flag and setting isFinished first makes it run once.
    if (isFinalShiftPending && !isFinished && !isEntryAnimating && pendingImages.isEmpty() && cards.isNotEmpty()) {
      isFinalShiftPending = false
      isFinished = true

      val activeCards = cards
      val lastCard = activeCards.last()

      val badgeSize = dpToPx(24)
      val badgeMargin = dpToPx(8)
      val badge = AppCompatImageView(context).apply {
        layoutParams = LayoutParams(badgeSize, badgeSize).apply {
          gravity = Gravity.BOTTOM or Gravity.END
          setMargins(0, 0, badgeMargin, badgeMargin)
        }
        setImageResource(com.zalrolix.fpie.R.drawable.g_ic_photo_selected)
        alpha = 0f
        visibility = GONE
      }
      lastCard.addView(badge)
      selectedBadge = badge

      val animators = ArrayList<Animator>()
      val lastIndex = activeCards.lastIndex

      for ((index, card) in activeCards.withIndex()) {
        val end = when (index) {
          // The newest card rises 7dp while all others drop 5dp from their current positions,
          // opening a 12dp gap.
          lastIndex -> -dpToPxFloat(7f)
          else -> dpToPxFloat(5f)
        }
        animators += ObjectAnimator.ofFloat(card, TRANSLATION_Y, card.translationY, card.translationY + end)
      }

      selectedBadge?.let { b ->
        b.alpha = 0f
        b.visibility = VISIBLE
        animators += ObjectAnimator.ofFloat(b, ALPHA, 0f, 1f)
      }

      AnimatorSet().apply {
        playTogether(animators)
        duration = 500L
        interpolator = AccelerateDecelerateInterpolator()

        // The callback is taken out of the field, so only this animator's listener can run it.
        val onEnd = onFinalShiftDone
        onFinalShiftDone = null

        addListener(
          object : Animator.AnimatorListener {
            private var completed = false
            override fun onAnimationStart(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
              if (!completed) {
                completed = true
                onEnd?.invoke()
              }
            }

            // Cancelling, for example through reset, still calls the finalize callback once.
            override fun onAnimationCancel(animation: Animator) {
              if (!completed) {
                completed = true
                onEnd?.invoke()
              }
            }
          },
        )
        cardAnimator = this
        start()
      }
    }
  }

  override fun onDetachedFromWindow() {
    reset()
    // Clears animators and Glide requests before the view leaves the window.
    super.onDetachedFromWindow()
  }

  private companion object {
    /**
     * Styles repeat every five cards: index 7 gives 7 % 5 = 2, so −3°; indexes 0 and 4 give 0°.
     */
    private fun styleForIndex(index: Int): CardStyle = when (index % 5) {
      1 -> CardStyle(rotationDegrees = 4f)
      2 -> CardStyle(rotationDegrees = -3f)
      3 -> CardStyle(rotationDegrees = 5f)
      else -> CardStyle(rotationDegrees = 0f)
    }

    private const val ZERO_VALUE = 0

  }
}
