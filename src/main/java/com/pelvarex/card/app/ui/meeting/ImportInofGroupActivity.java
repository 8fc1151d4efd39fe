/*
 * Lets the user pick members from meeting groups and returns them to the caller as the "data"
 * result. getMeetingGroup loads the group list, and for each group one ImportInfoChildAdapter is
 * added to mChildAdapterList and filled by getMemberByGroupId, so index i in that list matches
 * group position i of mAdapter. The RecyclerView switches between the group adapter and a single
 * group's member adapter. Member selection lives in the child adapters, and the group adapter's
 * selection mirrors whether each group has any selected member. After every change the check-all
 * icon and the selected count are refreshed.
 */
package com.pelvarex.card.app.ui.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.popup.SelectedInfoGroupPopup;
import com.pelvarex.card.app.ui.group.entity.MeetingGroupEntity;
import com.pelvarex.card.app.ui.group.entity.MemberInfoEntity;
import com.pelvarex.card.app.ui.meeting.adapter.ImportInfoChildAdapter;
import com.pelvarex.card.app.ui.meeting.adapter.ImportInfoGroupAdapter;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ImportInofGroupActivity extends MyBaseActivity {
    @BindView(R.id.mTvGroup)
    TextView mTvGroup;
    @BindView(R.id.mTvChild)
    TextView mTvChild;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private ImportInfoGroupAdapter mAdapter;
    @BindView(R.id.mTvChooseNum)
    TextView mTvChooseNum;
    @BindView(R.id.mCheckImg)
    ImageView mCheckImg;
    /**
     * One member adapter per group, in the same order as the group adapter's items; every click
     * handler indexes both lists with the same position.
     */
    private List<ImportInfoChildAdapter> mChildAdapterList = new ArrayList<>();

    /**
     * Launched for a result; the chosen members come back under the "data" extra as a Serializable
     * list.
     */
    public static void start(Activity activity, int count, int requestCode) {
        Intent intent = new Intent(activity, ImportInofGroupActivity.class);
        intent.putExtra("count", count);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack(R.mipmap.ic_finish)
                .setTitleContent(getResources().getString(R.string.import_info_group));
        mTvGroup.setText(getResources().getString(R.string.metting_group));
        mTvChooseNum.setText(getString(R.string.selected_information_group, 0));
        mAdapter = new ImportInfoGroupAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ImportInofGroupActivity.this));
        // Turning off the change animation keeps a row from cross-fading each time a selection
        // update rebinds it; requireNonNull throws if the RecyclerView has no item animator.
        Objects.requireNonNull(mRecyclerView.getItemAnimator()).setChangeDuration(0);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.addChildClickViewIds(R.id.mCheckImg);
        // Tapping a group's check box selects or clears every member of that group at once, and
        // the group's own mark follows.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (mAdapter.isSelected(position)) {
                mChildAdapterList.get(position).clearAllSelect();
                mAdapter.removeSelectPosition(position);
            } else {
                mChildAdapterList.get(position).selectAllPositions();
                mAdapter.addSelectPosition(position);
            }

            if (isCheckAll()){
                mCheckImg.setImageResource(R.mipmap.ic_check_press);
            }else{
                mCheckImg.setImageResource(R.mipmap.ic_check_normal);
            }
            getQuantity();
        });

        // Tapping a group row swaps the list to that group's members and shows the group name in
        // mTvChild. mTvGroup changes colour so it can be tapped to go back to the group list.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mRecyclerView.setAdapter(mChildAdapterList.get(position));
            mChildAdapterList.get(position).setEmptyView(R.layout.no_device_layout);
            mTvChild.setVisibility(View.VISIBLE);
            mTvChild.setText(mAdapter.getItem(position).name);
            mTvGroup.setTextColor(ContextCompat.getColor(this, R.color.blueBtnColor));
        });
    }

    @Override
    public void initData() {
        // Only the first page, of up to 20 groups, is requested.
        getMeetingGroup(1, 20);
    }

    private int getCount() {
        return getIntent().getIntExtra("count", 0);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.choose_device_layout;
    }

    @OnClick({R.id.mTvChooseNum, R.id.mBtnSubmit, R.id.mBtnCheck, R.id.mTvGroup})
    void handle(View view) {
        switch (view.getId()) {
            case R.id.mBtnSubmit: {
                // Returns the members currently selected in all groups and closes the screen.
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) selectedList());
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
            case R.id.mTvChooseNum: {
                // The popup lists the current selection, and its callback reports a member removed
                // there. That member is found by id in each group, its position is deselected, and
                // the group's mark is updated from what remains. The inner break stops after the
                // first match within one group, while the outer loop still checks every other
                // group.
                SelectedInfoGroupPopup infoGroupPopup = new SelectedInfoGroupPopup(this, member -> {
                    for (int i = 0; i < mChildAdapterList.size(); i++) {
                        ImportInfoChildAdapter adapter = mChildAdapterList.get(i);
                        if (adapter.getData().size() > 0) {
                            for (int j = 0; j < adapter.getData().size(); j++) {
                                if (TextUtils.equals(adapter.getItem(j).id, member.id)) {
                                    adapter.removeSelectPosition(j);
                                    if (adapter.isSelectedData()) {
                                        mAdapter.addSelectPosition(i);
                                    } else {
                                        mAdapter.removeSelectPosition(i);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    mCheckImg.setImageResource(isCheckAll() ? R.mipmap.ic_check_press : R.mipmap.ic_check_normal);
                    getQuantity();
                });
                infoGroupPopup.setMemberList(selectedList());
                // Confirming in the popup returns the same result as the submit button.
                infoGroupPopup.setListener(view1 -> {
                    Intent intent = new Intent();
                    intent.putExtra("data", (Serializable) selectedList());
                    setResult(RESULT_OK, intent);
                    finish();
                });
                infoGroupPopup.show();
            }
            break;
            case R.id.mBtnCheck: {
                checkAll();
                getQuantity();
            }
            break;
            // Goes back from a member list to the group list, restores the label colour and hides
            // the group-name label.
            case R.id.mTvGroup: {
                mRecyclerView.setAdapter(mAdapter);
                mTvGroup.setTextColor(ContextCompat.getColor(this, R.color.color666));
                mTvChild.setVisibility(View.GONE);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Counts selected members over all groups. For example, two groups with 2 and 3 selected
     * members show 5; with no groups loaded it shows 0.
     */
    private void getQuantity() {
        int selectNum = 0;
        if (mChildAdapterList.size() > 0) {
            for (int i = 0; i < mChildAdapterList.size(); i++) {
                ImportInfoChildAdapter adapter = mChildAdapterList.get(i);
                selectNum += adapter.getMultiSelectPositions().size();
            }
        }
        mTvChooseNum.setText(getString(R.string.selected_information_group, selectNum));
    }

    /**
     * Acts as a toggle. If every group is already fully selected it clears all groups; otherwise
     * it selects every member of every group, including groups that were only partly selected.
     * Nothing happens before any group has loaded.
     */
    private void checkAll() {
        if (mChildAdapterList.size() > 0) {
            if (isCheckAll()) {
                for (int i = 0; i < mChildAdapterList.size(); i++) {
                    mChildAdapterList.get(i).clearAllSelect();
                    mAdapter.removeSelectPosition(i);
                }
            } else {
                for (int i = 0; i < mChildAdapterList.size(); i++) {
                    mChildAdapterList.get(i).selectAllPositions();
                    mAdapter.addSelectPosition(i);
                }
            }

            if (isCheckAll()) {
                mCheckImg.setImageResource(R.mipmap.ic_check_press);
            } else {
                mCheckImg.setImageResource(R.mipmap.ic_check_normal);
            }
        }
    }

    /**
     * True only when each group's selected count equals its member count. A group with an empty
     * member list counts as full, since 0 equals 0, and with no groups at all the result is false.
     * Example: three groups with two fully selected give num 2, not 3, so the result is false.
     */
    private boolean isCheckAll() {
        if (mChildAdapterList.size() > 0) {
            int num = 0;
            for (int i = 0; i < mChildAdapterList.size(); i++) {
                ImportInfoChildAdapter adapter = mChildAdapterList.get(i);
                if (adapter.getMultiSelectPositions().size() == adapter.getData().size()) {
                    num = num + 1;
                }
            }
            if (num == mChildAdapterList.size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gathers the selected members group by group in list order, skipping groups with no
     * selection; within a group they follow the iteration order of that adapter's selected
     * positions.
     */
    private List<MemberInfoEntity> selectedList(){
        List<MemberInfoEntity> memberList=new ArrayList<>();
        if (mChildAdapterList.size()>0){
            for (int i=0;i<mChildAdapterList.size();i++){
                ImportInfoChildAdapter adapter=mChildAdapterList.get(i);
                if (adapter.isSelectedData()){
                    for (Integer position:adapter.getMultiSelectPositions()){
                        memberList.add(adapter.getItem(position));
                    }
                }
            }
        }
        return memberList;
    }

    /**
     * Shows the loading dialog for the request. Page 1 replaces the group list, and any other page
     * appends to it.
     */
    private void getMeetingGroup(int page, int pageSize) {
        mUIController.showLoadDialog();
        requestHttpData("1",
                getProvider(MeetingServiceProvider.class).getMeetingGroup("", pageSize, page),
                new BaseResultObserver<CommonEntity<List<MeetingGroupEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<MeetingGroupEntity>> entity) {
                        mUIController.dismissLoadDialog();
                        if (entity != null && entity.isReqSuccess()) {
                            if (page == 1) {
                                mAdapter.setList(entity.data);
                            } else {
                                mAdapter.addData(entity.data);
                            }

                            // Creates a member adapter for every group now held by mAdapter and
                            // starts one member request per group.
                            for (int i = 0; i < mAdapter.getData().size(); i++) {
                                ImportInfoChildAdapter infoChildAdapter = new ImportInfoChildAdapter();

                                infoChildAdapter.addChildClickViewIds(R.id.mCheckImg);
                                // Copied into a final local so the click lambda below keeps this
                                // group's index.
                                final int groupIndex = i;
                                // A tap on a member's check box toggles that member. The group is
                                // then marked selected if it has at least one selected member, and
                                // unselected when none remain.
                                infoChildAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
                                    if (infoChildAdapter.isSelected(position)) {
                                        infoChildAdapter.removeSelectPosition(position);
                                    } else {
                                        infoChildAdapter.addSelectPosition(position);
                                    }
                                    if (infoChildAdapter.isSelectedData()) {
                                        mAdapter.addSelectPosition(groupIndex);
                                    } else {
                                        mAdapter.removeSelectPosition(groupIndex);
                                    }

                                    if (isCheckAll()) {
                                        mCheckImg.setImageResource(R.mipmap.ic_check_press);
                                    } else {
                                        mCheckImg.setImageResource(R.mipmap.ic_check_normal);
                                    }

                                    getQuantity();
                                });
                                mChildAdapterList.add(infoChildAdapter);
                                getMemberByGroupId(i);
                            }

                        }
                    }
                }, true);
    }

    /**
     * Loads the members of the group at position and stores them in two places: on the group
     * entity, whose row is then rebound, and in the matching member adapter.
     */
    private void getMemberByGroupId(final int position) {
        mUIController.showLoadDialog();
        // Each group gets its own request tag, "2" followed by the position, e.g. "23" for
        // position 3.
        requestHttpData("2" + position,
                getProvider(MeetingServiceProvider.class).getMemberByGroupId(mAdapter.getItem(position).id),
                new BaseResultObserver<CommonEntity<List<MemberInfoEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<MemberInfoEntity>> entity) {
                        mUIController.dismissLoadDialog();
                        if (entity != null && entity.isReqSuccess()) {
                            mAdapter.getItem(position).infos = entity.data;
                            mAdapter.notifyItemChanged(position);
                            mChildAdapterList.get(position).setList(entity.data);
                        }
                    }
                }, true);
    }
}
