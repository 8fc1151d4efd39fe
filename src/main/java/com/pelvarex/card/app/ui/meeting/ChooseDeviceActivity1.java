/*
 * Lets the user pick devices of one screen size, first by group and then by card, and hands the
 * picked cards back to the screen that started it. The caller passes the already chosen cards
 * through a static list before launch, and the result goes back through another static list, not
 * the intent. Loading fetches the groups, then walks them one at a time through a Handler message
 * chain to fetch each group's cards. It then fetches all of the user's cards into an all-devices
 * group that is placed first. Selection is kept only as a shared list of simple MACs, which both
 * adapters, the bottom bar and the result read. mCurrentPageState decides which adapter is shown
 * and which group the select-all and back actions act on.
 */
package com.pelvarex.card.app.ui.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.blutooth.utils.LogUtils;
import com.pelvarex.card.app.popup.SelectedDevicePopup;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.DeviceGoupEntity;
import com.pelvarex.card.app.utils.StringUtil;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChooseDeviceActivity1 extends MyBaseActivity {

    @BindView(R.id.mTvGroup)
    TextView mTvGroup;

    @BindView(R.id.mTvChild)
    TextView mTvChild;

    @BindView(R.id.titanRecyclerView)
    TitanRecyclerView mRecyclerView;

    @BindView(R.id.mTvChooseNum)//已经选择的多少个设备个数
    TextView mTvChooseNum;

    @BindView(R.id.mCheckImg)
    ImageView mCheckImg;//已经选中的个数等于设备总个数才选中

    /**
     * Same value as the screenType extra. The fetch methods read that extra again themselves to
     * drop cards of another size.
     */
    String screenType;

    /**
     * Id of the group whose cards the child page shows. It is set when a group row is opened and
     * reset to an empty string when going back to the group page.
     */
    String mCurrentShowGroupId;

    /**
     * Set only on submit, to the result of getSelectedCard. The result intent carries no extras,
     * so the caller must read this field after it gets RESULT_OK.
     */
    public static List<DeviceCardEntity> sOnActivityData; //返回给上一页的选中设备,不通过intent传递

    /**
     * Stores deviceList in a static field before launching, so initData of the new instance can
     * preselect those cards. A null list is allowed and preselects nothing.
     */
    public static void start(Activity activity, String screenType, List<DeviceCardEntity> deviceList, int requestCode) {
        Intent intent = new Intent(activity, ChooseDeviceActivity1.class);
        intent.putExtra("screenType", screenType);
        sSelectedDevices = deviceList;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Preselected cards handed over by start. Only their simple MACs are copied into
     * mSelectedDeviceMacs; this list itself is never changed here.
     */
    private static List<DeviceCardEntity> sSelectedDevices = new ArrayList<>();

    /**
     * Drives the sequential loading of group cards. A what=1 message fetches the cards of group
     * arg1, and its reply comes back as what=0 carrying the list. Each what=0 either asks for the
     * next index or ends the chain. With three groups the order is 1(0), 0(0), 1(1), 0(1), 1(2),
     * 0(2), and then the request for all cards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Reply for group arg1: stores its cards, then moves on to the next group, or finishes
            // when this was the last index.
            if (message.what == 0) {
                int index = message.arg1;
                List<DeviceCardEntity> entities = (List<DeviceCardEntity>) message.obj;
                // Guards against the list having shrunk since the request was sent; an
                // out-of-range reply is dropped but the chain still continues.
                if (index < mTotalDevices.size()) {
                    mTotalDevices.get(index).cardEntities = entities;
                }
                Message nextMessage = null;
                if (index + 1 < mTotalDevices.size()) {
                    nextMessage = Message.obtain();
                    nextMessage.what = 1;
                    nextMessage.arg1 = index + 1;
                }
                if (nextMessage != null) {
                    mHandler.sendMessage(nextMessage);
                } else {
                    // All groups are done, so the all-devices group is built from the user's full
                    // card list, already filtered to the requested screen size.
                    getUserAllCardRequest((list) -> {
                        DeviceGoupEntity entity = new DeviceGoupEntity();
                        entity.id = "0x0000";
                        entity.cardEntities = (List) list;
                        entity.name = getString(R.string.all_device);
                        if (entity.cardEntities == null) {
                            entity.qyt = 0;
                        } else {
                            entity.qyt = entity.cardEntities.size();
                        }
                        // Inserted at index 0 so the all-devices row is listed first. selectAll,
                        // isHasSelectAll and getSelectedCard find it later by its id.
                        mTotalDevices.add(0, entity);

                        // Walks backwards so each remove(i) shifts only entries already visited.
                        // For example, [all(5 cards), g1(0), g2(3)] becomes [all, g2]. Groups
                        // whose cards were all filtered out by screen size disappear here.
                        for (int i = mTotalDevices.size() - 1; i >= 0; i--) {
                            if (mTotalDevices.get(i).cardEntities == null || mTotalDevices.get(i).cardEntities.size() == 0) {
                                mTotalDevices.remove(i);
                            }
                        }
                        mGroupAdapter.notifyDataSetChanged();
                        refreshPage(true);
                        // Closes the loading dialog that getDeviceGroup opened before sending the
                        // first what=1 message.
                        mUIController.dismissLoadDialog();
                    });
                }
            } else if (message.what == 1) {
                // Fetches the cards of group arg1 and posts them back as a what=0 message with the
                // same index.
                int index = message.arg1;
                if (index < mTotalDevices.size()) {
                    getChildDevices(mTotalDevices.get(index), (list) -> {
                        Message message1 = Message.obtain();
                        message1.what = 0;
                        message1.arg1 = index;
                        message1.obj = list;
                        mHandler.sendMessage(message1);
                    });
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for this plain Handler.
            return false;
        }
    });


    @Override
    public int setContentLayoutId() {
        return R.layout.choose_device_layout_1;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack(R.mipmap.ic_finish)
                .setTitleContent(getResources().getString(R.string.choose_device))
                .setRightImage(R.mipmap.icon_search3x, v -> {
                    // Opens the search page with the current selection and the same screen size.
                    // The MACs it returns are merged in onActivityResult, which does not look at
                    // the request code.
                    ChooseDeviceSearchActivity.start(this, getSelectedCard(), getIntent().getStringExtra("screenType"), 1000);
                });
        screenType = getScreenType();
        showLoadView();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A zero change duration means rebinding rows after a selection toggle shows no change
        // animation.
        Objects.requireNonNull(mRecyclerView.getItemAnimator()).setChangeDuration(0);

        // Any notifyDataSetChanged on either adapter refreshes the bottom bar, so selection
        // changes only need to notify the active adapter. notifyItemChanged goes to
        // onItemRangeChanged instead and does not trigger this.
        mGroupAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshBottomView();
            }
        });

        mChildAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshBottomView();
            }
        });
    }

    @Override
    public void initData() {
        // Turns the preselected cards handed over by start into MACs, so they show as checked once
        // their groups load.
        if (sSelectedDevices != null && sSelectedDevices.size() > 0) {
            for (DeviceCardEntity entity : sSelectedDevices) {
                mSelectedDeviceMacs.add(entity.getSimpleMac());
            }
        }
        showLoadView();
        getDeviceGroup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Merges the MACs chosen on the search page without creating duplicates. It only adds, so
        // a card deselected there stays selected here.
        if (resultCode == RESULT_OK) {
            List<String> macs = (List<String>) data.getSerializableExtra("selectedList");
            if (macs != null) {
                for (String mac : macs) {
                    if (!mSelectedDeviceMacs.contains(mac)) {
                        mSelectedDeviceMacs.add(mac);
                    }
                }
                // Notifies whichever adapter is on screen; through the observers this also updates
                // the bottom bar.
                if (mCurrentPageState == 0) {
                    mGroupAdapter.notifyDataSetChanged();
                } else {
                    mChildAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 获取当前开会的默认设备尺寸
     */
    private String getScreenType() {
        // Also fills the group label with the inch size taken from the extra, so this must run
        // after the views are bound.
        screenType = getIntent().getStringExtra("screenType");

        mTvGroup.setText(getResources().getString(R.string.device_group) + "(" + StringUtil.getShowScreen(screenType)
                + getString(R.string.inch) + ")");

        return screenType;
    }

    /**
     * 第一级别
     */
    private boolean checkGroupIsChecked(DeviceGoupEntity groupEntity) {
        // Returns true as soon as one card of the group is selected, so a partly selected group
        // counts as checked.
        if (mSelectedDeviceMacs != null && mSelectedDeviceMacs.size() != 0 &&
                groupEntity != null && !TextUtils.isEmpty(groupEntity.id) && groupEntity.cardEntities != null && groupEntity.cardEntities.size() != 0) {
            for (DeviceCardEntity cardEntity : groupEntity.cardEntities) {
                if (checkCardIsSelected(cardEntity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 第二级别
     */
    private boolean checkCardIsSelected(DeviceCardEntity cardEntity) {
        // Needs a non-empty card id, yet matches on the simple MAC. A card without an id therefore
        // always reads as unselected.
        if (mSelectedDeviceMacs != null && mSelectedDeviceMacs.size() != 0 && cardEntity != null && !TextUtils.isEmpty(cardEntity.id)) {
            for (String existID : mSelectedDeviceMacs) {
                if (existID.equals(cardEntity.getSimpleMac())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 第一级别
     */
    private void selectGroup(DeviceGoupEntity groupEntity) {
        // Toggles a whole group. If any card is selected, all of the group's MACs are removed;
        // otherwise all missing ones are added. For example, a group of A and B with only A
        // selected ends up with neither selected.
        if (checkGroupIsChecked(groupEntity)) {
            for (DeviceCardEntity cardEntity : groupEntity.cardEntities) {
                mSelectedDeviceMacs.remove(cardEntity.getSimpleMac());
            }
            refreshPage(false);
        } else {
            for (DeviceCardEntity cardEntity : groupEntity.cardEntities) {
                if (!mSelectedDeviceMacs.contains(cardEntity.getSimpleMac())) {
                    mSelectedDeviceMacs.add(cardEntity.getSimpleMac());
                }
            }
            refreshPage(false);
        }
    }

    /**
     * 第二级别
     */
    private void selectCard(DeviceCardEntity cardEntity) {
        // Single-card toggle. refreshPage(false) only notifies the active adapter, and that in
        // turn refreshes the bottom bar.
        if (checkCardIsSelected(cardEntity)) {
            mSelectedDeviceMacs.remove(cardEntity.getSimpleMac());
            refreshPage(false);
        } else {
            mSelectedDeviceMacs.add(cardEntity.getSimpleMac());
            refreshPage(false);
        }
    }

    /**
     * 显示选中的设备
     */
    private void showSelectDeviceDialog() {
        // The popup lists the cards currently selected. Removing one drops its MAC and rebinds the
        // visible page, so the check marks and count follow.
        SelectedDevicePopup popup = new SelectedDevicePopup(this, (cardEntity) -> {
            LogUtils.d("ChooseDeviceAcitivty1", "removeSelectedId : " + cardEntity.id);
            mSelectedDeviceMacs.remove(cardEntity.getSimpleMac());
            if (mCurrentPageState == 0) {
                mGroupAdapter.notifyDataSetChanged();
            } else {
                mChildAdapter.notifyDataSetChanged();
            }
        });
        popup.setDeviceList(getSelectedCard());
        popup.show();
    }

    @OnClick({R.id.mBtnSubmit, R.id.mBtnCheck, R.id.mTvChooseNum, R.id.mTvGroup})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.mTvGroup:
                // The group label only acts on the child page, where it leads back to the group
                // list and reattaches the group adapter.
                if (mCurrentPageState == 1) {
                    mCurrentPageState = 0;
                    mCurrentShowGroupId = "";
                    refreshPage(true);
                    return;
                }
                break;
            case R.id.mBtnCheck:
                selectAll();
                break;
            case R.id.mTvChooseNum:
                showSelectDeviceDialog();
                break;
            case R.id.mBtnSubmit:
                Intent intent = new Intent();
                // The result travels through the static field; the empty intent only carries
                // RESULT_OK.
                sOnActivityData = getSelectedCard();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void selectAll() {
        if (mCurrentPageState == 0) {
            // On the group page, select-all clears everything when isHasSelectAll holds, including
            // MACs that came from search. Otherwise it adds every card of the all-devices group.
            if (isHasSelectAll()) {
                if (mSelectedDeviceMacs == null) {
                    mSelectedDeviceMacs = new ArrayList<>();
                }
                mSelectedDeviceMacs.clear();
            } else {
                if (mSelectedDeviceMacs == null) {
                    mSelectedDeviceMacs = new ArrayList<>();
                }
                DeviceGoupEntity allDeviceGroup = getGroupEntity("0x0000");
                if (allDeviceGroup != null && allDeviceGroup.cardEntities != null && allDeviceGroup.cardEntities.size() > 0) {
                    for (DeviceCardEntity cardEntity : allDeviceGroup.cardEntities) {
                        if (!mSelectedDeviceMacs.contains(cardEntity.getSimpleMac())) {
                            mSelectedDeviceMacs.add(cardEntity.getSimpleMac());
                        }
                    }
                }
            }
            mGroupAdapter.notifyDataSetChanged();
        } else if (!TextUtils.isEmpty(mCurrentShowGroupId)) {
            DeviceGoupEntity entity = getDeviceGroupFromId(mCurrentShowGroupId);
            if (entity != null && entity.cardEntities != null && entity.cardEntities.size() != 0) {
                boolean isHasAll = true;
                for (DeviceCardEntity cardEntity : entity.cardEntities) {
                    if (!mSelectedDeviceMacs.contains(cardEntity.getSimpleMac())) {
                        isHasAll = false;
                        break;
                    }
                }
                if (isHasAll) { //说明已经选择了全部,那么我们要取消选择
                    for (DeviceCardEntity cardEntity : entity.cardEntities) {
                        mSelectedDeviceMacs.remove(cardEntity.getSimpleMac());
                    }
                } else {
                    for (DeviceCardEntity cardEntity : entity.cardEntities) {
                        if (!mSelectedDeviceMacs.contains(cardEntity.getSimpleMac())) {
                            mSelectedDeviceMacs.add(cardEntity.getSimpleMac());
                        }
                    }
                }
                mChildAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Groups listed on the group page, after loading in the order [all-devices group, server
     * groups that still have cards]. mGroupAdapter binds rows from this list by position.
     */
    List<DeviceGoupEntity> mTotalDevices = new ArrayList<>();


    private boolean isHasSelectAll() {
        if (mTotalDevices != null && mTotalDevices.size() != 0 && mSelectedDeviceMacs != null && mSelectedDeviceMacs.size() != 0) {
            DeviceGoupEntity groupEntity = getGroupEntity("0x0000");
            // Compares counts only. For example, 4 cards in the all-devices group and 4 selected
            // MACs reads as all selected, whichever MACs those are.
            if (groupEntity != null && groupEntity.cardEntities != null && groupEntity.cardEntities.size() > 0 && groupEntity.cardEntities.size() == mSelectedDeviceMacs.size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for an empty id or an empty list. getDeviceGroupFromId does the same lookup
     * without those checks.
     */
    private DeviceGoupEntity getGroupEntity(String entity) {
        if (!TextUtils.isEmpty(entity) && mTotalDevices != null && mTotalDevices.size() != 0) {
            for (DeviceGoupEntity groupEntity : mTotalDevices) {
                if (groupEntity.id.equals(entity)) {
                    return groupEntity;
                }
            }
        }
        return null;
    }


    /**
     * Selection state shared by both pages. Adding code checks contains first, so each MAC is
     * normally present once, and remove(Object) takes out one entry.
     */
    List<String> mSelectedDeviceMacs = new ArrayList<>();

    private QuickAdapter<DeviceGoupEntity> mGroupAdapter = new QuickAdapter<DeviceGoupEntity>(R.layout.item_choose_device_group) {
        @Override
        public void bindView(AutoViewHolder holder, int position, DeviceGoupEntity entity) {
            super.bindView(holder, position, entity);
            // Reads the row from mTotalDevices by position instead of the bound entity, so that
            // list and the adapter data must stay in the same order.
            DeviceGoupEntity model = mTotalDevices.get(position);
            holder.getTextView(R.id.mGroupName).setText(model != null && !TextUtils.isEmpty(model.name) ? model.name : getString(R.string.no_group_name));
            // When everything is selected, every row shows checked with its full quantity, not a
            // per-group count.
            if (isHasSelectAll()) {
                holder.getImageView(R.id.mCheckImg).setImageResource(R.mipmap.ic_check_press);
                holder.getTextView(R.id.mTvNum).setTextColor(ContextCompat.getColor(ChooseDeviceActivity1.this, R.color.color_59b2f4));
                holder.getTextView(R.id.mTvNum).setText(getString(R.string.number_of_equipment_selected, "" + model.getQyt()));
            } else {
                if (model != null && model.cardEntities != null && model.cardEntities.size() != 0) {
                    // Counts the selected cards of this group. For example, 2 of 5 cards selected
                    // shows checked with the count 2, and 0 shows unchecked with the total
                    // quantity.
                    int count = 0;
                    for (DeviceCardEntity cardEntity : model.cardEntities) {
                        if (mSelectedDeviceMacs.contains(cardEntity.getSimpleMac())) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        holder.getImageView(R.id.mCheckImg).setImageResource(R.mipmap.ic_check_press);
                        holder.getTextView(R.id.mTvNum).setTextColor(ContextCompat.getColor(ChooseDeviceActivity1.this, R.color.color_59b2f4));
                        holder.getTextView(R.id.mTvNum).setText(getString(R.string.number_of_equipment_selected, "" + count));
                    } else {
                        holder.getImageView(R.id.mCheckImg).setImageResource(R.mipmap.ic_check_normal);
                        holder.getTextView(R.id.mTvNum).setTextColor(ContextCompat.getColor(ChooseDeviceActivity1.this, R.color.color999));
                        holder.getTextView(R.id.mTvNum).setText(getString(R.string.number_of_equipment, String.valueOf(model != null ? model.getQyt() : 0)));
                    }
                } else {
                    holder.getImageView(R.id.mCheckImg).setImageResource(R.mipmap.ic_check_normal);
                    holder.getTextView(R.id.mTvNum).setTextColor(ContextCompat.getColor(ChooseDeviceActivity1.this, R.color.color999));
                    holder.getTextView(R.id.mTvNum).setText(getString(R.string.number_of_equipment, String.valueOf(model != null ? model.getQyt() : 0)));
                }
            }
            // Tapping the count opens the group's card page, first fetching its cards when they
            // are not loaded yet.
            holder.getTextView(R.id.mTvNum).setOnClickListener(v -> {
                if (model.cardEntities == null || model.cardEntities.size() == 0) {
                    getChildDevices(model, (list) -> {
                        // Stores the fetched cards in the list entry at the bound position, so
                        // refreshPage(true) can then find them by group id.
                        mTotalDevices.get(position).cardEntities = (List) list;
                        mCurrentPageState = 1;
                        mCurrentShowGroupId = model.id;
                        refreshPage(true);
                    });
                } else {
                    mCurrentPageState = 1;
                    mCurrentShowGroupId = model.id;
                    refreshPage(true);
                }
            });

            // Tapping the check mark toggles the whole group, loading its cards first if needed,
            // because selectGroup walks cardEntities.
            holder.getImageView(R.id.mCheckImg).setOnClickListener(v -> {
                if (model.cardEntities == null || model.cardEntities.size() == 0) {
                    getChildDevices(model, (list) -> {
                        mTotalDevices.get(position).cardEntities = (List) list;
                        mChildAdapter.notifyItemChanged(position);
                        selectGroup(model);
                    });
                } else {
                    selectGroup(model);
                }
            });
        }
    };

    private QuickAdapter<DeviceCardEntity> mChildAdapter = new QuickAdapter<DeviceCardEntity>(R.layout.item_choose_device_child) {
        @Override
        public void bindView(AutoViewHolder holder, int position, DeviceCardEntity model) {
            super.bindView(holder, position, model);

            // Only the exact status string "online" counts as online; null or any other value
            // shows the offline badge.
            int online = model.status != null && model.status.equals("online") ? 1 : 0;
            TextView textView = holder.getTextView(R.id.item_device_status);
            textView.setBackgroundResource((online != 0 ? R.drawable.green_e8f8f3_min_rou180_back : R.drawable.red_ffeaea_min_rou180_back));
            textView.setText(getString((online != 0 ? R.string.device_manage_item_online : R.string.device_manage_item_n_online)));
            textView.setTextColor(ContextCompat.getColor(ChooseDeviceActivity1.this, (online != 0 ? R.color.color_63d0b1 : R.color.color_ff4a4a)));

            holder.getImageView(R.id.mCheckImg).setImageResource(checkCardIsSelected(model) ? R.mipmap.ic_check_press : R.mipmap.ic_check_normal);
            // Colons in the MAC are shown as spaces; for example "AA:BB:CC" becomes "MAC: AA BB
            // CC", and an empty MAC shows nothing.
            holder.getTextView(R.id.mTvMacAddress).setText(TextUtils.isEmpty(model.mac) ? "" : "MAC: " + model.mac.replace(":", " "));

            holder.getTextView(R.id.mTvDeviceName).setText(model.name);
            holder.getTextView(R.id.mTag2).setText(getString(R.string.device_manage_item_version) + model.getShowVersion());
            holder.getTextView(R.id.mTag3).setText(getString(R.string.device_manage_item_power) + model.getShowBattery());
            holder.getTextView(R.id.mTag1).setText(getString(R.string.device_manage_item_size) + model.getShowScreen());

            // The two listed screen types get the first template icon; every other type gets the
            // second.
            switch (model.screenType) {
                case "BLE_122":
                case "BLE_97":
                    holder.getImageView(R.id.mTvTemplateImg).setImageResource(R.mipmap.icon_sb);
                    break;
                default:
                    holder.getImageView(R.id.mTvTemplateImg).setImageResource(R.mipmap.icon_sb2);
                    break;
            }

            String nameDeviceValue = model.name;
            if (TextUtils.isEmpty(nameDeviceValue)) {
                // A card without a name shows this fixed default label, which overrides the name
                // set a few lines earlier.
                nameDeviceValue = "智慧桌牌";
            }
            holder.getTextView(R.id.mTvDeviceName).setText(nameDeviceValue);

            // Tapping anywhere on the row toggles this card only.
            holder.itemView.setOnClickListener(v -> {
                selectCard(model);
            });
        }
    };


    private DeviceGoupEntity getDeviceGroupFromId(String groupId) {
        for (DeviceGoupEntity entity : mTotalDevices) {
            if (entity.id.equals(groupId)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 选中的设备
     */
    private List<DeviceCardEntity> getSelectedCard() {
        // Builds the result from the all-devices group, in that group's order. A selected MAC that
        // is not in that group yields no card.
        List<DeviceCardEntity> arraySelectedDatas = new ArrayList<>();
        if (mSelectedDeviceMacs != null && mSelectedDeviceMacs.size() != 0) {
            for (DeviceGoupEntity groupEntity : mTotalDevices) {
                if (groupEntity.id.equals("0x0000") && groupEntity.cardEntities != null && groupEntity.cardEntities.size() > 0) {
                    for (DeviceCardEntity cardEntity : groupEntity.cardEntities) {
                        if (mSelectedDeviceMacs.contains(cardEntity.getSimpleMac())) {
                            arraySelectedDatas.add(cardEntity);
                        }
                    }
                    // Only the all-devices group is scanned, so each card is added at most once
                    // even if other groups contain it too.
                    break;
                }
            }
        }
        return arraySelectedDatas;
    }

    private void refreshPage(boolean switchPage) {
        if (mCurrentPageState == 0) {
            // switchPage reattaches the adapter and gives it fresh data; otherwise the current
            // adapter is only notified.
            if (switchPage) {
                mRecyclerView.setAdapter(mGroupAdapter);
                mGroupAdapter.setData(mTotalDevices);
            } else {
                mGroupAdapter.notifyDataSetChanged();
            }
            mTvGroup.setTextColor(ContextCompat.getColor(this, R.color.color666));
            mTvChild.setTextColor(ContextCompat.getColor(this, R.color.color666));
            mTvGroup.setVisibility(View.VISIBLE);
            mTvChild.setVisibility(View.GONE);
        } else {
            // The child page needs mCurrentShowGroupId to match an entry in mTotalDevices, since
            // its cards and name are read from that entry.
            if (mCurrentShowGroupId != null) {
                DeviceGoupEntity entity = getDeviceGroupFromId(mCurrentShowGroupId);
                if (switchPage) {
                    mRecyclerView.setAdapter(mChildAdapter);
                    mChildAdapter.setData(entity.cardEntities);
                } else {
                    mChildAdapter.notifyDataSetChanged();
                }
                mTvGroup.setVisibility(View.VISIBLE);
                mTvChild.setVisibility(View.VISIBLE);
                mTvChild.setText(entity.name);
                // On the child page the group label is highlighted, showing that tapping it goes
                // back to the group list.
                mTvGroup.setTextColor(ContextCompat.getColor(this, R.color.color_59b2f4));
                mTvChild.setTextColor(ContextCompat.getColor(this, R.color.color666));
            }
        }
    }


    private void getDeviceGroup() {
        // Starts loading. The user's groups are fetched first, and their cards follow through the
        // Handler chain or directly through getUserAllCardRequest.
        requestHttpData("1", getProvider(DeviceServiceProvider.class).getUserCardGroup(), new BaseResultObserver<CommonEntity<List<DeviceGoupEntity>>>() {
            @Override
            protected void onRequestComplete(CommonEntity<List<DeviceGoupEntity>> model) {
                showContentView();
                if (model != null && model.isReqSuccess()) {
                    if (model.data != null && model.data.size() > 0) {
                        for (DeviceGoupEntity entity : model.data) {
                            // Groups that report no devices are skipped, so no card request is
                            // sent for them.
                            if (entity.qyt > 0) {
                                mTotalDevices.add(entity);
                            }
                        }
                        // Shows the loading dialog, which the end of the Handler chain closes, and
                        // starts the chain at group 0.
                        if (mTotalDevices.size() > 0) {
                            mUIController.showLoadDialog();
                            Message message = Message.obtain();
                            message.what = 1;
                            message.arg1 = 0;
                            mHandler.sendMessage(message);
                        } else {
                            // No group has devices, so only the all-devices group is built. No
                            // dialog was opened, so none is closed here.
                            getUserAllCardRequest((list) -> {
                                DeviceGoupEntity entity = new DeviceGoupEntity();
                                entity.id = "0x0000";
                                entity.cardEntities = (List) list;

                                entity.name = getString(R.string.all_device);

                                if (entity.cardEntities == null) {
                                    entity.qyt = 0;
                                } else {
                                    entity.qyt = entity.cardEntities.size();
                                }

                                mTotalDevices.add(0, entity);

                                for (int i = mTotalDevices.size() - 1; i >= 0; i--) {
                                    if (mTotalDevices.get(i).cardEntities == null || mTotalDevices.get(i).cardEntities.size() == 0) {
                                        mTotalDevices.remove(i);
                                    }
                                }
                                mGroupAdapter.notifyDataSetChanged();
                                refreshPage(true);
                            });
                        }
                    } else {
                        // Empty group list from the server: the page falls back to the all-devices
                        // group alone.
                        getUserAllCardRequest((list) -> {
                            DeviceGoupEntity entity = new DeviceGoupEntity();
                            entity.id = "0x0000";
                            entity.cardEntities = (List) list;

                            entity.name = getString(R.string.all_device);

                            if (entity.cardEntities == null) {
                                entity.qyt = 0;
                            } else {
                                entity.qyt = entity.cardEntities.size();
                            }

                            mTotalDevices.add(0, entity);

                            for (int i = mTotalDevices.size() - 1; i >= 0; i--) {
                                if (mTotalDevices.get(i).cardEntities == null || mTotalDevices.get(i).cardEntities.size() == 0) {
                                    mTotalDevices.remove(i);
                                }
                            }
                            mGroupAdapter.notifyDataSetChanged();
                            refreshPage(true);
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed group request shows the error view, and no card requests are made.
                showErrorView();
            }
        }, true);
    }

    private void refreshBottomView() {
        if (mCurrentPageState == 0) {
            // On the group page the bottom check mark follows isHasSelectAll; on the child page it
            // follows whether every card of the shown group is selected.
            mCheckImg.setImageResource(isHasSelectAll() ? R.mipmap.ic_check_press : R.mipmap.ic_check_normal);
        } else {
            DeviceGoupEntity entity = getDeviceGroupFromId(mCurrentShowGroupId);
            // An empty or unknown group returns before the count text below is updated, leaving
            // the previous count on screen.
            if (entity == null || entity.cardEntities == null || entity.cardEntities.size() == 0) {
                mCheckImg.setImageResource(R.mipmap.ic_check_normal);
                return;
            } else {
                boolean isHasAll = true;
                for (DeviceCardEntity cardEntity : entity.cardEntities) {
                    if (!mSelectedDeviceMacs.contains(cardEntity.getSimpleMac())) {
                        isHasAll = false;
                        break;
                    }
                }
                mCheckImg.setImageResource(isHasAll ? R.mipmap.ic_check_press : R.mipmap.ic_check_normal);
            }
        }

        // The count is the number of selected MACs, including ones added from search that may not
        // belong to any listed group.
        if (mSelectedDeviceMacs != null) {
            mTvChooseNum.setText(getResources().getString(R.string.selected) + mSelectedDeviceMacs.size() + getResources().getString(R.string.devices));
        } else {
            mTvChooseNum.setText(getResources().getString(R.string.selected) + "0" + getResources().getString(R.string.devices));
        }
    }

    /**
     * 请求用户的所有设备
     */
    private void getUserAllCardRequest(SimpleCallback callback) {
        requestHttpData("1", getProvider(DeviceServiceProvider.class).getUserCards(), new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
            @Override
            protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> model) {
                // When the request returned no cards the callback receives an empty list. Cards of
                // another screen type are removed afterwards, so the list passed on may be empty.
                if (callback != null && model != null && model.data != null && model.data.size() > 0) {
                    // Cards of another screen type are dropped when an extra is given. Walking
                    // backwards keeps indexes valid while removing.
                    String screenType = getIntent().getStringExtra("screenType");
                    if (!TextUtils.isEmpty(screenType)) {
                        for (int j = model.data.size() - 1; j >= 0; j--) {
                            if (!model.data.get(j).screenType.equals(screenType)) {
                                model.data.remove(j);
                            }
                        }
                    }
                    callback.callback(model.data);
                } else if (callback != null) {
                    callback.callback(new ArrayList<>());
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                // A failed request still calls back with an empty list, so the Handler chain and
                // page setup go on instead of stalling.
                if (callback != null) {
                    callback.callback(new ArrayList<>());
                }
            }
        }, true);
    }

    int mCurrentPageState = 0; // 0 是代表第一级分组,1是代表子设备

    /**
     * Always 1, and passed to every child request together with the group's qyt.
     */
    int page = 1;

    private void getChildDevices(DeviceGoupEntity entity, SimpleCallback callback) {
        // Fetches the cards of one group and calls back exactly once: with the filtered list, an
        // empty list when data is null, or an empty list on failure or an unsuccessful reply.
        requestHttpData("2", getProvider(DeviceServiceProvider.class).getUserCardChild(entity.id, page, entity.qyt), new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
            @Override
            protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> model) {
                if (model != null && model.isReqSuccess() && callback != null) {
                    String screenType = getIntent().getStringExtra("screenType");
                    // The size filter runs only when an extra is given and data has entries; with
                    // no extra, every returned card is kept.
                    if (!TextUtils.isEmpty(screenType) && model.data != null && model.data.size() > 0) {
                        for (int j = model.data.size() - 1; j >= 0; j--) {
                            if (!model.data.get(j).screenType.equals(screenType)) {
                                model.data.remove(j);
                            }
                        }
                    } else if (model.data == null) {
                        model.data = new ArrayList<>();
                    }
                    callback.callback(model.data);
                } else if (callback != null) {
                    // An unsuccessful reply is reported as an empty list, which later removes the
                    // group from mTotalDevices.
                    callback.callback(new ArrayList<>());
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                if (callback != null) {
                    callback.callback(new ArrayList<>());
                }
            }
        }, true);
    }
}
