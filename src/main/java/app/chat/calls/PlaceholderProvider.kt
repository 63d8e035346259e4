/*
 * Provides a message row type whose createView returns null and whose bindContent does nothing, so
 * messages of view type -12 get no content view or binding from this provider.
 */
package app.chat.calls

import android.view.View
import android.view.ViewGroup

import app.ids.ResourceIds

import model.ChatItem

import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType

class PlaceholderProvider : WKChatBaseProvider() {

    override val itemViewType: Int = -12
    override val layoutId: Int = ResourceIds.placeholderLayout

    override fun createView(parentView: ViewGroup, viewType: WKChatIteMsgFromType): View? {
        return null
    }

    override fun bindContent(position: Int, view: View, data: ChatItem, fromType: WKChatIteMsgFromType) { }
}
