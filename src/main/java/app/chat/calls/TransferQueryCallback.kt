/*
 * Receives the result of a WalletModel transfer lookup started by TransferMsgProvider. It removes
 * the order from pendingOrderNos on both success and failure, so later binds can query again.
 */
package app.chat.calls

import android.view.View
import android.widget.LinearLayout
import app.net.SimpleCallback
import com.chat.uikit.chat.msgmodel.WKTransferContent
import com.chat.uikit.wallet.entity.WalletTransfer

class TransferQueryCallback(
    private val orderNo: String,
    private val rootView: LinearLayout,
    private val provider: TransferMsgProvider,
    private val view: View,
    private val transfer: WKTransferContent,
    private val isMine: Boolean,
) : SimpleCallback<WalletTransfer> {
    override fun onSuccess(result: WalletTransfer) {
        TransferMsgProvider.pendingOrderNos.remove(orderNo)
        // A null status is cached as an empty string stamped now, which bindStatusView shows by
        // hiding the label.
        val status = result.status ?: ""
        // The map is written directly rather than through putStatus, so lastOrderNo is left
        // unchanged.
        TransferMsgProvider.orderStatusMap[orderNo] = Pair(status, System.currentTimeMillis())
        // 视图未被复用给其他订单时才刷新
        if (rootView.tag == orderNo) {
            provider.bindStatusView(view, transfer, status, isMine)
        }
    }

    override fun onFailure(code: Int, msg: String?) {
        // 移除查询中的订单号，以便之后再次查询
        TransferMsgProvider.pendingOrderNos.remove(orderNo)
    }
}
