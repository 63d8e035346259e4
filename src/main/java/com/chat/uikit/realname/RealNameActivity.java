/*
 * Shows a real-name verification status and leads to the screen for submitting it. loadInfo shows
 * a loading view, asks RealNameApi for the record, stores it in info and calls updateStatusViews,
 * which picks one of four display states by comparing the status string and sets the title,
 * description, detail rows and button to match. The submit button opens RealNameSubmitActivity
 * unless the loaded record forbids both submitting and resubmitting.
 */
package com.chat.uikit.realname;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import app.ids.StringRes;
import net.ApiCallback;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.MoneyTextBinder;

import databinding.ActivityRealNameBinding;
import model.RealNameInfo;
import service.RealNameApi;

public class RealNameActivity extends WKBaseActivity<ActivityRealNameBinding> {

    /**
     * Holds the last successful fetch result; it is null until the first success and is left
     * unchanged when a fetch fails.
     */
    private RealNameInfo info;

    @Override
    protected ActivityRealNameBinding getViewBinding() {
        return ActivityRealNameBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.realNameTitle);
    }

    @Override
    protected void initView() {
        MoneyTextBinder.bindButton(wkVBinding.btnSubmit);
        wkVBinding.btnSubmit.setOnClickListener(this::onSubmitClick);

        MoneyTextBinder.bindText(wkVBinding.tvNotice);
        loadInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so a status changed on the submit screen shows when the user
        // comes back.
        loadInfo();
    }

    private void onSubmitClick(View view) {
        // Blocks only when the record is known and allows neither submit nor resubmit; while info
        // is still null, because the fetch has not finished or has failed, the submit screen opens
        // anyway.
        if (info != null && !info.canResubmit() && !info.canSubmit()) {
            return;
        }
        startActivity(new Intent(this, RealNameSubmitActivity.class));
    }

    private void loadInfo() {
        wkVBinding.loadingView.setVisibility(View.VISIBLE);
        RealNameApi.getInstance().fetchInfo(new ApiCallback<RealNameInfo>() {
            @Override
            public void onSuccess(RealNameInfo result) {
                // The loading view is hidden on success and on failure alike, so it never stays on
                // once a reply arrives.
                wkVBinding.loadingView.setVisibility(View.GONE);
                info = result;
                updateStatusViews();
            }

            @Override
            public void onFailure(int code, String msg) {
                wkVBinding.loadingView.setVisibility(View.GONE);
                // On failure the views keep whatever the previous successful fetch drew.
                showToast(msg);
            }
        });
    }

    private void updateStatusViews() {
        if (info == null) {
            // A null result becomes an empty record, so the field reads below see nulls rather
            // than throwing.
            info = new RealNameInfo();
        }
        // A null status is swapped for a fixed fallback, so the equals checks that follow never
        // run on null.
        String status = info.status == null ? StringDecoder._se_v1("").intern() : info.status;
        String separator = StringDecoder._se_v1("").intern();
        // Each branch sets the visibility of every detail row and the button, since a reload can
        // change the state and views keep whatever an earlier branch set. This branch shows only
        // the submit time row and hides the button.
        if (status.equals(StringDecoder._se_v1("").intern())) {
            wkVBinding.tvStatusTitle.setText(StringRes.realNamePendingTitle);
            wkVBinding.tvStatusDesc.setText(StringRes.realNamePendingDesc);
            wkVBinding.tvRealName.setVisibility(View.GONE);
            wkVBinding.tvIdNumber.setVisibility(View.GONE);
            // A detail row appears only for a non-empty value, but its text is set regardless,
            // with null printed as nothing, e.g. a null submitTime hides the row and leaves just
            // the label plus separator as its text.
            wkVBinding.tvSubmitTime.setVisibility((info.submitTime != null && !info.submitTime.isEmpty()) ? View.VISIBLE : View.GONE);
            wkVBinding.tvSubmitTime.setText(getString(StringRes.realNameSubmitTimeLabel) + separator + (info.submitTime == null ? "" : info.submitTime));
            wkVBinding.tvRejectReason.setVisibility(View.GONE);
            wkVBinding.btnSubmit.setVisibility(View.GONE);
        } else if (status.equals(StringDecoder._se_v1("").intern())) {
            // This branch shows the name and ID number rows and hides the button.
            wkVBinding.tvStatusTitle.setText(StringRes.realNameVerifiedTitle);
            wkVBinding.tvStatusDesc.setText(StringRes.realNameVerifiedDesc);
            wkVBinding.tvRealName.setVisibility((info.realName != null && !info.realName.isEmpty()) ? View.VISIBLE : View.GONE);
            wkVBinding.tvRealName.setText(getString(StringRes.realNameNameLabel) + separator + (info.realName == null ? "" : info.realName));
            wkVBinding.tvIdNumber.setVisibility((info.idNumber != null && !info.idNumber.isEmpty()) ? View.VISIBLE : View.GONE);
            wkVBinding.tvIdNumber.setText(getString(StringRes.realNameIdNumberLabel) + separator + (info.idNumber == null ? "" : info.idNumber));
            wkVBinding.tvSubmitTime.setVisibility(View.GONE);
            wkVBinding.tvRejectReason.setVisibility(View.GONE);
            wkVBinding.btnSubmit.setVisibility(View.GONE);
        } else if (status.equals(StringDecoder._se_v1("").intern())) {
            // This branch shows only the reject reason row and turns the button into a resubmit
            // action.
            wkVBinding.tvStatusTitle.setText(StringRes.realNameRejectedTitle);
            wkVBinding.tvStatusDesc.setText(StringRes.realNameRejectedDesc);
            wkVBinding.tvRealName.setVisibility(View.GONE);
            wkVBinding.tvIdNumber.setVisibility(View.GONE);
            wkVBinding.tvSubmitTime.setVisibility(View.GONE);
            wkVBinding.tvRejectReason.setVisibility((info.rejectReason != null && !info.rejectReason.isEmpty()) ? View.VISIBLE : View.GONE);
            wkVBinding.tvRejectReason.setText(getString(StringRes.realNameRejectReasonLabel) + separator + (info.rejectReason == null ? "" : info.rejectReason));
            wkVBinding.btnSubmit.setVisibility(View.VISIBLE);
            wkVBinding.btnSubmit.setText(StringRes.realNameResubmit);
        } else {
            // unset or unknown status shows the not-yet-submitted state
            wkVBinding.tvStatusTitle.setText(StringRes.realNameUnverifiedTitle);
            wkVBinding.tvStatusDesc.setText(StringRes.realNameUnverifiedDesc);
            wkVBinding.tvRealName.setVisibility(View.GONE);
            wkVBinding.tvIdNumber.setVisibility(View.GONE);
            wkVBinding.tvSubmitTime.setVisibility(View.GONE);
            wkVBinding.tvRejectReason.setVisibility(View.GONE);
            wkVBinding.btnSubmit.setVisibility(View.VISIBLE);
            wkVBinding.btnSubmit.setText(StringRes.realNameSubmit);
        }
    }
}
