/*
 * Shows the user's meetings in a pull-to-refresh list and lets them start, open, rename or delete
 * one. getMeeting fetches the list on every ON_RESUME, on pull-to-refresh, on load-more and on an
 * EventBus event with code 16. Its result replaces or extends the adapter depending on mPage, and
 * it also recomputes position, the number used in the next default meeting name. Opening a meeting
 * chains two requests: the template lookup fills the shared template field, then the card lookup
 * refills the shared cards list before DeviceRefreshActivity2 starts, or StartMeetingActivity when
 * the meeting has no cards. Rename and delete call the server and change only the affected adapter
 * row after a successful reply.
 */
package com.pelvarex.card.app.ui.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.base.MyBaseFragment;
import com.pelvarex.card.app.dialog.RenameDialog;
import com.pelvarex.card.app.dialog.WarningDialog;
import com.pelvarex.card.app.entity.EventBusBean;
import com.pelvarex.card.app.popup.EditMettingPopup;
import com.pelvarex.card.app.ui.group.MeetingGroupActivity;
import com.pelvarex.card.app.ui.meeting.DeviceRefreshActivity2;
import com.pelvarex.card.app.ui.meeting.StartMeetingActivity;
import com.pelvarex.card.app.ui.meeting.adapter.MeetingListAdapter;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.MeetingCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.MeetingEntity;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.ui.template.list.TemplateListActivity;
import com.pelvarex.card.app.utils.ItemDividerGrid;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.ToastUtils;
import com.obtalio.tbcommon.weight.BaseSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingFragment extends MyBaseFragment {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mTvMeetingCount)
    TextView mTvMeetingCount;
    @BindView(R.id.mSwipeRefreshLayout)
    BaseSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Page 1 means the next response replaces the list; higher pages are appended to it.
     */
    private int mPage = 1;
    /**
     * Asks for everything in one page; a response would need Integer.MAX_VALUE entries to reach
     * this size, so in practice getMeeting takes the loadMoreEnd branch.
     */
    private int mPageSize = Integer.MAX_VALUE;
    /**
     * Number appended to the default name of a new meeting; it stays "1" until the first list
     * arrives and getName recomputes it.
     */
    private String position = "1";

    private MeetingListAdapter meetingListAdapter;
    /**
     * Written by the first request in editMeeting and read by the nested card request's callback.
     */
    TemplateEntity template;

    /**
     * Returns true to opt this fragment into the base class's EventBus registration, which
     * subscribe below relies on.
     */
    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        meetingListAdapter = new MeetingListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new ItemDividerGrid(0, AutoSizeUtils.mm2px(getActivity(), 28), false));
        // With a change duration of zero, a row replaced by setData after a rename redraws without
        // the cross-fade change animation.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setAdapter(meetingListAdapter);
        // Registers the row's more button so its clicks reach the listener set with
        // setOnItemChildClickListener in setListener.
        meetingListAdapter.addChildClickViewIds(R.id.mBtnMore);
        mRecyclerView.setAdapter(meetingListAdapter);
        View view = View.inflate(getActivity(), R.layout.no_metting_layout, null);
        meetingListAdapter.setEmptyView(view);
        setListener();
        // Reloads the list each time the fragment resumes, for example when returning from a
        // meeting screen, using the current mPage.
        getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void onResume() {
                getMeeting();
            }
        });
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.metting_fm_layout;
    }

    private void setListener() {
        // Each row view's tag holds its MeetingEntity; indexOf finds that entity's row, and rename
        // later passes the row to setData.
        meetingListAdapter.setLongClickListener(view -> {
            MeetingEntity tag = (MeetingEntity) view.getTag();
            rename(meetingListAdapter.getData().indexOf(tag), tag);
            return true;
        });

        meetingListAdapter.setOnClickListener(view -> editMeeting((MeetingEntity) view.getTag()));

        // pos is the row whose more button was tapped; the popup choice 0 starts the meeting, 1
        // renames it and 2 asks for confirmation before deleting it.
        meetingListAdapter.setOnItemChildClickListener((adapter, view, pos) -> {
            EditMettingPopup editMettingPopup = new EditMettingPopup(getActivity());
            editMettingPopup.setListener(i -> {
                switch (i) {
                    case 0:
                        StartMeetingActivity.start(getActivity(), ((MeetingEntity) meetingListAdapter.getItem(pos)).id, ((MeetingEntity) meetingListAdapter.getItem(pos)).name, ((MeetingEntity) meetingListAdapter.getItem(pos)).templateId);
                        break;

                    case 1:
                        rename(pos, meetingListAdapter.getItem(pos));
                        break;

                    case 2:
                        WarningDialog dialog = new WarningDialog(getActivity());
                        dialog.setContentStr(getString(R.string.delete_meeting));
                        dialog.setTitleStr(getString(R.string.tips));
                        dialog.setClickListener(new WarningDialog.ClickListener() {
                            @Override
                            public boolean sure() {
                                deleteMeeting(pos);
                                return false;
                            }

                            @Override
                            public boolean cancel() {
                                return false;
                            }
                        });
                        dialog.show();
                        break;
                }
            });
            editMettingPopup.show();
        });

    }

    /**
     * A null entity is ignored. Otherwise the load dialog stays up through both chained requests,
     * and every exit path dismisses it.
     */
    private void editMeeting(MeetingEntity meetingEntity) {
        if (meetingEntity == null) return;
        showLoadDialog();
        requestHttpData(meetingEntity.templateId, getProvider(MeetingServiceProvider.class).getUserTemplate(meetingEntity.templateId, "", 1, 1), new BaseResultObserver<CommonEntity<List<TemplateEntity>>>() {
            @Override
            protected void onRequestComplete(CommonEntity<List<TemplateEntity>> t) {

                // A failed, null or empty template response stops the chain before the card
                // request is made.
                if (t == null || !t.isReqSuccess() || t.data == null || t.data.isEmpty()) {
                    dismissLoadDialog();
                    ToastUtils.makeText(getString(R.string.not_template));
                    return;
                }

                template = t.data.get(0);

                requestHttpData("2", getProvider(MeetingServiceProvider.class).getMeetingCards(meetingEntity.id), new BaseResultObserver<CommonEntity<List<MeetingCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<MeetingCardEntity>> mT) {
                        showContentView();
                        if (mT != null && mT.isReqSuccess()) {
                            // A meeting with no cards opens StartMeetingActivity with the extra
                            // argument 2 instead of the refresh screen.
                            if (mT.data == null || mT.data.isEmpty()) {
                                StartMeetingActivity.start(getActivity(), meetingEntity.id, meetingEntity.name, meetingEntity.templateId, 2);
                                dismissLoadDialog();
                                return;
                            }
                            // cards is a shared field, so it is cleared here to keep cards from a
                            // previously opened meeting out of this list.
                            cards.clear();
                            // Copies each server card into a DeviceCardEntity and maps cardMac to
                            // mac and cardName to name; refreshStatus starts equal to status.
                            for (MeetingCardEntity meetingCardEntity : mT.data) {
                                DeviceCardEntity deviceCardEntity = new DeviceCardEntity();
                                deviceCardEntity.stringBlocks = meetingCardEntity.stringBlocks;
                                deviceCardEntity.mac = meetingCardEntity.cardMac;
                                deviceCardEntity.status = meetingCardEntity.status;
                                deviceCardEntity.name = meetingCardEntity.cardName;
                                deviceCardEntity.refreshStatus = meetingCardEntity.status;
                                deviceCardEntity.updateTime = meetingCardEntity.updateTime;
                                deviceCardEntity.id = meetingCardEntity.id;
                                cards.add(deviceCardEntity);
                            }
                            // Passes the first template found and its screenType, along with the
                            // rebuilt card list and the meeting id.
                            DeviceRefreshActivity2.start(getActivity(), meetingEntity.name, 0, template, template.screenType, cards, meetingEntity.id, false);
                            dismissLoadDialog();
                        } else {
                            dismissLoadDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.makeText("获取设备错误");
                        dismissLoadDialog();
                    }
                }, true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.makeText(getString(R.string.not_template));
                dismissLoadDialog();
            }
        }, true);
    }

    /**
     * The dialog is filled with the current name. Empty input shows a toast and keeps the dialog
     * open. Otherwise the dialog closes at once, and the row changes only when renameMeeting's
     * request succeeds.
     */
    private void rename(int index, MeetingEntity meetingEntity) {
        new RenameDialog(getActivity())
                .setDialogTitle(getString(R.string.meeting_name))
                .setDialogLeftBtn(getString(R.string.cancel))
                .setInputStr(meetingEntity.name)
                .setDialogLeftBtn(RenameDialog::dismiss)
                .setDialogRightBtn(getString(R.string.text_sure))
                .setDialogRightBtn(v -> {
                    if (TextUtils.isEmpty(v.getInputStr())) {
                        ToastUtils.makeText(getString(R.string.input_meeting_name));
                        return;
                    }
                    renameMeeting(index, v.getInputStr(), meetingEntity);
                    v.dismiss();
                }).show();
    }

    @Override
    public void initData() {

        // Starts the refresh spinner; the getMeeting callbacks stop it.
        mSwipeRefreshLayout.startRefresh();

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Resetting to page 1 makes the next response replace the list instead of appending to
            // it.
            mPage = 1;
            getMeeting();
        });

        meetingListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPage++;
                getMeeting();
            }
        });
    }

    @OnClick({R.id.mMettingGroup, R.id.mMettingTemplate, R.id.mStartMetting})
    void handle(View view) {
        switch (view.getId()) {
            case R.id.mMettingGroup:
                MeetingGroupActivity.start(getActivity());
                break;
            case R.id.mMettingTemplate:
                TemplateListActivity.start(getContext());
                break;

            case R.id.mStartMetting:
                // A new meeting gets an empty id and templateId, and its default name is the
                // fragment_1 string followed by position; with position "4" the name ends in 4.
                StartMeetingActivity.start(getActivity(), "", getString(R.string.fragment_1) + position, "");
                break;
        }
    }

    private void getMeeting() {
        requestHttpData("1", getProvider(MeetingServiceProvider.class).getUserMeeting("", mPageSize, mPage), new BaseResultObserver<CommonEntity<List<MeetingEntity>>>() {
            @Override
            protected void onRequestComplete(CommonEntity<List<MeetingEntity>> t) {
                // Stops the spinner before checking the result, so it also stops when the reply is
                // unsuccessful or has no data.
                mSwipeRefreshLayout.stopRefresh();
                if (t == null || !t.isReqSuccess()) return;
                List<MeetingEntity> meetingEntityList = t.data;
                if (meetingEntityList == null) return;
                if (mPage == 1) {
                    meetingListAdapter.setList(meetingEntityList);
                } else {
                    meetingListAdapter.addData(meetingEntityList);
                }

                // position is computed only from this response's meetings, not from everything
                // already in the adapter.
                position = getName(meetingEntityList);

                if (meetingEntityList.size() >= mPageSize) {
                    meetingListAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    meetingListAdapter.getLoadMoreModule().loadMoreEnd(true);
                }
                // The count comes from the adapter's data, so after an append it shows the total
                // of all loaded meetings.
                mTvMeetingCount.setText(getString(R.string.meeting_list) + "(" + meetingListAdapter.getData().size() + ")");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSwipeRefreshLayout.stopRefresh();
            }
        }, true);
    }

    /**
     * Returns the next free number for a default meeting name, based on the
     * numeric suffixes of existing names. A name whose suffix is not a number counts as 1.
     */
    private String getName(List<MeetingEntity> list) {
        // A null list gives "1", and so does an empty list, since index stays 0.
        if (list != null) {
            int index = 0;
            for (MeetingEntity entity : list) {
                if (!TextUtils.isEmpty(entity.name)) {
                    // Only names that contain the fragment_1 string count. The number is the text
                    // after its last occurrence, so if F stands for that string, ["F2", "F5",
                    // "Other"] gives 5 and the method returns "6".
                    if (entity.name.contains(getString(R.string.fragment_1))) {
                        int number = 1;
                        try {
                            String[] split = entity.name.split(getString(R.string.fragment_1));
                            // When nothing follows the last occurrence, split drops the trailing
                            // empty piece and leaves one or no pieces, so number = index and the
                            // current maximum stays the same.
                            if (split.length > 1) {
                                number = Integer.parseInt(split[split.length - 1]);
                            } else {
                                number = index;
                            }
                        } catch (Exception e) {

                        }
                        // index holds the largest number seen so far; the method returns one more
                        // than it.
                        if (number > index) {
                            index = number;
                        }

                    }
                }
            }
            return String.valueOf(index + 1);
        }
        return "1";
    }

    /**
     * Shared between calls to editMeeting, which clears and refills it before passing it to
     * DeviceRefreshActivity2.
     */
    List<DeviceCardEntity> cards = new ArrayList<>();

    private void renameMeeting(int index, String name, MeetingEntity entity) {
        mUIController.showLoadDialog();

        // The body carries the entity's id, cards, okCards, templateId and screenType unchanged,
        // with only the name replaced.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", entity.id);
            jsonObject.put("name", name);
            jsonObject.put("cards", entity.cards);
            jsonObject.put("okCards", entity.okCards);
            jsonObject.put("templateId", entity.templateId);
            jsonObject.put("screenType", entity.screenType);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The JSON text is sent as an application/json request body.
        requestHttpData("2", getProvider(MeetingServiceProvider.class).renameMeeting(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())), new BaseResultObserver<CommonEntity<String>>() {
            @Override
            protected void onRequestComplete(CommonEntity<String> t) {
                mUIController.dismissLoadDialog();
                if (t == null || !t.isReqSuccess()) return;

                ToastUtils.makeText(getString(R.string.rename_success));

                // The local entity is renamed only after the server accepts the change; setData
                // then redraws the row at index.
                entity.name = name;
                meetingListAdapter.setData(index, entity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mUIController.dismissLoadDialog();
            }
        }, true);
    }

    /**
     * position is the row captured when the popup opened. The item's id is read when the request
     * is built, and that same row is removed after a successful reply.
     */
    final void deleteMeeting(int position) {
        mUIController.showLoadDialog();
        requestHttpData("3", getProvider(MeetingServiceProvider.class).deleteMeeting(((MeetingEntity) meetingListAdapter.getItem(position)).id), new BaseResultObserver<CommonEntity<String>>() {
            @Override
            protected void onRequestComplete(CommonEntity<String> t) {
                mUIController.dismissLoadDialog();
                if (t == null || !t.isReqSuccess()) return;
                ToastUtils.makeText(getString(R.string.delete_success));

                meetingListAdapter.remove(position);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mUIController.dismissLoadDialog();
            }
        }, true);
    }

    /**
     * Runs on the main thread, so the adapter can be updated directly. Only code 16 is handled,
     * and it reloads with the current mPage; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(EventBusBean bean) {
        switch (bean.code) {
            case 16:
                getMeeting();
                break;

        }
    }

}
