/*
 * Renders red-packet chat messages and keeps a process-wide cache of each packet's status and
 * whether the current user claimed it. bindContent paints the status from the cache at once. If
 * the cache holds nothing usable, it starts one background fetch whose ClaimCallback fills the
 * cache and repaints. The content layout is tagged with the packet id so late callbacks can tell
 * whether the recycled view still shows their packet. A tap fetches the packet again and hands the
 * reply to OpenCallback.
 */
package app.chat.calls

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import apkmanager.stringen.v1.StringDecoder

import app.ids.ColorIds
import app.ids.DrawableIds
import app.ids.ResourceIds
import app.ids.StringRes
import app.ids.ViewIds

import model.ChatItem

import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.views.BubbleLayout
import com.chat.uikit.chat.msgmodel.WKRedPacketContent
import com.chat.uikit.wallet.RedPacketDetailActivity
import com.chat.uikit.wallet.ViewUtils

import wallet.WalletModel

class RedPacketProvider : WKChatBaseProvider() {

    override val itemViewType: Int = 2002

    override fun createView(parentView: ViewGroup, viewType: WKChatIteMsgFromType): View {
        return LayoutInflater.from(context).inflate(ResourceIds.redPacketItemLayout, parentView, false)
    }

    override fun bindBubble(view: View, data: ChatItem, fromType: WKChatIteMsgFromType) {
        super.bindBubble(view, data, fromType)
        val msg = data.previousMsg
        val baseMsg = data.wkMsg
        // Shape comes from getMsgBgType over the previous, current and next messages; fill, border
        // and shadow are then cleared so only the card's own background shows.
        val paintStroke = getMsgBgType(msg, baseMsg, data.nextMsg)
        val bubbleLayout = view.findViewById<BubbleLayout>(ViewIds.bubbleLayout)
        bubbleLayout.setStyle(paintStroke, fromType, itemViewType)
        bubbleLayout.setBubbleNormalColor(android.R.color.transparent)
        bubbleLayout.setBubbleSelectedColor(android.R.color.transparent)
        bubbleLayout.setBubbleBorderSize(0)
        bubbleLayout.setShadowRadius(0f)
    }

    override fun bindMeta(position: Int, view: View, data: ChatItem, fromType: WKChatIteMsgFromType) {
        super.bindMeta(position, view, data, fromType)
        val bubbleLayout = view.findViewById<BubbleLayout>(ViewIds.bubbleLayout)
        applyBubble(bubbleLayout, data)
    }

    override fun bindContent(position: Int, view: View, data: ChatItem, fromType: WKChatIteMsgFromType) {
        val mainContent = view.findViewById<LinearLayout>(ViewIds.contentLayout)
        // The card is 85% of the available width: a width of 300 px gives 255 px, truncated toward
        // zero.
        val maxWidth = (getViewWidth(fromType, data) * 0.85).toInt()
        mainContent.layoutParams.width = maxWidth
        val mInsideContent = view.findViewById<LinearLayout>(ViewIds.insideLayout)
        // 76 dp converted to pixels; at density 2.0 that is 152 px.
        mInsideContent.minimumHeight = (76 * view.resources.displayMetrics.density).toInt()
        val bubbleLayout = view.findViewById<BubbleLayout>(ViewIds.bubbleLayout)
        ViewUtils.applyPressEffect(bubbleLayout)
        val content = data.wkMsg.baseContentMsgModel as WKRedPacketContent
        val tvGreeting = view.findViewById<TextView>(ViewIds.greetingTv)
        tvGreeting.text = if (content.greeting.isNullOrEmpty()) {
            context.getString(StringRes.redPacketDefaultGreeting)
        } else {
            content.greeting
        }
        // The tag must be set before the fetch below, so its callback can compare against it.
        mainContent.tag = content.packetId
        val entry = getEntry(content.packetId)
        // Draws from the cache first; with no usable entry the packet is treated as unclaimed and
        // the message's own status is used.
        refreshStatus(view, content, entry?.isClaimed == true, entry?.status)
        loadClaimStatus(view, mainContent, content)
        bindBubble(view, data, fromType)
        // Horizontal padding of 8 dp is set after bindBubble, keeping the existing top and bottom
        // padding.
        bubbleLayout.setPadding((8 * view.resources.displayMetrics.density).toInt(), bubbleLayout.paddingTop, (8 * view.resources.displayMetrics.density).toInt(), bubbleLayout.paddingBottom)
        bubbleLayout.setOnClickListener {
            val senderName = if (content.senderName.isNullOrEmpty()) content.senderUid else content.senderName
            // Each tap fetches fresh packet data rather than using the cache, because the dialog
            // is built from the reply's total, count and sender.
            WalletModel.getInstance().getRedPacket(
                content.packetId,
                OpenCallback(
                    { openRedPacketDetail(content) },
                    this,
                    content,
                    senderName,
                    data,
                    mainContent,
                    view
                )
            )
        }
    }

    /**
     * Called from bindContent and from both callbacks, and a null status falls back to the
     * message's status. A claimed packet or either final status fades the background. The label
     * shows claimed first, then each final status, and otherwise the sender name in smaller,
     * coloured text.
     */
    fun refreshStatus(view: View, content: WKRedPacketContent, isClaimed: Boolean, status: String?) {
        val actualStatus = status ?: content.status
        val inside = view.findViewById<LinearLayout>(ViewIds.insideLayout)
        val isFinalStatus = actualStatus == StringDecoder._se_v1("").intern() || actualStatus == StringDecoder._se_v1("").intern()
        val isFadedOut = isClaimed || isFinalStatus
        inside.setBackgroundResource(
            if (isFadedOut) DrawableIds.redPacketBgFaded
            else DrawableIds.redPacketBg
        )
        val tvQuickInfo = view.findViewById<TextView>(ViewIds.quickInfoTv)
        if (isClaimed) {
            tvQuickInfo.text = context.getString(StringRes.redPacketClaimed)
            tvQuickInfo.setTextColor(Color.WHITE)
            tvQuickInfo.textSize = 11f
        } else if (actualStatus == StringDecoder._se_v1("").intern()) {
            tvQuickInfo.text = context.getString(StringRes.redPacketEnded)
            tvQuickInfo.setTextColor(Color.WHITE)
            tvQuickInfo.textSize = 11f
        } else if (actualStatus == StringDecoder._se_v1("").intern()) {
            tvQuickInfo.text = context.getString(StringRes.redPacketClosed)
            tvQuickInfo.setTextColor(Color.WHITE)
            tvQuickInfo.textSize = 11f
        } else {
            val displayName = if (content.senderName.isNullOrEmpty()) content.senderUid else content.senderName
            tvQuickInfo.text = displayName
            tvQuickInfo.setTextColor(ContextCompat.getColor(context, ColorIds.redPacketSenderColor))
            tvQuickInfo.textSize = 10f
        }
    }

    /**
     * Skips the network when there is no id, a usable cache entry exists, the message already
     * carries a final status, or a request for this id is pending. Set.add returning false means
     * another bind already started one, so at most one request per id is in flight.
     */
    private fun loadClaimStatus(view: View, mainContent: LinearLayout, content: WKRedPacketContent) {
        val packetId = content.packetId ?: return
        if (packetId.isEmpty()) return
        val entry = getEntry(packetId)
        if (entry != null) return
        if (content.status == StringDecoder._se_v1("").intern() || content.status == StringDecoder._se_v1("").intern()) return
        if (!pendingPacketIds.add(packetId)) return

        WalletModel.getInstance().getRedPacket(
            packetId,
            ClaimCallback(packetId, mainContent, this, view, content)
        )
    }

    private fun openRedPacketDetail(content: WKRedPacketContent) {
        val intent = Intent(context, RedPacketDetailActivity::class.java)
        intent.putExtra(StringDecoder._se_v1("").intern(), content.packetId)
        context.startActivity(intent)
    }

    /**
     * timestamp is when the entry was written, in epoch milliseconds, and getEntry uses it for the
     * one-minute expiry.
     */
    data class CacheEntry(val status: String, val isClaimed: Boolean, val timestamp: Long)

    companion object {
        /**
         * Keyed by packet id and shared by every provider instance and both callbacks; nothing
         * here removes entries.
         */
        val redPacketCache = mutableMapOf<String, CacheEntry>()

        // Claimed entries and entries with a final status never go stale; others are trusted for one minute.
        fun getEntry(packetId: String?): CacheEntry? {
            if (packetId.isNullOrEmpty()) return null
            val entry = redPacketCache[packetId] ?: return null
            if (entry.isClaimed || entry.status == StringDecoder._se_v1("").intern() || entry.status == StringDecoder._se_v1("").intern()) {
                return entry
            }
            // An entry written 45 s ago is returned, while one written 61 s ago gives null, so
            // bindContent fetches again.
            if (System.currentTimeMillis() - entry.timestamp < 60_000) return entry
            return null
        }

        /**
         * Marks a packet claimed, keeps any cached status or uses an empty one, and refreshes the
         * timestamp.
         */
        fun saveEntry(packetId: String?) {
            if (packetId.isNullOrEmpty()) return
            val old = redPacketCache[packetId]
            redPacketCache[packetId] = CacheEntry(old?.status ?: "", true, System.currentTimeMillis())
        }

        // Packet ids whose status request is still in flight.
        val pendingPacketIds = mutableSetOf<String>()
    }
}
