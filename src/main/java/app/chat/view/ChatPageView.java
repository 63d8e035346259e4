/*
 * Contract a chat screen implements so other code can drive it: setting titles, showing, updating
 * or clearing messages, sending content, controlling input and scrolling, reporting errors, and
 * reaching the adapter, root view and hosting activity.
 */
package app.chat.view;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.base.msg.ChatAdapter;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

public interface ChatPageView {
    void setChannelTitle(String title, boolean isPerson);
    void setSubtitle(String subTitle);
    void showMessage(WKMsg msg);
    void sendContent(WKMessageContent content);
    void clearMessages();
    void refreshMessages();
    void updateMessage(WKMsg msg, int index);
    WKChannel getChannel();
    WKMsg getSelectedMessage();
    void closePage();
    void finishPage();
    void scrollToBottom();
    void setSendEnabled(boolean enabled);
    void showKeyboard();
    void showError(String message);
    void showToast(String message);
    void dismissDialogs();
    void refreshTitle();
    ChatAdapter getAdapter();
    View getRootView();
    /**
     * Returns the hosting AppCompatActivity, not a toolbar view.
     */
    AppCompatActivity getToolbar();
}
