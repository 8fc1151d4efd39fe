/*
 * Collects a feedback report: one of three category tabs, a description, a contact and optional
 * pictures. Text watchers copy both inputs into fields on every change, and tab clicks set
 * submitModel and restyle the tabs. The picture list is filled through a permission request, the
 * picture selector and onActivityResult. The right-hand action text calls upload, which validates
 * the form, uploads any pictures first and passes the returned string to submitRequest.
 * submitRequest sends the JSON report and closes the screen on success.
 */
package com.pelvarex.card.app.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.UserServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.config.PermissionManage;
import com.pelvarex.card.app.listener.InputStringListener;
import com.pelvarex.card.app.ui.adapter.FileAdapter;
import com.pelvarex.card.app.utils.GlideEngine;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 意见反馈
 */
public class RecordActivity extends MyBaseActivity {

    @BindView(R.id.record_model_1)
    TextView model1;
    @BindView(R.id.record_model_2)
    TextView model2;
    @BindView(R.id.record_model_3)
    TextView model3;
    @BindView(R.id.record_file_listView)
    RecyclerView fileListView;
    @BindView(R.id.record_input)
    EditText input;
    @BindView(R.id.record_contact)
    EditText contact;
    private FileAdapter fileAdapter;
    /**
     * Holds the picker's last result and is handed back to it as the preselection; a tap that
     * removes an item from the adapter also removes it here.
     */
    private List<LocalMedia> fileBeans;
    /**
     * Starts at 0, so if no tab is tapped the first tab's label is sent as the category.
     */
    private int submitModel = 0;//反馈类别 0、1、2
    /**
     * Empty until the user types; upload and submitRequest refuse to send while either one is
     * empty.
     */
    private String submitTextStr = "", submitContact = "";

    public static void start(Context from) {
        from.startActivity(new Intent(from, RecordActivity.class));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack().setTitleContent(getString(R.string.record_title1));
        createActionBar().getRightTextView().setTextColor(getResources().getColor(R.color.color_59b2f4));
        // The right-hand action text serves as the submit button.
        createActionBar().setRightTextContent(getString(R.string.record_right),view-> upload());
    }

    @Override
    public void initData() {
        fileBeans = new ArrayList<>();
        fileAdapter = new FileAdapter();
        // A null item opens the picker; any other item that the adapter holds is removed from both
        // the adapter and fileBeans when tapped.
        fileAdapter.setDataClick((view, position, obj) -> {
            LocalMedia bean = (LocalMedia) obj;
            if (bean == null) {
                startSelectPhoto();
            } else if (fileAdapter.getData().contains(bean)) {
                fileAdapter.getData().remove(bean);
                fileBeans.remove(bean);
                fileAdapter.notifyDataSetChanged();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal, so the thumbnails form a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fileListView.setLayoutManager(manager);
        fileListView.setAdapter(fileAdapter);

        //监听输入
        input.addTextChangedListener(new InputStringListener(s -> submitTextStr = s));
        //监听输入
        contact.addTextChangedListener(new InputStringListener(s -> submitContact = s));
    }

    @OnClick({R.id.record_model_1, R.id.record_model_2, R.id.record_model_3})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_model_1:
                submitModel = 0;
                switchModelStatus();
                break;
            case R.id.record_model_2:
                submitModel = 1;
                switchModelStatus();
                break;
            case R.id.record_model_3:
                submitModel = 2;
                switchModelStatus();
                break;
        }
    }

    /**
     * Resets all three tabs to gray. switchModelStatus calls it first, so only the chosen tab
     * stays highlighted.
     */
    private void initModelStatus() {
        model1.setTextColor(getResources().getColor(R.color.color666));
        model2.setTextColor(getResources().getColor(R.color.color666));
        model3.setTextColor(getResources().getColor(R.color.color666));
        model1.setBackgroundResource(R.drawable.gray_666666_back);
        model2.setBackgroundResource(R.drawable.gray_666666_back);
        model3.setBackgroundResource(R.drawable.gray_666666_back);
    }

    /**
     * Highlights the tab that matches submitModel; a value outside 0 to 2 leaves all three gray.
     */
    private void switchModelStatus() {
        initModelStatus();
        switch (submitModel) {
            case 0:
                model1.setTextColor(getResources().getColor(R.color.colorTextWhite));
                model1.setBackgroundResource(R.drawable.green_63d0b1_back);
                break;
            case 1:
                model2.setTextColor(getResources().getColor(R.color.colorTextWhite));
                model2.setBackgroundResource(R.drawable.green_63d0b1_back);
                break;
            case 2:
                model3.setTextColor(getResources().getColor(R.color.colorTextWhite));
                model3.setBackgroundResource(R.drawable.green_63d0b1_back);
                break;
        }
    }

    /**
     * Opens the picker only after every permission in PermissionManage.STORAGE is granted; a
     * denial just shows a toast.
     */
    private void startSelectPhoto() {
        new RTPermission.Builder()
                .permissions(PermissionManage.STORAGE)
                .start(this, new OnPermissionResultListener() {

                    @Override
                    public void onAllGranted(String[] permissionList) {
                        chooseFile(0);
                    }

                    @Override
                    public void onDeined(String[] deniedPermissionList) {
                        ToastUtils.makeText("请授予应用需要的权限");
                    }
                });
    }

    /**
     * 选择图片
     *
     * @param type image type=0, otherwise video
     */
    private void chooseFile(int type) {
        // selectionMedia(fileBeans) pre-ticks earlier picks, and compress(true) produces the
        // compressed paths that upload sends. The request code 188 must match the one checked in
        // onActivityResult.
        PictureSelector.create(this)
                .openGallery(type == 0 ? 1 : 2)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(4)
                .selectionMode(1)
                .previewImage(true)
                .isCamera(true)
                .enableCrop(false)
                .cropWH(200, 200)
                .compress(true)
                .isGif(false)
                .selectionMedia(fileBeans)
                .minimumCompressSize(100)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and so is any other request code.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 188) {
                    fileBeans = PictureSelector.obtainMultipleResult(data);
                    // Items are de-duplicated by real path. With A and B shown and a result of A,
                    // B and C, only C is added. The adapter only grows here; items are removed
                    // only by tapping them.
                    if (fileAdapter.getData().size() > 0) {
                        List<String> pathS = new ArrayList<>();
                        for (LocalMedia bean : fileAdapter.getData()) {
                            pathS.add(bean.getRealPath());
                        }
                        for (LocalMedia path : fileBeans) {
                            if (!pathS.contains(path.getRealPath())) {
                                fileAdapter.addData(path);
                            }
                        }
                    } else {
                        fileAdapter.addData(fileBeans);
                    }
                }
                break;
        }
    }

    /**
     * Returns the trimmed label of the chosen tab, so the category follows the displayed language.
     * Any value other than 0 or 1 falls to the third tab.
     */
    private String getModelStr() {
        switch (submitModel) {
            case 0:
                return model1.getText().toString().trim();
            case 1:
                return model2.getText().toString().trim();
        }
        return model3.getText().toString().trim();
    }


    public void upload() {
        // submitRequest runs the same two checks again, which also covers the path that reaches it
        // after the picture upload.
        if (TextUtils.isEmpty(submitTextStr)) {
            showToast(getString(R.string.record_submit_hint1));
            return;
        }
        if (TextUtils.isEmpty(submitContact)) {
            showToast(getString(R.string.record_submit_hint2));
            return;
        }

        showLoadDialog();
        // Each picture is sent from its compressed file, not from the original.
        List<File> files = new ArrayList<>();
        for (LocalMedia bean : fileAdapter.getData()) {
            files.add(new File(bean.getCompressPath()));
        }
        if (files.size() > 0) {
            // Pictures are uploaded first. The report is sent only if that request succeeds, with
            // the server's data string as picturePath. A null or failed response closes the dialog
            // and stops without a toast.
            requestHttpData("6", getProvider(UserServiceProvider.class).uploadFeedbackImage(files), new BaseResultObserver<CommonEntity<String>>() {
                @Override
                protected void onRequestComplete(CommonEntity<String> commonEntity) {
                    if (commonEntity == null || !commonEntity.isReqSuccess()) {
                        dismissLoadDialog();
                        return;
                    }
                    submitRequest(commonEntity.data);
                }
            });
        } else {
            // Without pictures the report is sent directly and the picturePath key is left out.
            submitRequest(null);
        }
    }


    private void submitRequest(String picturePath) {
        if (TextUtils.isEmpty(submitTextStr)) {
            showToast(getString(R.string.record_submit_hint1));
            return;
        }
        if (TextUtils.isEmpty(submitContact)) {
            showToast(getString(R.string.record_submit_hint2));
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("detail", submitTextStr);
            jsonObject.put("contact", submitContact);
            jsonObject.put("category", getModelStr());
            // picturePath is added only when it is non-empty, so a null or empty upload result
            // omits the key.
            if (!TextUtils.isEmpty(picturePath)) {
                jsonObject.put("picturePath", picturePath);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the report is still sent with the keys that
            // were put before the failure.
            e.printStackTrace();
        }
        Timber.tag("yfc").d("提交反馈参数:" + jsonObject.toString());

        showLoadDialog();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        requestHttpData("2", getProvider(UserServiceProvider.class).feedback(body), new BaseResultObserver<CommonEntity<String>>() {
            @Override
            protected void onRequestComplete(CommonEntity<String> commonEntity) {
                // The dialog closes on any completed response. Only a non-null success shows the
                // toast and closes the screen; otherwise the user stays on the form.
                dismissLoadDialog();
                if (commonEntity != null && commonEntity.isReqSuccess()) {
                    dismissLoadDialog();
                    showToast(getString(R.string.submit_success));
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissLoadDialog();
            }
        }, true);
    }


    @Override
    public int setContentLayoutId() {
        return R.layout.activity_record;
    }
}
