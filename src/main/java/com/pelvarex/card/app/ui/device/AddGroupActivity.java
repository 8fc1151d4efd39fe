/*
 * Lets the user create a new device group or edit an existing one, choosing which of the user's
 * cards belong to it. One of the two start methods sets the "type" extra. initView reads it into
 * showType, which picks the create or edit path. initData loads all of the user's cards, copies
 * them into deviceBeans as the source for the add dialog, and in edit mode then loads the group's
 * current cards into the adapter. The adapter's list is what every save sends. A successful save
 * shows a toast, stores "1" through SaveData.saveUpDevice and finishes.
 */
package com.pelvarex.card.app.ui.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.dialog.AddDeviceDialog;
import com.pelvarex.card.app.listener.ItemDataClickListener;
import com.pelvarex.card.app.touch.GamItemTouchCallback;
import com.pelvarex.card.app.ui.adapter.AddGroupDeviceAdapter;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.pelvarex.card.app.ui.device.entity.AddGroupAddParams;
import com.pelvarex.card.app.ui.device.entity.AddParams;
import com.pelvarex.card.app.ui.device.entity.DeleteGroupParams;
import com.pelvarex.card.app.ui.device.entity.GroupAddParams;
import com.pelvarex.card.app.ui.device.entity.UpParams;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.DeviceGoupEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class AddGroupActivity extends MyBaseActivity {
    @BindView(R.id.add_group_add_device_listView)
    RecyclerView deviceListView;
    @BindView(R.id.add_group_add_name)
    EditText groupNameInput;
    private AddDeviceDialog addDialog;
    private AddGroupDeviceAdapter addAdapter;
    private DeviceGoupEntity groupBean;
    private List<DeviceCardEntity> deviceBeans;
    /**
     * 0 for create and 1 for edit, read from the "type" extra in initView; the save button checks
     * it at click time.
     */
    private int showType = 0;
    /**
     * Page index and size for getChildDeviceRequest; index is only ever 1 in the shown code, so a
     * single page of up to 3000 cards is asked for.
     */
    private int index = 1;
    private int pageNum = 3000;
    /**
     * Cleared and refilled by getUserAllCardRequest only when a successful response carries a
     * non-null list; otherwise it keeps its previous contents.
     */
    private List<DeviceCardEntity> mAllBondDevices = new ArrayList<>();
    /**
     * After a page-1 response this is the response's own list, and setNewInstance then makes it
     * the adapter's data too.
     */
    private List<DeviceCardEntity> getUserGroupDevice;

    /**
     * Create mode. items is appended to the default name, so items = 3 gives the
     * group_new_add_name string followed by "3".
     */
    public static void start(Context context, int items) {
        Intent intent = new Intent(context, AddGroupActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("items", items);
        context.startActivity(intent);
    }

    /**
     * Edit mode. The entity travels as a Serializable extra and is read back with
     * getSerializableExtra in initView.
     */
    public static void start(Context context, DeviceGoupEntity entity) {
        Intent intent = new Intent(context, AddGroupActivity.class);
        intent.putExtra("bean", entity);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_add_group;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The save listener is registered before showType is read from the intent below, which
        // works because the lambda reads the field when clicked, not when created.
        createActionBar().setLeftBack().setTitleContent(getString(R.string.add_group_name_title))
                .setRightTextContent(getString(R.string.save), v -> {
                    if (showType == 0) {
                        addGroupRequest();
                    } else {
                        updateGroupDevice(groupBean.id);
                    }
                });
        if (getIntent() != null) {
            showType = getIntent().getIntExtra("type", 0);
            if (showType == 1) {
                DeviceGoupEntity goupEntity = (DeviceGoupEntity) getIntent().getSerializableExtra("bean");
                // Works on a copy made by the copy constructor, so edits on this screen go to
                // groupBean and not to the deserialized extra.
                groupBean = new DeviceGoupEntity(goupEntity);
                setTitle(groupBean.name);
                groupNameInput.setText(groupBean.name);
            } else {
                // If the "items" extra is missing, the suffix falls back to 1.
                groupNameInput.setText(getResources().getString(R.string.group_new_add_name) + getIntent().getIntExtra("items", 1));
            }
        }
        initListView();
    }

    private void initListView() {
        addAdapter = new AddGroupDeviceAdapter();
        addAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Resets the row view's scroll to 0,0 before removing it, because RecyclerView may
            // reuse that view for another row. requireNonNull throws NullPointerException if the
            // layout manager or the view at this position is missing.
            Objects.requireNonNull(Objects.requireNonNull(deviceListView.getLayoutManager()).findViewByPosition(position)).scrollTo(0, 0);
            DeviceCardEntity item = addAdapter.getData().get(position);
            if (item != null) {
                adapter.remove(position);
            }
        });
        // Only taps on the mTvDelete child view reach the child-click listener above.
        addAdapter.addChildClickViewIds(R.id.mTvDelete);
        deviceListView.setLayoutManager(new LinearLayoutManager(this));
        deviceListView.setAdapter(addAdapter);
        // The touch callback gets the adapter and a length of 140 converted with
        // AutoSizeUtils.mm2px for this context.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new GamItemTouchCallback(addAdapter, AutoSizeUtils.mm2px(this, 140)));
        touchHelper.attachToRecyclerView(deviceListView);
    }

    @Override
    public void initData() {
        deviceBeans = new ArrayList<>();
        getUserGroupDevice = new ArrayList<>();
        // The group's own cards are fetched only inside this callback, so they load after the
        // all-cards request ends. The callback also runs on request error, so edit mode still
        // loads the group even when that first request fails. deviceBeans then copies whatever
        // mAllBondDevices holds.
        getUserAllCardRequest(o -> {
            deviceBeans.addAll(mAllBondDevices);
            if (showType == 1) {
                if (groupBean != null) {
                    getChildDeviceRequest(groupBean.id);
                }
            }
        });
    }

    /**
     * Both views are wired to this handler, but only the add-device view does anything; a click on
     * the name field is ignored.
     */
    @OnClick({R.id.add_group_add_name, R.id.add_group_add_device})
    void onClick(View view) {
        if (view.getId() == R.id.add_group_add_device) {
            showAddDeviceDialog();
        }
    }

    private void setTitle(String title) {
        createActionBar().setTitleContent(title);
    }

    /**
     * Collects each entity's id, in list order. It returns an empty list for null or empty input.
     */
    private List<String> getSelectName(List<DeviceCardEntity> entityList) {
        List<String> names = new ArrayList<>();
        if (entityList != null && entityList.size() >= 1) {
            for (DeviceCardEntity entity : entityList) {
                names.add(entity.id);
            }
        }
        return names;
    }

    /**
     * Reads the adapter list as the selection. An empty name stops with a hint toast before any
     * request is made.
     */
    private void addGroupRequest() {
        List<DeviceCardEntity> selectDevices = addAdapter.getData();
        if (TextUtils.isEmpty(groupNameInput.getText().toString())) {
            ToastUtils.makeText(getString(R.string.add_group_name_hint));
            return;
        }
        AddParams params = new AddParams();
        params.name = groupNameInput.getText().toString();
        // qyt is the card count, and cardIds is set only when there is at least one card. With no
        // cards, cardIds keeps AddParams' default.
        params.qyt = selectDevices.size();
        if (selectDevices.size() > 0)
            params.cardIds = getSelectName(selectDevices);
        mUIController.showLoadDialog();
        requestHttpData("1",getProvider(DeviceServiceProvider.class).addNewDeviceGroup(params),
                new BaseResultObserver<CommonEntity<DeviceGoupEntity>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<DeviceGoupEntity> data) {
                        mUIController.dismissLoadDialog();
                        // On a null response or a failed result the screen stays open and the user
                        // can press save again.
                        if (data == null) return;
                        if (data.isReqSuccess()) {
                            ToastUtils.makeText(getString(R.string.submit_success));
                            SaveData.saveUpDevice("1");
                            finish();
                        }

                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        super.onRequestError(e);
                        mUIController.dismissLoadDialog();
                    }
                }, true);
    }

    /**
     * Builds a new dialog each time after dismissing any earlier one. It offers only the cards in
     * deviceBeans that the adapter doesn't already hold, matched with contains, which uses
     * DeviceCardEntity.equals. Example: deviceBeans A, B, C with B already added gives A and C.
     */
    private void showAddDeviceDialog() {
        if (addDialog != null) {
            if (addDialog.isShowing()) addDialog.dismiss();
            addDialog = null;
        }
        addDialog = new AddDeviceDialog(AddGroupActivity.this);
        addDialog.show();
        List<DeviceCardEntity> tmpList = new ArrayList<>();
        if (addAdapter.getData().size() == 0) {
            tmpList.addAll(deviceBeans);
        } else {
            for (DeviceCardEntity entity : deviceBeans) {
                if (!addAdapter.getData().contains(entity)) {
                    tmpList.add(entity);
                }
            }
        }
        addDialog.setBeans(tmpList);

        // The dialog also receives the current selection along with the filtered candidates.
        addDialog.setSelectedDevices(addAdapter.getData());
        addDialog.setNotTextNumber();
        addDialog.setClick(new ItemDataClickListener() {
            @Override
            public void click(View view, int position, Object data) {
                // The dialog hands back its picks as an untyped Object cast to a card list. A null
                // or empty pick changes nothing. Otherwise the picks are appended to the adapter
                // and the whole list is redrawn.
                List<DeviceCardEntity> entities = (List<DeviceCardEntity>) data;
                if (entities != null && entities.size() >= 1) {
                    addAdapter.addData(entities);
                    addAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Loads the cards currently in the group into the adapter. On success with index 1 the
     * response list replaces getUserGroupDevice; a later page would be appended. A null or failed
     * response leaves the adapter unchanged.
     */
    private void getChildDeviceRequest(String groupId) {
        mUIController.showLoadDialog();
        requestHttpData("11",getProvider(DeviceServiceProvider.class).getUserCardChild(groupId, index, pageNum),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> data) {
                        mUIController.dismissLoadDialog();
                        if(data==null) return;
                        if (data.isReqSuccess()) {
                            if (index == 1) {
                                getUserGroupDevice = data.data;
                            } else {
                                if(data.data!=null){
                                    getUserGroupDevice.addAll(data.data);
                                }
                            }
                            addAdapter.setNewInstance(getUserGroupDevice);
                        }
                    }
                }, true);
    }

    private void deleteGroupDevice(String groupId, String cardId, int position) {
        addAdapter.remove(position);
    }

    /**
     * Saving in edit mode replaces the group's membership on the server. It fetches the group's
     * cards again, deletes all of them, adds back every card in the adapter, and then updates the
     * name and count. Example: server holds A, B and the adapter holds B, C; A and B are deleted,
     * B and C are added, and qyt becomes 2. Each step starts only after the previous one succeeds.
     */
    private void updateGroupDevice(String groupId) {
        if (TextUtils.isEmpty(groupNameInput.getText().toString())) {
            ToastUtils.makeText(getString(R.string.add_group_name_hint));
            return;
        }
        mUIController.showLoadDialog();
        // Remove the group's current cards, then add the selected ones and update the group name/count
        requestHttpData("11",getProvider(DeviceServiceProvider.class).getUserCardChild(groupId),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> data) {
                        mUIController.dismissLoadDialog();
                        if(data==null) return;
                        if (data.isReqSuccess()) {
                            // The group has cards on the server, so they must be deleted before
                            // the adapter's cards are added.
                            if (data.data != null && data.data.size() != 0) {
                                List<DeviceCardEntity> deleteDevices = data.data;
                                List<String> names = new ArrayList<>();
                                for (DeviceCardEntity entity : deleteDevices) {
                                    names.add(entity.id);
                                }
                                DeleteGroupParams params = new DeleteGroupParams();
                                params.card_ids = names;
                                // location_id carries the group id; card_ids lists every card the
                                // server reported for this group.
                                params.location_id = groupId;
                                requestHttpData("3",getProvider(DeviceServiceProvider.class).deleteGroupCard(params),
                                        new BaseResultObserver<CommonEntity<String>>() {
                                            @Override
                                            protected void onRequestComplete(CommonEntity<String> data) {
                                                mUIController.dismissLoadDialog();
                                                if(data==null) return;
                                                if (data.isReqSuccess()) {
                                                    // Same add-then-update sequence as the branch for a
                                                    // group with no cards; both branches must be kept in
                                                    // step.
                                                    if (addAdapter.getData().size() > 0) {
                                                        List<GroupAddParams> groupAddParams = new ArrayList<>();
                                                        for (DeviceCardEntity entity : addAdapter.getData()) {
                                                            // One GroupAddParams per adapter card, each pairing
                                                            // the card id with this group's id.
                                                            GroupAddParams params = new GroupAddParams();
                                                            params.setCardId(entity.id);
                                                            params.setLocationId(groupId);
                                                            groupAddParams.add(params);
                                                        }
                                                        AddGroupAddParams addGroupAddParams = new AddGroupAddParams();
                                                        addGroupAddParams.location_cards = groupAddParams;
                                                        requestHttpData("2", getProvider(DeviceServiceProvider.class).upDataDeviceGroup(addGroupAddParams),
                                                                new BaseResultObserver<CommonEntity<List<GroupAddParams>>>() {
                                                                    @Override
                                                                    protected void onRequestComplete(CommonEntity<List<GroupAddParams>> data) {
                                                                        mUIController.dismissLoadDialog();
                                                                        if(data==null)return;
                                                                        if (data.isReqSuccess()) {
                                                                            UpParams upParams = new UpParams();
                                                                            upParams.id = groupId;
                                                                            upParams.name = groupNameInput.getText().toString();
                                                                            // qyt is the number of cards just added, which
                                                                            // equals the adapter's size.
                                                                            upParams.qyt = groupAddParams.size();
                                                                            // Same service method name as the previous step, but
                                                                            // called with UpParams to set the group's name and
                                                                            // count rather than its cards.
                                                                            requestHttpData("7",getProvider(DeviceServiceProvider.class).upDataDeviceGroup(upParams),
                                                                                    new BaseResultObserver<CommonEntity<List<UpParams>>>() {
                                                                                        @Override
                                                                                        protected void onRequestComplete(CommonEntity<List<UpParams>> data) {
                                                                                            mUIController.dismissLoadDialog();
                                                                                            // After a failed response, pressing save again
                                                                                            // reruns the whole chain from the fetch, so cards
                                                                                            // already added are deleted and added again.
                                                                                            if (data == null || !data.isReqSuccess()) return;
                                                                                            // The screen finishes only on a successful
                                                                                            // response here.
                                                                                            ToastUtils.makeText(getString(R.string.submit_success));
                                                                                            SaveData.saveUpDevice("1");
                                                                                            finish();
                                                                                        }
                                                                                        @Override
                                                                                        public void onError(Throwable e) {
                                                                                            super.onError(e);
                                                                                            mUIController.dismissLoadDialog();
                                                                                        }
                                                                                    });
                                                                        }
                                                                    }
                                                                    @Override
                                                                    protected void onRequestError(Throwable e) {
                                                                        super.onRequestError(e);
                                                                        mUIController.dismissLoadDialog();
                                                                    }
                                                                }, true);
                                                    } else {
                                                        // The adapter is empty, so no add request is made;
                                                        // the group keeps no cards and qyt is 0.
                                                        UpParams upParams = new UpParams();
                                                        upParams.id = groupId;
                                                        upParams.name = groupNameInput.getText().toString();
                                                        upParams.qyt = 0;
                                                        requestHttpData("7",getProvider(DeviceServiceProvider.class).upDataDeviceGroup(upParams),
                                                                new BaseResultObserver<CommonEntity<List<UpParams>>>() {
                                                                    @Override
                                                                    protected void onRequestComplete(CommonEntity<List<UpParams>> data) {
                                                                        mUIController.dismissLoadDialog();
                                                                        if (data == null || !data.isReqSuccess()) return;
                                                                        ToastUtils.makeText(getString(R.string.submit_success));
                                                                        SaveData.saveUpDevice("1");
                                                                        finish();
                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {
                                                                        super.onError(e);
                                                                        mUIController.dismissLoadDialog();
                                                                    }
                                                                });
                                                    }
                                                }
                                            }
                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                mUIController.dismissLoadDialog();
                                            }
                                        }, true);

                            } else {
                                if (addAdapter.getData().size() > 0) {
                                    List<GroupAddParams> groupAddParams = new ArrayList<>();
                                    for (DeviceCardEntity entity : addAdapter.getData()) {
                                        GroupAddParams params = new GroupAddParams();
                                        params.setCardId(entity.id);
                                        params.setLocationId(groupId);
                                        groupAddParams.add(params);
                                    }
                                    AddGroupAddParams addGroupAddParams = new AddGroupAddParams();
                                    addGroupAddParams.location_cards = groupAddParams;
                                    requestHttpData("2",getProvider(DeviceServiceProvider.class).upDataDeviceGroup(addGroupAddParams),
                                            new BaseResultObserver<CommonEntity<List<GroupAddParams>>>() {
                                                @Override
                                                protected void onRequestComplete(CommonEntity<List<GroupAddParams>> data) {
                                                    mUIController.dismissLoadDialog();
                                                    if(data==null) return;
                                                    if (data.isReqSuccess()) {
                                                        UpParams upParams = new UpParams();
                                                        upParams.id = groupId;
                                                        upParams.name = groupNameInput.getText().toString();
                                                        upParams.qyt = groupAddParams.size();
                                                        requestHttpData("7",getProvider(DeviceServiceProvider.class).upDataDeviceGroup(upParams),
                                                                new BaseResultObserver<CommonEntity<List<UpParams>>>() {
                                                                    @Override
                                                                    protected void onRequestComplete(CommonEntity<List<UpParams>> data) {
                                                                        mUIController.dismissLoadDialog();
                                                                        if (data == null || !data.isReqSuccess()) return;
                                                                        ToastUtils.makeText(getString(R.string.submit_success));
                                                                        SaveData.saveUpDevice("1");
                                                                        finish();
                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {
                                                                        super.onError(e);
                                                                        mUIController.dismissLoadDialog();
                                                                    }
                                                                });
                                                    }
                                                }
                                                @Override
                                                protected void onRequestError(Throwable e) {
                                                    super.onRequestError(e);
                                                    mUIController.dismissLoadDialog();
                                                }
                                            }, true);
                                } else {
                                    // No cards on the server and none selected: only the name is
                                    // updated, with qyt 0.
                                    UpParams upParams = new UpParams();
                                    upParams.id = groupId;
                                    upParams.name = groupNameInput.getText().toString();
                                    upParams.qyt = 0;
                                    requestHttpData("7",getProvider(DeviceServiceProvider.class).upDataDeviceGroup(upParams),
                                            new BaseResultObserver<CommonEntity<List<UpParams>>>() {
                                                @Override
                                                protected void onRequestComplete(CommonEntity<List<UpParams>> data) {
                                                    mUIController.dismissLoadDialog();
                                                    if (data == null || !data.isReqSuccess()) return;
                                                    ToastUtils.makeText(getString(R.string.submit_success));
                                                    SaveData.saveUpDevice("1");
                                                    finish();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                    mUIController.dismissLoadDialog();
                                                }
                                            });
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mUIController.dismissLoadDialog();
                    }
                }, true);
    }

    /**
     * Fetches every card bound to the user into mAllBondDevices. The listener runs after every
     * completed response and on request error.
     */
    private void getUserAllCardRequest(SimpleCallback listener) {
        mUIController.showLoadDialog();
        requestHttpData("1",getProvider(DeviceServiceProvider.class).getUserCards(),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> data) {
                        mUIController.dismissLoadDialog();
                        if (data != null && data.isReqSuccess()) {
                            if (data.data != null) {
                                // Clearing before addAll keeps repeated calls from duplicating
                                // cards.
                                mAllBondDevices.clear();
                                mAllBondDevices.addAll(data.data);
                            }
                        }

                        if (listener != null) {
                            // The listener always gets null; callers use it only as a completion
                            // signal.
                            listener.callback(null);
                        }
                        mUIController.dismissLoadDialog();
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        super.onRequestError(e);
                        if (listener != null) {
                            listener.callback(null);
                        }
                        mUIController.dismissLoadDialog();
                    }
                }, true);
    }
}
