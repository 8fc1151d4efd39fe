/*
 * Collects a template name and runs a chain of asynchronous steps that end in creating or updating
 * a template on the server. The steps run in order: upload the preview image and append it as a
 * type-1 block, upload the background file when no background path exists, then fill in, upload or
 * drop the logo block, and finally call saveContent or updateContent. Each step starts the next
 * from its success callback. The loading dialog shown at the start is closed by a failure branch
 * or by the final request. Fields carry the shared state: mJSONArray is changed along the way, and
 * bgImagePath and mLogoImagePath take upload results.
 */
package com.pelvarex.card.app.ui.template.save;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.TemplateServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.entity.TemplateChangeSuccessEvent;
import com.pelvarex.card.app.ui.template.edit.TemplateEditActivity;
import com.obtalio.tbcommon.base.entity.BaseEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.imageloader.okhttp.GlideApp;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class TemplateSaveActivity extends MyBaseActivity {
    @BindView(R.id.mEtName)
    EditText mEtName;
    private String screenType;
    private int width;
    private int height;
    /**
     * These defaults are replaced in initData by the extras, which are null when absent; every
     * check uses TextUtils.isEmpty, so null and empty are treated the same.
     */
    private String bgImagePath = "";
    private String mBackgroundFilePath = "";
    private String mLogoImagePath = "";
    private String mLogoFilePath = "";
    private String nameNumber;
    private String tId;
    private String tName;
    /**
     * Block list parsed from the "blocks" extra; the save chain appends to it, edits it or removes
     * from it before it is serialized into the request.
     */
    private JSONArray mJSONArray;
    private String previewFilePath = "";


    /**
     * Packs every argument into extras that initData reads back under the same keys; note that
     * logoFilePath is stored under the key "mLogoFilePath".
     */
    public static void start(Context mContext, String screenType, int width, int height, String bgImagePath, String blocks, String nameNumber, String tId, String tName, String mBackgroundFilePath, String mLogoImagePath, String logoFilePath, String previewFilePath) {
        Intent intent = new Intent(mContext, TemplateSaveActivity.class);
        intent.putExtra("screenType", screenType);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("bgImagePath", bgImagePath);
        intent.putExtra("blocks", blocks);
        intent.putExtra("nameNumber", nameNumber);
        intent.putExtra("tId", tId);
        intent.putExtra("tName", tName);
        intent.putExtra("mBackgroundFilePath", mBackgroundFilePath);
        intent.putExtra("mLogoImagePath", mLogoImagePath);
        intent.putExtra("mLogoFilePath", logoFilePath);
        intent.putExtra("previewFilePath", previewFilePath);
        mContext.startActivity(intent);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_template_save;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setTitleContent(R.string.add_template).setLeftBack();
        // The only entry into the save chain; pressing it again after a failed step resumes with
        // whatever fields earlier steps already filled.
        findViewById(R.id.mTvSave).setOnClickListener(view -> saveOrUpdate());
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        screenType = intent.getStringExtra("screenType");
        // A missing width or height extra becomes 0 and is sent as is.
        width = intent.getIntExtra("width", 0);
        height = intent.getIntExtra("height", 0);
        bgImagePath = intent.getStringExtra("bgImagePath");
        String blocks = intent.getStringExtra("blocks");
        nameNumber = intent.getStringExtra("nameNumber");
        tId = intent.getStringExtra("tId");
        tName = intent.getStringExtra("tName");
        mBackgroundFilePath = intent.getStringExtra("mBackgroundFilePath");
        mLogoImagePath = intent.getStringExtra("mLogoImagePath");
        mLogoFilePath = intent.getStringExtra("mLogoFilePath");
        previewFilePath = intent.getStringExtra("previewFilePath");
        // nameNumber takes priority over tName, and the cursor is placed after the prefilled text.
        if (!TextUtils.isEmpty(nameNumber)) {
            String name = getString(R.string.str_template_name_number, nameNumber);
            mEtName.setText(name);
            mEtName.setSelection(name.length());
        } else if (!TextUtils.isEmpty(tName)) {
            mEtName.setText(tName);
            mEtName.setSelection(tName.length());
        }
        // Later steps index and change this array, so blocks must parse to a JSON array.
        mJSONArray = JSONArray.parseArray(blocks);
    }

    private void saveOrUpdate() {
        // Rejects blank or whitespace-only names, but the save and update requests send the
        // untrimmed text.
        if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
            showToast(getString(R.string.str_enter_template_name));
            return;
        }
        // Shown once here; every branch of the chain must end in dismissLoadDialog, or the dialog
        // stays up.
        showLoadDialog();
        if (!TextUtils.isEmpty(previewFilePath)) {
            // The preview file is sent through the same uploadLogoImage endpoint used for the
            // logo, and the returned string becomes the block's previewImage.
            requestHttpData("savePreviewImage", getProvider(TemplateServiceProvider.class).uploadLogoImage(new File(previewFilePath)), new BaseResultObserver<CommonEntity<String>>() {
                @Override
                protected void onRequestComplete(CommonEntity<String> o) {
                    if (o != null && o.isReqSuccess()) {
                        try {
                            // Block of type 1 carries the uploaded preview image
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", Integer.valueOf(1));
                            jsonObject.put("previewImage", o.data);
                            mJSONArray.add(jsonObject);
                            // Clearing the path means a retry after a later failure neither
                            // uploads again nor appends a second type-1 block.
                            previewFilePath = "";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached even when building the block throws, so the save continues
                        // without the preview block.
                        checkedBg();
                    } else {
                        showToast(getString(R.string.str_create_template_fail));
                        dismissLoadDialog();
                    }
                }
            });
        } else {
            checkedBg();
        }
    }

    /**
     * A non-empty bgImagePath means the background is already on the server; otherwise a local
     * file is uploaded, and with neither the template is saved without a background path.
     */
    private void checkedBg() {
        if (!TextUtils.isEmpty(bgImagePath)) {
            checkedLogo();
        } else {
            if (!TextUtils.isEmpty(mBackgroundFilePath)) {
                uploadBackgroundImage(mBackgroundFilePath, bgImagePath -> {
                    if (!TextUtils.isEmpty(bgImagePath)) {
                        // The lambda parameter hides the field, so the qualified name is needed.
                        // Storing the result lets the save request send it and lets a retry skip
                        // the upload.
                        TemplateSaveActivity.this.bgImagePath = bgImagePath;
                        checkedLogo();
                    } else {
                        dismissLoadDialog();
                    }
                });
            } else {
                checkedLogo();
            }
        }
    }

    // Blocks of type 2 are the logo; without any logo the block is dropped
    private void checkedLogo() {
        // With a server logo path already known, only the first type-2 block gets its url; no
        // block is added if none exists.
        if (!TextUtils.isEmpty(mLogoImagePath)) {
            for (int i = 0; i < mJSONArray.size(); i++) {
                JSONObject jsonObject = mJSONArray.getJSONObject(i);
                if (jsonObject.containsKey("type") && jsonObject.getIntValue("type") == 2) {
                    jsonObject.put("url", mLogoImagePath);
                    break;
                }
            }
            // An empty tId means a new template; otherwise the existing one is updated.
            if (TextUtils.isEmpty(tId)) {
                saveContent();
            } else {
                updateContent();
            }
        } else {
            if (!TextUtils.isEmpty(mLogoFilePath)) {
                // After a successful upload the logo is loaded through loadLogo before the block
                // is written, instead of saving right away.
                uploadLogoImageView(mLogoFilePath, mLogoImagePath -> {
                    if (!TextUtils.isEmpty(mLogoImagePath)) {
                        TemplateSaveActivity.this.mLogoImagePath = mLogoImagePath;
                        loadLogo();
                    } else {
                        dismissLoadDialog();
                    }
                });
            } else {
                // With no logo path and no logo file, the first type-2 block is removed. For
                // example, [text, logo, text] gives position 1, which leaves [text, text].
                int position = -1;
                for (int i = 0; i < mJSONArray.size(); i++) {
                    JSONObject jsonObject = mJSONArray.getJSONObject(i);
                    if (jsonObject.containsKey("type") && jsonObject.getIntValue("type") == 2) {
                        position = i;
                        break;
                    }
                }
                if (position > -1) {
                    mJSONArray.remove(position);
                }
                if (TextUtils.isEmpty(tId)) {
                    saveContent();
                } else {
                    updateContent();
                }
            }
        }
    }

    /**
     * Loads the uploaded logo as an ARGB_8888 bitmap from the path built by
     * SaveData.getTemplateIconPath. The bitmap itself is unused: reaching onResourceReady lets the
     * save go on, while a load failure stops the chain with a toast.
     */
    private void loadLogo() {
        GlideApp.with(this).asBitmap().load(SaveData.getTemplateIconPath(mLogoImagePath))
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        for (int i = 0; i < mJSONArray.size(); i++) {
                            JSONObject jsonObject = mJSONArray.getJSONObject(i);
                            if (jsonObject.containsKey("type") && jsonObject.getIntValue("type") == 2) {
                                jsonObject.put("url", mLogoImagePath);
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(tId)) {
                            saveContent();
                        } else {
                            updateContent();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        showToast(getString(R.string.str_create_template_fail));
                        dismissLoadDialog();
                    }

                });
    }

    private void saveContent() {
        String name = mEtName.getText().toString();
        requestHttpData("save",
                getProvider(TemplateServiceProvider.class).saveTemplate(name, screenType, width, height, bgImagePath, mJSONArray.toJSONString()),
                new BaseResultObserver<BaseEntity>() {
                    @Override
                    protected void onRequestComplete(BaseEntity baseEntity) {
                        // Dismissed before the result is checked; on failure no message is shown
                        // here and the activity stays open.
                        dismissLoadDialog();
                        if (baseEntity != null && baseEntity.isReqSuccess()) {
                            // Listeners are told a template changed; this event keeps its default
                            // code.
                            EventBus.getDefault().post(new TemplateChangeSuccessEvent());
                            finish();
                        }
                    }
                });

    }

    private void updateContent() {
        String name = mEtName.getText().toString();
        requestHttpData("update",
                getProvider(TemplateServiceProvider.class).updataTemplate(tId, name, screenType, width, height, bgImagePath, mJSONArray.toJSONString()),
                new BaseResultObserver<BaseEntity>() {
                    @Override
                    protected void onRequestComplete(BaseEntity baseEntity) {
                        dismissLoadDialog();
                        if (baseEntity.isReqSuccess()) {
                            TemplateChangeSuccessEvent event = new TemplateChangeSuccessEvent();
                            // Setting code to 1 marks the event as an update, unlike the one
                            // posted by saveContent.
                            event.code = 1;
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            // Shows the server's message, passing both message fields to
                            // ToastUtils.
                            ToastUtils.makeText(baseEntity.message, baseEntity.enMsg);
                        }
                    }
                });

    }

    /**
     * The parameter hides the field of the same name. On success the returned path is stored in
     * mLogoImagePath and passed to the callback; on failure the callback gets null, which the
     * caller treats as failure through TextUtils.isEmpty.
     */
    private void uploadLogoImageView(String mLogoFilePath, TemplateEditActivity.FileCallBack callBack) {
        requestHttpData("saveLogoImage", getProvider(TemplateServiceProvider.class).uploadLogoImage(new File(mLogoFilePath)), new BaseResultObserver<CommonEntity<String>>() {
            @Override
            protected void onRequestComplete(CommonEntity<String> o) {
                if (o != null && o.isReqSuccess()) {
                    mLogoImagePath = o.data;
                    callBack.call(mLogoImagePath);
                } else {
                    showToast(getString(R.string.str_upload_logo_error));
                    callBack.call(null);
                }
            }
        });
    }

    /**
     * Unlike the logo upload, this leaves storing the returned path to the callback, and it passes
     * null after showing an error toast when the upload fails.
     */
    private void uploadBackgroundImage(String mBackgroundFilePath, TemplateEditActivity.FileCallBack callBack) {
        requestHttpData("saveBgImage", getProvider(TemplateServiceProvider.class).uploadBgImage(new File(mBackgroundFilePath)), new BaseResultObserver<CommonEntity<String>>() {
            @Override
            protected void onRequestComplete(CommonEntity<String> o) {
                if (o != null && o.isReqSuccess()) {
                    String bgImagePath = o.data;
                    callBack.call(bgImagePath);
                } else {
                    showToast(getString(R.string.str_upload_bg_image_error));
                    callBack.call(null);
                }
            }
        });
    }

}
