/*
 * Receives the answer to a background status request started by RedPacketProvider.loadClaimStatus,
 * removes its id from the shared pending set on either outcome, and on success caches the result
 * before redrawing the row.
 */
package app.chat.calls

import android.view.View
import android.widget.LinearLayout

import app.net.SimpleCallback

import com.chat.base.config.UserConfig
import com.chat.uikit.chat.msgmodel.WKRedPacketContent
import com.chat.uikit.wallet.entity.WalletRedPacket

class ClaimCallback(
    private val packetId: String,
    private val mainContent: LinearLayout,
    private val provider: RedPacketProvider,
    private val view: View,
    private val content: WKRedPacketContent
) : SimpleCallback<WalletRedPacket> {
    override fun onSuccess(data: WalletRedPacket) {
        handleResult(data)
    }

    override fun onFailure(code: Int, msg: String?) {
        RedPacketProvider.pendingPacketIds.remove(packetId)
    }

    private fun handleResult(packet: WalletRedPacket) {
        RedPacketProvider.pendingPacketIds.remove(packetId)
        val myUid = UserConfig.getInstance().getUid()
        // A null claims list counts as not claimed.
        val alreadyClaimed = packet.claims?.any { it.claimer_uid == myUid } == true
        RedPacketProvider.redPacketCache[packetId] = RedPacketProvider.CacheEntry(
            status = packet.status ?: "",
            isClaimed = alreadyClaimed,
            timestamp = java.lang.System.currentTimeMillis()
        )
        // bindContent gives recycled rows a new tag, so this skips redrawing a view that now shows
        // a different packet.
        if (mainContent.tag == packetId) {
            provider.refreshStatus(view, content, alreadyClaimed, packet.status)
        }
    }
}
