/*
 * Keeps an in-memory list of ChatMessage objects that only ever grows, and shows each one as a
 * plain TextView row built in code. Both add methods append to the end and announce only the
 * inserted range, so rows already on screen are not rebound. Nothing in this class removes or
 * clears messages.
 */
package adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.live.entity.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's chat list: one line a message, the sender before the text; system lines stand alone.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    private final List<ChatMessage> messages = new ArrayList<>();

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public void addMessage(ChatMessage message) {
        messages.add(message);
        // The new message is last, so its position is size minus one after the add; the third
        // message lands at position 2.
        notifyItemInserted(messages.size() - 1);
    }

    public void addMessages(List<ChatMessage> list) {
        // Read before addAll so the announced range starts at the first new row. With 5 rows and 3
        // added, rows 5 to 7 are announced. An empty list announces a range of 0.
        int start = messages.size();
        messages.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The TextView itself is the holder's item view: white text with fixed pixel padding, and
        // no inflated layout.
        TextView text = new TextView(parent.getContext());
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(16, 6, 16, 6);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChatMessage m = messages.get(position);
        // A null content is shown as empty text rather than the word null.
        String content = m.content == null ? "" : m.content;
        // System lines, and messages with a null or empty sender name, show the content alone. Any
        // other message shows "name: content", so sender Host with content hi reads "Host: hi".
        holder.text.setText(m.system || m.senderName == null || m.senderName.isEmpty() ? content : m.senderName + ": " + content);
    }
}
