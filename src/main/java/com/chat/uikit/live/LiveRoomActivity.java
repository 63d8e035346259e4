/*
 * Runs a live-room screen: it reads a room id from the launching intent, fetches the room, plays
 * its stream in an ExoPlayer and then joins the room. A successful join starts two loops on one
 * main-looper Handler. One polls for messages newer than lastSeq every 3 seconds and splits them
 * into chat rows and scrolling banners. The other sends a heartbeat every 30 seconds that
 * refreshes the charging stats and may raise a wallet notice dialog. roomInfo, lastSeq, joined and
 * the banner queue are shared by these callbacks, and onDestroy stops both loops, leaves the room
 * if the join succeeded and releases the player.
 */
package com.chat.uikit.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;

import apkmanager.stringen.v1.H7d278fb7;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.WalletActivity;

import app.live.repo.LiveRepository;
import net.ApiCallback;
import app.util3.ToastHelper;

import adapter.MessageAdapter;

import app.live.entity.ChatMessage;
import app.live.entity.LiveRoom;
import app.live.entity.LiveRoom.RoomMember;
import app.live.entity.LiveRoom.RoomStats;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import binding.LiveRoomBinding;

/**
 * 直播间页面
 * ExoPlayer 播放 + 弹幕 + 点赞动画 + 钱包提示
 */
public class LiveRoomActivity extends WKBaseActivity<LiveRoomBinding> {

    /**
     * Read from the intent in initView; a value of zero or less ends the screen before anything
     * loads.
     */
    private long roomId;
    private String streamUrl;

    /**
     * Null until playStream builds a player, and reset to null by releasePlayer, so the lifecycle
     * methods null-check it.
     */
    private ExoPlayer player;

    private MessageAdapter messageAdapter;
    /**
     * Highest message id seen so far; it is sent with each poll so the server returns later
     * messages, and it only grows.
     */
    private long lastSeq;
    /**
     * Set only after joinRoom succeeds, so onDestroy calls leaveRoom only for a room that was
     * actually entered.
     */
    private boolean joined;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    private LiveRoom roomInfo;
    /**
     * Key of the last notice shown, used to keep the same notice from each heartbeat from raising
     * a new dialog.
     */
    private String lastNotice;

    // 弹幕
    private final Queue<String> bannerQueue = new ArrayDeque<>();
    /**
     * True while one banner bubble is on screen, so queued banners play strictly one after
     * another.
     */
    private boolean bannerShowing;

    // 快捷词
    private static final String[] quickReplies = {
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern()
    };

    /**
     * The extra key must stay identical to the one initView reads, or the id arrives as 0 and the
     * screen closes at once.
     */
    public static void launch(Context context, long id) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra(H7d278fb7._se_v1("").intern(), id);
        context.startActivity(intent);
    }

    @Override
    protected LiveRoomBinding getViewBinding() {
        return LiveRoomBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // The default of 0 covers a missing extra, and the check below then ends the activity.
        roomId = getIntent().getLongExtra(H7d278fb7._se_v1("").intern(), 0);
        if (roomId <= 0) {
            finish();
            return;
        }

        messageAdapter = new MessageAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the chat list anchored to the bottom, like a chat feed.
        linearLayoutManager.setStackFromEnd(true);
        wkVBinding.rvMessages.setLayoutManager(linearLayoutManager);
        wkVBinding.rvMessages.setAdapter(messageAdapter);

        wkVBinding.btnClose.setOnClickListener(v -> onCloseClick(v));
        wkVBinding.btnSend.setOnClickListener(v -> onSendClick(v));
        wkVBinding.btnLike.setOnClickListener(v -> onLikeClick(v));
        wkVBinding.btnQuickReply.setOnClickListener(v -> onToggleChatClick(v));

        // Each of the eight quick replies becomes a tappable TextView that appends its text to the
        // input box instead of sending it.
        for (String s : quickReplies) {
            TextView tv = new TextView(this);
            tv.setText(s);
            tv.setTextSize(24f);
            tv.setPadding(16, 8, 16, 8);
            tv.setOnClickListener(v -> onQuickReplyClick(s, v));
            wkVBinding.quickReplyContainer.addView(tv);
        }

        loadRoomInfo();
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onSendClick(View v) {
        sendMessage();
    }

    private void onLikeClick(View v) {
        doLike();
    }

    private void onToggleChatClick(View v) {
        // Toggles the quick-reply panel: a visible panel is hidden with GONE, and any other state
        // makes it VISIBLE.
        int visible = wkVBinding.quickReplyPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        wkVBinding.quickReplyPanel.setVisibility(visible);
    }

    private void onQuickReplyClick(String text, View v) {
        wkVBinding.etInput.append(text);
    }

    /**
     * Fetches the room; a null room or a failed request ends the screen, while a missing stream
     * URL only shows a toast and still joins.
     */
    private void loadRoomInfo() {
        LiveRepository.getInstance().fetchRoom(roomId, new ApiCallback<LiveRoom>() {
            @Override
            public void onSuccess(LiveRoom room) {
                // The callback can arrive after the user has left, so it must not touch views of a
                // destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                if (room == null) {
                    finish();
                    return;
                }
                bindRoomInfo(room);
                streamUrl = room.streamUrl;
                if (!TextUtils.isEmpty(streamUrl)) {
                    playStream(streamUrl);
                } else {
                    Toast.makeText(LiveRoomActivity.this,
                            H7d278fb7._se_v1("").intern(),
                            Toast.LENGTH_SHORT).show();
                }
                // The join happens after the play attempt, whether or not a stream URL was
                // present.
                joinRoom();
            }

            @Override
            public void onFailure(int code, String message) {
                ToastHelper.getInstance().showToast(message);
                finish();
            }
        });
    }

    private void bindRoomInfo(LiveRoom room) {
        if (room == null) {
            return;
        }
        this.roomInfo = room;
        // The nickname is preferred and the username is the fallback; the first character of that
        // name fills the avatar text.
        String name = !TextUtils.isEmpty(room.nickname) ? room.nickname : room.username;
        wkVBinding.tvAvatar.setText(name.substring(0, 1));
        wkVBinding.tvAnchorName.setText(name);
        wkVBinding.tvTitle.setText(room.title);
        wkVBinding.tvOnlineCount.setText(room.onlineCount + H7d278fb7._se_v1("").intern());
        if (!TextUtils.isEmpty(room.label)) {
            wkVBinding.tvLabel.setVisibility(View.VISIBLE);
            wkVBinding.tvLabel.setText(H7d278fb7._se_v1("").intern() + room.label);
        } else {
            wkVBinding.tvLabel.setVisibility(View.GONE);
        }
        updateDurationText();
    }

    private void updateDurationText() {
        // The duration line appears only when the room has charging enabled and is currently
        // charging; otherwise it is hidden.
        if (roomInfo == null || !roomInfo.chargeEnabled || !roomInfo.isCharging()) {
            wkVBinding.tvDuration.setVisibility(View.GONE);
            return;
        }
        // Elapsed minutes round down and remaining minutes round up, so 125 s elapsed gives 2, and
        // 61 s remaining gives (61+59)/60 = 2.
        long current = roomInfo.elapsedSeconds / 60;
        long total = (roomInfo.remainingSeconds + 59) / 60;
        wkVBinding.tvDuration.setText(H7d278fb7._se_v1("").intern() + current + H7d278fb7._se_v1("").intern() + total
                + H7d278fb7._se_v1("").intern() + formatCents(roomInfo.cost));
        wkVBinding.tvDuration.setVisibility(View.VISIBLE);
    }

    /** 分转元（去掉末尾的0） */
    public static String formatCents(long cents) {
        // Splits the absolute value into yuan and fen and drops trailing zeros. For example, 1200
        // gives "12", 1250 gives 12, the separator and 5, and 1205 gives 12, the separator, the
        // pad string and 5. A negative input gets the prefix string in front.
        boolean neg = cents < 0;
        long a = Math.abs(cents);
        long yuan = a / 100;
        long fen = a % 100;
        String s;
        if (fen == 0) {
            s = String.valueOf(yuan);
        } else if (fen % 10 == 0) {
            s = yuan + H7d278fb7._se_v1("").intern() + (fen / 10);
        } else {
            s = yuan + H7d278fb7._se_v1("").intern() + (fen < 10 ? H7d278fb7._se_v1("").intern() + fen : String.valueOf(fen));
        }
        return neg ? H7d278fb7._se_v1("").intern() + s : s;
    }

    private void playStream(String url) {
        // Any earlier player is released first, so replaying never leaks a second ExoPlayer.
        releasePlayer();
        player = new ExoPlayer.Builder(this).build();
        wkVBinding.playerView.setPlayer(player);
        MediaItem mediaItem = MediaItem.fromUri(url);
        player.setMediaItem(mediaItem);
        // Playback errors only show a toast; the player is neither retried nor released here.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                Toast.makeText(LiveRoomActivity.this,
                        H7d278fb7._se_v1("").intern(),
                        Toast.LENGTH_SHORT).show();
            }
        });
        player.prepare();
        // Playback starts once prepared, and onPause and onResume later flip this same flag.
        player.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void joinRoom() {
        LiveRepository.getInstance().joinRoom(roomId, new ApiCallback<LiveRoom>() {
            @Override
            public void onSuccess(LiveRoom room) {
                // A join that lands after destruction still has to be undone, because onDestroy
                // skipped leaveRoom while joined was false.
                if (isDestroyed()) {
                    LiveRepository.getInstance().leaveRoom(roomId);
                    return;
                }
                joined = true;
                if (room != null) {
                    // The join response may carry fresher room data, which replaces what
                    // loadRoomInfo bound.
                    bindRoomInfo(room);
                }
                ChatMessage msg = new ChatMessage();
                msg.system = true;
                msg.content = H7d278fb7._se_v1("").intern();
                messageAdapter.addMessage(msg);
                // The first poll runs right away, while the first heartbeat waits a full 30
                // seconds.
                handler.post(messagePollTask);
                handler.postDelayed(roomRefreshTask, 30000);
            }

            @Override
            public void onFailure(int code, String message) {
                ToastHelper.getInstance().showToast(message);
                finish();
            }
        });
    }

    /**
     * Reposts itself every 3000 ms on the main handler until onDestroy removes it.
     */
    private final Runnable messagePollTask = new Runnable() {
        @Override
        public void run() {
            loadMessages();
            handler.postDelayed(this, 3000L);
        }
    };

    private final Runnable roomRefreshTask = new Runnable() {
        @Override
        public void run() {
            // The heartbeat response holds two objects, read under two keys: room stats and an
            // optional member notice.
            LiveRepository.getInstance().sendHeartbeat(roomId, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (data == null) {
                        return;
                    }
                    RoomStats stats = LiveRepository.parseStats(data.getJSONObject(H7d278fb7._se_v1("").intern()));
                    // Stats are applied only once roomInfo exists, and the duration text is then
                    // redrawn from the updated values.
                    if (stats != null && roomInfo != null) {
                        roomInfo.updateStats(stats);
                        updateDurationText();
                    }
                    RoomMember notice = LiveRepository.parseMember(data.getJSONObject(H7d278fb7._se_v1("").intern()));
                    if (notice != null) {
                        showNoticeDialog(notice);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
            // The next heartbeat is scheduled at once, without waiting for this request's reply.
            handler.postDelayed(this, 30000L);
        }
    };

    private void loadMessages() {
        LiveRepository.getInstance().fetchMessages(roomId, lastSeq, new ApiCallback<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                // The old cursor is kept before lastSeq moves forward, so the second loop can drop
                // anything already seen.
                long seen = lastSeq;
                for (ChatMessage m : list) {
                    // lastSeq becomes the largest id in the batch; with lastSeq at 10 and ids 9,
                    // 11 and 12, it becomes 12.
                    if (m.id > lastSeq) {
                        lastSeq = m.id;
                    }
                }
                List<ChatMessage> chatList = new ArrayList<>();
                for (ChatMessage m : list) {
                    // Messages at or below the old cursor are skipped, so overlapping polls do not
                    // add duplicates.
                    if (m.id <= seen) {
                        continue;
                    }
                    // Banner messages go to the scrolling queue instead of the chat list.
                    if (m.banner) {
                        enqueueBanner(m.content);
                    } else {
                        chatList.add(m);
                    }
                }
                if (!chatList.isEmpty()) {
                    messageAdapter.addMessages(chatList);
                    // After new rows are added, the list scrolls to the last item.
                    wkVBinding.rvMessages.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void sendMessage() {
        String text = wkVBinding.etInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The input is cleared before the request, so a failed send loses the text and only shows
        // the error.
        wkVBinding.etInput.setText("");
        LiveRepository.getInstance().sendMessage(roomId, text, new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // On success, a poll is triggered at once, so the sent message appears without
                // waiting up to 3 seconds.
                loadMessages();
            }

            @Override
            public void onFailure(int code, String message) {
                ToastHelper.getInstance().showToast(message);
            }
        });
    }

    private void doLike() {
        // The heart animates locally right away, and the like request's result is ignored.
        showLikeAnimation();
        LiveRepository.getInstance().likeRoom(roomId, new ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer likeCount) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void showNoticeDialog(RoomMember notice) {
        if (notice == null) {
            return;
        }
        // The notice key is built from the name and the amount, so a new amount for the same name
        // shows a new dialog.
        String key = notice.name + H7d278fb7._se_v1("").intern() + notice.amount;
        if (key.equals(lastNotice)) {
            return;
        }
        // The key is recorded before the finishing check, so a notice that arrives while the
        // screen is closing is also treated as already shown.
        lastNotice = key;
        if (isFinishing() || isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(H7d278fb7._se_v1("").intern())
                .setMessage(H7d278fb7._se_v1("").intern() + notice.name
                        + H7d278fb7._se_v1("").intern() + formatCents(notice.amount))
                .setPositiveButton(H7d278fb7._se_v1("").intern(), (d, w) -> onWalletClick(d, w))
                .setNegativeButton(H7d278fb7._se_v1("").intern(), null)
                .show();
    }

    private void onWalletClick(DialogInterface d, int w) {
        startActivity(new Intent(this, WalletActivity.class));
    }

    private void showLikeAnimation() {
        TextView heart = new TextView(this);
        heart.setText(H7d278fb7._se_v1("").intern());
        heart.setTextSize(26f);
        heart.setTextColor(0xFFF87171);
        int w = wkVBinding.likeContainer.getWidth();
        int h = wkVBinding.likeContainer.getHeight();
        // Before the first layout the container size is 0, so fixed fallbacks of 1080 and 1920
        // place the heart.
        if (w == 0) {
            w = 1080;
        }
        if (h == 0) {
            h = 1920;
        }
        // The start x lies within 80 pixels of a point 180 left of the right edge; at a width of
        // 1080 that is 900 to 979, with y at 1660 for a height of 1920.
        float startX = w - 180 + random.nextInt(80);
        float startY = h - 260;
        heart.setX(startX);
        heart.setY(startY);
        wkVBinding.likeContainer.addView(heart);

        // Moves the heart by a random negative offset from -320 down to -439 over 1200 ms, while
        // the animators below fade it from 1 to 0 and scale it from 0.6 to 1.3.
        ObjectAnimator up = ObjectAnimator.ofFloat(heart, H7d278fb7._se_v1("").intern(),
                0f, -320f - random.nextInt(120));
        up.setDuration(1200);
        ObjectAnimator fade = ObjectAnimator.ofFloat(heart, H7d278fb7._se_v1("").intern(), 1f, 0f);
        fade.setDuration(1200);
        ObjectAnimator sx = ObjectAnimator.ofFloat(heart, H7d278fb7._se_v1("").intern(), 0.6f, 1.3f);
        sx.setDuration(1200);
        ObjectAnimator sy = ObjectAnimator.ofFloat(heart, H7d278fb7._se_v1("").intern(), 0.6f, 1.3f);
        sy.setDuration(1200);
        // Only this animator removes the heart; all four share the 1200 ms duration, so the view
        // is gone once they all end.
        up.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                wkVBinding.likeContainer.removeView(heart);
            }
        });
        up.start();
        fade.start();
        sx.start();
        sy.start();
    }

    private void enqueueBanner(String text) {
        // Empty banner text is dropped; otherwise it is queued and shown at once if no banner is
        // showing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        bannerQueue.offer(text);
        showNextBanner();
    }

    private void showNextBanner() {
        // Only one bubble may be on screen; the end listener of the running animation pulls the
        // next item from the queue.
        if (bannerShowing) {
            return;
        }
        String next = bannerQueue.poll();
        if (next == null) {
            return;
        }
        final TextView bubble = new TextView(this);
        bubble.setText(next);
        bubble.setSingleLine(true);
        bubble.setTextColor(0xFFFDE68A);
        bubble.setTextSize(14f);
        bubble.setPadding(24, 10, 24, 10);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(36f);
        bubble.setBackground(bg);
        // The flag is set as soon as the bubble is added, so any banner queued before the
        // animation starts waits its turn.
        wkVBinding.bannerContainer.addView(bubble);
        bannerShowing = true;
        // Posting to the bubble waits for layout, so the widths below are measured; 1080 and 600
        // are the fallbacks when they are still 0.
        bubble.post(new Runnable() {
            @Override
            public void run() {
                int containerW = wkVBinding.bannerContainer.getWidth();
                if (containerW == 0) {
                    containerW = 1080;
                }
                int bubbleW = bubble.getWidth();
                if (bubbleW == 0) {
                    bubbleW = 600;
                }
                // Slides the bubble from the container's right edge until it is fully past the
                // left edge, over 8 seconds at constant speed.
                ObjectAnimator anim = ObjectAnimator.ofFloat(bubble, H7d278fb7._se_v1("").intern(),
                        containerW, -bubbleW);
                anim.setDuration(8000);
                anim.setInterpolator(new LinearInterpolator());
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removes the bubble and clears the flag before the next call, which then
                        // plays the next queued banner or stops when the queue is empty.
                        wkVBinding.bannerContainer.removeView(bubble);
                        bannerShowing = false;
                        showNextBanner();
                    }
                });
                anim.start();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses while the activity is in the background and resumes in onResume; the
        // player itself is kept.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Both loops are removed first, so no poll or heartbeat is posted again after the room is
        // left.
        handler.removeCallbacks(messagePollTask);
        handler.removeCallbacks(roomRefreshTask);
        bannerQueue.clear();
        if (joined) {
            LiveRepository.getInstance().leaveRoom(roomId);
        }
        releasePlayer();
        super.onDestroy();
    }
}
