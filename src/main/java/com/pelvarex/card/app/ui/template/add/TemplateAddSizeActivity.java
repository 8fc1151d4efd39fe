/*
 * Lets the user pick a template size before editing starts. The presenter loads the size list and
 * hands it to getMeetingTemplateTypeSuccess, which fills the list. Tapping a row records that
 * row's screen type. The Next button then opens TemplateEditActivity with that screen type and the
 * nameNumber extra read at launch. The screen finishes itself when an EventBus event with the
 * CLOSE code arrives.
 */
package com.pelvarex.card.app.ui.template.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.entity.EventBusBean;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplatePresenter;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplateView;
import com.pelvarex.card.app.ui.template.adapter.TemplateAddSizeAdapter;
import com.pelvarex.card.app.ui.template.edit.TemplateEditActivity;
import com.pelvarex.card.app.utils.ItemDivider;
import com.obtalio.tbcommon.utils.DpUtils;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateAddSizeActivity extends MyBaseActivity implements MeetingTemplateView {

    /**
     * nameNumber is passed on unchanged as an intent extra and read back in initData.
     */
    public static void start(Context context, String nameNumber) {
        Intent intent = new Intent(context, TemplateAddSizeActivity.class);
        intent.putExtra("nameNumber", nameNumber);
        context.startActivity(intent);
    }

    /**
     * Event code checked in subscribe; an event with this code finishes the screen.
     */
    public static final int CLOSE = 0x211;
    private MeetingTemplatePresenter presenter;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private TemplateAddSizeAdapter mAdapter;
    private String screenType;
    private String nameNumber;


    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setTitleContent(R.string.add_template).setLeftBack();
        findViewById(R.id.mTvNext).setOnClickListener(v -> {
            // Next is refused while the list has not loaded, which means no adapter yet, or while
            // no row is selected. So screenType has been set from a tapped row when it is passed
            // on.
            if (mAdapter == null || mAdapter.getSelectPosition() == -1) {
                showToast(getString(R.string.str_select_template_size));
            } else {
                TemplateEditActivity.start(this, "", "", "",
                        screenType, null, nameNumber, "", false);
            }
        });

        presenter = new MeetingTemplatePresenter(this);
        // Starts the presenter's list request; the list is shown once
        // getMeetingTemplateTypeSuccess receives it.
        requestHttpData(mWorkTime -> presenter.getMeetingTemplateTypeList());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.addItemDecoration(new ItemDivider(this, 1, DpUtils.mm2px(getApplicationContext(), 32), R.color.colorGrayBackground));


    }

    @Override
    public void initData() {
        nameNumber = getIntent().getStringExtra("nameNumber");
    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_template_add_size;
    }

    @Override
    public Context getContexts() {
        return this;
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.makeText(msg);
    }

    @Override
    public void getMeetingTemplateTypeSuccess(List<TemplateTypeBean> list) {
        // The first server entry is dropped before display. An empty list is shown as it
        // is.
        if (!list.isEmpty()) {
            list.remove(0);
        }
        // A new adapter is made for each result, so any earlier selection goes back to -1 and must
        // be made again before Next works.
        mAdapter = new TemplateAddSizeAdapter(list);
        mRecyclerView.setAdapter(mAdapter);
        // Selection and screenType are set in the same click, which keeps the Next check and the
        // screen type passed on in step.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAdapter.setSelectPosition(position);
            //记录选择的哪种尺寸
            screenType = mAdapter.getData().get(position).getScreenType();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(EventBusBean eventBusBean) {
        // Events arrive on the main thread, so finish can be called directly; any other code is
        // ignored.
        if (CLOSE == eventBusBean.code) {
            finish();
        }
    }
}
