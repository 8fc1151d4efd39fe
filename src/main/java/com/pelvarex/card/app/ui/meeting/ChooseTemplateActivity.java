/*
 * Lets the user pick one meeting template from a list and returns it to the caller in the result
 * intent, optionally locked to the screen type passed in by the caller. initData asks the
 * presenter for template types and loads the user's bound cards, and the types callback then
 * fetches the templates. The screenType field starts from the intent extra and is replaced
 * whenever the size popup picks a size. The adapter holds the single selection index, with -1
 * meaning none, and that index decides what the submit button returns.
 */
package com.pelvarex.card.app.ui.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.popup.TemplateSizeFilterPopup;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.pelvarex.card.app.ui.meeting.adapter.ChooseTemplateAdapter;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplatePresenter;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplateView;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.util.List;
import java.util.Objects;

/**
 * 选择模板
 */
public class ChooseTemplateActivity extends MyBaseActivity implements MeetingTemplateView {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mTvChooseNum)
    TextView mTvChooseNum;
    @BindView(R.id.mLayoutSizeFilter)
    View mLayoutSizeFilter;
    @BindView(R.id.mTvAllSize)
    TextView mTvAllSize;
    /**
     * Filter sent with each template request; it starts as the "screenType" extra and the size
     * popup can overwrite it.
     */
    private String screenType;
    /**
     * Id of the template to preselect when the list arrives; null when the one-argument start was
     * used.
     */
    private String id;
    private TemplateSizeFilterPopup mFilterPopup;
    private MeetingTemplatePresenter presenter;
    private ChooseTemplateAdapter mTemplateAdapter;
    /**
     * The user's bound cards; it stays null until the cards request returns a non-empty list.
     */
    private List<DeviceCardEntity> mAllBondDevices;

    /**
     * Opens without extras, so getScreenType is empty, the size filter stays usable and a selected
     * row can be cleared by tapping it again.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChooseTemplateActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, String id, String screenType, int requestCode) {
        Intent intent = new Intent(activity, ChooseTemplateActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("screenType", screenType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Context getContexts() {
        return this;
    }


    @Override
    public int setContentLayoutId() {
        return R.layout.choose_template_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //选择模板
        String string = TextUtils.isEmpty(getScreenType()) ? getResources().getString(R.string.choose_metting_template)
                : getResources().getString(R.string.choose_meeting_template);
        createActionBar().setLeftBack(R.mipmap.ic_finish)
                .setTitleContent(string);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        // A zero change duration stops a row from cross-fading each time the selection index
        // changes and the row is rebound.
        Objects.requireNonNull(itemAnimator).setChangeDuration(0);
        mTemplateAdapter = new ChooseTemplateAdapter();
        mRecyclerView.setAdapter(mTemplateAdapter);
        mTemplateAdapter.addChildClickViewIds(R.id.mCheckImg);
        mTemplateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int currentSelect = mTemplateAdapter.getCurrentSelect();
            // Tapping the selected row clears it only when no screen type was passed in; in locked
            // mode a selection can only move to another row.
            if (currentSelect == position) {
                if (TextUtils.isEmpty(getScreenType())) {
                    mTemplateAdapter.setCurrentSelect(-1);
                }
            } else {
                TemplateEntity item = mTemplateAdapter.getItem(position);
                // A template can be chosen only if some bound card shares its screen type; while
                // the cards are still loading, or none exist, every tap shows the toast.
                if (isContainsScreenType(item)) {
                    mTemplateAdapter.setCurrentSelect(position);
                } else {
                    ToastUtils.makeText(getString(R.string.select_template_no_devices));
                }
            }
            if (mTemplateAdapter.isSelectedData()) {
                mTvChooseNum.setText(getString(R.string.select_meeting_template, 1));
            } else {
                mTvChooseNum.setText("");
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        screenType = intent.getStringExtra("screenType");
        id = intent.getStringExtra("id");

        presenter = new MeetingTemplatePresenter(this);
        // The template list is requested only from getMeetingTemplateTypeSuccess, so it always
        // loads after the types have arrived.
        requestHttpData(o -> presenter.getMeetingTemplateTypeList());
        getUserAllCardRequest(o -> mAllBondDevices = (List<DeviceCardEntity>) o);
        setListener();
    }

    private void setListener() {
        // Picking a size sets the filter and the label; for example, a bean with size name 10,
        // width 1024 and height 768 gives "10", the inch string, then " (1024X768)", while an
        // empty screen type restores the all-sizes text.
        mFilterPopup = new TemplateSizeFilterPopup(this, bean -> {
            screenType = bean.getScreenType();
            String defaultString = getString(R.string.all_size);
            if (!TextUtils.isEmpty(screenType)) {
                defaultString = bean.getSizeName() + getString(R.string.inch)
                        + " ("
                        + bean.getWidth()
                        + "X"
                        + bean.getHeight()
                        + ")";
            }
            mTvAllSize.setText(defaultString);
            mTvChooseNum.setText(getString(R.string.select_meeting_template, 0));
            // Reloads with the new filter; getTemplate clears the selection, so the count text is
            // set to 0 first.
            getTemplate();
        });
    }

    private void setEmptyLayout() {
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty, null, false);
        TextView empty = emptyView.findViewById(R.id.mTvNoData);
        empty.setText(R.string.no_template_list_data);
        mTemplateAdapter.setEmptyView(emptyView);
    }

    /**
     * Unlike the field, this always returns the caller's original extra, and the popup never
     * changes it.
     */
    private String getScreenType() {
        return getIntent().getStringExtra("screenType");
    }

    @OnClick({R.id.mBtnSubmit, R.id.mTvAllSize})
    void handle(View view) {
        switch (view.getId()) {
            case R.id.mBtnSubmit:
                // Without a selection the activity finishes without calling setResult, so the
                // caller gets RESULT_CANCELED.
                if (mTemplateAdapter.isSelectedData()) {
                    Intent intent = new Intent();
                    intent.putExtra("template", mTemplateAdapter.getItem(mTemplateAdapter.getCurrentSelect()));
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.mTvAllSize:
                mFilterPopup.show(mLayoutSizeFilter);
                break;
        }
    }

    private void getTemplate() {
        // Passes the current screenType field, so the list reflects either the caller's lock or
        // the latest popup choice.
        requestHttpData("1", getProvider(MeetingServiceProvider.class).getUserTemplate("", screenType, Integer.MAX_VALUE, 1),
                new BaseResultObserver<CommonEntity<List<TemplateEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<TemplateEntity>> entity) {
                        showContentView();
                        if (entity != null && entity.isReqSuccess()) {

                            mTemplateAdapter.setList(entity.data);
                            // Clears any selection carried over from the previous list before
                            // looking for the requested id.
                            mTemplateAdapter.setCurrentSelect(-1);

                            for (int i = 0; i < entity.data.size(); i++) {
                                // Only the first template whose id equals the passed id is
                                // preselected; with a null id equals returns false and nothing is
                                // selected.
                                if (entity.data.get(i).id.equals(id)) {
                                    mTemplateAdapter.setCurrentSelect(i);
                                    mTvChooseNum.setText(getString(R.string.select_meeting_template, 1));
                                    break;
                                }
                            }
                        } else {
                            // A missing or failed response shows the empty layout instead of the
                            // list.
                            setEmptyLayout();
                        }
                    }
                }, true);
    }

    @Override
    public void showMsg(String mas) {
        showErrorView(mas);
    }

    /**
     * 模板分类列表获取成功
     *
     * @param dataBeans 列表数据
     */
    @Override
    public void getMeetingTemplateTypeSuccess(List<TemplateTypeBean> dataBeans) {
        // Locked mode: the size chooser is disabled and only the type matching the caller's screen
        // type is handed to the adapter and shown in the label.
        if (!TextUtils.isEmpty(screenType)) {
            findViewById(R.id.mTvAllSize).setEnabled(false);
            for (TemplateTypeBean bean : dataBeans) {
                if (screenType.equals(bean.getScreenType())) {
                    mTemplateAdapter.setTemplateTypeBean(bean);
                    //显示过滤
                    mLayoutSizeFilter.setVisibility(View.VISIBLE);
                    findViewById(R.id.mTvAllSize).setEnabled(false);
                    if (!TextUtils.isEmpty(screenType)) {
                        String defaultString = bean.getSizeName() + getString(R.string.inch)
                                + " ("
                                + bean.getWidth()
                                + "X"
                                + bean.getHeight()
                                + ")";
                        mTvAllSize.setText(defaultString);
                    }
                    break;
                }
            }
        } else {
            // Free mode: the popup and the adapter receive every type, so the user can filter by
            // any size.
            mFilterPopup.setList(dataBeans);
            mTemplateAdapter.setTemplateTypeList(dataBeans);
        }
        showLoadView();
        getTemplate();
    }

    private void getUserAllCardRequest(SimpleCallback callback) {
        requestHttpData("2", getProvider(DeviceServiceProvider.class).getUserCards(),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> entity) {
                        if (callback != null) {
                            // An empty or missing card list never reaches the callback, so
                            // mAllBondDevices keeps its null value.
                            if (entity != null && entity.data != null && entity.data.size() > 0) {
                                callback.callback(entity.data);
                            }
                        }
                    }
                }, true);
    }

    private boolean isContainsScreenType(TemplateEntity template) {
        // With no known cards, no template counts as usable.
        if (mAllBondDevices == null || mAllBondDevices.size() == 0) {
            return false;
        }
        for (DeviceCardEntity device : mAllBondDevices) {
            if (device.screenType.equals(template.screenType)) {
                return true;
            }
        }
        return false;
    }
}
