/*
 * Draws the money-transfer card in the chat list and keeps a process-wide cache of transfer
 * statuses keyed by order number. bindContent sets the card width, amount, note and an immediate
 * status, then calls queryTransferStatus. That method asks WalletModel for the live status only
 * when no fresh cached status exists and the message's own status is not pending.
 * TransferQueryCallback stores the answer in orderStatusMap, clears the order from pendingOrderNos
 * and rebinds the status if the card's tag still matches the order. Tapping the bubble opens
 * TransferDetailActivity for that order.
 */
package app.chat.calls

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import apkmanager.stringen.v1.StringDecoder
import app.ids.DrawableIds
import app.ids.ResourceIds
import app.ids.ViewIds
import model.ChatItem
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.msgitem.WKMsgBgType
import com.chat.base.views.BubbleLayout
import com.chat.uikit.chat.msgmodel.WKTransferContent
import com.chat.uikit.wallet.TransferDetailActivity
import com.chat.uikit.wallet.WalletLedgerFormatter
import wallet.WalletModel

class TransferMsgProvider : WKChatBaseProvider() {

    /**
     * Plain mutable collections shared by every provider instance and by TransferQueryCallback.
     */
    companion object {
        // 订单号 -> (状态, 写入时间)
        internal val orderStatusMap = mutableMapOf<String, Pair<String, Long>>()
        // 正在查询中的订单号
        internal val pendingOrderNos = mutableSetOf<String>()

        // 最近一次写入状态的订单号
        private var lastOrderNo: String? = null

        /**
         * Returns a cached status if it is pending, whatever its age, or if it was written under
         * 60 000 ms ago. For example, a non-pending status stored 61 000 ms ago yields null, so
         * callers fall back and a new query may start.
         */
        private fun getValidStatus(orderNo: String): String? {
            val entry = orderStatusMap[orderNo] ?: return null
            val status = entry.first
            val timestamp = entry.second

            return if (isPendingStatus(status) || System.currentTimeMillis() - timestamp < 60_000) {
                status
            } else {
                null
            }
        }

        /**
         * Read-and-clear: a second call returns null until putStatus records another order.
         */
        fun takeLastOrderNo(): String? {
            val orderNo = lastOrderNo
            lastOrderNo = null
            return orderNo
        }

        /**
         * Ignores timestamps: every entry whose status is not pending is removed, and pending
         * entries of any age are kept.
         */
        fun removeExpiredStatus() {
            val iterator = orderStatusMap.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val status = entry.value.first
                if (!isPendingStatus(status)) {
                    iterator.remove()
                }
            }
        }

        /**
         * A status counts as pending when it equals one of three decoded strings; null equals none
         * of them, so it is not pending.
         */
        fun isPendingStatus(status: String?): Boolean {
            return status == StringDecoder._se_v1("").intern()
                    || status == StringDecoder._se_v1("").intern()
                    || status == StringDecoder._se_v1("").intern()
        }

        fun putStatus(orderNo: String, status: String) {
            // Empty order numbers are dropped, so they neither enter the map nor become
            // lastOrderNo.
            if (orderNo.isEmpty()) return
            orderStatusMap[orderNo] = Pair(status, System.currentTimeMillis())
            lastOrderNo = orderNo
        }
    }

    private fun resolveStatus(orderNo: String?, fallback: String?): String? {
        // A null or empty order number always uses the message's own status; otherwise a fresh
        // cached status wins.
        if (orderNo.isNullOrEmpty()) {
            return fallback
        }
        return getValidStatus(orderNo) ?: fallback
    }

    private fun queryTransferStatus(view: View, rootView: LinearLayout, transfer: WKTransferContent, isMine: Boolean) {
        val orderNo = transfer.orderNo
        // No network call is made without an order number, when a fresh cached status exists, or
        // when the message already carries a pending status.
        if (orderNo.isNullOrEmpty() || getValidStatus(orderNo) != null || isPendingStatus(transfer.status)) {
            return
        }
        // add returns false while the same order is already being queried, so rebinding a recycled
        // card during a request sends no duplicate.
        if (!pendingOrderNos.add(orderNo)) {
            return
        }
        WalletModel.getInstance().getTransfer(orderNo, TransferQueryCallback(orderNo, rootView, this, view, transfer, isMine))
    }

    internal fun bindStatusView(view: View, transfer: WKTransferContent, status: String?, isMine: Boolean) {
        val tvStatus: TextView = view.findViewById(ViewIds.transferStatusTv)
        // A null or empty status hides the label. The icon and card background switch to their
        // pending variants only for pending statuses.
        if (status.isNullOrEmpty()) {
            tvStatus.visibility = View.GONE
        } else {
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = WalletLedgerFormatter.normalizeLabelWithFlag(status, isMine)
        }

        val icon = view.findViewById<ImageView>(ViewIds.transferStatusIv)
        if (icon != null) {
            icon.setImageResource(if (isPendingStatus(status)) DrawableIds.transferIconPending else DrawableIds.transferIcon)
        }
        val rootView = view.findViewById<LinearLayout>(ViewIds.transferCardLayout)
        if (isPendingStatus(status)) {
            rootView.setBackgroundResource(DrawableIds.transferBgPending)
        } else {
            rootView.setBackgroundResource(DrawableIds.transferBg)
        }
    }

    override val itemViewType: Int
        get() = 2001

    override fun createView(parentView: ViewGroup, type: WKChatIteMsgFromType): View {
        val view = LayoutInflater.from(context).inflate(ResourceIds.transferCardItemLayout, parentView, false)
        return view
    }

    override fun bindBubble(view: View, chatItem: ChatItem, type: WKChatIteMsgFromType) {
        super.bindBubble(view, chatItem, type)
        val bgType: WKMsgBgType = getMsgBgType(chatItem.previousMsg, chatItem.wkMsg, chatItem.nextMsg)
        val bubbleLayout = view.findViewById<BubbleLayout>(ViewIds.bubbleLayout)
        // The style uses 2001, the same value as itemViewType.
        bubbleLayout.setStyle(bgType, type, 2001)
        // The bubble is made transparent with no border or shadow, so only the card's own
        // background shows.
        bubbleLayout.setBubbleNormalColor(android.R.color.transparent)
        bubbleLayout.setBubbleSelectedColor(android.R.color.transparent)
        bubbleLayout.setBubbleBorderSize(0)
        bubbleLayout.setShadowRadius(0f)
    }

    override fun bindMeta(i: Int, view: View, iMsg: ChatItem, type: WKChatIteMsgFromType) {
        super.bindMeta(i, view, iMsg, type)
        applyBubble(view.findViewById(ViewIds.bubbleLayout), iMsg)
    }

    override fun bindContent(i: Int, view: View, iMsg: ChatItem, type: WKChatIteMsgFromType) {
        val rootView = view.findViewById<LinearLayout>(ViewIds.contentLayout)
        var layoutParams = rootView.layoutParams
        // The content layout gets 85% of the available width, for example 400 px becomes 340 px.
        layoutParams.width = (getViewWidth(type, iMsg!!) * 0.85).toInt()
        //设置内容
        val transfer: WKTransferContent = iMsg.wkMsg.baseContentMsgModel as WKTransferContent
        val tvTitle = view.findViewById<TextView>(ViewIds.transferAmountTv)
        // The yuan string is shown when present; otherwise amountCents is formatted.
        val amountText = if (!transfer.amountYuan.isNullOrEmpty()) transfer.amountYuan else WalletLedgerFormatter.formatAmountCents(transfer.amountCents)
        tvTitle.text = StringDecoder._se_v1("").intern() + amountText
        val tvNote = view.findViewById<TextView>(ViewIds.transferNoteTv)
        if (!transfer.note.isNullOrEmpty()) {
            tvNote.visibility = View.VISIBLE
            tvNote.text = transfer.note
        } else {
            tvNote.visibility = View.GONE
        }
        val isMine: Boolean = type == WKChatIteMsgFromType.SEND
        val orderNo = transfer.orderNo
        // TransferQueryCallback compares this tag with its order number to skip updating a view
        // recycled for another order.
        rootView.tag = orderNo
        // Shows the cached or message status right away so the card has a status while the query
        // runs.
        bindStatusView(view, transfer, resolveStatus(orderNo, transfer.status), isMine)
        queryTransferStatus(view, rootView, transfer, isMine)

        // 缩小转账卡片气泡左右内边距，紧凑不留多余空白
        bindBubble(view, iMsg, type)
        val bl = view.findViewById<BubbleLayout>(ViewIds.bubbleLayout)
        // Converts 8dp to pixels, for example density 2.75 gives 22 px, and applies it left and
        // right while top and bottom padding stay unchanged.
        val sidePadding = (8 * view.resources.displayMetrics.density).toInt()
        bl.setPadding(sidePadding, bl.paddingTop, sidePadding, bl.paddingBottom)

        view.findViewById<BubbleLayout>(ViewIds.bubbleLayout).setOnClickListener {
            openTransferDetail(transfer, this, it)
        }
    }

    private fun openTransferDetail(
        transfer: WKTransferContent,
        provider: TransferMsgProvider,
        view: View,
    ) {
        val orderNo = transfer.orderNo
        // Without an order number, tapping the card does nothing.
        if (orderNo.isNullOrEmpty()) {
            return
        }
        val intent = Intent(provider.context, TransferDetailActivity::class.java)
        // The order number is passed to the detail screen under a decoded extra key.
        intent.putExtra(StringDecoder._se_v1("").intern(), transfer.orderNo)
        provider.context.startActivity(intent)
    }
}
