/*
 * onCreate builds a vertical LinearLayout with the shared title bar on top and the subclass's
 * binding root filling the rest. It then runs initPresenter, the title bar setup, initView and
 * initListener, in that order. Subclasses supply the binding and override only the hooks they
 * need. Hook defaults return empty text or resource 0, which leave each title-bar item as its
 * layout declares it.
 */
package com.chat.base.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.uikit.R;

/**
 * Base of the app's screens: inflates the screen's view binding under a title bar, then calls
 * initPresenter, initView and initListener. The title bar asks the screen for its title, a right
 * text, a right icon and a right button; each shows only when the screen gives one.
 */
public abstract class WKBaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    protected VB wkVBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the theme's action bar so only the inflated title bar shows.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // getViewBinding runs before the content view is set and before any hook, so it has to
        // inflate on its own.
        wkVBinding = getViewBinding();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.wk_title_bar_layout, root, true);
        // A height of 0 with weight 1 gives the content all the space left under the title bar.
        root.addView(wkVBinding.getRoot(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // initPresenter runs before the title bar is set up, so title-bar views have not been
        // filled in yet.
        initPresenter();
        initTitleBar();
        initView();
        initListener();
    }

    private void initTitleBar() {
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        // The default setTitle does nothing, leaving the center text as the layout has it.
        setTitle((TextView) findViewById(R.id.titleCenterTv));

        View rightLayout = findViewById(R.id.titleRightLayout);
        TextView rightTv = findViewById(R.id.titleRightTv);
        // Null or empty text leaves the right text view untouched. The hooks receive the view so a
        // subclass can also style it.
        String rightText = getRightTvText(rightTv);
        if (!TextUtils.isEmpty(rightText)) {
            rightTv.setText(rightText);
            rightTv.setVisibility(View.VISIBLE);
        }
        ImageView rightIv = findViewById(R.id.titleRightIv);
        int rightIvId = getRightIvResourceId(rightIv);
        // A resource ID of 0 means no icon.
        if (rightIvId != 0) {
            rightIv.setImageResource(rightIvId);
            rightIv.setVisibility(View.VISIBLE);
        }
        // The right layout gets its click listener whether or not any text or icon was shown.
        rightLayout.setOnClickListener(v -> rightLayoutClick());

        Button rightBtn = findViewById(R.id.titleRightBtn);
        String rightBtnText = getRightBtnText(rightBtn);
        if (!TextUtils.isEmpty(rightBtnText)) {
            rightBtn.setText(rightBtnText);
            rightBtn.setVisibility(View.VISIBLE);
            // Unlike the right layout, the button gets a click listener only when it has text.
            rightBtn.setOnClickListener(v -> rightButtonClick());
        }
    }

    protected abstract VB getViewBinding();

    protected void initPresenter() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void setTitle(TextView titleTv) {
    }

    protected String getRightTvText(TextView textView) {
        return "";
    }

    protected int getRightIvResourceId(ImageView imageView) {
        return 0;
    }

    protected void rightLayoutClick() {
    }

    protected String getRightBtnText(Button button) {
        return "";
    }

    protected void rightButtonClick() {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lays items out in a vertical list.
     */
    protected void initAdapter(RecyclerView recyclerView, BaseQuickAdapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
