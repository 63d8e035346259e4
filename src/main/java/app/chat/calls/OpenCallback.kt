/*
 * Decides what a tap on a red-packet bubble does once the packet's details arrive. A failed
 * request, a packet the current user already claimed, or one they sent opens the detail screen;
 * otherwise an OpenRedPacketDialog is shown. When the dialog reports a claim, the cache entry is
 * marked claimed, a claim tip is inserted into the same channel, and the bubble is redrawn if the
 * row still shows this packet.
 */
package app.chat.calls

import android.view.View
import android.widget.LinearLayout

import model.ChatItem

import com.chat.base.config.UserConfig
import com.chat.uikit.chat.msgmodel.WKRedPacketClaimTipContent
import com.chat.uikit.chat.msgmodel.WKRedPacketContent
import com.chat.uikit.wallet.entity.WalletClaimResult
import com.chat.uikit.wallet.entity.WalletRedPacket
import com.chat.uikit.wallet.OpenRedPacketDialog

import app.net.SimpleCallback

class OpenCallback(
    private val openDetail: () -> Unit,
    private val provider: RedPacketProvider,
    private val content: WKRedPacketContent,
    private val sender: String?,
    private val data: ChatItem,
    private val mainContent: LinearLayout,
    private val view: View
) : SimpleCallback<WalletRedPacket> {
    override fun onSuccess(data: WalletRedPacket) {
        handlePacket(data)
    }

    override fun onFailure(code: Int, msg: String?) {
        openDetail()
    }

    private fun handlePacket(packet: WalletRedPacket) {
        val myUid = UserConfig.getInstance().getUid()
        val alreadyClaimed = packet.claims?.any { it.claimer_uid == myUid } == true
        val isSender = packet.sender_uid == myUid
        // Senders and past claimers are never offered the dialog.
        if (alreadyClaimed || isSender) {
            openDetail()
        } else {
            val dialog = OpenRedPacketDialog(
                provider.context,
                content.packetId,
                sender,
                content.greeting,
                packet.total_yuan ?: "",
                packet.count,
                packet.sender_uid ?: content.senderUid
            )
            dialog.setOnClaimListener { result ->
                showClaimTip(data, mainContent, result)
            }
            dialog.show()
        }
    }

    private fun showClaimTip(item: ChatItem, lc: LinearLayout, result: WalletClaimResult) {
        // Marks the packet claimed in the shared cache first, so the lookup below and later binds
        // find a claimed entry, which getEntry never lets expire.
        RedPacketProvider.saveEntry(content.packetId)
        val baseMsg = item.wkMsg
        val entry = UserConfig.getInstance().getUserInfo()
        // The claimer's display name is the profile name when it is non-empty, and the uid
        // otherwise.
        val claimerName = if (entry != null) {
            if (entry.name?.isNotEmpty() == true) entry.name else UserConfig.getInstance().getUid()
        } else {
            UserConfig.getInstance().getUid()
        }
        WKRedPacketClaimTipContent.insertTip(
            content.packetId,
            baseMsg.channelID,
            baseMsg.channelType,
            UserConfig.getInstance().getUid(),
            claimerName,
            content.senderUid,
            sender
        )
        if (lc.tag == content.packetId) {
            val entry = RedPacketProvider.getEntry(content.packetId)
            provider.refreshStatus(view, content, true, entry?.status)
        }
    }
}
