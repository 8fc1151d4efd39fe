/*
 * Shows a static about screen: the layout is activity_about, the action bar gets a back button and
 * a fixed title, and the bound about_qr image is set to the qr_icon drawable once in initView,
 * while initData does nothing.
 */
package com.pelvarex.card.app.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.MyBaseActivity;

public class AboutActivity extends MyBaseActivity {
    @BindView(R.id.about_qr)
    ImageView qrIcon;

    public static void start(Context from) {
        from.startActivity(new Intent(from, AboutActivity.class));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack().setTitleContent("关于我们");
        qrIcon.setImageResource(R.mipmap.qr_icon);
    }

    @Override
    public void initData() {

    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_about;
    }
}
