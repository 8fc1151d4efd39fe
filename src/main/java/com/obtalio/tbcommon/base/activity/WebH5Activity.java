/*
 * Opens a screen that shows a web page. start packs the title, the URL (under "data") and
 * isAutoTitle into Intent extras. initView builds the action bar with that title and a back
 * button, then passes the whole intent to WebH5Fragment, placed in mLayoutContent.
 */
package com.obtalio.tbcommon.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obtalio.tbcommon.R;
import com.obtalio.tbcommon.base.fragment.WebH5Fragment;

public class WebH5Activity extends BaseActionBarActivity {
    public static void start(Context context, String title, String url) {
        // Defaults isAutoTitle to false.
        start(context, title, url, false);
    }

    public static void start(Context context, String title, String url, boolean isAutoTitle) {
        Intent intent = new Intent(context, WebH5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("data", url);
        intent.putExtra("isAutoTitle", isAutoTitle);
        context.startActivity(intent);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_web_h5;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        createActionBar().setTitleContent(title).setLeftBack();
        WebH5Fragment.start(this, R.id.mLayoutContent, getIntent());
    }

    @Override
    public void initData() {

    }
}
