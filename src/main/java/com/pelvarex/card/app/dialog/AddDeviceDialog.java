/*
 * Shows a bottom sheet that lists device cards in a RecyclerView. Tapping a card toggles its
 * isSelect flag, and the group button hands the ticked cards to an ItemDataClickListener. The
 * caller supplies the list through setBeans, which gives the same list object to the adapter, so a
 * tap position indexes straight into beans. setSelectedDevices can then pre-tick cards by MAC.
 * Selection state lives on the entities themselves, so the caller's objects are changed in place.
 */
package com.pelvarex.card.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.blutooth.SendData4;
import com.pelvarex.card.app.listener.ItemDataClickListener;
import com.pelvarex.card.app.ui.device.adapter.DeviceManageAdapter;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于添加桌牌
 */
public class AddDeviceDialog extends MyBottomDialog {

    @BindView(R.id.dialog_close)
    ImageButton dialogClose;

    @BindView(R.id.dialog_device_to_group)
    TextView dialogDeviceToGroup;

    @BindView(R.id.dialog_device_listView)
    RecyclerView listView;

    @BindView(R.id.dialog_not_device_number)
    TextView notTextView;


    private DeviceManageAdapter adapter;

    /**
     * Same list object that setBeans hands to the adapter; the tap handler and getSelectBeans both
     * read it, so replacing one without the other would make positions point at the wrong card.
     */
    private List<DeviceCardEntity> beans;

    private ItemDataClickListener dataClick;

    public void setClick(ItemDataClickListener dataClick) {
        this.dataClick = dataClick;
    }

    public AddDeviceDialog(Activity activity) {
        super(activity);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_device, null);
        setContentView(view);
        // Fills the @BindView fields from the inflated view; it has to run before initListView,
        // which uses listView.
        ButterKnife.bind(this, view);
        inDuration(300);
        outDuration(300);
        initListView();
    }

    private void initListView() {
        beans = new ArrayList<>();
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DeviceManageAdapter();
        // Flips isSelect on the tapped entity and redraws only that row. beans starts as an empty
        // list that is not given to the adapter, so the handler depends on setBeans having shared
        // the list first.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            boolean b = !beans.get(position).isSelect;
            beans.get(position).isSelect = b;
            adapter1.notifyItemChanged(position);
        });
        listView.setAdapter(adapter);
    }

    public void setBeans(List<DeviceCardEntity> beans) {
        this.beans = beans;
        adapter.setNewInstance(beans);
        adapter.notifyDataSetChanged();
    }

    public void setSelectedDevices(List<DeviceCardEntity> list) {
        // Does nothing when no cards are loaded. Otherwise it clears every flag first, so the
        // passed list fully replaces any earlier selection, and a null or empty list leaves
        // nothing selected.
        if (beans == null || beans.size() == 0) return;
        for (DeviceCardEntity e : beans) {
            e.isSelect = false;
        }
        if (list == null || list.size() == 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        // For each wanted device, ticks the first loaded card whose MAC matches according to
        // SendData4.equalsMac. With A, B and C loaded and a list holding B's MAC, only B ends up
        // ticked. The break means a duplicate MAC in beans ticks only its first card.
        for (DeviceCardEntity entity : list) {
            for (DeviceCardEntity entity1 : beans) {
                if (SendData4.equalsMac(entity.mac, entity1.mac)) {
                    entity1.isSelect = true;
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setNotTextNumber() {
        if (notTextView != null) {
            // Unselected count is adapter rows minus selected cards: 5 rows with 2 ticked shows 3,
            // placed between the two string resources.
            int i = adapter.getData().size() - getSelectBeans().size();
            notTextView.setText(getStr(getContext(), R.string.add_device_number) + i + getStr(getContext(), R.string.add_device_number1));
        }
    }

    public String getStr(Context context, int id) {
        return context.getResources().getString(id);
    }


    @OnClick({R.id.dialog_device_to_group, R.id.dialog_close})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.dialog_device_to_group:
                // Dismisses before the callback, which always gets position 0 and the currently
                // ticked cards.
                dismiss();
                if (dataClick != null) dataClick.click(v, 0, getSelectBeans());
                break;
        }
    }

    /**
     * Collects the cards with isSelect set, in list order. When beans is null or empty it returns
     * beans itself rather than a new list.
     */
    private List<DeviceCardEntity> getSelectBeans() {
        List<DeviceCardEntity> list = new ArrayList<>();
        if (beans != null && beans.size() >= 1) {
            for (DeviceCardEntity entity : beans) {
                if (entity.isSelect) list.add(entity);
            }
        } else {
            return beans;
        }
        return list;
    }
}
