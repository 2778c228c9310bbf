/*
 * Builds the pages of a seemingly endless book-size pager, where each page stacks one image view
 * per size entry, all showing the image at the same index and sharing the height equally. The
 * reported count repeats the first entry's image list 2000 times, and instantiateItem maps a pager
 * position back to an image index with a modulo, so every entry's list must hold at least as many
 * images as the first. Each view gets its book image, an optional burst icon scaled to the
 * measured view size, and a click that reports its size entry to the listener.
 */
package com.zalrolix.calendar.workflow.pages.selectsize

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.zalrolix.calendar.databinding.CalItemBookSizePageViewBinding
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.CALBookSizeImageView

class CALBookSizePagerAdapter(
    val activity: CALSelectSizeActivity,
    val bookSizeInfoList: ArrayList<CALBookSizeInfo>,
    val photoBook: CALPhotoBook,
    val itemListener: CALBookSizeImageView.ViewPagerItemListener?
) : PagerAdapter() {
    override fun getCount(): Int {
        // Example: 3 images give 6000 pages, and position 4001 later maps to image 2. An empty
        // first list gives 0 pages.
        return bookSizeInfoList[0].images.size * 2000
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the inflated root view itself as the page key, so an identity
        // check is enough.
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = CalItemBookSizePageViewBinding.inflate(activity.layoutInflater, container, false)
        val realPosition = position % bookSizeInfoList[0].images.size
        val count = bookSizeInfoList.size
        // Each child below is added with height 0 and weight 1, so a weightSum equal to the entry
        // count splits the height evenly; with 3 entries each view gets a third.
        val weightSum = count * 1.0f
        binding.rootView.weightSum = weightSum
        bookSizeInfoList.forEach { bookSizeInfo ->
            val view = CALBookSizeImageView(container.context, null)
            val waitSize = bookSizeInfo.images
            // A link is loaded through the image loader, with the local resource shown for an
            // empty URI or a failed load; without a link the resource is shown directly.
            if (!TextUtils.isEmpty(waitSize[realPosition].link)) {
                val options = FPDisplayImageOptions.Builder()
                    .showImageForEmptyUri(waitSize[realPosition].sourceIndex).showImageOnFail(waitSize[realPosition].sourceIndex)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build()
                FPImageLoader.getInstance().displayImageWithOptions(waitSize[realPosition].link, view.binding.bookImage, options)
            } else {
                view.binding.bookImage.setImageResource(waitSize[realPosition].sourceIndex)
            }

            val bookSize = waitSize[realPosition]
            val iconLocation = waitSize[realPosition].iconLocation
            iconLocation?.let {
                // Laid out once the book image has been measured
                view.binding.bookImage.post { view.layoutWaterMark(it, bookSize, photoBook) }
            }

            val burstImageView: ImageView = view.binding.burstImage
            // A zero foreground size would divide by zero below, so the burst image is collapsed
            // instead. Otherwise the icon rectangle is scaled from foreground coordinates to the
            // measured view size: a view 300 px wide, an icon 60 wide and a 600-wide foreground
            // give a 30 px width. Margins are set only if the layout params support them.
            if (bookSize.foregroundWidth == 0 || bookSize.foregroundHeight == 0) {
                burstImageView.getLayoutParams().width = 0
                burstImageView.getLayoutParams().height = 0
            } else {
//          根据缩放比例重新计算图片和位置
                burstImageView.getLayoutParams().width = (CALSelectSizeHelper.getViewSize().width * (bookSize.iconLocation?.width() ?: 0f) / bookSize.foregroundWidth).toInt()
                burstImageView.getLayoutParams().height = (CALSelectSizeHelper.getViewSize().height * (bookSize.iconLocation?.height() ?: 0f) / bookSize.foregroundHeight).toInt()
                (burstImageView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin =
                    (CALSelectSizeHelper.getViewSize().width * (bookSize.iconLocation?.left ?: 0f) / bookSize.foregroundWidth).toInt()
                (burstImageView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                    (CALSelectSizeHelper.getViewSize().height * (bookSize.iconLocation?.top ?: 0f) / bookSize.foregroundHeight).toInt()
            }
            val icon = bookSize.icon
            if (TextUtils.isEmpty(icon)) {
                burstImageView.visibility = View.GONE
            } else {
                burstImageView.visibility = View.VISIBLE
                // Icons starting with https are fetched remotely with the view's options; any
                // other non-empty value is parsed as a drawable resource id, so it must be
                // numeric.
                if (icon!!.startsWith("https")) {
                    FPImageLoader.getInstance().displayImageWithOptions(icon, burstImageView, view.options)
                } else {
                    burstImageView.setImageResource(icon.toInt())
                }
            }
            // The whole size entry, not the image index, is reported when its book image is
            // tapped.
            view.binding.bookImage.setOnClickListener {
                itemListener?.onBookSizeSelected(bookSizeInfo) }
            binding.rootView.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        // The page is added to the container here, and destroyItem removes the same root view.
        container.addView(binding.root)
        return binding.root
    }
}
