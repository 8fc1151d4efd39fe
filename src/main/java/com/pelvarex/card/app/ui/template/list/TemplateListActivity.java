/*
 * Shows the user's templates as a swipe-to-delete list filtered by screen size. initData asks the
 * presenter for the template types, and its success callback hands them to the adapter and the
 * size filter popup before loading the list, so both must already exist from initView. Each load
 * replaces the whole list, stops further load-more and recomputes position, the next free number
 * suffix that the add action passes on. Pull to refresh, picking a size, a template-change event
 * and a successful delete each reload the list.
 */
package com.pelvarex.card.app.ui.template.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.TemplateServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.dialog.CommonDialog;
import com.pelvarex.card.app.entity.TemplateChangeSuccessEvent;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.popup.TemplateSizeFilterPopup;
import com.pelvarex.card.app.touch.GamItemTouchCallback;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplatePresenter;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplateView;
import com.pelvarex.card.app.ui.template.add.TemplateAddSizeActivity;
import com.pelvarex.card.app.ui.template.edit.TemplateEditActivity;
import com.pelvarex.card.app.utils.ItemDivider;
import com.obtalio.tbcommon.base.entity.BaseEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.DpUtils;
import com.obtalio.tbcommon.utils.ToastUtils;
import com.obtalio.tbcommon.weight.BaseSwipeRefreshLayout;

import java.util.List;
import java.util.Objects;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateListActivity extends MyBaseActivity implements MeetingTemplateView {
    @BindView(R.id.mSwipeRefreshLayout)
    BaseSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mLayoutSizeFilter)
    FrameLayout mLayoutSizeFilter;
    @BindView(R.id.mTvAllSize)
    TextView mTvAllSize;
    private TemplateListAdapter mAdapter;
    private TemplateSizeFilterPopup mFilterPopup;
    /**
     * Screen type chosen in the size filter popup; null until the popup reports a choice, and sent
     * as-is as the filter of every list request.
     */
    private String mScreenType;
    /**
     * Next number to suffix a new template name with, held as text; stays "1" until a list has
     * loaded, then comes from getName.
     */
    private String position = "1";

    public static void start(Context context) {
        Intent starter = new Intent(context, TemplateListActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_template_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar()
                .setTitleContent(R.string.meeting_template)
                .setLeftBack()
                .setRightTextContent(getString(R.string.new_add), v -> {
                    // Passes the number computed from the most recently loaded list, so a new
                    // template continues the numbering shown.
                    TemplateAddSizeActivity.start(this, position);
                })
                .getRightTextView().setTextColor(getColorRes(R.color.blueBtnColor));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTemplateListData();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new TemplateListAdapter();
        mRecyclerView.addItemDecoration(new ItemDivider(this, DividerItemDecoration.VERTICAL, DpUtils.mm2px(getApplicationContext(), 2), R.color.colorTitleLine));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Copies the row's fields into a TemplateEntity so the editor receives the
                // template's id, path, name, screen type and blocks.
                TemplateListEntity entity = mAdapter.getItem(position);
                if (entity != null) {
                    TemplateEntity t = new TemplateEntity();
                    t.id = entity.id;
                    t.blocks = entity.blocks;
                    t.path = entity.path;
                    t.name = entity.name;
                    t.screenType = entity.screenType;
                    TemplateEditActivity.start(TemplateListActivity.this, "", "", entity.id, entity.screenType, t, "", entity.blocks, false);
                }
            }
        });

        mAdapter.addChildClickViewIds(R.id.mTvDelete);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //侧拉删除item时，恢复原状
                View cardView = Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(position);
                // requireNonNull throws if the tapped row has no laid-out view; scrollTo(0, 0)
                // clears the horizontal offset the swipe left on the row.
                Objects.requireNonNull(cardView).scrollTo(0, 0);
                deleteDialog(position);
            }
        });

        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getTemplateListData();
            }
        });

        // The swipe callback gets the adapter and a width of 140 AutoSize mm units converted to
        // pixels.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new GamItemTouchCallback(mAdapter, AutoSizeUtils.mm2px(this, 140)));
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        findViewById(R.id.mTvAllSize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFilterPopup is assigned further down in initView, and a tap can only arrive
                // after initView returns, so it is set by then.
                mFilterPopup.show(mLayoutSizeFilter);
            }
        });

        setEmptyLayout();

        // The popup reports a size bean. An empty screen type restores the all-sizes label;
        // otherwise size name 10.1 with width 1280 and height 800 becomes 10.1, the inch text and
        // (1280X800). Either way the list is reloaded with the new filter.
        mFilterPopup = new TemplateSizeFilterPopup(this, bean -> {
            mScreenType = bean.getScreenType();
            String allSize = getString(R.string.all_size);
            if (!TextUtils.isEmpty(mScreenType)) {
                allSize = bean.getSizeName() + getString(R.string.inch) + " (" + bean.getWidth() + "X" + bean.getHeight() + ")";
            }
            mTvAllSize.setText(allSize);
            getTemplateListData();
        });
    }

    private void setEmptyLayout() {
        // Inflated without a parent and handed to the adapter, which shows it whenever the list is
        // empty.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty, null, false);
        TextView mTvNoData = emptyView.findViewById(R.id.mTvNoData);
        mTvNoData.setText(R.string.no_template_list_data);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void initData() {
        requestHttpData(disposable -> {
            // The presenter reports back through this activity's MeetingTemplateView methods, with
            // the type list arriving in getMeetingTemplateTypeSuccess.
            MeetingTemplatePresenter presenter = new MeetingTemplatePresenter(this);
            presenter.getMeetingTemplateTypeList();
        });
    }

    private void getTemplateListData() {
        // Reloads the whole list for the current mScreenType. On failure or a null response the
        // adapter keeps its old rows, but the refresh spinner is still stopped below.
        showLoadView();
        TemplateServiceProvider serviceProvider = getProvider(TemplateServiceProvider.class);
        requestHttpData("1", serviceProvider.getTemplateListData("", mScreenType, 1), new BaseResultObserver<TemplateListEntity>() {
            @Override
            protected void onRequestComplete(TemplateListEntity o) {
                if (o != null && o.isReqSuccess()) {
                    showContentView();
                    List<TemplateListEntity> data = o.data;
                    mAdapter.setList(data);
                    // The whole result arrives in one response, so automatic load-more is turned
                    // off and ended; the final loadMoreEnd(true) leaves the end footer hidden.
                    mAdapter.getLoadMoreModule().setAutoLoadMore(false);
                    mAdapter.getLoadMoreModule().loadMoreEnd(false);
                    // Recomputed from the fresh data so the add action uses the current highest
                    // number.
                    position = getName(data);
                    mAdapter.getLoadMoreModule().loadMoreEnd(true);
                }
                mSwipeRefreshLayout.stopRefresh();
            }
        });
    }

    /**
     * Finds the highest number that follows the template_name_numbers text in any name and returns
     * it plus one. With names ending in that text plus 3 and plus 7, and one name without it,
     * index ends at 7 and "8" is returned; null or empty data gives "1". split treats the text as
     * a regular expression and the last part is parsed, so a name ending right after the text
     * splits into one part and leaves index unchanged.
     */
    private String getName(List<TemplateListEntity> data) {
        if (data == null) {
            return "1";
        }
        int index = 0;
        for (TemplateListEntity entity : data) {
            if (!TextUtils.isEmpty(entity.name)){
                if (entity.name.contains(getString(R.string.template_name_numbers))) {
                    int number = 1;
                    try {
                        String[] split = entity.name.split(getString(R.string.template_name_numbers));
                        if (split.length > 1) {
                            number = Integer.parseInt(split[split.length - 1]);
                        } else {
                            number = index;
                        }
                    } catch (Exception e) {
                        // a suffix that is not a number counts as 1
                    }
                    if (number > index) {
                        index = number;
                    }
                }
            }
        }
        return String.valueOf(index + 1);
    }

    /**
     * Runs on the main thread whenever a TemplateChangeSuccessEvent is posted, so an added or
     * edited template appears in the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemplateChangeSuccess(TemplateChangeSuccessEvent event) {
        getTemplateListData();
    }

    private void deleteDialog(int position) {
        // Cancel only dismisses; OK dismisses and then deletes the row at the position captured
        // when its delete button was tapped.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogMessage(getString(R.string.str_delete_template_tip))
                .setDialogLeftBtn(getString(R.string.str_cancel))
                .setDialogRightBtn(getString(R.string.str_ok))
                .setDialogLeftBtn(CommonDialog::dismiss)
                .setDialogRightBtn(dialog1 -> {
                    dialog1.dismiss();
                    delete(position);
                }).show();
    }

    private void delete(int position) {
        TemplateListEntity entity = mAdapter.getItem(position);
        if (entity == null) return;
        showLoadDialog();
        TemplateServiceProvider provider = getProvider(TemplateServiceProvider.class);
        // The entity is kept as target so that, after the request, removal searches for that
        // object with indexOf instead of reusing the old position; the list is reloaded afterwards
        // in any case.
        final TemplateListEntity target = entity;
        requestHttpData("delete", provider.deleteTemplate(entity.id), new BaseResultObserver<BaseEntity>() {
            @Override
            protected void onRequestComplete(BaseEntity entity) {
                dismissLoadDialog();
                if (entity.isReqSuccess()) {
                    int index = mAdapter.getData().indexOf(target);
                    if (index >= 0) mAdapter.remove(index);
                    getTemplateListData();
                } else {
                    // Both the server's message and its enMsg are handed to the toast.
                    ToastUtils.makeText(entity.message, entity.enMsg);
                }
            }
        });
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.makeText(msg);
    }

    @Override
    public void getMeetingTemplateTypeSuccess(List<TemplateTypeBean> list) {
        // Relies on mAdapter and mFilterPopup from initView; the adapter must hold the types
        // before rows bind, because it reads them to build size labels.
        mAdapter.setTemplateTypeList(list);
        mFilterPopup.setList(list);
        getTemplateListData();
    }

    @Override
    public Context getContexts() {
        return this;
    }
}
