/*
 * Binds the live-room layout: inflate builds the view tree, bind casts its root to a FrameLayout,
 * and the constructor looks up seventeen child views through one generic helper, storing each in a
 * final field. Any missing view aborts construction, so no partly filled binding is returned.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class LiveRoomBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView rvMessages;
    public final Button btnClose;
    public final Button btnSend;
    public final Button btnLike;
    public final Button btnQuickReply;
    public final LinearLayout quickReplyContainer;
    public final HorizontalScrollView quickReplyPanel;
    public final EditText etInput;
    public final TextView tvAvatar;
    public final TextView tvAnchorName;
    public final TextView tvTitle;
    public final TextView tvOnlineCount;
    public final TextView tvLabel;
    public final TextView tvDuration;
    /**
     * A media3 PlayerView; this class attaches no player to it, leaving that to the caller.
     */
    public final PlayerView playerView;
    public final FrameLayout likeContainer;
    public final FrameLayout bannerContainer;

    /**
     * Does the lookups itself instead of taking views already found; each find throws on the first
     * absent id in the order below, so the fields after it are never assigned and the object is
     * never handed out.
     */
    private LiveRoomBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.rvMessages = find(rootView, R.id.rvMessages);
        this.btnClose = find(rootView, R.id.btnClose);
        this.btnSend = find(rootView, R.id.btnSend);
        this.btnLike = find(rootView, R.id.btnLike);
        this.btnQuickReply = find(rootView, R.id.btnQuickReply);
        this.quickReplyContainer = find(rootView, R.id.quickReplyContainer);
        this.quickReplyPanel = find(rootView, R.id.quickReplyPanel);
        this.etInput = find(rootView, R.id.etInput);
        this.tvAvatar = find(rootView, R.id.tvAvatar);
        this.tvAnchorName = find(rootView, R.id.tvAnchorName);
        this.tvTitle = find(rootView, R.id.tvTitle);
        this.tvOnlineCount = find(rootView, R.id.tvOnlineCount);
        this.tvLabel = find(rootView, R.id.tvLabel);
        this.tvDuration = find(rootView, R.id.tvDuration);
        this.playerView = find(rootView, R.id.playerView);
        this.likeContainer = find(rootView, R.id.likeContainer);
        this.bannerContainer = find(rootView, R.id.bannerContainer);
    }

    /**
     * The return type is inferred from the field being assigned, so a view whose real class does
     * not match that field fails with a ClassCastException at the assignment rather than here.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    /**
     * The cast fails with a ClassCastException if the root is not a FrameLayout, before any lookup
     * runs.
     */
    public static LiveRoomBinding bind(View view) {
        return new LiveRoomBinding((FrameLayout) view);
    }

    public static LiveRoomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent with attaching on fails at addView.
     */
    public static LiveRoomBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.live_room, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
