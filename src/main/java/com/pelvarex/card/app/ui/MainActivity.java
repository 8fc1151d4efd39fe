/*
 * Activity that uses activity_main as its layout and opens TemplateListActivity from initData;
 * initView sets nothing up.
 */
package com.pelvarex.card.app.ui;

import android.os.Bundle;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.ui.template.list.TemplateListActivity;

public class MainActivity extends MyBaseActivity {

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
        TemplateListActivity.start(this);
    }
}
