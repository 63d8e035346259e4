/*
 * Shows one wallet recharge record, looked up by the id in the launching intent. For manual
 * records in one fixed status, it also walks the user through a four-step dialog that ends by
 * uploading a proof image with a remark. loadRechargeDetail fetches either the manual or the
 * channel record depending on the mode extra, fills the page and decides whether the more menu
 * offers cancel. It then either opens the step dialog or shows the result layout. showStep
 * rebuilds the dialog on every step change, while step, proofPath and proofRemark carry the user's
 * input across rebuilds; clearViews dismisses the dialog and nulls its view fields. A successful
 * submit reloads the record, and the new status decides again what is shown.
 */
package com.chat.uikit.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.UrlHelper;
import com.chat.base.config.UserConfig;
import com.chat.base.entity.PopupMenuItem;
import com.chat.base.net.ud.FileLoader;
import com.chat.uikit.R;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.entity.WalletRecharge;
import com.google.android.material.button.MaterialButton;

import app.util3.DialogManager;
import net.ApiCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import u5.RechargeDetailBinding;
import wallet.WalletModel;

public class RechargeDetailActivity extends WKBaseActivity<RechargeDetailBinding> {
    /**
     * Record id from the launching intent; initView closes the screen before any request when it
     * is missing.
     */
    private String rechargeId;
    /**
     * Intent extra compared against a fixed value to choose between the manual and channel
     * branches when loading and cancelling.
     */
    private String mode;
    /**
     * Last manual record loaded; step one of the dialog renders from it and renders nothing while
     * it is null.
     */
    private WalletManualRecharge manualRecharge;
    /**
     * Trimmed remark kept across dialog rebuilds; it starts empty, so step four shows the "none"
     * text until a remark is entered.
     */
    private String proofRemark = "";
    /**
     * Current dialog step, 0 to 3. It is not reset on reload, so a refresh reopens the dialog on
     * the same step.
     */
    private int step = 0;
    /**
     * Absolute path of the proof image copied into the cache directory. It stays null until a pick
     * succeeds and gates both step two's next button and submitProof.
     */
    private String proofPath;
    /**
     * True while the upload or the record update is in flight; the confirm button ignores clicks
     * while it is set.
     */
    private boolean submitting;
    /**
     * Records whether the last load opened the step dialog rather than the result layout.
     */
    private boolean proofStepsShown = false;
    /**
     * Whether the more menu offers cancel; recomputed from the status on every successful load.
     */
    private boolean cancellable = false;
    /**
     * Dialog currently shown for the proof steps, or null; showStep replaces it each time.
     */
    private Dialog updateDialog;
    /**
     * This field and the ones below are views of the current dialog, looked up in showStep and
     * nulled by clearViews, so code outside showStep null-checks them.
     */
    private TextView stepCountTv;
    private TextView stepTitleTv;
    private View stepOneLayout;
    private View stepTwoLayout;
    private View stepThreeLayout;
    private View stepFourLayout;
    private TextView detailOrderNoTv;
    private TextView detailAmountTv;
    private TextView detailStatusTv;
    private TextView detailPayeeTv;
    private TextView detailAddressTv;
    private ImageView detailQrIv;
    private Button pickImageBtn;
    private ImageView previewIv;
    private AppCompatEditText remarkEt;
    private TextView viewTestGuideTv;
    private ImageView confirmIv;
    private TextView remarkTv;
    private MaterialButton confirmBtn;
    private MaterialButton backBtn;

    @Override
    protected RechargeDetailBinding getViewBinding() {
        return RechargeDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.recharge_detail_page_title);
    }

    @Override
    protected String getRightTvText(TextView tvRight) {
        return getString(R.string.wallet_payment_more);
    }

    /**
     * The title bar's right text opens the more menu.
     */
    @Override
    protected void rightLayoutClick() {
        showMoreMenu();
    }

    @Override
    protected void initView() {
        // Both extras come from the launching intent; only a missing id ends the screen.
        rechargeId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        mode = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        if (rechargeId == null) {
            finish();
            return;
        }
        loadRechargeDetail();
    }

    /**
     * Handles the result of pickImage by copying the picked content into a cache file, so later
     * previews and the upload read a plain file path instead of the uri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 为选择凭证图片的请求码
        if (requestCode == 2001 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // The name wraps the current time in fixed pieces, so each pick writes a new file
                // and never overwrites an earlier proof.
                File dest = new File(getCacheDir(), StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern());
                try (InputStream in = getContentResolver().openInputStream(uri); FileOutputStream out = new FileOutputStream(dest)) {
                    // Copies in 8 KB chunks until read returns 0 or -1; try-with-resources closes
                    // both streams even when a read or write throws.
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                // proofPath changes only after the whole copy succeeds, so a failed copy keeps the
                // previous proof.
                proofPath = dest.getAbsolutePath();
                if (previewIv != null) {
                    Glide.with(this).load(dest).into(previewIv);
                    previewIv.setVisibility(View.VISIBLE);
                }
                // Only enables next when the dialog is on step two, the step that waits for the
                // image.
                if (confirmBtn != null && step == 1) {
                    confirmBtn.setEnabled(true);
                }
            } catch (Exception e) {
                // Any failure from opening the uri to writing the file leaves proofPath untouched
                // and only shows a toast.
                showToast(getString(R.string.image_save_failed));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the step dialog before the activity is destroyed, so its window does not
        // outlive the activity.
        clearViews();
        super.onDestroy();
    }

    /**
     * Chooses the manual or channel request by mode and shows the matching layout, then fills the
     * shared order, amount, status and time views from the response. Manual records open the step
     * dialog only in the proof-needed status, and channel records always end on the result layout.
     */
    private void loadRechargeDetail() {
        if (StringDecoder._se_v1("").intern().equals(mode)) {
            wkVBinding.manualLayout.setVisibility(View.VISIBLE);
            wkVBinding.channelLayout.setVisibility(View.GONE);
            WalletModel.getInstance().getManualRecharge(rechargeId, new ApiCallback<WalletManualRecharge>() {
                @Override
                public void onSuccess(WalletManualRecharge data) {
                    // Responses that arrive after the activity starts closing are dropped before
                    // any view is touched.
                    if (isFinishing() || isDestroyed()) return;
                    manualRecharge = data;
                    wkVBinding.orderNoTv.setText(data.order_no);
                    // Prefers the server's yuan string and falls back to formatting the cents
                    // value.
                    ViewUtils.setAmount(wkVBinding.amountTv, data.amount_yuan != null ? data.amount_yuan : WalletLedgerFormatter.formatAmountCents(data.amount_cents));
                    wkVBinding.statusTv.setText(WalletLedgerFormatter.normalizeLabel(data.status));
                    // Joins display name and payee name with a fixed separator; a null part
                    // becomes empty.
                    wkVBinding.payeeTv.setText((data.display_name != null ? data.display_name : "") + StringDecoder._se_v1("").intern() + (data.payee_name != null ? data.payee_name : ""));
                    wkVBinding.accountTv.setText(data.account_mask != null ? data.account_mask : "");
                    if (data.qr_image != null && !data.qr_image.isEmpty()) {
                        String qrUrl = UrlHelper.resolveUrl(data.qr_image);
                        Glide.with(RechargeDetailActivity.this).load(qrUrl).into(wkVBinding.qrIv);
                    }
                    // needsProof and cancellable both compare against this one fixed status value.
                    String proofStatus = StringDecoder._se_v1("").intern();
                    boolean needsProof = proofStatus.equals(data.status);
                    // The reason row is visible only for a non-empty reason, though its text is
                    // set either way.
                    wkVBinding.rejectReasonTv.setVisibility(data.reject_reason != null && !data.reject_reason.isEmpty() ? View.VISIBLE : View.GONE);
                    wkVBinding.rejectReasonTv.setText(getString(R.string.recharge_page_detail_reject_reason_label) + StringDecoder._se_v1("").intern() + data.reject_reason);
                    updateStatus(data.status);
                    // Manual records show the created time and pass 0 so the paid-time row stays
                    // hidden.
                    updateTimeText(WalletLedgerFormatter.formatTimestamp(data.created_at), 0);
                    // Cancel is offered in the proof-needed status and in one other fixed status.
                    cancellable = proofStatus.equals(data.status) || StringDecoder._se_v1("").intern().equals(data.status);
                    if (needsProof) {
                        proofStepsShown = true;
                        // Reopens at the saved step, so a refresh keeps the user's place and
                        // input.
                        showStep(step);
                    } else {
                        proofStepsShown = false;
                        showResultLayout();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    showToast(msg);
                    finish();
                }
            });
        } else {
            wkVBinding.manualLayout.setVisibility(View.GONE);
            wkVBinding.channelLayout.setVisibility(View.VISIBLE);
            WalletModel.getInstance().getRecharge(rechargeId, new ApiCallback<WalletRecharge>() {
                @Override
                public void onSuccess(WalletRecharge data) {
                    wkVBinding.orderNoTv.setText(data.order_no);
                    ViewUtils.setAmount(wkVBinding.amountTv, data.amount_yuan != null ? data.amount_yuan : WalletLedgerFormatter.formatAmountCents(data.amount_cents));
                    wkVBinding.statusTv.setText(WalletLedgerFormatter.normalizeLabel(data.status));
                    // Test records get a fixed separator and the test plan label after the channel
                    // name.
                    wkVBinding.channelTv.setText(WalletLedgerFormatter.normalizeAccountType(data.channel) + (data.is_test ? StringDecoder._se_v1("").intern() + getString(R.string.recharge_page_test_plan_code) : ""));
                    wkVBinding.testNoticeTv.setVisibility(data.is_test && data.test_notice != null ? View.VISIBLE : View.GONE);
                    wkVBinding.testNoticeTv.setText(data.test_notice != null ? data.test_notice : "");
                    wkVBinding.expireTv.setText(getString(R.string.recharge_page_third_expire_prefix) + StringDecoder._se_v1("").intern() + WalletLedgerFormatter.formatTimestamp(data.expires_at));
                    String openStatus = StringDecoder._se_v1("").intern();
                    // Expiry is shown only while the record is in the open status and has a
                    // positive expiry time.
                    wkVBinding.expireTv.setVisibility(openStatus.equals(data.status) && data.expires_at > 0 ? View.VISIBLE : View.GONE);
                    updateStatus(data.status);
                    // Channel records pass an empty created text, which hides that row, and show
                    // the paid time when it is positive.
                    updateTimeText("", data.paid_at);
                    // Only an open channel record can be cancelled.
                    cancellable = openStatus.equals(data.status);
                    proofStepsShown = false;
                    showResultLayout();
                }

                @Override
                public void onFailure(int code, String msg) {
                    showToast(msg);
                    finish();
                }
            });
        }
    }

    /**
     * Anchors the popup to the title bar's right layout, or to the root view when that is missing.
     * Refresh is always listed and cancel only when cancellable.
     */
    private void showMoreMenu() {
        View anchor = findViewById(R.id.titleRightLayout);
        if (anchor == null) {
            anchor = wkVBinding.getRoot();
        }
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(new PopupMenuItem(getString(R.string.wallet_menu_refresh), 0, this::loadRechargeDetail));
        if (cancellable) {
            items.add(new PopupMenuItem(getString(R.string.wallet_menu_cancel_recharge), 0, this::cancelRecharge));
        }
        DialogManager.getInstance().showPopupMenu(anchor, items);
    }

    /**
     * Dismisses any current dialog and inflates a fresh layout, so every view field is rebound
     * here. Input is redrawn from proofPath and proofRemark, which is why every way of leaving
     * step three calls saveRemark first.
     */
    private void showStep(int targetStep) {
        step = targetStep;
        clearViews();
        View view = getLayoutInflater().inflate(R.layout.dialog_recharge_steps, null);
        stepCountTv = view.findViewById(R.id.tvStepCount);
        stepTitleTv = view.findViewById(R.id.tvStepTitle);
        stepOneLayout = view.findViewById(R.id.stepOneLayout);
        stepTwoLayout = view.findViewById(R.id.stepTwoLayout);
        stepThreeLayout = view.findViewById(R.id.stepThreeLayout);
        stepFourLayout = view.findViewById(R.id.stepFourLayout);
        detailOrderNoTv = view.findViewById(R.id.tvStepOneOrderNo);
        detailAmountTv = view.findViewById(R.id.tvStepOneAmount);
        detailStatusTv = view.findViewById(R.id.tvStepOneStatus);
        detailPayeeTv = view.findViewById(R.id.tvStepOnePayee);
        detailAddressTv = view.findViewById(R.id.tvStepOneAddress);
        detailQrIv = view.findViewById(R.id.ivStepOneQr);
        pickImageBtn = view.findViewById(R.id.btnPickImage);
        previewIv = view.findViewById(R.id.ivPreview);
        remarkEt = view.findViewById(R.id.etRemark);
        viewTestGuideTv = view.findViewById(R.id.tvViewTestGuide);
        confirmIv = view.findViewById(R.id.ivConfirm);
        remarkTv = view.findViewById(R.id.tvRemark);
        confirmBtn = view.findViewById(R.id.btnNext);
        backBtn = view.findViewById(R.id.btnBack);
        // The counter is one-based, so step 0 shows 1.
        stepCountTv.setText(getString(R.string.recharge_page_step_count_prefix, step + 1));
        // Exactly one of the four sections is visible, the one matching step.
        stepOneLayout.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        stepTwoLayout.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        stepThreeLayout.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        stepFourLayout.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        if (step == 0) {
            stepTitleTv.setText(R.string.recharge_page_transfer_instruction_title);
            renderOrderInfo();
            backBtn.setVisibility(View.GONE);
            confirmBtn.setText(R.string.recharge_page_next_step);
            confirmBtn.setEnabled(true);
        } else if (step == 1) {
            stepTitleTv.setText(R.string.recharge_page_upload_proof_title);
            // Returning to step two restores the preview from the saved path.
            if (proofPath != null) {
                Glide.with(this).load(new File(proofPath)).into(previewIv);
                previewIv.setVisibility(View.VISIBLE);
            }
            backBtn.setVisibility(View.VISIBLE);
            confirmBtn.setText(R.string.recharge_page_next_step);
            // Next stays disabled until a proof exists; onActivityResult enables it once a pick
            // succeeds.
            confirmBtn.setEnabled(proofPath != null);
        } else if (step == 2) {
            stepTitleTv.setText(R.string.recharge_page_remark_title);
            if (remarkEt.getText() != null) {
                // Restores the saved remark and puts the cursor at its end.
                remarkEt.setText(proofRemark);
                remarkEt.setSelection(proofRemark.length());
            }
            backBtn.setVisibility(View.VISIBLE);
            confirmBtn.setText(R.string.recharge_page_next_step);
            confirmBtn.setEnabled(true);
        } else {
            stepTitleTv.setText(R.string.recharge_page_confirm_continue_title);
            refreshStepFour();
            backBtn.setVisibility(View.VISIBLE);
            confirmBtn.setText(R.string.recharge_submit_proof);
            confirmBtn.setEnabled(true);
        }
        // The back button is hidden on step 0, so step never goes below 0 through it.
        backBtn.setOnClickListener(v -> {
            saveRemark();
            showStep(step - 1);
        });
        // Step two rechecks the proof before moving on, step three saves the remark before
        // leaving, and step four submits.
        confirmBtn.setOnClickListener(v -> {
            if (submitting) {
                return;
            }
            if (step == 0) {
                showStep(1);
            } else if (step == 1) {
                if (proofPath == null) {
                    showToast(getString(R.string.wallet_third_recharge_please_select_receipt));
                    return;
                }
                showStep(2);
            } else if (step == 2) {
                saveRemark();
                showStep(3);
            } else {
                submitProof();
            }
        });
        // Jumps straight to step four, keeping any remark typed on step three.
        viewTestGuideTv.setOnClickListener(v -> {
            saveRemark();
            showStep(3);
        });
        pickImageBtn.setOnClickListener(v -> pickImage());
        updateDialog = new Dialog(this);
        updateDialog.setContentView(view);
        Window window = updateDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(com.chat.base.R.style.AppNoAnimation);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        updateDialog.setCancelable(true);
        // Only step one closes on an outside touch; on the other steps the key listener below
        // turns the back key into one step back.
        updateDialog.setCanceledOnTouchOutside(step == 0);
        updateDialog.setOnCancelListener(dialog -> {});
        // 返回键回到上一步
        updateDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Acts on key-up so one press moves back exactly one step; on step 0 it returns false
            // and the dialog is cancelled as usual.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && step > 0) {
                saveRemark();
                showStep(step - 1);
                return true;
            }
            return false;
        });
        updateDialog.show();
    }

    /** 步骤一渲染 — 用 manualRecharge 填订单信息和二维码 */
    private void renderOrderInfo() {
        // Renders nothing until a manual record has been loaded.
        if (manualRecharge == null) return;
        detailOrderNoTv.setText(manualRecharge.order_no);
        ViewUtils.setAmount(detailAmountTv, manualRecharge.amount_yuan != null ? manualRecharge.amount_yuan : WalletLedgerFormatter.formatAmountCents(manualRecharge.amount_cents));
        detailStatusTv.setText(WalletLedgerFormatter.normalizeLabel(manualRecharge.status));
        detailPayeeTv.setText((manualRecharge.display_name != null ? manualRecharge.display_name : "") + StringDecoder._se_v1("").intern() + (manualRecharge.payee_name != null ? manualRecharge.payee_name : ""));
        detailAddressTv.setText(manualRecharge.account_mask != null ? manualRecharge.account_mask : "");
        if (manualRecharge.qr_image != null && !manualRecharge.qr_image.isEmpty()) {
            String qrUrl = UrlHelper.resolveUrl(manualRecharge.qr_image);
            Glide.with(this).load(qrUrl).into(detailQrIv);
        }
    }

    /** 步骤四渲染 — 预览图和备注 */
    private void refreshStepFour() {
        // The confirm preview is drawn only when a proof exists, and an empty remark shows the
        // "none" text.
        if (proofPath != null) {
            Glide.with(this).load(new File(proofPath)).into(confirmIv);
        }
        remarkTv.setText(proofRemark.isEmpty() ? getString(R.string.recharge_page_optional_none) : proofRemark);
    }

    /** 保存步骤三备注 */
    private void saveRemark() {
        // Reads the edit text only on step three (step 2), where it is shown, so callers may call
        // this from any step without losing the stored remark.
        if (step == 2 && remarkEt != null && remarkEt.getText() != null) {
            proofRemark = remarkEt.getText().toString().trim();
        }
    }

    /**
     * Launches a picker with a fixed action, category and type under request code 2001, which
     * onActivityResult matches.
     */
    private void pickImage() {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.addCategory(StringDecoder._se_v1("").intern());
        intent.setType(StringDecoder._se_v1("").intern());
        startActivityForResult(intent, 2001);
    }

    /**
     * Uploads the cached image to a per-user path, and on success sends the returned object key
     * with the remark to update the record. Buttons are locked during both calls, and each failure
     * path unlocks them and restores the submit label.
     */
    private void submitProof() {
        if (proofPath == null) {
            showToast(getString(R.string.wallet_third_recharge_please_select_receipt));
            return;
        }
        // The remark is captured before the upload starts and passed along with the key.
        String remark = proofRemark;
        String uid = UserConfig.getInstance().getUid();
        String fileName = StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern();
        // The upload URL is the base URL plus fixed path pieces around the uid and a timestamped
        // file name.
        String path = UrlHelper.getBaseUrl() + StringDecoder._se_v1("").intern() + uid + StringDecoder._se_v1("").intern() + fileName;
        // Set before the async calls start; the confirm handler returns early until one of the
        // callbacks clears it.
        submitting = true;
        if (confirmBtn != null) {
            confirmBtn.setEnabled(false);
            confirmBtn.setText(com.chat.base.R.string.uploading);
        }
        if (backBtn != null) {
            backBtn.setEnabled(false);
        }
        FileLoader.getInstance().upload(path, proofPath, fileName, new FileLoader.DownloadListener() {
            @Override
            public void onSuccess(String objectKey) {
                WalletModel.getInstance().updateManualRecharge(rechargeId, objectKey, remark, new ApiCallback<WalletManualRecharge>() {
                    @Override
                    public void onSuccess(WalletManualRecharge data) {
                        // Cleared before the finishing check, so a late response never leaves the
                        // flag set.
                        submitting = false;
                        if (isFinishing() || isDestroyed()) return;
                        showToast(getString(R.string.recharge_submit_evidence_success));
                        // Dismisses the dialog and reloads; the new status decides whether the
                        // dialog reopens or the result layout shows.
                        clearViews();
                        loadRechargeDetail();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        submitting = false;
                        if (isFinishing() || isDestroyed()) return;
                        if (confirmBtn != null) {
                            confirmBtn.setEnabled(true);
                            confirmBtn.setText(R.string.recharge_submit_proof);
                        }
                        if (backBtn != null) {
                            backBtn.setEnabled(true);
                        }
                        showToast(msg);
                    }
                });
            }

            @Override
            public void onError() {
                // An upload error keeps proofPath, so the user can retry from step four without
                // picking again.
                submitting = false;
                if (isFinishing() || isDestroyed()) return;
                if (confirmBtn != null) {
                    confirmBtn.setEnabled(true);
                    confirmBtn.setText(R.string.recharge_submit_proof);
                }
                if (backBtn != null) {
                    backBtn.setEnabled(true);
                }
                showToast(getString(R.string.wallet_third_recharge_evidence_upload_failed));
            }
        });
    }

    /**
     * In either mode the record is cancelled by id. Success reloads the page, which recomputes
     * cancellable and the status views; failure only shows the message.
     */
    private void cancelRecharge() {
        if (StringDecoder._se_v1("").intern().equals(mode)) {
            WalletModel.getInstance().cancelById(rechargeId, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    showToast(getString(R.string.wallet_third_recharge_cancelled));
                    loadRechargeDetail();
                }

                @Override
                public void onFailure(int code, String msg) {
                    showToast(msg);
                }
            });
        } else {
            WalletModel.getInstance().cancelById(rechargeId, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    showToast(getString(R.string.wallet_third_recharge_cancelled));
                    loadRechargeDetail();
                }

                @Override
                public void onFailure(int code, String msg) {
                    showToast(msg);
                }
            });
        }
    }

    /**
     * Dismisses any step dialog before showing the result layout, so the two never appear
     * together.
     */
    private void showResultLayout() {
        clearViews();
        wkVBinding.resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the status to one of three outcomes: one of four fixed values means closed, one of
     * three fixed values means processing, and anything else, including null, means completed.
     * Closed shows the closed icon and tip and hides the progress view.
     */
    private void updateStatus(String status) {
        boolean failed = StringDecoder._se_v1("").intern().equals(status)
                || StringDecoder._se_v1("").intern().equals(status)
                || StringDecoder._se_v1("").intern().equals(status)
                || StringDecoder._se_v1("").intern().equals(status);
        boolean processing = StringDecoder._se_v1("").intern().equals(status)
                || StringDecoder._se_v1("").intern().equals(status)
                || StringDecoder._se_v1("").intern().equals(status);
        wkVBinding.closedIconView.setVisibility(failed ? View.VISIBLE : View.GONE);
        wkVBinding.closedTipView.setVisibility(failed ? View.VISIBLE : View.GONE);
        wkVBinding.progressView.setVisibility(failed ? View.GONE : View.VISIBLE);
        if (failed) {
            wkVBinding.statusTitleTv.setText(R.string.recharge_status_closed_short);
            wkVBinding.statusDescTv.setText(R.string.recharge_page_closed_desc);
        } else if (processing) {
            wkVBinding.statusTitleTv.setText(R.string.recharge_status_processing_short);
            wkVBinding.statusDescTv.setText(R.string.recharge_page_processing_desc);
        } else {
            wkVBinding.statusTitleTv.setText(R.string.recharge_status_completed_short);
            wkVBinding.statusDescTv.setText(R.string.recharge_page_success_desc);
        }
    }

    /**
     * Hides the created row for a null or empty text and the paid row for a paid time of 0 or
     * less, so callers pass "" or 0 to hide one.
     */
    private void updateTimeText(String createdAtTime, long paidAt) {
        if (createdAtTime != null && !createdAtTime.isEmpty()) {
            wkVBinding.createdTimeLayout.setVisibility(View.VISIBLE);
            wkVBinding.createdTimeTv.setText(createdAtTime);
        } else {
            wkVBinding.createdTimeLayout.setVisibility(View.GONE);
        }
        if (paidAt > 0) {
            wkVBinding.paidTimeLayout.setVisibility(View.VISIBLE);
            wkVBinding.paidTimeTv.setText(WalletLedgerFormatter.formatTimestamp(paidAt));
        } else {
            wkVBinding.paidTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses and forgets the dialog, then nulls every dialog view field. step, proofPath and
     * proofRemark are kept, so the next showStep restores the user's input.
     */
    private void clearViews() {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        stepCountTv = null;
        stepTitleTv = null;
        stepOneLayout = null;
        stepTwoLayout = null;
        stepThreeLayout = null;
        stepFourLayout = null;
        detailOrderNoTv = null;
        detailAmountTv = null;
        detailStatusTv = null;
        detailPayeeTv = null;
        detailAddressTv = null;
        detailQrIv = null;
        pickImageBtn = null;
        previewIv = null;
        remarkEt = null;
        viewTestGuideTv = null;
        confirmIv = null;
        remarkTv = null;
        confirmBtn = null;
        backBtn = null;
    }
}
