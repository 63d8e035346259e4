/*
 * Shows a call-record chat message as an icon and a line of text inside a styled bubble, and
 * starts a new call when the bubble is tapped. The adapter framework inflates the row with
 * createView. bindBubble styles the bubble from the neighbouring messages. bindContent fills the
 * icon, tint and text from the message's WKCallRecordContent and attaches the click handler. A tap
 * goes through onCallRecordClick to RtcSignalManager, using the recorded call type.
 */
package app.chat.calls

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import model.ChatItem

import app.ids.R

import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.views.BubbleLayout
import com.chat.uikit.chat.msgmodel.WKCallRecordContent
import com.chat.uikit.rtc.RtcSignalManager

class CallRecordProvider : WKChatBaseProvider() {
    /**
     * This value is returned as the item view type and is also passed to setStyle in bindBubble.
     */
    override val itemViewType: Int
        get() = 21

    override fun createView(parentView: ViewGroup, viewType: WKChatIteMsgFromType): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.wk_call_record_layout, parentView, false)
    }

    override fun bindBubble(
        layout: View,
        baseAdapterItem: ChatItem,
        viewType: WKChatIteMsgFromType
    ) {
        super.bindBubble(layout, baseAdapterItem, viewType)
        // If the layout has no bubble view, only the base class binding is applied.
        val bubbleLayout = layout.findViewById<BubbleLayout>(R.id.msgBubbleLayout) ?: return
        bubbleLayout.setStyle(getMsgBgType(
            baseAdapterItem.previousMsg,
            baseAdapterItem.wkMsg,
            baseAdapterItem.nextMsg
        ),
            viewType,
            itemViewType)
    }

    override fun bindContent(
        position: Int,
        itemView: View,
        baseAdapterItem: ChatItem,
        viewType: WKChatIteMsgFromType
    ) {
        // A message whose content is not a call record is left unbound, and so is a row missing
        // either view.
        val content = (baseAdapterItem.wkMsg?.baseContentMsgModel as? WKCallRecordContent) ?: return
        val iconView = itemView.findViewById<ImageView>(R.id.callTypeIcon) ?: return
        val textView = itemView.findViewById<TextView>(R.id.callRecordTsv) ?: return
        // A callType of 1 shows the video icon. Any other value, such as 0 or 2, shows the audio
        // icon.
        iconView.setImageResource(
            if (content.callType == 1) {
                R.drawable.icon_call_video
            } else {
                R.drawable.icon_call_audio
            }
        )
        // Sent messages get white, and every other type gets dark. One color is shared by the icon
        // tint and the text, so they always match.
        val tintColor = ContextCompat.getColor(
            context,
            if (viewType == WKChatIteMsgFromType.SEND) R.color.colorWhite else R.color.colorDark
        )
        iconView.setImageTintList(ColorStateList.valueOf(tintColor))
        textView.setTextColor(tintColor)
        textView.text = content.getDisplayContent()
        // A new listener is set on every bind, which replaces the one left from an earlier binding
        // of a recycled row.
        itemView.findViewById<BubbleLayout>(R.id.msgBubbleLayout)?.setOnClickListener {
            onCallRecordClick(baseAdapterItem, this, content, it)
        }
    }

    // Kliknutí na záznam hovoru zahájí nový hovor, jen v osobním kanálu.
    private fun onCallRecordClick(
        baseAdapterItem: ChatItem,
        provider: CallRecordProvider,
        content: WKCallRecordContent,
        view: View
    ) {
        // Calls start only for channel type 1. The callType is passed on unchanged, so a video
        // record starts a video call.
        val msg = baseAdapterItem.wkMsg ?: return
        if (msg.channelType != 1.toByte()) return
        val receiver = msg.channelID
        if (receiver.isNullOrEmpty()) return
        RtcSignalManager.getInstance().startCall(
            provider.context,
            receiver,
            content.callType
        )
    }

}
