/*
 * Shows a scaled preview of a card template's blocks and lets the user fill in each text block
 * through a dialog, then returns the edited template to the caller. The template comes from the
 * intent or, when absent, is fetched by id. Once the frame has been laid out, onGlobalLayout
 * derives the scale from the frame width and the template width and calls setDataView. setDataView
 * builds one list row per text block and redraws the preview through setContentData, which adds
 * text views and asynchronously loaded logos to the drag view. Each dialog edit changes the shared
 * entity list and posts it to mHandler, which reserializes it and redraws. Saving copies blocks,
 * the background path and the entered texts into the result intent.
 */
package com.pelvarex.card.app.ui.meeting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.db.MyRoomDataBase;
import com.pelvarex.card.app.db.dao.TemporaryTemplateDao;
import com.pelvarex.card.app.db.entity.TemporaryTemplate;
import com.pelvarex.card.app.dialog.InfoDialog;
import com.pelvarex.card.app.dialog.WarningDialog;
import com.pelvarex.card.app.entity.EventBusBean;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.RxSchedulers;
import com.pelvarex.card.app.network.observer.ProgressObserver;
import com.pelvarex.card.app.ui.meeting.entity.ItemTemplateEntity;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.ui.template.edit.TemplateEditActivity;
import com.pelvarex.card.app.utils.GlideUtils;
import com.pelvarex.card.app.weight.DragImageView;
import com.pelvarex.card.app.weight.DragTextView;
import com.pelvarex.card.app.weight.drag.DragEntity;
import com.pelvarex.card.app.weight.drag.DragListener;
import com.pelvarex.card.app.weight.drag.DragView;
import com.pelvarex.card.app.weight.drag.MoveLayout;
import com.obtalio.tbcommon.imageloader.okhttp.GlideApp;
import com.obtalio.tbcommon.utils.FileUtils;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditInfoGroupActivity extends MyBaseActivity
        implements ViewTreeObserver.OnGlobalLayoutListener, DragListener {

    /**
     * Request code checked in onActivityResult; only a result with this code and RESULT_OK can
     * switch the template.
     */
    private static final int CHOOSE_TEMPLATE_CODE = 0x100;

    @BindView(R.id.edit_template)
    FrameLayout mFrameLayout;

    @BindView(R.id.mDragView)
    DragView mDragView;

    @BindView(R.id.mIvBackground)
    ImageView mIvBackground;

    @BindView(R.id.mTvContent)//模板名称
            EditText mTvContent;

    @BindView(R.id.list_view_group)
    LinearLayout listViewGroup;

    private InfoDialog infoDialog;

    /**
     * Divisor that turns a block's fontSize into DragEntity.sizeValue; for example, fontSize 60
     * gives sizeValue 20.
     */
    private static final float TYPEFACE_SCALE = 3.0f;
    /**
     * blocks holds the JSON array most recently drawn by setContentData, and path holds the
     * background path last set; both are copied into the template on save.
     */
    private String templateId, meetingId, screenType, blocks, path, mac;
    private String noStr;
    private int number;
    TemplateEntity templateEntity;
    /**
     * Screen pixels per template unit, set in onGlobalLayout as frame width divided by template
     * width; every block coordinate and size is multiplied by it.
     */
    private float mPointScale = 1.0f;//比例
    /**
     * Parallel to positionList: one entry per text block in list order, starting as an empty
     * string and replaced when the dialog's left button confirms a new text.
     */
    private ArrayList<String> stringBlocks = new ArrayList<>();
    /**
     * Index of each text block within the full block list, so that a row's tag (its full index)
     * can be mapped back to its slot in stringBlocks with indexOf.
     */
    private List<Integer> positionList = new ArrayList<>();

    /**
     * Redraws the preview from an edited entity list: the list in msg.obj is serialized back to
     * JSON with Gson and drawn after the drag view is cleared, which also refreshes blocks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = new Gson().toJson(msg.obj);
            mDragView.removeAllViews();
            setContentData(data);
        }
    };

    /**
     * Template size in template units; it is the reference for mPointScale and for the scaled
     * frame height.
     */
    int mWidth, mHeight;

    /**
     * Launches the editor for a result under the given request code; the template, mac and entered
     * texts come back in the result intent when the user saves.
     */
    public static void start(Activity act, String meetingID, TemplateEntity templateEntity,
                             String screenType, String mac, int number, String noStr, int code, ArrayList<String> hints) {
        Intent intent = new Intent(act, EditInfoGroupActivity.class);
        intent.putExtra("template", templateEntity);
        intent.putExtra("screenType", screenType);
        intent.putExtra("meetingId", meetingID);
        intent.putExtra("mac", mac);
        intent.putExtra("noStr", noStr);
        intent.putExtra("number", number);
        intent.putStringArrayListExtra("hints", hints);
        act.startActivityForResult(intent, code);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack().setTitleContent(getResources().getString(R.string.edit_info_group));
        Intent intent = getIntent();
        screenType = intent.getStringExtra("screenType");
        templateId = intent.getStringExtra("templateId");
        mac = intent.getStringExtra("mac");
        meetingId = intent.getStringExtra("meetingId");
        number = intent.getIntExtra("number", 0);
        noStr = intent.getStringExtra("noStr");
        templateEntity = (TemplateEntity) intent.getSerializableExtra("template");
        // Without a templateId extra the id is taken from the template extra, so that extra must
        // be non-null in this case.
        if (TextUtils.isEmpty(templateId)) {
            templateId = templateEntity.id;
        }
    }

    @Override
    public void initData() {
        // Title priority: a non-empty noStr (trimmed), then a numbered label when number is
        // positive, otherwise the template name.
        if (templateEntity != null) {
            mWidth = templateEntity.width;
            mHeight = templateEntity.height;
            if(!TextUtils.isEmpty(noStr)){
                mTvContent.setText(noStr.trim());
            }else{
                if (number > 0) {
                    mTvContent.setText(getString(R.string.text_number) + "  " + number);
                } else {
                    mTvContent.setText(templateEntity.name);
                }
            }
            // Rendering waits for the first layout pass, because the scale needs the frame's
            // measured width.
            mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            // With no template in the intent, the template is fetched by id and the first element
            // of the returned list is used; a null or empty list leaves the screen without a
            // template.
            mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
            requestHttpData(source -> ApiController.getService().getTemplateListData(templateId)
                    .compose(RxSchedulers.io_main()).flatMap(ApiController.judgeListData())
                    .subscribe(new ProgressObserver<>(EditInfoGroupActivity.this, new ObserverOnNextListener<List<TemplateEntity>>() {
                        @Override
                        public void onNext(List<TemplateEntity> list) {
                            if (list != null && list.size() > 0) {
                                templateEntity = list.get(0);
                                mWidth = templateEntity.width;
                                mHeight = templateEntity.height;
                                mTvContent.setText(templateEntity.name);
                                // Called directly because the layout pass may already have run
                                // before the response arrived; this computes the scale from the
                                // fetched width and renders.
                                onGlobalLayout();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    })));
        }
    }

    /**
     * Parses the block JSON into entities, rebuilds one editable row per text block (type 0),
     * resets stringBlocks and positionList, and finally redraws the preview from the same JSON.
     * Example: blocks of types 2, 0, 0 give two rows tagged 1 and 2, positionList [1, 2] and
     * stringBlocks ["", ""].
     */
    private void setDataView(final String message) {
        Type resultType = new TypeToken<List<ItemTemplateEntity>>() {
        }.getType();
        List<ItemTemplateEntity> list = new Gson().fromJson(message, resultType);
        LayoutInflater inflater = LayoutInflater.from(this);
        listViewGroup.removeAllViews();
        stringBlocks.clear();
        positionList.clear();
        // Captured by the row click listeners: edits write into these same entity objects, and the
        // whole list is posted for redraw.
        final List<ItemTemplateEntity> finalList = list;
        int index = 0;
        // Hints are used in the order of the text blocks, not of all blocks; rows beyond the end
        // of the hint list fall back to the table_text hint.
        List<String> hints = getIntent().getStringArrayListExtra("hints");
        for (int i = 0; i < list.size(); i++) {
            final ItemTemplateEntity itemTemplateEntity = list.get(i);
            if (itemTemplateEntity.getType() == 0) {
                stringBlocks.add("");
                positionList.add(i);
                View mInfoView = inflater.inflate(R.layout.item_info_group2, null);
                TextView mTvInfo = mInfoView.findViewById(R.id.mTvContent);
                // The tag stores the index in the full block list, which the click handler uses to
                // find the entity.
                mTvInfo.setTag(i);
                String text = itemTemplateEntity.getText();
                if (!TextUtils.isEmpty(text)) {
                    mTvInfo.setText(text);
                }
                mInfoView.findViewById(R.id.mTvDelete).setVisibility(View.GONE);
                listViewGroup.addView(mInfoView);
                if (hints != null && index < hints.size()) {
                    mTvInfo.setHint(hints.get(index));
                } else {
                    mTvInfo.setHint(R.string.table_text);
                }
                index++;
                mTvInfo.setOnClickListener(v -> {
                    final int position = ((int) v.getTag());
                    infoDialog = new InfoDialog(this);
                    infoDialog.setDialogTitle(TApps.getApplication().getString(R.string.edit_info));
                    ItemTemplateEntity entity = finalList.get(position);
                    infoDialog.setInputStr(entity.getText());
                    // p is the block's position among text blocks only; it selects both the
                    // stringBlocks slot and the hint, and the modulo wraps when there are fewer
                    // hints than rows.
                    int p = positionList.indexOf(position);
                    if (hints != null && !hints.isEmpty()) {
                        infoDialog.setInputHint(hints.get(p % hints.size()));
                    }
                    // Left button: stores the entered text in the entity, in stringBlocks at slot
                    // p and in the row, then posts the updated list for a preview redraw.
                    infoDialog.setDialogLeftBtn(dialog -> {

                        String text1 = dialog.getInputStr();
                        entity.setText(text1);
                        if (stringBlocks.size() > p) {
                            stringBlocks.remove(p);
                            stringBlocks.add(p, text1);
                        }
                        mTvInfo.setText(text1);
                        Message msg = Message.obtain();
                        msg.obj = finalList;
                        msg.what = 0x1010;
                        mHandler.sendMessage(msg);
                        infoDialog.dismiss();
                    });
                    // Right button updates the entity, the row and the preview the same way, but
                    // leaves stringBlocks unchanged.
                    infoDialog.setDialogRightBtn(dialog -> {
                        String text12 = dialog.getInputStr();
                        entity.setText(text12);
                        mTvInfo.setText(text12);
                        Message msg = Message.obtain();
                        msg.obj = finalList;
                        msg.what = 0x1010;
                        mHandler.sendMessage(msg);
                        infoDialog.dismiss();
                    });
                    infoDialog.show();
                });
            }
        }
        // The preview is cleared first so that redrawing does not stack duplicate views.
        mDragView.removeAllViews();
        setContentData(message);
    }

    /**
     * Records the background path for saving and loads the image resolved by
     * SaveData.getTemplatePath, with a drawable placeholder.
     */
    private void setBgImageData(final String path) {
        this.path = path;
        Log.e("setBgImageData: ", String.valueOf(path));
        GlideUtils.showImg(this, SaveData.getTemplatePath(path),
                R.drawable.white_ffffff_rou10_back,
                mIvBackground);
    }

    /**
     * Draws each block onto the drag view by its type string: "0" becomes a text view and "2" a
     * logo; other types are not drawn but stay in blocks.
     */
    private void setContentData(String message) {
        blocks = message;
        JSONArray array = JSONArray.parseArray(message);
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            final String type = jsonObject.getString("type");
            if (TextUtils.equals(type, "0")) {
                setText(jsonObject);
            } else if (TextUtils.equals(type, "2")) {
                setLogo(jsonObject);
            }
        }
    }

    /**
     * Converts one text block into a DragTextView at scaled coordinates; its DragEntity records
     * size, colour, font and alignment.
     */
    private void setText(JSONObject jsonObject) {
        DragEntity entity = new DragEntity();
        int y = (int) (jsonObject.getInteger("y") * mPointScale);
        int x = (int) (jsonObject.getInteger("x") * mPointScale);
        String text = jsonObject.getString("text");
        //字号
        int fontSize = jsonObject.getInteger("fontSize");
        //字色
        int textColor;
        // Both the key textColoe and the key textColor are accepted, with textColoe checked first;
        // with neither, the colour index defaults to 1.
        if (jsonObject.containsKey("textColoe")) {
            textColor = jsonObject.getInteger("textColoe");
        } else if (jsonObject.containsKey("textColor")) {
            textColor = jsonObject.getInteger("textColor");
        } else {
            textColor = 1;
        }
        entity.sizeValue = (int) (fontSize / TYPEFACE_SCALE);
        entity.colorIndex = textColor;
        entity.isCheck = false;
        entity.text = text;
        entity.type = 3;
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        DragTextView linearLayout = (DragTextView) inflater.inflate(R.layout.layout_template_text, null);
        // Pixel text size is the template fontSize times the scale, capped at 300. For example,
        // fontSize 60 at scale 3.0 gives 180 px, while 120 would give 360 and be capped to 300.
        int i = (int) (fontSize * mPointScale);
        i = i > 300 ? 300 : i;
        linearLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX, i);
        // Colour indexes 0, 1 and 2 map to colour resources; any other index leaves the view's
        // default colour and leaves entity.colorValue unset.
        if (textColor == 0) {
            int colorTextWhite = ContextCompat.getColor(getApplicationContext(), R.color.colorTextWhite);
            linearLayout.setTextColor(colorTextWhite);
            entity.colorValue = colorTextWhite;
        } else if (textColor == 1) {
            int colorBlack = ContextCompat.getColor(getApplicationContext(), R.color.colorBlack);
            linearLayout.setTextColor(colorBlack);
            entity.colorValue = colorBlack;
        } else if (textColor == 2) {
            int colorRed = ContextCompat.getColor(getApplicationContext(), R.color.colorEC2121);
            linearLayout.setTextColor(colorRed);
            entity.colorValue = colorRed;
        }
        if (jsonObject.containsKey("font")) {
            // The font is applied only if it is already in the font cache; otherwise the default
            // typeface stays and typefaceName is not set.
            String font = jsonObject.getString("font");
            File fontPath = FileUtils.getFontCachePath(getApplicationContext(), font);
            if (fontPath.exists()) {
                Typeface typeFace = Typeface.createFromFile(fontPath);
                linearLayout.setStrokeWidth(1f);
                linearLayout.setTypeface(typeFace, Typeface.NORMAL);
                entity.typefaceName = font;
            }

        }
        // area selects the layout: 0 and -1 mean horizontal text (with -1 stored as 0), 1
        // non-horizontal text, 2 start, 3 end, and 4 or any other value centred. Without area the
        // text is centred with alignIndex 0.
        if (jsonObject.containsKey("area")) {
            int area = jsonObject.getInteger("area");
            entity.alignIndex = area;
            if (area == 0 || area == -1) {
                entity.alignIndex = 0;
                linearLayout.isHorizontalText(true);
            } else if (area == 1) {
                linearLayout.isHorizontalText(false);
            } else if (area == 2) {
                linearLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            } else if (area == 3) {
                linearLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            } else if (area == 4) {
                linearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            } else {
                linearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            }
        } else {
            linearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            entity.alignIndex = 0;
        }
        mDragView.showDragView(linearLayout, entity, x, y, this);
    }

    /**
     * Logos with an empty url are skipped. Otherwise width, height and position are scaled and the
     * bitmap is loaded asynchronously, so logos join the preview after the text blocks drawn in
     * the same pass.
     */
    private void setLogo(final JSONObject jsonObject) {
        final String url = jsonObject.getString("url");
        if (!TextUtils.isEmpty(url)) {
            final int w = jsonObject.getInteger("w");
            final int wi = (int) (w * mPointScale);
            final int h = jsonObject.getInteger("h");
            final int hi = (int) (h * mPointScale);
            final int y = jsonObject.getInteger("y");
            final int yi = (int) (y * mPointScale);
            final int x = jsonObject.getInteger("x");
            final int xi = (int) (x * mPointScale);
            // override requests a bitmap decoded to the scaled size; setLogoToView then sizes the
            // view from the bitmap's own dimensions.
            GlideApp.with(this)
                    .asBitmap()
                    .load(SaveData.getTemplateIconPath(url))
                    .override(wi, hi)
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            setLogoToView(resource, xi, yi);
                        }
                    });
        }
    }

    /**
     * Wraps a loaded bitmap in a DragImageView sized to the bitmap and adds it at the scaled
     * position as a type 2 entity.
     */
    private void setLogoToView(Bitmap bitmap, int x, int y) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        DragImageView ivLogo = (DragImageView) inflater.inflate(R.layout.layout_template_image, null);
        ivLogo.setLayoutParams(new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        ivLogo.setImageBitmap(bitmap);
        ivLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        DragEntity dragEntity = new DragEntity();
        dragEntity.type = 2;
        dragEntity.isCheck = false;
        mDragView.showDragView(ivLogo, dragEntity, x, y, this);
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first, so the scale is computed once per registration and not on
        // every layout change.
        mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        final int width = mFrameLayout.getWidth();//mFrameLayout的宽度
        // Example: a 1080 px wide frame and a template 360 units wide give scale 3.0; a height of
        // 121 units then becomes (int)(0.5 + 363.0) = 363 px, where the 0.5 rounds to the nearest
        // pixel.
        float v = (float) (1.0f * width / mWidth);
        mPointScale = v;
        final int scaleHeight = (int) (0.5f + mHeight * mPointScale);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFrameLayout.getLayoutParams();
        // The frame height keeps the template's aspect ratio, and the drag area is given the same
        // size.
        layoutParams.height = scaleHeight;
        mDragView.setDragSize(width, scaleHeight);
        // Rendering happens only once a template is known; while it is still being fetched, onNext
        // calls this method again.
        if (templateEntity != null) {
            setDataView(templateEntity.blocks);
            setBgImageData(templateEntity.path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different template id replaces templateId and reruns initData; choosing the same
        // template does nothing.
        if (requestCode == CHOOSE_TEMPLATE_CODE && resultCode == RESULT_OK) {
            TemplateEntity entity = (TemplateEntity) data.getSerializableExtra("template");
            if (entity != null && !templateId.equals(entity.id)) {
                templateId = entity.id;
                initData();
            }
        }
    }

    @OnClick({R.id.mBtnSave, R.id.mDragView_top})
    void click(View view) {
        // Save: the current blocks JSON and background path are written into the template, which
        // is returned together with mac and the entered texts.
        if (view.getId() == R.id.mBtnSave) {
            Intent intent = new Intent();
            templateEntity.blocks = blocks;
            templateEntity.path = path;
            intent.putExtra("template", templateEntity);
            intent.putExtra("mac", mac);
            intent.putExtra("stringBlocks", stringBlocks);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.mDragView_top) {
            // Full template editing is offered only when the blocks contain at least one text
            // block (type "0"); otherwise a toast says the template cannot be modified.
            boolean isEdit = false;
            JSONArray array = JSONArray.parseArray(blocks);
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String type = jsonObject.getString("type");
                if (TextUtils.equals(type, "0")) {
                    isEdit = true;
                }
            }
            if (isEdit) {
                WarningDialog dialog = new WarningDialog(this);
                dialog.setContentStr(getString(R.string.meeting_modification));
                dialog.setTitleStr(getString(R.string.tips));
                dialog.setClickListener(new WarningDialog.ClickListener() {
                    @Override
                    public boolean sure() {
                        // Hands the current blocks, template and ids to TemplateEditActivity for
                        // full editing.
                        TemplateEditActivity.start(EditInfoGroupActivity.this, meetingId, mac, templateId, screenType,
                                templateEntity, "", blocks, true);
                        return false;
                    }

                    @Override
                    public boolean cancel() {
                        return false;
                    }
                });
                dialog.show();
            } else {
                ToastUtils.makeText(getString(R.string.no_text_not_modify));
            }
        }

    }

    /**
     * None of the DragListener callbacks act on this screen; dragging or clicking a preview item
     * updates no field here.
     */
    @Override
    public void onLongClick(MoveLayout moveLayout) {

    }

    @Override
    public void onPointDrag(MoveLayout moveLayout) {

    }

    @Override
    public void onDrag(MoveLayout moveLayout) {

    }

    @Override
    public void onDownClick(MoveLayout moveLayout) {

    }

    @Override
    public int setContentLayoutId() {
        return R.layout.edit_info_group_layout;
    }

    @Deprecated
    private void saveData() {
        MyRoomDataBase instance = MyRoomDataBase.getInstance(this);
        TemporaryTemplateDao temporaryTemplateDao = instance.temporaryTemplateDao();
        TemporaryTemplate temporaryTemplate = temporaryTemplateDao.findById(mac, SaveData.getUserID(), templateId, meetingId);
        if (temporaryTemplate != null) {
            temporaryTemplate.setBlocks(blocks);
            temporaryTemplateDao.update(temporaryTemplate);
        } else {
            temporaryTemplate = new TemporaryTemplate();
            temporaryTemplate.setMac(mac);
            temporaryTemplate.setBlocks(blocks);
            temporaryTemplate.setPath(templateEntity.path);
            temporaryTemplate.setTemplateId(templateEntity.id);
            temporaryTemplate.setCreateTime(System.currentTimeMillis());
            temporaryTemplate.setScreenType(templateEntity.screenType);
            temporaryTemplate.setUserId(SaveData.getUserID());
            temporaryTemplate.setName(templateEntity.name);
            temporaryTemplate.setMeetingId(meetingId);
            temporaryTemplateDao.insertAll(temporaryTemplate);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending redraw messages are dropped and the handler reference cleared, so no redraw runs
        // after destruction.
        if (mHandler != null) {
            mHandler.removeMessages(0x1010);
            mHandler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemplateChangeSuccess(final EventBusBean eventBusBean) {
        // Event code 17 reloads the temporary template stored for this mac, user, template and
        // meeting; if no row is stored, nothing changes.
        if (17 == eventBusBean.code) {
            TemporaryTemplateDao temporaryTemplateDao = MyRoomDataBase.getInstance(this)
                    .temporaryTemplateDao();
            TemporaryTemplate temporaryTemplate = temporaryTemplateDao.findById(mac, SaveData.getUserID(), templateId, meetingId);
            if (temporaryTemplate != null) {
                if (number > 0) {
                    mTvContent.setText(getString(R.string.text_number) + "  " + number);
                } else {
                    mTvContent.setText(templateEntity.name);
                }
                // onGlobalLayout recomputes the scale and draws the intent template; the
                // setDataView and setBgImageData calls after it replace that with the stored
                // blocks and background.
                mDragView.removeAllViews();
                onGlobalLayout();
                setDataView(temporaryTemplate.getBlocks());
                setBgImageData(temporaryTemplate.getPath());
            }
        }
    }

}
