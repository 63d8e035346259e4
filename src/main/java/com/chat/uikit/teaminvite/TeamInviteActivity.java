/*
 * Shows the current user's invite profile, invite code, invite counts and reward ladder, with
 * copy, share and QR actions on the code. initView wires the buttons and calls loadInviteInfo,
 * which switches among the loading, error and content layouts. A successful fetch goes through
 * handleInviteMe, which stores the result in inviteMe, binds it and then requests reward progress
 * as a separate call. The copy, share and QR actions all read inviteMe and do nothing until a
 * fetch has stored one with a non-empty code.
 */
package com.chat.uikit.teaminvite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import reward.RewardUtils;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.UserConfig;
import com.chat.uikit.teaminvite.entity.TeamInviteMe;
import com.chat.uikit.teaminvite.entity.TeamInviteRewardProgress;
import com.chat.uikit.wallet.ViewUtils;

import app.net.SimpleCallback;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import app.ids.ViewIds;

import app.util3.ToastHelper;

import api.TeamApiService;

import databinding.TeamInviteBinding;

import endpoint.EventBus;

/**
 * 团队邀请页：展示邀请码、邀请统计与奖励进度。
 */
public class TeamInviteActivity extends WKBaseActivity<TeamInviteBinding> {

    /**
     * Holds the last successful invite response; it stays null until a fetch succeeds, and
     * onResume uses that null to decide whether to retry.
     */
    private TeamInviteMe inviteMe;

    /**
     * Styles the title bar's right action as a padded pill. 12 and 6 dp are turned into pixels
     * with the display density, e.g. 12 dp at density 3.0 gives 36 px. Text size unit 2 is sp.
     */
    @Override
    protected String getRightTvText(TextView tvRight) {
        int horizontal = (int) (12 * getResources().getDisplayMetrics().density);
        int vertical = (int) (6 * getResources().getDisplayMetrics().density);
        tvRight.setPadding(horizontal, vertical, horizontal, vertical);
        tvRight.setBackgroundResource(
                DrawableIds.lower_team_reward_entry_bg);
        tvRight.setTextColor(ContextCompat.getColor(this,
                ColorIds.lower_team_title_text));
        tvRight.setTextSize(2, 12);
        return getString(StringIds.lower_team_invite_reward_title);
    }

    @Override
    protected void rightLayoutClick() {
        startActivity(new Intent(this, TeamRewardActivity.class));
    }

    /**
     * Colours the first two characters of the title with the accent colour and the rest with the
     * normal title colour, so the title string must have at least two characters for both spans to
     * fit.
     */
    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setTextSize(2, 17);
        tvTitle.setTypeface(null, android.graphics.Typeface.NORMAL);
        SpannableStringBuilder title = new SpannableStringBuilder(
                getString(StringIds.lower_team_invite_title));
        title.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(this,
                        ColorIds.lower_team_title_accent)),
                0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(this,
                        ColorIds.lower_team_title_text)),
                2, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(title);
    }

    @Override
    protected TeamInviteBinding getViewBinding() {
        return TeamInviteBinding.inflate(getLayoutInflater());
    }

    /**
     * Only the four action buttons get the press effect; retry gets a plain listener. The first
     * fetch starts here.
     */
    @Override
    protected void initView() {
        ViewUtils.applyPressEffect(wkVBinding.copyBtn);
        ViewUtils.applyPressEffect(wkVBinding.shareBtn);
        ViewUtils.applyPressEffect(wkVBinding.qrCodeBtn);
        ViewUtils.applyPressEffect(wkVBinding.recordsBtn);

        wkVBinding.retryBtn.setOnClickListener(this::onRetryClick);
        wkVBinding.copyBtn.setOnClickListener(this::onCopyClick);
        wkVBinding.shareBtn.setOnClickListener(this::onShareClick);
        wkVBinding.qrCodeBtn.setOnClickListener(this::onQrClick);
        wkVBinding.recordsBtn.setOnClickListener(this::onRecordsClick);

        loadInviteInfo();
    }

    @Override
    protected void initListener() {
    }

    /**
     * Refetches only while no successful result is held, so coming back to the page after a failed
     * load tries again, while a page that already loaded is not refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (inviteMe == null) {
            loadInviteInfo();
        }
    }

    private void onRetryClick(View v) {
        loadInviteInfo();
    }

    private void onCopyClick(View v) {
        copyInviteCode();
    }

    private void onShareClick(View v) {
        shareInvite();
    }

    private void onQrClick(View v) {
        showQrCode();
    }

    private void onRecordsClick(View v) {
        startActivity(new Intent(this, TeamRecordsActivity.class));
    }

    private void loadInviteInfo() {
        // Both error and content are hidden before the request so only the spinner shows; the
        // callback then decides which one reappears.
        wkVBinding.loadingView.setVisibility(View.VISIBLE);
        wkVBinding.errorLayout.setVisibility(View.GONE);
        wkVBinding.contentLayout.setVisibility(View.GONE);

        TeamApiService.getInstance().getInviteMe(new SimpleCallback() {

            @Override
            public void onSuccess(Object result) {
                handleInviteMe((TeamInviteMe) result);
            }

            @Override
            public void onFailure(int code, String msg) {
                wkVBinding.loadingView.setVisibility(View.GONE);
                wkVBinding.contentLayout.setVisibility(View.GONE);
                wkVBinding.errorLayout.setVisibility(View.VISIBLE);
                String text = TextUtils.isEmpty(msg)
                        ? getString(StringIds.lower_team_invite_load_failed)
                        : msg;
                // A 403 code, or a message containing any of three decoded markers, replaces the
                // text with the code-locked message. Otherwise the server message is shown, with
                // the generic load-failed text used when it is empty.
                if (code == 403 || (msg != null
                        && (msg.contains(StringDecoder.xorDecode("").intern())
                        || msg.contains(StringDecoder.xorDecode("").intern())
                        || msg.contains(StringDecoder.xorDecode("").intern())))) {
                    text = getString(StringIds.lower_team_invite_code_locked);
                }
                wkVBinding.errorTv.setText(text);
            }
        });
    }

    private void handleInviteMe(TeamInviteMe info) {
        // inviteMe is set before binding so the copy, share and QR actions see the new data.
        // Reward progress is requested afterwards and fills its own section whenever it returns,
        // whether or not that request succeeds.
        inviteMe = info;
        bindInviteInfo(info);
        loadRewardProgress();
        wkVBinding.loadingView.setVisibility(View.GONE);
        wkVBinding.errorLayout.setVisibility(View.GONE);
        wkVBinding.contentLayout.setVisibility(View.VISIBLE);
        ViewUtils.animateIn(wkVBinding.profileLayout);
        ViewUtils.animateIn(wkVBinding.inviteCodeLayout);
        ViewUtils.animateIn(wkVBinding.statsLayout);
    }

    private void bindInviteInfo(TeamInviteMe info) {
        // A missing uid or nickname in the response falls back to the locally stored user from
        // UserConfig.
        String uid = info.displayUid();
        if (TextUtils.isEmpty(uid)) {
            uid = UserConfig.getInstance().getUid();
        }
        wkVBinding.avatarView.showAvatar(uid, (byte) 1);

        String nickname = info.displayNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = UserConfig.getInstance().getName();
        }
        wkVBinding.nicknameTv.setText(nickname);
        wkVBinding.uidTv.setText(StringDecoder.xorDecode("").intern() + uid);

        String code = info.displayInviteCode();
        wkVBinding.inviteCodeTv.setText(TextUtils.isEmpty(code)
                ? StringDecoder.xorDecode("").intern() : code);
        // All three code actions are disabled unless there is a code and the response marks it
        // enabled; the action methods still check for an empty code themselves.
        boolean codeEnabled = !TextUtils.isEmpty(code) && info.isCodeEnabled();
        wkVBinding.copyBtn.setEnabled(codeEnabled);
        wkVBinding.shareBtn.setEnabled(codeEnabled);
        wkVBinding.qrCodeBtn.setEnabled(codeEnabled);

        ViewUtils.animateNumber(wkVBinding.statTotalTv, info.statTotal());
        ViewUtils.animateNumber(wkVBinding.statDirectTv, info.statDirect());
        // Today's count is set directly with a decoded prefix instead of being animated, and the
        // same value is repeated in the hint text below.
        wkVBinding.statTodayTv.setText(StringDecoder.xorDecode("").intern()
                + info.statToday());
        ViewUtils.animateNumber(wkVBinding.statMonthTv, info.statMonth());
        wkVBinding.statTodayHintTv.setText(getString(
                StringIds.lower_team_invite_stat_today_hint,
                info.statToday()));
    }

    private void loadRewardProgress() {
        TeamApiService.getInstance().getRewardProgress(new SimpleCallback() {

            @Override
            public void onSuccess(Object result) {
                bindRewardProgress((TeamInviteRewardProgress) result);
            }

            @Override
            public void onFailure(int code, String msg) {
                wkVBinding.rewardProgressLayout.setVisibility(View.GONE);
            }
        });
    }

    private void bindRewardProgress(TeamInviteRewardProgress progress) {
        // A null result hides the section, the same as a failed request does.
        if (progress == null) {
            wkVBinding.rewardProgressLayout.setVisibility(View.GONE);
            return;
        }
        wkVBinding.rewardProgressLayout.setVisibility(View.VISIBLE);
        wkVBinding.rewardProgressTv.setText(getString(
                StringIds.lower_team_reward_progress_value,
                progress.invite_count));
        // next_count is how many more invites the next tier needs, so the label shows the
        // cumulative target: 3 invites with next_count 2 shows 5, along with that tier's reward in
        // cents as formatted by RewardUtils. Zero or less shows the ladder-finished text.
        int nextNeed = progress.next_count;
        if (nextNeed > 0) {
            int totalNeed = progress.invite_count + nextNeed;
            wkVBinding.rewardNextTv.setText(getString(
                    StringIds.lower_team_reward_next_value,
                    totalNeed, RewardUtils.formatCents(
                            progress.next_reward_cents)));
        } else {
            wkVBinding.rewardNextTv.setText(
                    StringIds.lower_team_reward_ladder_finished);
        }
        // The ratio from RewardUtils is scaled by 100 and rounded, e.g. 0.375 becomes 38.
        wkVBinding.rewardProgressBar.setProgress(Math.round(
                RewardUtils.progressRatio(progress) * 100f));
        RewardUtils.bindLadder(this, getLayoutInflater(),
                wkVBinding.rewardLadderLayout, progress);
        ViewUtils.animateIn(wkVBinding.rewardProgressLayout);
    }

    private void copyInviteCode() {
        // Returns silently when nothing is loaded, the code is empty, or the service lookup gives
        // no ClipboardManager.
        if (inviteMe == null
                || TextUtils.isEmpty(inviteMe.displayInviteCode())) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(
                StringDecoder.xorDecode("").intern());
        if (cm == null) {
            return;
        }
        String code = inviteMe.displayInviteCode();
        cm.setPrimaryClip(ClipData.newPlainText(StringDecoder.xorDecode("").intern(), code));
        ToastHelper.getInstance().showToast(
                getString(StringIds.lower_team_copy_success));
        ViewUtils.animatePulse(wkVBinding.inviteCodeLayout);
    }

    private void shareInvite() {
        if (inviteMe == null
                || TextUtils.isEmpty(inviteMe.displayInviteCode())) {
            return;
        }
        String code = inviteMe.displayInviteCode();
        // The share text is the formatted message with the code. When an invite URL exists it is
        // appended after a decoded separator, and the text goes into an intent shown through a
        // system chooser.
        String text = getString(
                StringIds.lower_team_share_text, code);
        String url = inviteMe.displayInviteUrl();
        if (!TextUtils.isEmpty(url)) {
            text = text + StringDecoder.xorDecode("").intern() + url;
        }

        Intent intent = new Intent(StringDecoder.xorDecode("").intern());
        intent.setType(StringDecoder.xorDecode("").intern());
        intent.putExtra(StringDecoder.xorDecode("").intern(), text);
        startActivity(Intent.createChooser(intent,
                getString(StringIds.lower_team_share_title)));
    }

    private void showQrCode() {
        if (inviteMe == null
                || TextUtils.isEmpty(inviteMe.displayInviteCode())) {
            return;
        }
        // The QR encodes the invite URL when there is one and falls back to the bare code.
        String text = inviteMe.displayInviteUrl();
        if (TextUtils.isEmpty(text)) {
            text = inviteMe.displayInviteCode();
        }

        // The bitmap comes from EventBus.invoke under a decoded key; a null return shows the
        // failure toast instead of a dialog.
        Bitmap qr = (Bitmap) EventBus.getInstance().invoke(
                StringDecoder.xorDecode("").intern(), text);
        if (qr == null) {
            showToast(getString(
                    StringIds.lower_team_qr_failed));
            return;
        }

        View dialogView = getLayoutInflater()
                .inflate(LayoutIds.dialog_team_qr_code, null);
        ImageView ivQrCode = dialogView.findViewById(
                ViewIds.ivQrCode);
        TextView tvCode = dialogView.findViewById(
                ViewIds.tvQrInviteCode);
        ivQrCode.setImageBitmap(qr);
        tvCode.setText(inviteMe.displayInviteCode());

        // The dialog shows the QR image above the plain code, and its content pops in after the
        // dialog is shown.
        new AlertDialog.Builder(this)
                .setView(dialogView)
                .create()
                .show();
        ViewUtils.animatePopIn(dialogView);
    }
}
