/*
 * Shows a preview of a meeting template. The caller passes a TemplateEntity through start, and
 * once the layout is bound, initData reads it back from the launching intent and hands its blocks
 * to ImageUtil to fill the single image view.
 */
package com.pelvarex.card.app.ui.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.utils.ImageUtil;

public class ImportExplainActivity extends MyBaseActivity {
    @BindView(R.id.mTvTemplateImg)
    ImageView mTvTemplateImg;

    /**
     * The entity travels as a Serializable extra under the key "template", which getTemplate reads
     * back with the same key.
     */
    public static void start(Context context, TemplateEntity entity) {
        Intent intent=new Intent(context, ImportExplainActivity.class);
        intent.putExtra("template",entity);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack(R.mipmap.ic_finish)
                .setTitleContent(getString(R.string.import_des));
    }

    @Override
    public void initData() {
        ImageUtil.setPreviewImage(ImportExplainActivity.this, mTvTemplateImg, getTemplate().blocks);
    }

    private TemplateEntity getTemplate(){
        return (TemplateEntity) getIntent().getSerializableExtra("template");
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.import_explain_layout;
    }


}
