/*
 * Backs a RecyclerView of AI message cards, newest at position 0. addMessage records
 * latestMessage, then either swaps out the placeholder in place or inserts a new first item. A
 * swap carries textUpdatePayload, so the three-argument onBindViewHolder types the text out
 * through TypeWriterTextView.animateText, while other binds set the text at once. Every bind
 * attaches new click listeners to the card and its delete icon.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager

import java.util.Date

class AIMessageTextOptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * addMessage puts each new message at index 0, so the list runs newest first; a null entry
     * binds as empty text.
     */
    val messages = arrayListOf<ChatGPTMessage?>()

    var latestMessage: ChatGPTMessage? = null
    /**
     * Marker matched by the payload bind; a non-empty payload list whose first entry is anything
     * else returns without rebinding the item.
     */
    private val textUpdatePayload = 34

    /**
     * One shared instance with empty text; contains, remove and the == test in the full bind find
     * it through ChatGPTMessage's equals, and it binds with its delete icon hidden.
     */
    val placeholderMessage = ChatGPTMessage("", "", "", "", Date())

    @JvmField var enabled = true

    companion object {
        const val VIEW_TYPE_TEXT = 0
    }

    fun addMessage(message: ChatGPTMessage) {
        latestMessage = message
        val hadPlaceholder = messages.contains(placeholderMessage)
        if (hadPlaceholder) {
            messages.remove(placeholderMessage)
        }
        messages.add(0, message)
        // The message takes the placeholder's place at position 0, and the payload sends that
        // rebind to the typewriter path instead of a full bind; without a placeholder the list
        // grows by the new first item.
        if (hadPlaceholder) notifyItemChanged(0, textUpdatePayload) else notifyItemInserted(0)
    }

    @JvmField var actionCallback: Function2<ChatGPTMessage?, CategoryViewHolder?, Unit>? = null

    var animListener: TypeWriterTextView.IAnimeListener? = null

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_TEXT
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        holder as CategoryViewHolder

        // TextUtils.equals compares texts rather than objects, so any item whose text matches the
        // latest message counts as latest, and two null texts also match.
        val isLatestMsg = TextUtils.equals(latestMessage?.message, message?.message)
        holder.apply {
            this.boundMessage = message

            if (message == placeholderMessage) {
                deleteView.visibility = View.GONE
            } else {
                deleteView.visibility = View.VISIBLE
            }

            // Update text message
            textView.setText(message?.message ?: "")
            textView.animListener = animListener
            textView.textView.apply {
                setPadding(0, 0, 0, 0)
                textSize = 14.55f
            }

            if (isLatestMsg) {
                itemView.background = itemView.context.getDrawable(R.drawable.chatgpt_message_bg)
            }
            else {
                itemView.background = itemView.context.getDrawable(R.drawable.chatgpt_message_bg)
            }
            // The two calls pass holder and adapter in opposite order, selecting different
            // CategoryClickListener constructors for the card and for the delete icon.
            itemView.setOnClickListener(CategoryClickListener(this, this@AIMessageTextOptionAdapter))
            deleteView.setOnClickListener(CategoryClickListener(this@AIMessageTextOptionAdapter, this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryViewHolder(parent)
    }

    /**
     * An empty payload list falls through to the full bind; the typewriter payload instead reruns
     * the text with animation, plus the delete icon, background and listeners.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            if (payloads[0] == textUpdatePayload) {
                (holder as? CategoryViewHolder)?.apply {
                    val dt = messages[position]
                    val isDt = TextUtils.equals(latestMessage?.message, messages[position]?.message)

                    boundMessage = dt
                    // The icon stays hidden after the typing finishes; only a later full bind of a
                    // non-placeholder item shows it again.
                    deleteView.visibility = View.GONE
                    // Speed comes from the cached config and falls back to 100L when that chain
                    // yields null, as it does before any config is cached.
                    textView.animateText(dt?.message ?: "", ChatGPTConfigManager.chatGPTConfig?.messageAnimationInterval ?: 100L) {
                    }
                    if (isDt) {
                        itemView.background = itemView.context.getDrawable(R.drawable.chatgpt_message_bg)
                    }
                    else {
                        itemView.background = itemView.context.getDrawable(R.drawable.chatgpt_message_bg)
                    }

                    itemView.setOnClickListener(CategoryClickListener(this, this@AIMessageTextOptionAdapter))
                    deleteView.setOnClickListener(CategoryClickListener(this@AIMessageTextOptionAdapter, this))
                }
            }
            return
        }

        onBindViewHolder(holder, position)
    }

    inner class CategoryViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_aimessage, parent, false)) {

        val textView: TypeWriterTextView = itemView.findViewById(R.id.textOptionAppCompatTextView)
        val deleteView: ImageView = itemView.findViewById(R.id.ivDelete)
        @JvmField var boundMessage: ChatGPTMessage? = null

        init {
            // Card width is the screen width minus 60 dp in pixels, set once per holder whatever
            // the parent's own width.
            itemView.layoutParams.width = DeviceUtil.getScreenWidth(parent.context) - DeviceUtil.dipToPixels(60F)
        }
    }
}
