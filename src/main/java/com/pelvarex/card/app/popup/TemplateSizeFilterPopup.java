/*
 * A drop-down list of template sizes shown under an anchor view. The caller fills it with setList.
 * A tap marks that row in the adapter, closes the popup and hands the chosen TemplateTypeBean to
 * the listener given at construction.
 */
package com.pelvarex.card.app.popup;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.ui.template.adapter.TemplateSizeFilterAdapter;
import com.obtalio.tbcommon.base.view.BasePopupWindow;

import java.util.List;

/**
 * Drops down under the size filter bar with the template sizes. Choosing one marks it, closes the
 * popup and hands the size to the listener.
 */
public class TemplateSizeFilterPopup extends BasePopupWindow {

    public interface OnSelectListener {
        void onSelect(TemplateTypeBean bean);
    }

    /**
     * Keeps the marked position between shows, so the last choice stays marked when the popup
     * opens again.
     */
    private final TemplateSizeFilterAdapter mAdapter;

    public TemplateSizeFilterPopup(Activity activity, OnSelectListener listener) {
        super(activity);
        RecyclerView recyclerView = mView.findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new TemplateSizeFilterAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The row is marked before closing, so the mark is already set the next time the list
            // is shown.
            mAdapter.setPosition(position);
            dismiss();
            // The listener is called without a null check, so the constructor must get a non-null
            // one.
            listener.onSelect(mAdapter.getItem(position));
        });
    }

    public void setList(List<TemplateTypeBean> list) {
        mAdapter.setList(list);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_template_size_filter;
    }

    @Override
    public int getAnimStyle() {
        return 0;
    }
}
