/*
 * Binds each GlobalMessage row of a list adapter: an avatar from the channel id and type, the
 * channel's HTML name, a content preview chosen by content type, and a relative time.
 */
package chat.message

import android.text.Html
import android.widget.TextView
import apkmanager.stringen.v1.StringDecoder
import app.ids.ResourceIds
import app.ids.ViewIds
import app.util3.DateHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.entity.GlobalMessage
import com.chat.base.ui.components.AvatarView

class MessageAdapter : BaseQuickAdapter<Any, BaseViewHolder>(ResourceIds.item_global_message) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items are cast without a check, so any item that is not a GlobalMessage throws
        // ClassCastException while binding.
        bindMessage(holder, item as GlobalMessage)
    }

    protected fun bindMessage(
        holder: BaseViewHolder,
        message: GlobalMessage
    ) {
        val customAvatar = holder.getView<AvatarView>(ViewIds.avatar_view)
        customAvatar.setSize(40f)
        customAvatar.showAvatar(
            message.channel.channel_id,
            message.channel.channel_type
        )
        holder.setText(
            ViewIds.name_tv,
            Html.fromHtml(message.getChannel().getHtmlName(), 0)
        )
        val tvDescription = holder.getView<TextView>(ViewIds.content_tv)
        // Only plain text (1) and type 8 messages have a preview
        when (message.getContentType()) {
            1 -> tvDescription.text = Html.fromHtml(message.getHtmlText(), 0)
            8 -> tvDescription.text = Html.fromHtml(
                message.getHtmlWithField(StringDecoder._se_v1("").intern()), 0
            )
            else -> tvDescription.text = ""
        }
        // getTimestamp() is multiplied by 1000 before formatRelativeDay, so 90 becomes 90000.
        holder.setText(
            ViewIds.time_tv, DateHelper.getInstance()
                .formatRelativeDay(message.getTimestamp() * 1000)
        )
    }
}
