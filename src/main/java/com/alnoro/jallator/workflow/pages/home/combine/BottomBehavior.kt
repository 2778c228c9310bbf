/*
 * Lays out a head view and a bottom view inside a CoordinatorLayout, based on a stage value read
 * from the ControlBehavior attached to the head view. On the first callback about the head view,
 * it caches the parent, both views and two optional background images, then does one initial
 * layout for that stage. layoutChildren splits the parent's height between head and bottom and
 * switches which background is visible. The split fraction and the autoLayout switch come from
 * styled attributes and default to 0.33 and true.
 */
package com.alnoro.jallator.workflow.pages.home.combine

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.alnoro.jallator.main.R

class BottomBehavior(context: Context?, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context!!, attrs) {

    /**
     * These are assigned in the first onDependentViewChanged call; calling layoutChildren before
     * then throws, because lateinit properties are still unset.
     */
    private lateinit var headView: View
    private lateinit var bottomView: View
    internal lateinit var rootView: CoordinatorLayout
    internal lateinit var parentBehavior: ControlBehavior
    private var fullBackground: ImageView? = null
    private var mcBackground: ImageView? = null
    /**
     * Fraction of the parent's height kept for the bottom area; the head gets the rest.
     */
    internal val ratio : Float
    internal val autoLayout : Boolean

    init {
        val styled = context?.obtainStyledAttributes(attrs, R.styleable.attributeIdsGroup6)
        // Attribute index 9 holds the ratio; 0.33 is used when it is absent or when there is no
        // context.
        ratio = styled?.getFloat(9, 0.33f) ?:0.33f
        autoLayout = if (styled != null) {styled.getBoolean(0,true)}
        else{true}

        styled?.recycle()
    }


    internal fun layoutChildren(bottomHeight: Int){

        val headLayoutParams = headView.layoutParams as CoordinatorLayout.LayoutParams
        val bottomLayoutParams = bottomView.layoutParams as CoordinatorLayout.LayoutParams
        val initRatio = ratio
        if(autoLayout){
            // Stage 0 or below gives the head the whole parent and shows the full background
            // instead of the cropped one.
            if (parentBehavior.stage <=0) {
                headView.layout(0, 0, rootView.width, rootView.height)
                headLayoutParams.width = rootView.right - rootView.left
                headLayoutParams.height = rootView.bottom - rootView.top
                fullBackground?.visibility =View.VISIBLE
                mcBackground?.visibility =View.INVISIBLE
            } else {
                // The head ends at ratio of the parent height above its bottom, e.g. height 1000,
                // ratio 0.33 gives 670.
                val headBottom = rootView.height - rootView.height * initRatio
                headView.layout(0, 0, rootView.width, headBottom.toInt())
                mcBackground?.layout(0, 0, rootView.width, headBottom.toInt())
                headLayoutParams.width = rootView.right - rootView.left
                headLayoutParams.height = headBottom.toInt()
                // The cropped background gets the head's height, so it covers exactly the head
                // area.
                val mcLayoutParams = mcBackground?.layoutParams as FrameLayout.LayoutParams
                mcLayoutParams.width = rootView.right - rootView.left
                mcLayoutParams.height = headBottom.toInt()
                fullBackground?.visibility =View.INVISIBLE
                mcBackground?.visibility =View.VISIBLE
        }}else{
            val headBottom = rootView.height - rootView.height * initRatio
            headView.layout(0, 0, rootView.width, headBottom.toInt())
            headLayoutParams.width = rootView.right - rootView.left
            headLayoutParams.height = headBottom.toInt()
            val mcLayoutParams = mcBackground?.layoutParams as FrameLayout.LayoutParams
            mcLayoutParams.width = rootView.right - rootView.left
            mcLayoutParams.height = headBottom.toInt()
            mcBackground?.visibility =View.VISIBLE

        }
        // layout the bottom view
        bottomView.layout(0, rootView.height - bottomHeight, rootView.width, rootView.height)
        bottomLayoutParams.width = rootView.right - rootView.left
        bottomLayoutParams.height = bottomHeight
        // The top margin matches the laid-out top; for example, parent height 1000 and
        // bottomHeight 330 give 670.
        bottomLayoutParams.topMargin = rootView.height - bottomHeight

    }
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {

        // Only the head view counts as a dependency, so changes to it trigger
        // onDependentViewChanged.
        return dependency.id == com.zalrolix.fpie.R.id.headView
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Setup and the initial layout run once; later callbacks go straight to returning false.
        if(!::parentBehavior.isInitialized) {

            val dependLayoutParams = dependency.layoutParams as CoordinatorLayout.LayoutParams
            // The head view's behavior must be a ControlBehavior, or this cast throws.
            parentBehavior = dependLayoutParams.behavior as ControlBehavior
            rootView = parent
            headView = parent.findViewById(com.zalrolix.fpie.R.id.headView)
            bottomView = parent.findViewById(com.zalrolix.fpie.R.id.bottomView)
            fullBackground = parent.findViewById(com.zalrolix.fpie.R.id.iv_bg_full)
            mcBackground = parent.findViewById(com.zalrolix.fpie.R.id.iv_bg_mc)


            //init layout
            val stage = parentBehavior.stage
            if(autoLayout) {
                // Stages -1 and 0 give the bottom no height, 1 and 2 give it the whole parent, and
                // 3 gives it the ratio, e.g. 1000 × 0.33 = 330. Any other stage skips the initial
                // layout.
                when (stage) {
                    -1 -> {
                        layoutChildren(0)
                    }
                    0 -> {
                        layoutChildren(0)
                    }
                    1 -> {
                        layoutChildren(rootView.height)
                    }
                    2 -> {
                        layoutChildren(rootView.height)

                    }
                    3 -> {
                        layoutChildren((rootView.height * ratio).toInt())
                    }
                }
            }else{
                layoutChildren((rootView.height * ratio).toInt())
            }
        }
        return false
    }
}
