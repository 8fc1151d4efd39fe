/*
 * Lets the user edit a meeting group's name and member list, either creating a new group or
 * editing an existing one, depending on the "isAddGroup" intent extra. Members live in a
 * RecyclerView adapter. Adding or editing a member opens InfoGroupActivity for a result. Deleting
 * a member, by swiping and tapping delete, is tracked in two lists: new members not yet saved, and
 * ids of saved members to remove. On save, a confirmation dialog starts a chain of requests:
 * pending deletions first, then either group creation, or member addition, count update and member
 * info update. The screen finishes with RESULT_OK after the last call in the chain succeeds.
 */
package com.pelvarex.card.app.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.dialog.WarningDialog;
import com.pelvarex.card.app.touch.GamItemTouchCallback;
import com.pelvarex.card.app.ui.group.adapter.MeetingMemberAdapter;
import com.pelvarex.card.app.ui.group.entity.MeetingGroupEntity;
import com.pelvarex.card.app.ui.group.entity.MemberInfoEntity;
import com.pelvarex.card.app.utils.StringUtil;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingMemberActivity extends MyBaseActivity {

    /**
     * These request codes tell onActivityResult whether an InfoGroupActivity result is a new
     * member or an edit of an existing row.
     */
    private static final int REQUEST_CODE_ADD = 0x579;
    private static final int REQUEST_CODE_UPDATE = 0x57A;
    
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mTvGroupName)
    EditText mTvGroupName;

    /**
     * Position of the row last tapped or deleted; the update branch of onActivityResult refreshes
     * the row at this position.
     */
    private int mClickPos = -1;
    private MeetingMemberAdapter memberAdapter;

    //新增的要添加到群组的成员
    private List<MemberInfoEntity> memberInfoEntitys = new ArrayList<>();
    /**
     * Ids of members loaded from the server and then deleted in edit mode; while non-empty, save
     * calls deleteMember first, which resumes the save chain on success.
     */
    private List<String> deleteIds = new ArrayList<>();

    /**
     * 启动函数
     *
     * @param activity
     * @param groupName
     */
    public static void start(Activity activity, String groupName,String groupId, boolean isAdd,int num, int requestCode) {
        // The extra keys must match the private getters further down; num is the existing group
        // count, and adding one to it gives the proposed default name.
        Intent intent = new Intent(activity, MeetingMemberActivity.class);
        intent.putExtra("name", groupName);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isAddGroup", isAdd);
        intent.putExtra("num", num);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shortcut for creating a new group: empty groupId and isAdd set to true.
     */
    public static void start(Activity activity, String groupName, int num, int requestCode) {
        start(activity, groupName, "", true, num, requestCode);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        String groupName = getGroupName();
        // The title falls back to the generic group string when the name extra is null or empty.
        if (TextUtils.isEmpty(groupName))
            groupName = getString(R.string.meeting_group);
        createActionBar().setLeftBack().setTitleContent(groupName)
                .setRightTextContent(R.string.save, new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        // Save needs at least one member and a non-empty name; the name is not
                        // trimmed, so spaces alone pass.
                        if(memberAdapter.getData().size()==0){
                            ToastUtils.makeText(getString(R.string.add_at_last_one_info_group));
                            return;
                        }
                        if (TextUtils.isEmpty(mTvGroupName.getText().toString())) {
                            showToast(getString(R.string.meeting_group1));
                            return;
                        }
                        WarningDialog dialog = new WarningDialog(MeetingMemberActivity.this);
                        dialog.setTitleStr(getString(R.string.tips));
                        dialog.setContentStr(getString(R.string.save_group));
                        dialog.setClickListener(new WarningDialog.ClickListener() {
                            @Override
                            public boolean sure() {
                                // Pending deletions go first, and deleteMember runs the same
                                // branch below once it succeeds, so that branch always runs after
                                // the deletions.
                                if(deleteIds.size()>0){
                                    deleteMember();
                                    return false;
                                }
                                // A new group sends every adapter row at once; an existing group
                                // sends only the newly added members and then updates the count,
                                // or goes straight to the count update when nothing was added.
                                if (isAddGroup()) {
                                    newGroup();
                                } else {
                                    if (memberInfoEntitys.size() > 0) {
                                        addMemberToGroup();
                                    } else {
                                        updateInfoGroupMemberCount();
                                    }
                                }
                                return false;
                            }

                            @Override
                            public boolean cancel() {
                                return false;
                            }
                        });
                        dialog.show();
                    }
                });
        createActionBar().getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.blueBtnColor));

        if (TextUtils.isEmpty(getGroupName())) {
            // Default name is the group string plus num + 1, so with num 2 the suffix is 3.
            mTvGroupName.setText(getString(R.string.group) + (getNum() + 1));
        } else {
            mTvGroupName.setText(getGroupName());
        }
        // Puts the cursor at the end of the prefilled name.
        mTvGroupName.setSelection(mTvGroupName.getText().length());
        memberAdapter = new MeetingMemberAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(memberAdapter);

        memberAdapter.addChildClickViewIds(R.id.mTvDelete);
        memberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //重置这个UI
            final View cardView = Objects.requireNonNull(mRecyclerView.getLayoutManager()).findViewByPosition(position);
            Objects.requireNonNull(cardView).scrollTo(0, 0);
            mClickPos = position;
            // In add mode nothing is on the server yet, so only the pending list changes. In edit
            // mode a row missing from memberInfoEntitys came from the server, so its id is queued
            // for deletion; a row still pending is just dropped from that list.
            if(isAddGroup()) {
                MemberInfoEntity entity = memberAdapter.getData().get(position);
                if(memberInfoEntitys.contains(entity)){
                    memberInfoEntitys.remove(entity);
                }
            }else {
                MemberInfoEntity entity = memberAdapter.getData().get(position);
                if(!memberInfoEntitys.contains(entity)) {
                    deleteIds.add(entity.id);
                }else {
                    memberInfoEntitys.remove(entity);
                }
            }
            memberAdapter.remove(position);
        });

        // Opening an existing row passes its id, content and the current row count; the result
        // comes back under REQUEST_CODE_UPDATE.
        memberAdapter.setOnItemClickListener((adapter, view, position) -> {
            mClickPos = position;
            MemberInfoEntity infoEntity = memberAdapter.getItem(position);
            InfoGroupActivity.start(MeetingMemberActivity.this,infoEntity.id, infoEntity.content, memberAdapter.getData().size(),REQUEST_CODE_UPDATE);
        });

        // Attaches swipe handling from GamItemTouchCallback, with 140 mm converted to pixels by
        // AutoSizeUtils.
        new ItemTouchHelper(new GamItemTouchCallback(memberAdapter, AutoSizeUtils.mm2px(MeetingMemberActivity.this, 140.0F)))
                .attachToRecyclerView(mRecyclerView);
    }

    /**
     * Computes the number for the next member's default name. For each row, it takes the first
     * element of StringUtil.getStrs(content). If that element contains the nos string, it splits
     * on it and parses the last piece, keeping the maximum, and returns max + 1. For example, two
     * rows beginning "<nos>2" and "<nos>4" give 4, so the result is 5. With no rows, or no match,
     * the result is 1.
     */
    private int getName(){
       List<MemberInfoEntity> members =  memberAdapter.getData();
       int nos = 0;
       if(members.size()>0){
            for(MemberInfoEntity infoEntity:members){
                String content = StringUtil.getStrs(infoEntity.content)[0];
                if(!TextUtils.isEmpty(content) && content.contains(getString(R.string.nos))){
                    int num = 1;
                    try {
                        // split treats the nos string as a regular expression and drops trailing
                        // empty pieces, so text that ends with the nos string yields at most one
                        // piece and keeps the current maximum.
                        String[] strs = content.split(getString(R.string.nos));
                        if(strs.length>1){
                            num = Integer.parseInt(strs[strs.length-1]);
                        } else {
                            num = nos;
                        }
                    }catch (Exception e){
                       
                    }
                    if(num>nos){
                        nos = num;
                    }
                }
            }
            return nos+1;
       }
       return nos+1;
    }
    
    @Override
    public void initData() {
        // Pending additions are cleared before loading, so rows fetched from the server are never
        // treated as new, and deleting them queues their ids instead.
        memberInfoEntitys.clear();
        if (!isAddGroup()) {
            getMemberByGroupId();
        }
    }

    @OnClick(R.id.mBtnAdd)
    void addInfo() {
        // Passes the current time in milliseconds as the id, an empty content and the next default
        // number from getName.
        InfoGroupActivity.start(this, String.valueOf(System.currentTimeMillis()), "", getName(), REQUEST_CODE_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored; in the branches below, data is used without
        // a null check.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_ADD) {
                // A new member goes into both the adapter and memberInfoEntitys, so an edit-mode
                // save sends it through addMemberToGroup.
                MemberInfoEntity entity = new MemberInfoEntity();
                entity.content = data.getStringExtra("data");
                entity.id = data.getStringExtra("id");
                memberAdapter.addData(entity);
                memberInfoEntitys.add(entity);
            }
            if(requestCode == REQUEST_CODE_UPDATE){
                List<MemberInfoEntity> memberInfoEntities = memberAdapter.getData();
                if(memberInfoEntities.size()>0) {
                    for(MemberInfoEntity memberInfoEntity:memberInfoEntities){
                        // Finds the row by the returned "id" extra, replaces its content and
                        // refreshes the row at mClickPos, the position recorded on tap.
                        if(memberInfoEntity.id.equals(data.getStringExtra("id"))){
                            memberInfoEntity.content = data.getStringExtra("data");
                            memberAdapter.setData(mClickPos, memberInfoEntity);
                            break;
                        }
                    }
                }
            }
        }
    }

    private boolean isAddGroup() {
        return getIntent().getBooleanExtra("isAddGroup", false);
    }

    private String getGroupId() {
        return getIntent().getStringExtra("groupId");
    }

    private String getGroupName() {
        return getIntent().getStringExtra("name");
    }

    private int getNum() {
        return getIntent().getIntExtra("num", 0);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.meeting_member_detail_layout;
    }

    /**
     * 新建群
     */
    private void newGroup() {
        mUIController.showLoadDialog();
        // The body holds the name, qyt as the current row count, and memberInfos with content
        // only. A JSONException is only logged, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", mTvGroupName.getText().toString());
            jsonObject.put("qyt", memberAdapter.getData().size());
            JSONArray jsonArray = new JSONArray();
            for (MemberInfoEntity entity : memberAdapter.getData()) {
                JSONObject object = new JSONObject();
                object.put("content", entity.content);
                jsonArray.put(object);
            }
            jsonObject.put("memberInfos", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestHttpData("1",getProvider(MeetingServiceProvider.class).newGroup(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())),
                new BaseResultObserver<CommonEntity<MeetingGroupEntity>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<MeetingGroupEntity> groupEntityCommonEntity) {
                        mUIController.dismissLoadDialog();
                        // On failure or a null result, only the loading dialog is dismissed and
                        // the screen stays open.
                        if (groupEntityCommonEntity != null && groupEntityCommonEntity.isReqSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                },true);
    }

    /**
     * Sends only the pending new members, each tagged with the current group id.
     */
    private void addMemberToGroup() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for(MemberInfoEntity entity:memberInfoEntitys){
                JSONObject object = new JSONObject();
                object.put("content", entity.content);
                object.put("groupId", getGroupId());
                jsonArray.put(object);
            }
            jsonObject.put("members", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mUIController.showLoadDialog();
        requestHttpData("4",getProvider(MeetingServiceProvider.class).addMemberToGroup(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())),
                new BaseResultObserver<CommonEntity<List<MemberInfoEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<MemberInfoEntity>> groupEntityCommonEntity) {
                        mUIController.dismissLoadDialog();
                        if (groupEntityCommonEntity != null && groupEntityCommonEntity.isReqSuccess()) {
                            // Clearing the pending list on success keeps a later save from sending
                            // the same members again, before the chain moves on to the count
                            // update.
                            memberInfoEntitys.clear();
                            updateInfoGroupMemberCount();
                        }
                    }
                },true);
    }


    /**
     * Sends the group id, the edited name and qyt as the adapter size after all deletions and
     * additions; success continues to updateMemberInfo.
     */
    private void updateInfoGroupMemberCount() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", getGroupId());
            jsonObject.put("name", mTvGroupName.getText().toString());
            jsonObject.put("qyt", memberAdapter.getData().size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mUIController.showLoadDialog();
        requestHttpData("4",getProvider(MeetingServiceProvider.class).updateInfoGroupMemberCount(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())),
                new BaseResultObserver<CommonEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<String> entity) {
                        mUIController.dismissLoadDialog();
                        if(entity!=null && entity.isReqSuccess()){
                            updateMemberInfo();
                        }
                    }
                },true);
    }

    /**
     * Sends content and id for every row now in the adapter, including newly added rows, whose id
     * is the one returned by InfoGroupActivity. This is the last step of the edit-mode chain and
     * finishes the screen on success.
     */
    private void updateMemberInfo(){
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for(MemberInfoEntity entity:memberAdapter.getData()){
                JSONObject object = new JSONObject();
                object.put("content", entity.content);
                object.put("id", entity.id);
                jsonArray.put(object);
            }
            jsonObject.put("members", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mUIController.showLoadDialog();
        requestHttpData("4",getProvider(MeetingServiceProvider.class).updateMemberInfo(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())),
                new BaseResultObserver<CommonEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<String> groupEntityCommonEntity) {
                        mUIController.dismissLoadDialog();
                        if (groupEntityCommonEntity != null && groupEntityCommonEntity.isReqSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                },true);
    }

    private void getMemberByGroupId() {
        mUIController.showLoadDialog();
        // Replaces the adapter list with the server's members; on failure the list stays empty.
        requestHttpData("2",getProvider(MeetingServiceProvider.class).getMemberByGroupId(getGroupId()),
                new BaseResultObserver<CommonEntity<List<MemberInfoEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<MemberInfoEntity>> groupEntityCommonEntity) {
                        mUIController.dismissLoadDialog();
                        if (groupEntityCommonEntity != null && groupEntityCommonEntity.isReqSuccess()) {
                            memberAdapter.setList(groupEntityCommonEntity.data);
                        }
                    }
                },true);
    }

    private void deleteMember(){
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Every queued id goes into a single "member_ids" array, so one request removes them all.
        for(String id:deleteIds){
            jsonArray.put(id);
        }
        try {
            jsonObject.put("member_ids", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mUIController.showLoadDialog();
        requestHttpData("3",getProvider(MeetingServiceProvider.class).deleteMember(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())),
                new BaseResultObserver<CommonEntity<String>>(){
                    @Override
                    protected void onRequestComplete(CommonEntity<String> entity) {
                        mUIController.dismissLoadDialog();
                        // On success it clears the queue, so a retry won't resend these ids, and
                        // then takes the same branch as the dialog's sure(). On failure it shows
                        // the server's message and enMsg, and the save stops.
                        if(entity.isReqSuccess()){
                            deleteIds.clear();
                            if (isAddGroup()) {
                                newGroup();
                            } else {
                                if (memberInfoEntitys.size() > 0) {
                                    addMemberToGroup();
                                } else {
                                    updateInfoGroupMemberCount();
                                }
                            }
                        }else {
                            ToastUtils.makeText(entity.message,entity.enMsg);
                        }
                    }
                },true);
    }
}
