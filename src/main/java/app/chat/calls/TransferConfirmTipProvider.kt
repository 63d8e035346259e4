/*
 * Renders the transfer-confirmation tip row in the chat list. It takes the display text from the
 * message's WKTransferConfirmTipContent and sets it on the tip TextView, wrapped in a rounded
 * background span. When that text is null or empty, it decodes the message's raw JSON content
 * again to get the text. All binding happens in convert, because createView returns null and
 * bindContent is empty.
 */
package app.chat.calls

import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import apkmanager.stringen.v1.StringDecoder
import app.ids.ColorIds
import app.ids.ResourceIds
import app.ids.ViewIds
import app.util3.DensityUtils
import model.ChatItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.ui.components.RoundBackgroundSpan
import com.chat.uikit.chat.msgmodel.WKTransferConfirmTipContent

class TransferConfirmTipProvider : WKChatBaseProvider() {
    /**
     * super.convert runs first so the base provider finishes its own binding before the tip text
     * is set.
     */
    override fun convert(holder: BaseViewHolder, chatItem: ChatItem) {
        super.convert(holder, chatItem)
        val tvTipText = holder.getView<TextView>(ViewIds.tipContentTv)
        // The safe cast gives null when the content model is missing or of another type, which
        // leaves displayText null and sends control into the fallback below.
        val contentModel = chatItem.wkMsg?.baseContentMsgModel as? WKTransferConfirmTipContent
        var displayText: CharSequence? = contentModel?.displayContent

        // 兜底：displayContent 为空时，尝试直接从消息 content 解析
        if (displayText == null || displayText.isEmpty()) {
            if (chatItem.wkMsg?.content?.isNotEmpty() == true) {
                try {
                    // Malformed content throws here and is caught below, so displayText stays
                    // unset and the tip is shown blank.
                    val jsonObj = org.json.JSONObject(chatItem.wkMsg!!.content)
                    val ext = jsonObj.optJSONObject(StringDecoder._se_v1("").intern())
                    // The fallback decodes only when the nested object under the decoded key
                    // exists, and decodeMsg still receives the whole JSON object, not just that
                    // nested one.
                    if (ext != null) {
                        val tempContent = WKTransferConfirmTipContent()
                        tempContent.decodeMsg(jsonObj)
                        displayText = tempContent.displayContent
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val spannable = SpannableString(displayText ?: "")
        // A span is set only on non-empty text, so a missing tip becomes plain empty text with no
        // background.
        if (spannable.isNotEmpty()) {
            // The span covers the full text range with flags 0, using the tip background color and
            // the 5dp and 10dp values converted to pixels.
            spannable.setSpan(
                RoundBackgroundSpan(
                    ContextCompat.getColor(context, ColorIds.tipBackground),
                    DensityUtils.dp(5f),
                    DensityUtils.dp(10f)
                ),
                0,
                spannable.length,
                0
            )
        }
        tvTipText.text = spannable
    }

    override fun createView(parentView: ViewGroup, type: WKChatIteMsgFromType): View? {
        return null
    }

    /**
     * Type 2004 separates this row from the transfer card, which uses 2001.
     */
    override val itemViewType: Int
        get() = 2004

    override val layoutId: Int
        get() = ResourceIds.transferConfirmTipLayout

    override fun bindContent(i: Int, view: View, iMsg: ChatItem, type: WKChatIteMsgFromType) {
        // 提示内容在 setViewHolderData 中绑定
    }
}
