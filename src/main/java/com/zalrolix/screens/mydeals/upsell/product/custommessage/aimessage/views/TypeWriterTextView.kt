/*
 * A scrolling container around an inflated, non-focusable EditText that can reveal text word by
 * word. animateText zips the words with an interval timer, appends each word on the main thread,
 * scrolls to the bottom and finally runs an optional callback. isAnimating and the stored
 * disposable are shared with onTouchEvent and onDetachedFromWindow, and animListener hears each
 * start and stop.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.alnoro.jallator.workflow.pages.home.HomeTouchListener
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class TypeWriterTextView : NestedScrollView {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    lateinit var editText: EditText
    private var disposable: Disposable? = null
    var animListener: IAnimeListener? = null
    var isAnimating = false
    val textView: TextView
        get() = editText

    interface IAnimeListener {
        fun onAnimationChanged(isAnimation: Boolean)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // While a run is active the container neither scrolls nor consumes touches.
        return if (isAnimating) false else super.onTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        // A disposed stream never reaches onComplete, so the flag and listener are reset here
        // instead, and the completion callback does not run.
        if (isAnimating) {
            disposable?.dispose()
            isAnimating = false
            animListener?.onAnimationChanged(false)
        }
        super.onDetachedFromWindow()
    }

    fun initViews() {
        overScrollMode = OVER_SCROLL_NEVER
        this.isVerticalScrollBarEnabled = false
        editText = LayoutInflater.from(context).inflate(R.layout.view_type_writer_text_view, this, true)
            .findViewById(R.id.acet)
        editText.setOnTouchListener(HomeTouchListener(3))
        editText.inputType = editText.inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        editText.isFocusable = false

        val mediumTf = Typeface.createFromAsset(AppInfo.getApplication().assets, "fonts/ProximaNova-Medium.otf")
        editText.typeface = mediumTf
    }

    /**
     * 逐个 显示 消息
     *
     * @param text           要显示的消息
     * @param intervalMillis 显示的间隔[毫秒]
     *
     */
    fun animateText(
        text: CharSequence, intervalMillis: Long, callbackWhenComplete: (() -> Any?)? = null
    ) {
        // Cancelling the previous run stops two streams from appending to the same field; the
        // cancelled run's completion callback is never invoked.
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        val isSpanned = text is Spanned
        isAnimating = true
        editText.setText("")
        // Splitting on single spaces keeps empty entries: "a  b" yields "a", "", "b", and an empty
        // text yields one empty word.
        val textArray = text.split(" ")
        val characters = Observable.fromIterable(textArray)
        // The first tick comes after one interval, so three words at 100 ms finish after about 300
        // ms; take bounds the timer to the word count.
        val timer = Observable.interval(intervalMillis, intervalMillis, TimeUnit.MILLISECONDS)
        val zip = Observable.zip(
            characters, timer.take(textArray.size.toLong())
        ) { t1: String, _: Long -> t1 }
        // Interval emits on RxJava's computation scheduler, so observing on the main thread is
        // needed before touching the views.
        zip.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(e: Disposable) {
                    disposable = e
                    animListener?.onAnimationChanged(true)
                }

                override fun onNext(t: String) {
                    // Words are rejoined with single spaces, so "Hi there" shows "Hi" and then "Hi
                    // there", matching the source offsets when the source had single spaces.
                    editText.setText(
                        if (editText.text?.isEmpty() != true) {
                            "${editText.text.toString()} $t"
                        } else {
                            // first word, add into first line.
                            t
                        }.let {
                            if (isSpanned) {
                                // 复制span
                                (text as? Spanned)?.withExactSpan(it)
                            } else {
                                it
                            }
                        }
                    )
                    // scroll down
                    fullScroll(FOCUS_DOWN)
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                    // animation complete callbacks
                    isAnimating = false
                    animListener?.onAnimationChanged(false)
                    callbackWhenComplete?.invoke()
                }
            })
    }

    fun setText(text: String) {
        editText.setText(text)
    }
}

/**
 * Copies only the StyleSpans of the receiver onto a new SpannableString of text, clamping each end
 * to text's length and dropping spans that then become empty. For example, bold at 6..11 of "Hello
 * world" is dropped for "Hello" (6 < 5 fails) and kept for "Hello world".
 */
fun Spanned.withExactSpan(text: CharSequence): SpannableString {
    val spannable = SpannableString(text)
    val spans = getSpans(0, length, StyleSpan::class.java)
    spans.forEach {
        val start = getSpanStart(it).coerceAtLeast(0)
        val end = getSpanEnd(it).coerceAtMost(text.length)
        val flags = getSpanFlags(it)
        if (start < end) {
            spannable.setSpan(it, start, end, flags)
        }
    }
    return spannable
}
