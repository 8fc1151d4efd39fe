/*
 * Shows the user's device groups in a swipe-to-delete list and reloads them from the server on
 * every resume and after every successful delete. Tapping a row opens AddGroupActivity with that
 * group's entity. The add button opens AddGroupActivity with the next free number for a default
 * group name. The adapter is created in initListView and shared by the click handlers, getName and
 * the load callback, which checks it for null before filling it.
 */
package com.pelvarex.card.app.ui.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.touch.GamItemTouchCallback;
import com.pelvarex.card.app.ui.device.adapter.GroupManageAdapter;
import com.pelvarex.card.app.ui.meeting.entity.DeviceGoupEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;

import java.util.List;
import java.util.Objects;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class DeviceGroupActivity extends MyBaseActivity {

    @BindView(R.id.group_manage_listView)
    RecyclerView listView;


    private GroupManageAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DeviceGroupActivity.class));
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_device_group;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack().setTitleContent(getString(R.string.device_and_group_name));
        initListView();
    }


    private void initListView() {
        adapter = new GroupManageAdapter();
        // The tapped entity is handed to AddGroupActivity.start, so the same screen is used to
        // edit an existing group.
        adapter.setOnItemClickListener((adapter1, view, position) -> AddGroupActivity.start(DeviceGroupActivity.this, adapter.getData().get(position)));
        adapter.setOnItemChildClickListener((adapter12, view, position) -> {
            // Close the swiped row before deleting its group
            Objects.requireNonNull(Objects.requireNonNull(listView.getLayoutManager()).findViewByPosition(position)).scrollTo(0, 0);
            // The row is not removed locally; it goes away only when the reload after a successful
            // delete replaces the adapter data.
            deleteGroupRequest(adapter.getData().get(position).id);
        });
        // Only clicks on the delete view reach the child-click listener above.
        adapter.addChildClickViewIds(R.id.mTvDelete);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        // The touch callback gets the adapter and a pixel size converted from 140 mm by
        // AutoSizeUtils.mm2px.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new GamItemTouchCallback(adapter, AutoSizeUtils.mm2px(this, 140)));
        mItemTouchHelper.attachToRecyclerView(listView);
    }


    @OnClick({R.id.group_manage_add_new})
    void onClick(View view) {
        if (view.getId() == R.id.group_manage_add_new) {
            AddGroupActivity.start(this, getName());
        }
    }

    // Returns the next free number for a default-named new group
    private int getName() {
        // Holds the highest number found so far among default-named groups.
        int nameIndex = 0;
        List<DeviceGoupEntity> dataList = adapter.getData();
        if (dataList != null) {
            for (DeviceGoupEntity entity : dataList) {
                // Only non-empty names that contain the default-name string are counted.
                if (!TextUtils.isEmpty(entity.name) && entity.name.contains(getString(R.string.group_new_add_name))) {
                    int index = 1;
                    try {
                        // split treats the default name as a regex, and the text after its last
                        // match is parsed as the number. With a default name D, "D3" gives ["",
                        // "3"] and index 3, while "D" alone gives a one-element array and keeps
                        // the current maximum.
                        String[] indexs = entity.name.split(getString(R.string.group_new_add_name));
                        if (indexs.length > 1) {
                            index = Integer.parseInt(indexs[indexs.length - 1]);
                        } else {
                            index = nameIndex;
                        }
                    } catch (Exception ignored) {
                    }
                    if (index > nameIndex) {
                        nameIndex = index;
                    }
                }
            }
            // With names D2, D5 and Dx, the values found are 2, 5 and 1, because the failed parse
            // leaves index at 1. The method returns 6.
            return nameIndex + 1;
        }
        // A null list gives 1, the same result as a list with no default-named groups.
        return 1;
    }

    private void getDeviceGroupRequest() {
        mUIController.showLoadDialog();
        requestHttpData("1", getProvider(DeviceServiceProvider.class).getUserCardGroup(), new BaseResultObserver<CommonEntity<List<DeviceGoupEntity>>>() {
            @Override
            protected void onRequestComplete(CommonEntity<List<DeviceGoupEntity>> response) {
                // The dialog is dismissed before the success check, so a failed response does not
                // leave it showing.
                mUIController.dismissLoadDialog();
                if (response != null && response.isReqSuccess()) {
                    if (adapter != null) {
                        // On success, the server list replaces the whole adapter content. On
                        // failure, the old rows stay.
                        adapter.setNewInstance(response.data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, true);
    }


    private void deleteGroupRequest(String id) {
        mUIController.showLoadDialog();
        requestHttpData("2", getProvider(DeviceServiceProvider.class).deleteGroup(id), new BaseResultObserver<CommonEntity<String>>() {
            @Override
            protected void onRequestComplete(CommonEntity<String> response) {
                mUIController.dismissLoadDialog();
                if (response != null && response.isReqSuccess()) {
                    // The list is refreshed only after a successful delete.
                    getDeviceGroupRequest();
                }
            }
        }, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows changes made in AddGroupActivity when the user returns.
        getDeviceGroupRequest();
    }


    @Override
    public void initData() {

    }

}
