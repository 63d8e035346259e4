package com.chat.uikit.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.msg.ChatAdapter;
import com.chat.uikit.R;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ChatBubblesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String channel = UUID.randomUUID().toString();

    private void keep(int type, WKMessageContent content, long orderSeq) {
        WKMsg msg = new WKMsg();
        msg.channelID = channel;
        msg.channelType = 1;
        msg.fromUID = "peer";
        msg.type = type;
        msg.orderSeq = orderSeq;
        msg.baseContentMsgModel = content;
        MsgDbManager.getInstance().insert(msg);
    }

    /** Opens the chat screen of the channel and lays its list out, so every row is bound. */
    private RecyclerView open() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra(StringDecoder.xorDecode(""), channel)).setup().get();
        RecyclerView list = findList(chat.getWindow().getDecorView());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachMessageOfTheChannelIsBoundThroughTheProviderOfItsType() {
        WKFileContent file = new WKFileContent();
        file.name = "report.pdf";
        file.size = 2048;
        keep(8, file, 1);
        WKVideoContent video = new WKVideoContent();
        video.second = 75;
        keep(5, video, 2);
        keep(99, new com.xinbida.wukongim.msgmodel.WKTextContent(), 3);

        RecyclerView list = open();
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertEquals(8, adapter.getItemViewType(0));
        assertEquals(5, adapter.getItemViewType(1));
        // a type that no provider takes is shown by the placeholder provider
        assertEquals(ChatAdapter.PLACEHOLDER_TYPE, adapter.getItemViewType(2));

        View fileRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("report.pdf", ((TextView) fileRow.findViewById(R.id.fileNameText)).getText().toString());
        // the size's unit pattern is hidden, so the size reads empty
        assertEquals(app.getString(R.string.file_not_downloaded, ""),
                ((TextView) fileRow.findViewById(R.id.fileStatusText)).getText().toString());
        assertNotNull(fileRow.findViewById(R.id.fileContainer).getBackground());

        View videoRow = list.findViewHolderForAdapterPosition(1).itemView;
        TextView duration = videoRow.findViewById(R.id.videoDuration);
        assertEquals("1:15", duration.getText().toString());
        assertEquals(View.VISIBLE, duration.getVisibility());
        assertEquals(app.getString(R.string.video_not_downloaded),
                ((TextView) videoRow.findViewById(R.id.uploadStatus)).getText().toString());
    }
}
