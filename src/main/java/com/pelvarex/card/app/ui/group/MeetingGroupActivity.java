/*
 * Shows the user's member groups in pages of PAGE_SIZE, with mPage as the 1-based page number.
 * Tapping a row, or the new button, opens MeetingMemberActivity under REQUEST_CODE_GROUP. Any
 * RESULT_OK coming back resets to page 1 and reloads. The delete view, revealed by a swipe, asks
 * for confirmation and then deletes through deleteGroup. A successful delete removes the row and
 * reloads page 1. getMeetingGroup is the only loader and decides from mPage whether to replace or
 * append rows.
 */
package com.pelvarex.card.app.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.dialog.WarningDialog;
import com.pelvarex.card.app.touch.GamItemTouchCallback;
import com.pelvarex.card.app.ui.group.adapter.MeetingGroupAdapter;
import com.pelvarex.card.app.ui.group.entity.MeetingGroupEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.util.List;
import java.util.Objects;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * The member groups of the user: a tap edits a group's members, "new" creates a group, a swipe
 * shows delete. Every change made in MeetingMemberActivity reloads the list.
 */
public class MeetingGroupActivity extends MyBaseActivity {

    /**
     * Used for both editing and creating a group, so either kind of RESULT_OK reloads the list.
     */
    private static final int REQUEST_CODE_GROUP = 0x581;
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private MeetingGroupAdapter mAdapter;
    /**
     * Raised by load-more before each request and reset to 1 after a result or a delete, so the
     * next answer replaces the rows.
     */
    private int mPage = 1;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MeetingGroupActivity.class));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack().setTitleContent(getString(R.string.metting_group));
        mAdapter = new MeetingGroupAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With a change duration of zero, item changes redraw at once without a fade.
        Objects.requireNonNull(mRecyclerView.getItemAnimator()).setChangeDuration(0);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(View.inflate(this, R.layout.no_metting_layout, null));

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MeetingGroupEntity entity = mAdapter.getItem(position);
            MeetingMemberActivity.start(this, entity.name, entity.id, false, position, REQUEST_CODE_GROUP);
        });

        mAdapter.addChildClickViewIds(R.id.mTvDelete);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The swiped row is closed first, so a recycled view does not come back open.
            View itemView = Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(position);
            if (itemView != null) {
                itemView.scrollTo(0, 0);
            }
            WarningDialog dialog = new WarningDialog(this);
            dialog.setTitleStr(getString(R.string.tips));
            dialog.setContentStr(getString(R.string.meeting_delete_group));
            dialog.setClickListener(new WarningDialog.ClickListener() {
                @Override
                public boolean sure() {
                    // The group is read at the position captured when the delete view was tapped.
                    deleteGroup(mAdapter.getItem(position));
                    return false;
                }

                @Override
                public boolean cancel() {
                    return false;
                }
            });
            dialog.show();
        });

        // The swipe opens a row by 140 AutoSize mm units, converted to pixels for this screen.
        new ItemTouchHelper(new GamItemTouchCallback(mAdapter, AutoSizeUtils.mm2px(this, 140.0F)))
                .attachToRecyclerView(mRecyclerView);

        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // The page number is raised before the request, so the response is appended as the
            // next page.
            mPage++;
            getMeetingGroup();
        });
    }

    @Override
    public void initData() {
        getMeetingGroup();
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.meeting_group_layout;
    }

    @OnClick(R.id.mBtnAdd)
    void addGroup() {
        // Passes the number of rows loaded so far, i.e. only the pages already fetched.
        MeetingMemberActivity.start(this, "", mAdapter.getData().size(), REQUEST_CODE_GROUP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GROUP && resultCode == Activity.RESULT_OK) {
            // Back to page 1 so the reload replaces every row instead of appending.
            mPage = 1;
            getMeetingGroup();
        }
    }

    /**
     * Page 1 replaces the rows, later pages are appended; a short page ends the paging.
     */
    private void getMeetingGroup() {
        requestHttpData("1", getProvider(MeetingServiceProvider.class).getMeetingGroup("", PAGE_SIZE, mPage),
                new BaseResultObserver<CommonEntity<List<MeetingGroupEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<MeetingGroupEntity>> entity) {
                        // The content view is shown even when the request fails.
                        showContentView();
                        // A failed request leaves the rows and the load-more state unchanged.
                        if (entity == null || !entity.isReqSuccess() || entity.data == null) return;
                        if (mPage == 1) {
                            mAdapter.setList(entity.data);
                        } else {
                            mAdapter.addData(entity.data);
                        }
                        // A full page, e.g. 20 of 20, keeps paging open. A short one, e.g. 7, ends
                        // it, with true hiding the end footer. An exactly full last page needs one
                        // more request, which comes back short.
                        if (entity.data.size() >= PAGE_SIZE) {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreEnd(true);
                        }
                    }
                }, true);
    }

    private void deleteGroup(MeetingGroupEntity entity) {
        // The loading dialog is closed on both the success and the error path.
        mUIController.showLoadDialog();
        requestHttpData("3", getProvider(MeetingServiceProvider.class).deleteGroup(entity.id),
                new BaseResultObserver<CommonEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<String> t) {
                        mUIController.dismissLoadDialog();
                        if (t == null || !t.isReqSuccess()) return;
                        ToastUtils.makeText(getString(R.string.delete_success));
                        // The row disappears at once; the page-1 reload that follows then replaces
                        // the whole list.
                        mAdapter.remove(entity);
                        mPage = 1;
                        getMeetingGroup();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mUIController.dismissLoadDialog();
                    }
                }, true);
    }
}
