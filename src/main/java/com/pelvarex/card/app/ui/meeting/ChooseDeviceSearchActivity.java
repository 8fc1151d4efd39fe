/*
 * Lets the user search their cards by keyword, tick cards on and off, and then returns the ticked
 * cards' MAC strings. The MAC list mSelectedDeviceMacs is the shared state. initData seeds it from
 * the cards passed in, selectCard and selectAll change it, bindView reads it to draw each tick,
 * and submit returns it. Search results are filtered to the screen type given at start. The
 * select-all icon is redrawn whenever the adapter reports a full change.
 */
package com.pelvarex.card.app.ui.meeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseDeviceSearchActivity extends MyBaseActivity {

    @BindView(R.id.device_search_listView)
    TitanRecyclerView mRecyclerView;


    /**
     * Draws one card row; its tick reflects mSelectedDeviceMacs at bind time, so a change to that
     * list shows only after a notify call.
     */
    private QuickAdapter<DeviceCardEntity> mChildAdapter
            = new QuickAdapter<DeviceCardEntity>(R.layout.item_choose_device_child) {
        @SuppressLint("SetTextI18n")
        @Override
        public void bindView(AutoViewHolder holder, int position, final DeviceCardEntity entity) {
            super.bindView(holder, position, entity);
            holder.getImageView(R.id.mCheckImg).setImageResource(checkCardIsSelected(entity) ?
                    R.mipmap.ic_check_press : R.mipmap.ic_check_normal);
            // Colons become spaces for display, so "AA:BB:CC" shows as "MAC: AA BB CC"; an empty
            // MAC shows nothing.
            holder.getTextView(R.id.mTvMacAddress).setText(TextUtils.isEmpty(entity.mac)
                    ? "" : "MAC: " + entity.mac.replace(":", " "));

            holder.getTextView(R.id.mTvDeviceName).setText(entity.name);
            holder.getTextView(R.id.mTag2).setText(getString(R.string.device_manage_item_version)
                    + entity.getShowVersion());
            holder.getTextView(R.id.mTag3).setText(getString(R.string.device_manage_item_power)
                    + entity.getShowBattery());
            holder.getTextView(R.id.mTag1).setText(getString(R.string.device_manage_item_size)
                    + entity.getShowScreen());

            // screenType picks one of two row images: these two values get the first icon and any
            // other value gets the second.
            switch (entity.screenType) {
                case "BLE_97":
                case "BLE_122":
                    holder.getImageView(R.id.mTvTemplateImg).setImageResource(R.mipmap.icon_sb);
                    break;
                default:
                    holder.getImageView(R.id.mTvTemplateImg).setImageResource(R.mipmap.icon_sb2);
                    break;
            }

            // Overwrites the name set above, using a fixed label when the card's name is empty.
            String name = entity.name;
            if (TextUtils.isEmpty(name)) {
                name = "智慧桌牌";
            }
            holder.getTextView(R.id.mTvDeviceName).setText(name);


            // A tap anywhere on the row toggles that card's selection.
            holder.itemView.setOnClickListener(view -> selectCard(entity));

        }
    };

    /**
     * Selected cards as getSimpleMac strings, compared with equals; it starts with the cards
     * passed in at start.
     */
    List<String> mSelectedDeviceMacs = new ArrayList<>();

    @BindView(R.id.mCheckImg)
    ImageView mCheckImg;

    /**
     * Starts the search for a result. selectedList goes in as DeviceCardEntity objects but comes
     * back under the same key as MAC strings. screenType limits which results are shown.
     */
    public static void start(Activity activity, List<DeviceCardEntity> selectedList, String screenType, int requestCode) {
        Intent intent = new Intent(activity, ChooseDeviceSearchActivity.class);
        intent.putExtra("selectedList", (Serializable) selectedList);
        intent.putExtra("screenType", screenType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().showSearchInput()
                .closeRightIcon().
                setRightTextContent(getString(R.string.cancel), v -> finish()).
                setLeftBack().getSearchInpu().setOnEditorActionListener((v, actionId, event) -> {
            // 0 is IME_ACTION_UNSPECIFIED and 3 is IME_ACTION_SEARCH. The keyboard's search key
            // comes with a null event; another action with a null event runs no search.
            if (actionId == 0 || actionId == 3) {
                if (event == null && actionId != 3) {
                    return false;
                }
                searchDevice(v.getText().toString());
                return true;
            }
            return false;
        });
        EditText searchInpu = createActionBar().getSearchInpu();
        // IME_ACTION_SEARCH gives the keyboard a search key, which reaches the listener above as
        // action 3.
        searchInpu.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // 关闭EditText换行
        searchInpu.setSingleLine();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mChildAdapter);
    }

    @Override
    public void initData() {
        // A missing or empty list leaves the selection empty; each card passed in adds its MAC.
        Serializable selectedList = getIntent().getSerializableExtra("selectedList");
        if (selectedList != null) {
            List<DeviceCardEntity> list = (List<DeviceCardEntity>) selectedList;
            if (list.size() > 0) {
                for (DeviceCardEntity entity : list) {
                    mSelectedDeviceMacs.add(entity.getSimpleMac());
                }
            }
        }

        // Keeps the select-all icon in step: after each full change notify, as from selectCard or
        // selectAll, the icon shows checked only when every listed card is selected.
        mChildAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mCheckImg.setImageResource(isHasSelectAll() ?
                        R.mipmap.ic_check_press : R.mipmap.ic_check_normal);
            }
        });
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.meeting_add_device_search;
    }

    @OnClick({R.id.mBtnCheck, R.id.mBtnSubmit})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnSubmit:
                submit();
                break;
            case R.id.mBtnCheck:
                selectAll();
                break;
            default:
                break;
        }
    }

    /**
     * A blank keyword is ignored. The list is cleared before the request, so a null response
     * leaves it empty.
     */
    private void searchDevice(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        showLoadView();
        mChildAdapter.clearData();
        // Requests page 1 with a page size of 10000 for the keyword, passing null as the first
        // argument.
        requestHttpData("1", getProvider(DeviceServiceProvider.class).
                        getUserCards(null, keyword, 1, 10000),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> data) {
                        showContentView();
                        if (data == null || data.data == null) {
                            return;
                        }
                        String screenType = getIntent().getStringExtra("screenType");
                        List<DeviceCardEntity> list = new ArrayList<>();
                        for (DeviceCardEntity entity : data.data) {
                            // Keeps only cards whose screenType equals the one from the start
                            // intent; a card with no screen type is dropped, and if none was
                            // passed in, no card matches.
                            if (!TextUtils.isEmpty(entity.screenType) && entity.screenType.equals(screenType)) {
                                list.add(entity);
                            }
                        }
                        mChildAdapter.setData(list);
                    }
                });
    }

    /**
     * False for an empty selection or a null entity; otherwise true when the MAC matches.
     */
    private boolean checkCardIsSelected(DeviceCardEntity entity) {
        boolean isSelect;
        if (mSelectedDeviceMacs == null || mSelectedDeviceMacs.size() == 0 || entity == null) {
            isSelect = false;
        } else {
            isSelect = false;
            for (String device : mSelectedDeviceMacs) {
                if (device.equals(entity.getSimpleMac())) {
                    isSelect = true;
                    break;
                }
            }
        }
        return isSelect;
    }


    /**
     * Toggles one MAC: with [A], tapping A gives [] and tapping B gives [A, B]; the redraw then
     * updates the rows and the select-all icon.
     */
    private void selectCard(DeviceCardEntity entity) {
        if (checkCardIsSelected(entity)) {
            mSelectedDeviceMacs.remove(entity.getSimpleMac());
        } else {
            mSelectedDeviceMacs.add(entity.getSimpleMac());
        }
        mChildAdapter.notifyDataSetChanged();
    }


    /**
     * Does nothing on an empty result list. When every shown card is selected, the shown cards'
     * MACs are removed; MACs preselected outside these results are kept.
     */
    private void selectAll() {
        if (mChildAdapter.getData() == null || mChildAdapter.getData().size() == 0) {
            return;
        }

        if (isHasSelectAll()) {
            if (mSelectedDeviceMacs == null) {
                mSelectedDeviceMacs = new ArrayList<>();
            }
            for (DeviceCardEntity entity : mChildAdapter.getData()) {
                // removeAll with a singleton removes every copy of that MAC, not only the first.
                mSelectedDeviceMacs.removeAll(Collections.singleton(entity.getSimpleMac()));
            }
        } else {
            if (mSelectedDeviceMacs == null) {
                mSelectedDeviceMacs = new ArrayList<>();
            }
            for (DeviceCardEntity entity : mChildAdapter.getData()) {
                // Adds only MACs that are missing: results A, B with selection [A, C] become [A,
                // C, B], and pressing again removes A and B, leaving [C].
                if (!mSelectedDeviceMacs.contains(entity.getSimpleMac())) {
                    mSelectedDeviceMacs.add(entity.getSimpleMac());
                }
            }
        }
        mChildAdapter.notifyDataSetChanged();
    }

    /**
     * True only when the list is non-empty and every listed card's MAC is selected; MACs selected
     * outside the list don't affect the answer.
     */
    private boolean isHasSelectAll() {
        if (mChildAdapter.getData() == null || mChildAdapter.getData().size() == 0) {
            return false;
        }

        // 设置默认是否全选
        boolean isSelectAll = true;
        List<DeviceCardEntity> data = mChildAdapter.getData();
        for (DeviceCardEntity entity : data) {
            if (!mSelectedDeviceMacs.contains(entity.getSimpleMac())) {
                isSelectAll = false;
                break;
            }
        }
        return isSelectAll;
    }

    /**
     * Returns the whole MAC list under "selectedList", including selections kept from the start
     * list, and closes.
     */
    public void submit() {
        Intent intent = new Intent();
        intent.putExtra("selectedList", (Serializable) mSelectedDeviceMacs);
        setResult(RESULT_OK, intent);
        finish();
    }
}
