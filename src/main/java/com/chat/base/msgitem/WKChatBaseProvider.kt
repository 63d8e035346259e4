package com.chat.base.msgitem

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.config.UserConfig
import com.chat.base.views.BubbleLayout
import com.chat.uikit.R
import com.xinbida.wukongim.entity.WKMsg

import model.ChatItem

/**
 * The base of the chat list's message providers, one per content type ([itemViewType]). A
 * provider's row is [layoutId]; by default a row on the sender's side holding the view that
 * [createView] makes. Binding a row runs [bindMeta], [bindBubble], then [bindContent]; a partial
 * refresh (a payload) runs [refreshContent].
 */
abstract class WKChatBaseProvider : BaseItemProvider<ChatItem>() {

    override val layoutId: Int
        get() = R.layout.wk_chat_item_base

    /** The content view of a row; null when [layoutId] is the whole row. */
    open fun createView(parentView: ViewGroup, fromType: WKChatIteMsgFromType): View? = null

    /** Puts the row on its sender's side. */
    open fun bindMeta(position: Int, view: View, item: ChatItem, fromType: WKChatIteMsgFromType) {
        val container = view.findViewById<LinearLayout>(R.id.chatContentLayout) ?: return
        container.gravity = if (fromType == WKChatIteMsgFromType.SEND) Gravity.END else Gravity.START
    }

    open fun bindBubble(view: View, item: ChatItem, fromType: WKChatIteMsgFromType) {}

    abstract fun bindContent(position: Int, view: View, item: ChatItem, fromType: WKChatIteMsgFromType)

    open fun refreshContent(item: ChatItem, view: View, fromType: WKChatIteMsgFromType) {}

    override fun convert(helper: BaseViewHolder, item: ChatItem) {
        val fromType = getFromType(item)
        val view = helper.itemView
        val container = view.findViewById<ViewGroup>(R.id.chatContentLayout)
        if (container != null && container.tag != fromType) {
            container.removeAllViews()
            createView(container, fromType)?.let { container.addView(it) }
            container.tag = fromType
        }
        val position = helper.bindingAdapterPosition
        bindMeta(position, view, item, fromType)
        bindBubble(view, item, fromType)
        bindContent(position, view, item, fromType)
    }

    override fun convert(helper: BaseViewHolder, item: ChatItem, payloads: List<Any>) {
        refreshContent(item, helper.itemView, getFromType(item))
    }

    /** A message is on the sending side when this user sent it. */
    fun getFromType(item: ChatItem): WKChatIteMsgFromType {
        val uid = UserConfig.getInstance().uid
        val from = item.wkMsg?.fromUID
        return if (!TextUtils.isEmpty(uid) && uid == from) WKChatIteMsgFromType.SEND else WKChatIteMsgFromType.RECEIVED
    }

    /** How a message's bubble joins those of the same sender before and after it. */
    fun getMsgBgType(previousMsg: WKMsg?, msg: WKMsg?, nextMsg: WKMsg?): WKMsgBgType {
        val joinsPrevious = sameSender(previousMsg, msg)
        val joinsNext = sameSender(msg, nextMsg)
        return when {
            joinsPrevious && joinsNext -> WKMsgBgType.CENTER
            joinsPrevious -> WKMsgBgType.BOTTOM
            joinsNext -> WKMsgBgType.TOP
            else -> WKMsgBgType.SINGLE
        }
    }

    /** The widest a row's content may be: the screen less the avatar margins on both sides. */
    fun getViewWidth(fromType: WKChatIteMsgFromType, item: ChatItem): Int {
        val metrics = context.resources.displayMetrics
        return metrics.widthPixels - (2 * AVATAR_MARGIN_DP * metrics.density).toInt()
    }

    /** Gives a content view the bubble of its place in the run and its side. */
    fun applyBubble(view: View?, item: ChatItem) {
        if (view == null) return
        val bgType = getMsgBgType(item.previousMsg, item.wkMsg, item.nextMsg)
        val fromType = getFromType(item)
        if (view is BubbleLayout) {
            view.setStyle(bgType, fromType, itemViewType)
        } else {
            view.background = BubbleLayout.createBackground(view.context, bgType, fromType, 0)
        }
    }

    private fun sameSender(a: WKMsg?, b: WKMsg?): Boolean {
        if (a == null || b == null || TextUtils.isEmpty(a.fromUID)) return false
        return a.fromUID == b.fromUID && a.channelID == b.channelID
    }

    private companion object {
        const val AVATAR_MARGIN_DP = 60
    }
}
