package com.chat.uikit.moments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.R;

import databinding.BlacklistBinding;

/**
 * The moments screen that the discover list opens. The tree holds no feed of moments to show
 * here, only their publish screen, which the title bar's button opens.
 */
public class MomentsActivity extends WKBaseActivity<BlacklistBinding> {
    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.moments_title);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(R.string.publish);
    }

    @Override
    protected void rightLayoutClick() {
        startActivity(new Intent(this, MomentPublishActivity.class));
    }

    @Override
    protected void initView() {
        wkVBinding.emptyTv.setVisibility(View.VISIBLE);
        wkVBinding.emptyTv.setText(R.string.moments_empty);
    }
}
