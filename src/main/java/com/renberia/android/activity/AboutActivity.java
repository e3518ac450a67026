/*
 * Shows the about screen. The layout hook returns activity_about, initPageView clears the title
 * and sets the back icon, and the only interaction is the injected left_btn.
 */
package com.renberia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.utils.QiwuUtils;

/**
 * 关于我们
 */
public class AboutActivity extends QiwuBaseActivity {

    @ViewInject(R.id.left_btn)
    private RelativeLayout         left_btn;
    @ViewInject(R.id.title_text)
    private TextView               title_text;

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    protected void initPageView() {
        title_text.setText("");
        ImageView left_img = (ImageView) findViewById(R.id.left_img);
        left_img.setBackgroundResource(R.drawable.topbar_back);
    }

    @Override
    protected void initPageViewListener() {
    }

    @Override
    protected void process(Bundle savedInstanceState) {
    }

    /**
     * Bound to left_btn by the OnClick annotation. The keyboard is hidden before finish(), and any
     * other id falls through the switch untouched.
     */
    @OnClick({R.id.left_btn})
    public void btnOnClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                QiwuUtils.hideSoftKeyboard(this,v);
                finish();
                break;
        }
    }
}
