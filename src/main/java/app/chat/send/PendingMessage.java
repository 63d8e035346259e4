package app.chat.send;

import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKSendOptions;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

/**
 * A message waiting to be sent: its channel, content and send options.
 */
public class PendingMessage {
    public WKChannel channel;
    public WKMessageContent content;
    public WKSendOptions options;
}
