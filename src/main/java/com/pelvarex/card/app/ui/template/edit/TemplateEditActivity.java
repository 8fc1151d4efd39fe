/*
 * Runs a template editor screen: a scaled canvas (mDragView) holds draggable text and logo items
 * over a background image, and seven tabs edit the selected text item through a shared control
 * panel. Start-up is staged: initView reads the intent extras, onGlobalLayout measures the canvas
 * and asks the presenter for screen types, getMeetingTemplateTypeSuccess fixes the template size
 * and scale, and checkFontSuccess downloads any missing fonts before setContentData rebuilds the
 * items from the blocks JSON. Every edit goes through mCurrentMoveLayout and its DragEntity and
 * sets isContentChange, which onBackPressed checks. The next-step button runs a callback chain,
 * savePreviewImage, saveBgImage, saveLogoImage, optionally loadImgView, then saveText. That chain
 * turns screen pixels back into template units, builds the JSON, and then either stores a
 * temporary template in the Room database or hands everything to TemplateSaveActivity.
 */
package com.pelvarex.card.app.ui.template.edit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.TemplateServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.db.MyRoomDataBase;
import com.pelvarex.card.app.db.dao.TemporaryTemplateDao;
import com.pelvarex.card.app.db.entity.TemporaryTemplate;
import com.pelvarex.card.app.dialog.CommonDialog;
import com.pelvarex.card.app.dialog.FontDownloadDialog;
import com.pelvarex.card.app.dialog.InputNumberDialog;
import com.pelvarex.card.app.entity.EventBusBean;
import com.pelvarex.card.app.entity.TemplateChangeSuccessEvent;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.RxSchedulers;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.network.observer.ProgressObserver;
import com.pelvarex.card.app.popup.DragDeletePopup;
import com.pelvarex.card.app.popup.DragTextEditPopup;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplatePresenter;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplateView;
import com.pelvarex.card.app.ui.meeting.mvp.TemplatePresenter;
import com.pelvarex.card.app.ui.meeting.mvp.TemplateView;
import com.pelvarex.card.app.ui.template.edit.adapter.TemplateEditAlignAdapter;
import com.pelvarex.card.app.ui.template.edit.adapter.TemplateEditColorAdapter;
import com.pelvarex.card.app.ui.template.edit.adapter.TemplateEditItalicsAdapter;
import com.pelvarex.card.app.ui.template.edit.adapter.TemplateEditTextSizeAdapter;
import com.pelvarex.card.app.ui.template.edit.adapter.TemplateEditThicknessAdapter;
import com.pelvarex.card.app.ui.template.edit.adapter.TemplateEditTypefaceAdapter;
import com.pelvarex.card.app.ui.template.list.TemplateListEntity;
import com.pelvarex.card.app.ui.template.save.TemplateSaveActivity;
import com.pelvarex.card.app.utils.DownloadUtils;
import com.pelvarex.card.app.utils.GlideEngine;
import com.pelvarex.card.app.utils.ImageCacheUtils;
import com.pelvarex.card.app.weight.ControlPanelView;
import com.pelvarex.card.app.weight.DragImageView;
import com.pelvarex.card.app.weight.DragTextView;
import com.pelvarex.card.app.weight.drag.DragEntity;
import com.pelvarex.card.app.weight.drag.DragListener;
import com.pelvarex.card.app.weight.drag.DragView;
import com.pelvarex.card.app.weight.drag.MoveLayout;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.imageloader.okhttp.GlideApp;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.net.UrlConstants;
import com.obtalio.tbcommon.utils.BitmapUtils;
import com.obtalio.tbcommon.utils.FileUtils;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * DragListener brings select and drag events from the MoveLayout children of mDragView.
 * OnGlobalLayoutListener is used once, to measure mLayoutCenter. The two presenter view interfaces
 * deliver screen types, font check results and messages.
 */
public class TemplateEditActivity extends MyBaseActivity implements DragListener,
        ViewTreeObserver.OnGlobalLayoutListener, MeetingTemplateView, TemplateView {


    /**
     * Its children are MoveLayout items, each wrapping a text or logo view and a DragEntity. Their
     * count decides whether mLayoutNoData is shown, and their left/top positions are read back
     * when saving.
     */
    @BindView(R.id.mDragView)
    DragView mDragView;

    @BindView(R.id.mTabLayout)
    TabLayout mTabLayout;

    /**
     * Shows either the list adapter of the current tab or the coordinate inputs for the selected
     * item (tab 6 or a logo).
     */
    @BindView(R.id.mControlPanelView)
    ControlPanelView mControlPanelView;

    /**
     * Shows which panel is active (insert, picture, words or LOGO). Tapping it returns the screen
     * to insert mode.
     */
    @BindView(R.id.mTvStepName)
    TextView mTvStepName;

    @BindView(R.id.mLayoutTemplateContent)
    FrameLayout mLayoutTemplateContent;

    @BindView(R.id.mIvBackground)
    ImageView mIvBackground;

    /**
     * Measured once for the canvas width. Its height is then reset by setLayoutSize to keep the
     * template aspect ratio, and it is the view captured as the preview image when it has content.
     */
    @BindView(R.id.mLayoutCenter)
    FrameLayout mLayoutCenter;

    /**
     * Captured as the preview instead of mLayoutCenter when there is no background and no item.
     */
    @BindView(R.id.mLayoutCenter_bg)
    FrameLayout mLayoutCenterBg;

    /**
     * mLayoutInsert, mLayoutImageOperate and mLayoutLogo are alternative bottom panels.
     * hideOperateView hides all of them before a caller shows one.
     */
    @BindView(R.id.mLayoutInsert)
    LinearLayout mLayoutInsert;

    @BindView(R.id.mLayoutImageOperate)
    LinearLayout mLayoutImageOperate;

    @BindView(R.id.mLayoutLogo)
    LinearLayout mLayoutLogo;

    @BindView(R.id.mLayoutNoData)
    LinearLayout mLayoutNoData;

    /**
     * 是否选择logo图片
     */
    private boolean isSelectLogoImage = false;
    /**
     * Each adapter is created lazily the first time its tab is shown, then reused with its click
     * listener kept.
     */
    private TemplateEditTypefaceAdapter mTypefaceAdapter;
    private TemplateEditTextSizeAdapter mTextSizeAdapter;
    private TemplateEditItalicsAdapter mItalicsAdapter;
    private TemplateEditThicknessAdapter mThicknessAdapter;
    private TemplateEditAlignAdapter mAlignAdapter;
    private TemplateEditColorAdapter mColorAdapter;
    /**
     * Filled once from R.array.fontSize when the size adapter is first built.
     */
    private List<Integer> mFontSizeList;
    /**
     * The ImagePath field holds a template or remote path and the FilePath field holds a local
     * file. Picking a new image sets the file path and clears the image path, and saveBgImage uses
     * a non-empty image path to skip generating or uploading a background.
     */
    private String mBackgroundImagePath = "";
    private String mBackgroundFilePath = "";
    /**
     * Same pairing for the logo. A logo loaded from blocks sets only mLogoImagePath, and a picked
     * logo sets only mLogoFilePath.
     */
    private String mLogoImagePath = "";
    private String mLogoFilePath = "";

    /**
     * Local file of the canvas snapshot taken at the start of each save.
     */
    private String previewFilePath = "";

    /**
     * Template size in template units, taken from the TemplateTypeBean whose screen type matches.
     * They stay 0 if no bean matches.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Canvas size in screen pixels. The width comes from onGlobalLayout and the height is
     * recomputed in setLayoutSize.
     */
    private int mDragWidth = 0;
    private int mDragHeight = 0;
    /**
     * Rebuilt at the start of every save and filled in chain order: the preview entry (temporary
     * only), then the logo, then each text.
     */
    private JSONArray mTemplateJSON = null;

    /**
     * Screen pixels per template unit, equal to mDragWidth / mWidth. With a 1080 px canvas and
     * mWidth 1920 it is 0.5625, so a template x of 400 is drawn at 225 px and 225 px is saved back
     * as 400.
     */
    private float mPointScale = 1;
    /**
     * 操作有变更后修改为true：返回时判断
     */
    private boolean isContentChange = false;

    /**
     * Delete/edit popup for the selected text item. Every path that clears the selection dismisses
     * it and sets it to null.
     */
    private DragDeletePopup mDragDeletePopup = null;

    /**
     * Empty for a new template. That picks the add title and lets a tap on mLayoutTemplateContent
     * open the picture panel.
     */
    private String templateId;
    /**
     * Temporary mode allows text edits only, and its save uploads images and writes a local
     * database record instead of opening TemplateSaveActivity.
     */
    boolean isTemporary = false;

    String mac;
    String meetingId;

    /**
     * equals is called on this value in getMeetingTemplateTypeSuccess, so the screen_type extra
     * has to be present.
     */
    private String screenType;

    private MeetingTemplatePresenter presenter;

    /**
     * Not used for editing. It is passed through to TemplateSaveActivity.
     */
    private String nameNumber;


    /**
     * @param context      上下文
     * @param meetingId    会议id
     * @param mac          mac
     * @param templateId   模板id
     * @param screenType   屏幕设备类型
     * @param entity       模板信息
     * @param deviceNumber 设备台牌
     * @param blocks       模板内容
     * @param isTemporary  是否是临时模板
     */
    public static void start(Context context, String meetingId, String mac, String templateId,
                             String screenType, TemplateEntity entity, String deviceNumber,
                             String blocks, boolean isTemporary) {
        // The extra keys here must match the ones read in initView. meetingId and blocks are put
        // only when non-empty, so the reading side gets null for them otherwise.
        Intent intent = new Intent(context, TemplateEditActivity.class);
        intent.putExtra("mac", mac);
        intent.putExtra("template_id", templateId);
        intent.putExtra("nameNumber", deviceNumber);
        intent.putExtra("is_temporary", isTemporary);
        intent.putExtra("screen_type", screenType);
        if (entity != null) {
            // TemplateEntity travels as a Serializable extra and is read back with
            // getSerializableExtra.
            intent.putExtra("templateEntity", entity);
        }
        if (!TextUtils.isEmpty(meetingId)) {
            intent.putExtra("meetingId", meetingId);
        }
        if (!TextUtils.isEmpty(blocks)) {
            intent.putExtra("blocks", blocks);
        }
        context.startActivity(intent);

    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_template_edit;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        Intent intent = getIntent();
        mac = intent.getStringExtra("mac");
        templateId = intent.getStringExtra("template_id");
        isTemporary = intent.getBooleanExtra("is_temporary", false);
        screenType = intent.getStringExtra("screen_type");
        nameNumber = intent.getStringExtra("nameNumber");

        meetingId = intent.getStringExtra("meetingId");

        // May be null. In that case getMeetingTemplateTypeSuccess builds no mEntity and loads no
        // content, leaving a blank canvas.
        templateEntity = (TemplateEntity) intent.getSerializableExtra("templateEntity");

        // Title depends on whether a template id was passed. The right button clears the selection
        // and the popup and returns to the insert panel before savePreviewImage starts the save
        // chain.
        createActionBar()
                .setTitleContent(TextUtils.isEmpty(templateId) ? R.string.add_template : R.string.edit_template)
                .setLeftImage(R.drawable.icon_come_back, view -> onBackPressed())
                .setRightTextContent(R.string.next_step, view -> {
                    // Clears the check state of every item before the canvas is captured.
                    mDragView.allRemoveCheck();
                    hideOperateView();
                    mLayoutInsert.setVisibility(View.VISIBLE);
                    mCurrentMoveLayout = null;
                    if (mDragDeletePopup != null) {
                        mDragDeletePopup.dismiss();
                        mDragDeletePopup = null;
                    }
                    savePreviewImage();
                })
                .getRightTextView().setTextColor(getColorRes(R.color.blueBtnColor));

        // Tabs are set up before the measurement listener. The control panel stays hidden until an
        // item is selected.
        setTabLayoutData();
        mControlPanelView.setVisibility(View.GONE);
        // The canvas width is not known yet in initView, so loading waits for the first layout
        // pass of mLayoutCenter.
        mLayoutCenter.getViewTreeObserver().addOnGlobalLayoutListener(this);

        setListener();
    }

    private InputNumberDialog infoDialog;

    private void setListener() {
        // The callback receives the axis (0 for x, else y), the current value text and the allowed
        // maximum for that axis.
        mControlPanelView.setCallBack((xy, inputStr, max) -> {
            // An x value is only accepted when mControlPanelView.checkPosition() passes. Otherwise
            // an alignment hint is shown and no dialog opens.
            if (xy == 0 && !mControlPanelView.checkPosition()) {
                ToastUtils.makeText(getString(R.string.alignment_set));
                return;
            }
            // A new dialog is made per request and kept in a field so onDestroy can dismiss it.
            infoDialog = new InputNumberDialog(this);
            infoDialog.setMax(max);
            infoDialog.setCancelableOnTouchOutside(true);
            infoDialog.setInputStr(inputStr);
            infoDialog.setDialogRightBtn((dialog, content) -> {
                if (xy == 0) {
                    // The entered text is parsed with Integer.parseInt and passed to the panel,
                    // which moves the selected item along the chosen axis.
                    mControlPanelView.onXToMove(Integer.parseInt(content));
                } else {
                    mControlPanelView.onYToMove(Integer.parseInt(content));
                }
                infoDialog.dismiss();
            });
            infoDialog.show();
        });
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so this runs once. Otherwise every later layout pass would
        // create a new presenter and request the type list again.
        mLayoutCenter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Only the width is final here. The height is replaced in setLayoutSize once the template
        // aspect ratio is known.
        mDragWidth = mLayoutCenter.getWidth();
        mDragHeight = mLayoutCenter.getHeight();


        // The presenter is created here rather than in initData because its result, handled in
        // getMeetingTemplateTypeSuccess, needs mDragWidth.
        presenter = new MeetingTemplatePresenter(this);
        requestHttpData(o -> {
            presenter.getMeetingTemplateTypeList();
        });

        // Temporary mode hides the background and logo buttons and the whole operation area, so
        // only text selection opens editing.
        if (isTemporary){
            findViewById(R.id.mTvAddBgImage).setVisibility(View.GONE);
            findViewById(R.id.mTvAddLogo).setVisibility(View.GONE);
            mTvStepName.setText(R.string.words);
            hideOperateView();
            findViewById(R.id.operation_view).setVisibility(View.GONE);
        }
    }

    /**
     * 根据大小调整拖动容器大小
     */
    final void setLayoutSize() {
        // Example: mDragWidth 1080, mWidth 1920 and mHeight 1080 give a scale of 0.5625 and a
        // canvas height of 607 px (the int cast truncates 607.5).
        mPointScale = mDragWidth * 1.0f / mWidth;
        mDragHeight = (int) (mPointScale * mHeight);
        // The cast requires mLayoutCenter to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutCenter.getLayoutParams();
        layoutParams.height = mDragHeight;
        mLayoutCenter.setLayoutParams(layoutParams);
        mDragView.setDragSize(mDragWidth, mDragHeight);
        // The control panel converts between pixels and template units with the same scale, and
        // uses mWidth and mHeight as the coordinate limits.
        mControlPanelView.setmPointScale(mPointScale);
        mControlPanelView.setSize(mWidth, mHeight);//设置坐标输入的最大值
    }


    TemplatePresenter templatePresenter;

    @Override
    public void initData() {
        // The font list request starts here, independent of the screen-type request started after
        // layout.
        templatePresenter = new TemplatePresenter(this);

        getTemplateTypefaceData();
    }


    private TemporaryTemplate temporaryTemplate;

    TemplateListEntity mEntity;

    /**
     * 获取到数据后，设置背景图
     */
    final void setBgImageData(TemplateListEntity entity) {
        // Kept as the template path, so saveBgImage sees a non-empty path and neither generates
        // nor uploads a background.
        mBackgroundImagePath = entity.path;
        Glide.with(this)
                .load(SaveData.getTemplatePath(mBackgroundImagePath))
                .into(mIvBackground);
        // Made visible because savePreviewImage uses this visibility to choose which view to
        // capture.
        mIvBackground.setVisibility(View.VISIBLE);
    }

    /**
     * 模板内容
     */
    String blocks;

    private void setContentData() {
        // Each block has a type: "0" becomes a text item and "2" a logo. Other types, such as the
        // type 1 preview entry written by a temporary save, are skipped.
        JSONArray datas = JSONArray.parseArray(mEntity.blocks);
        for (int i = 0; i < datas.size(); i++) {
            JSONObject data = datas.getJSONObject(i);
            String type = data.getString("type");
            if (TextUtils.equals(type, "0")) {
                setText(data);
            } else if (TextUtils.equals(type, "2")) {
                setLogo(data);
            }
        }
        // In temporary mode the first text item found is selected and its editing panel opened, as
        // if tapped. The loop returns after that one.
        if (isTemporary) {
            int length = mDragView.getChildCount();
            if (length > 0) {
                for (int k = 0; k < length; k++) {
                    MoveLayout child = (MoveLayout) mDragView.getChildAt(k);
                    DragEntity dragEntity = child.getDragEntity();
                    if (dragEntity.isText()) {
                        child.setCheckStatus(true);
                        onDownClick(child);
                        return;
                    }
                }
            }

        }
    }

    /**
     * 设置文字信息
     */
    private void setText(JSONObject data) {
        DragEntity dragEntity = new DragEntity();

        // Template units are scaled to pixels and truncated. For example, x 400 at scale 0.5625
        // becomes 225.
        int y = (int) (data.getInteger("y") * mPointScale);
        int x = (int) (data.getInteger("x") * mPointScale);
        String text = data.getString("text");
        int fontSize = data.getInteger("fontSize");
        int colorIndex;
        // Both the key textColoe and textColor are read, and textColoe wins when both exist. With
        // neither, color index 1 (black) is used.
        if (data.containsKey("textColoe")) {
            colorIndex = data.getInteger("textColoe");
        } else if (data.containsKey("textColor")) {
            colorIndex = data.getInteger("textColor");
        } else {
            colorIndex = 1;
        }

        // sizeValue is kept in thirds of the stored fontSize because saveText writes sizeValue *
        // 3. For example, fontSize 72 gives 24, while 73 also gives 24 and would be saved back as
        // 72.
        dragEntity.sizeValue = (int) (fontSize / 3f);
        dragEntity.colorIndex = colorIndex;
        dragEntity.isCheck = false;
        dragEntity.text = text;
        dragEntity.isTemporary = isTemporary;
        dragEntity.type = 3;

        DragTextView contentView = (DragTextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_template_text, null);
        contentView.setCompress(false);
        // Display size in pixels is fontSize * scale, for example 72 * 0.5625 = 40.5 px.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * mPointScale);
        // Indices 0, 1 and 2 map to the colorTextWhite, colorBlack and colorEC2121 resources. Any
        // other index leaves the layout's default color and colorValue unset.
        if (colorIndex == 0) {
            int color = ContextCompat.getColor(getApplicationContext(), R.color.colorTextWhite);
            contentView.setTextColor(color);
            dragEntity.colorValue = color;
        } else if (colorIndex == 1) {
            int color = ContextCompat.getColor(getApplicationContext(), R.color.colorBlack);
            contentView.setTextColor(color);
            dragEntity.colorValue = color;
        } else if (colorIndex == 2) {
            int color = ContextCompat.getColor(getApplicationContext(), R.color.colorEC2121);
            contentView.setTextColor(color);
            dragEntity.colorValue = color;
        }
        // The font is applied only if a cached file with the full stored name exists. The name
        // itself is still recorded without its variant suffix.
        if (data.containsKey("font")) {
            String font = data.getString("font");
            File file = FileUtils.getFontCachePath(getApplicationContext(), font);
            if (file.exists()) {
                Typeface typeface = Typeface.createFromFile(file);
                contentView.setStrokeWidth(1f);
                contentView.setTypeface(typeface, Typeface.NORMAL);
            }
            // The -I and -B suffixes mark italic and bold variants. For example, a font named
            // X-B.ttf sets thicknessIndex 1 and stores X.ttf as the base name.
            if (font.contains("-I")) {
                dragEntity.italicsIndex = 1;
                font = font.replace("-I", "");
            }
            if (font.contains("-B")) {
                dragEntity.thicknessIndex = 1;
                font = font.replace("-B", "");
            }

            dragEntity.typefaceName = font;
        }
        // Area codes: 0 or -1 mean horizontal (stored as 0), 1 vertical, 2 left, 3 right, and 4 or
        // anything else centered. An unlisted code such as 5 keeps its raw value in alignIndex.
        if (data.containsKey("area")) {
            int area = data.getInteger("area");
            dragEntity.alignIndex = area;
            if (area == 0 || area == -1) {
                dragEntity.alignIndex = 0;
                contentView.isHorizontalText(true);
            } else if (area == 1) {
                contentView.isHorizontalText(false);
            } else if (area == 2) {
                contentView.setGravity(Gravity.START | Gravity.CENTER);
            } else if (area == 3) {
                contentView.setGravity(Gravity.END | Gravity.CENTER);
            } else if (area == 4) {
                contentView.setGravity(Gravity.CENTER);
            } else {
                contentView.setGravity(Gravity.CENTER);
            }
        } else {
            contentView.setGravity(Gravity.CENTER);
            dragEntity.alignIndex = 0;
        }
        mDragView.showDragView(contentView, dragEntity, x, y, this);
    }


    /**
     * 设置logo
     */
    private void setLogo(JSONObject data) {
        // A logo block with an empty url adds nothing and leaves mLogoImagePath unchanged.
        String url = data.getString("url");
        if (!TextUtils.isEmpty(url)) {
            // The remote path is remembered so a temporary save can reload the logo in
            // loadImgView.
            mLogoImagePath = url;
            // Size and position are scaled to pixels. override makes Glide decode the bitmap at
            // that pixel size, which setLogoToView then uses as the view size.
            int width = (int) (data.getInteger("w") * mPointScale);
            int height = (int) (data.getInteger("h") * mPointScale);
            int y = (int) (data.getInteger("y") * mPointScale);
            int x = (int) (data.getInteger("x") * mPointScale);
            Timber.e("logo w = " + width);
            Timber.e("logo h = " + height);
            Timber.e("logo y = " + y);
            Timber.e("logo x = " + x);

            Timber.e("logo图片地址：" + SaveData.getTemplateIconPath(url));
            // Loading is asynchronous, so the logo item is added whenever the bitmap arrives,
            // possibly after the text items.
            GlideApp.with(this)
                    .asBitmap()
                    .load(SaveData.getTemplateIconPath(mLogoImagePath))
                    .override(width, height)
                    .apply(new RequestOptions()
                            .format(DecodeFormat.PREFER_ARGB_8888))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            setLogoToView(resource, x, y);
                        }
                    });
        }
    }

    /**
     * 显示图片logo到 view中
     *
     * @param bitmap bitmap
     * @param x      x
     * @param y      y
     */
    private void setLogoToView(Bitmap bitmap, int x, int y) {
        DragImageView imageView = (DragImageView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.layout_template_image, null);

        // The view takes the bitmap's exact size and FIT_XY fills it. The new entity is added
        // unselected.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        DragEntity entity = new DragEntity();
        entity.type = 2;
        entity.isCheck = false;
        entity.isTemporary = isTemporary;
        mDragView.showDragView(imageView, entity, x, y, this);
    }


    private void setTabLayoutData() {
        // Only selection is handled. Reselecting the current tab does nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabChange(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The title order fixes the positions 0–6 handled in tabChange, with coordinates last.
        @StringRes int[] titles = {R.string.str_typeface, R.string.str_text_size,
                R.string.str_text_italics, R.string.str_text_color,
                R.string.str_text_fine, R.string.str_text_align,
                R.string.str_text_coordinate};
        for (int title : titles) {
            mTabLayout.addTab(mTabLayout.newTab().setText(title));
        }
    }

    private void tabChange(int position) {
        // Any tab change shows the panel again, because hideOperateView may have hidden it.
        mControlPanelView.setVisibility(View.VISIBLE);

        Log.e("tabChange: ", position + "");
        //最后一个坐标调整
        if (position == 6) {
            // false means the coordinates are for a text item, while logo callers pass true. The
            // list view is not used for this tab.
            mControlPanelView.showCoordinate(mCurrentMoveLayout, false);
            return;
        } else {
            mControlPanelView.showRecyclerView();
        }

        switch (position) {
            //字体
            case 0:
                showTypefaceAdapter();
                break;
            //字体大小
            case 1:
                //字体大小
                showTextSizeAdapter();
                break;
            //字体斜体
            case 2:
                //字体斜体
                showItalicsAdapter();
                break;
            //字体颜色
            case 3:
                showColorAdapter();
                break;
            //字体粗细
            case 4:
                showThicknessAdapter();
                break;
            //字体位置
            case 5:
                //字体位置 0横排 1竖排 2左对齐 3右对齐 4居中
                showAlignAdapter();
                break;
            default:
                break;
        }
    }

    private void showTypefaceAdapter() {
        // The click handler is attached once when the adapter is built and acts on whatever item
        // is selected at click time.
        if (mTypefaceAdapter == null) {
            mTypefaceAdapter = new TemplateEditTypefaceAdapter(this);
            mTypefaceAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A font applies only if its file is already cached. Otherwise the click
                    // changes nothing here.
                    File file = FileUtils.getFontCachePath(getApplicationContext(),
                            mTypefaceAdapter.getItem(position).fontName);
                    if (file.exists()) {
                        String typefaceName = mTypefaceAdapter.getItem(position).fontName;
                        mTypefaceAdapter.setFontName(typefaceName);
                        DragEntity dragEntity = mCurrentMoveLayout.getDragEntity();
                        // The chosen file is a base font, so the italic and bold indices are reset
                        // to 0.
                        mCurrentMoveLayout.setTypeface(file);
                        dragEntity.typefaceName = typefaceName;
                        dragEntity.italicsIndex = 0;
                        dragEntity.thicknessIndex = 0;
                        isContentChange = true;
                    }
                }
            });
        }
        mControlPanelView.setAdapter(mTypefaceAdapter);
        // Highlights the selected item's font, or none when nothing is selected.
        if (mCurrentMoveLayout != null) {
            mTypefaceAdapter.setFontName(mCurrentMoveLayout.getDragEntity().typefaceName);
        } else {
            mTypefaceAdapter.setFontName("");
        }
    }

    private void showTextSizeAdapter() {
        // Index used to scroll the list to the current size. It stays 0 when the value is not in
        // the list.
        int position = 0;
        if (mTextSizeAdapter == null) {
            mFontSizeList = new ArrayList<>();
            int[] fontSize = getResources().getIntArray(R.array.fontSize);
            for (int i : fontSize) {
                mFontSizeList.add(i);
            }
            mTextSizeAdapter = new TemplateEditTextSizeAdapter(mFontSizeList);
            mTextSizeAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    int size = mTextSizeAdapter.getItem(position);
                    // setPosition takes the size value, not the list index, both here and when
                    // refreshing for a new selection.
                    mTextSizeAdapter.setPosition(size);
                    mCurrentMoveLayout.getDragEntity().sizeValue = size;
                    // Pixel size is size * scale * 3. For example, 24 at scale 0.5 gives 36 px,
                    // matching the fontSize/3 convention of setText.
                    mCurrentMoveLayout.setTextSize((int) (size * mPointScale * 3.0f));
                    isContentChange = true;
                }
            });
        }
        if (mCurrentMoveLayout != null) {
            mTextSizeAdapter.setPosition(mCurrentMoveLayout.getDragEntity().sizeValue);
            for (int i = 0; i < mFontSizeList.size(); i++) {
                if (mCurrentMoveLayout.getDragEntity().sizeValue == mFontSizeList.get(i)) {
                    position = i;
                    break;
                }
            }
            mControlPanelView.setAdapter(mTextSizeAdapter, position);
        } else {
            mControlPanelView.setAdapter(mTextSizeAdapter, 0);
            // -1 clears the highlight when no item is selected.
            mTextSizeAdapter.setPosition(-1);
        }
    }


    private void showItalicsAdapter() {
        if (mItalicsAdapter == null) {
            mItalicsAdapter = new TemplateEditItalicsAdapter();
            mItalicsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Case 0 reapplies the base typefaceName and clears both style indices. Case 1
                    // derives an italic file name and applies it only if that file is cached.
                    DragEntity dragEntity = mCurrentMoveLayout.getDragEntity();
                    String typeface;
                    switch (position) {
                        case 0:
                            //正常状态设置为非斜体非粗体
                            mCurrentMoveLayout.setTypeface(dragEntity.typefaceName);
                            dragEntity.italicsIndex = position;
                            dragEntity.thicknessIndex = 0;
                            mItalicsAdapter.setPosition(position);
                            isContentChange = true;
                            break;
                        case 1:
                            typeface = dragEntity.typefaceName;
                            // A bold name has its marker swapped to -I. A plain name gets -I
                            // inserted before every dot, so Song.ttf becomes Song-I.ttf.
                            if (typeface.contains("-B")) {
                                //需要转换
                                typeface = typeface.replace("-B", "-I");
                            } else if (typeface.contains("-I")) {
                                //当前已经是斜体状态，则不需要在设置
                                return;
                            } else {
                                //不在粗体情况下，需要替换为斜体
                                //非正常状态需要查找特殊字体才行
                                typeface = typeface.replace(".", "-I.");
                            }
                            File file = FileUtils.getFontCachePath(TemplateEditActivity.this, typeface);
                            if (file.exists()) {
                                // The entity and highlight are updated only when setTypeface
                                // returns false.
                                if (!mCurrentMoveLayout.setTypeface(typeface)) {
                                    dragEntity.italicsIndex = position;
                                    dragEntity.thicknessIndex = 0;
                                    mItalicsAdapter.setPosition(position);
                                    isContentChange = true;
                                }
                            } else {
                                ToastUtils.makeText(getString(R.string.typeface_no_type));
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            // Item order must match the switch cases: 0 normal, 1 italic.
            mItalicsAdapter.addData(getString(R.string.str_normal));
            mItalicsAdapter.addData(getString(R.string.str_italicized));
        }
        mControlPanelView.setAdapter(mItalicsAdapter);
        if (mCurrentMoveLayout != null) {
            DragEntity dragEntity = mCurrentMoveLayout.getDragEntity();
            mItalicsAdapter.setPosition(dragEntity.italicsIndex);
        } else {
            mItalicsAdapter.setPosition(-1);
        }
    }

    private void showColorAdapter() {
        if (mColorAdapter == null) {
            mColorAdapter = new TemplateEditColorAdapter();
            mColorAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // colorValue receives the index here, while setText stores a resolved color
                    // int. saveText writes only colorIndex.
                    mColorAdapter.setPosition(position);
                    mCurrentMoveLayout.getDragEntity().colorIndex = position;
                    mCurrentMoveLayout.getDragEntity().colorValue = position;
                    switch (position) {
                        case 0:
                            mCurrentMoveLayout.setTextColor(R.color.colorTextWhite);
                            isContentChange = true;
                            break;
                        case 1:
                            mCurrentMoveLayout.setTextColor(R.color.colorBlack);
                            isContentChange = true;
                            break;
                        case 2:
                            mCurrentMoveLayout.setTextColor(R.color.colorEC2121);
                            isContentChange = true;
                            break;
                    }
                }
            });
            // Order must match the index mapping in setText: white 0, black 1, red 2.
            mColorAdapter.addData(getString(R.string.str_color_white));
            mColorAdapter.addData(getString(R.string.str_color_black));
            mColorAdapter.addData(getString(R.string.str_color_red));
        }
        mControlPanelView.setAdapter(mColorAdapter);
        if (mCurrentMoveLayout != null) {
            mColorAdapter.setPosition(mCurrentMoveLayout.getDragEntity().colorIndex);
        } else {
            mColorAdapter.setPosition(-1);
        }
    }

    private void showAlignAdapter() {
        if (mAlignAdapter == null) {
            mAlignAdapter = new TemplateEditAlignAdapter();
            mAlignAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Clicks with no selected item are ignored. Each case also moves the highlight
                    // to the chosen position.
                    if (mCurrentMoveLayout != null) {
                        switch (position) {
                            case 0:
                                mCurrentMoveLayout.moveLayoutToTextArray(true);
                                isContentChange = true;
                                mAlignAdapter.setPosition(position);
                                break;
                            case 1:
                                mCurrentMoveLayout.moveLayoutToTextArray(false);
                                isContentChange = true;
                                mAlignAdapter.setPosition(position);
                                break;
                            case 2:
                                mCurrentMoveLayout.moveLayoutToLeft();
                                isContentChange = true;
                                mAlignAdapter.setPosition(position);
                                break;
                            case 3:
                                mCurrentMoveLayout.moveLayoutToRight();
                                isContentChange = true;
                                mAlignAdapter.setPosition(position);
                                break;
                            case 4:
                                mCurrentMoveLayout.moveLayoutToCenter();
                                isContentChange = true;
                                mAlignAdapter.setPosition(position);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            // Order matches the area codes in setText: horizontal 0, vertical 1, left 2, right 3,
            // center 4.
            mAlignAdapter.addData(getString(R.string.str_align_horizontal_row));
            mAlignAdapter.addData(getString(R.string.str_align_vertical_row));
            mAlignAdapter.addData(getString(R.string.str_align_left));
            mAlignAdapter.addData(getString(R.string.str_align_right));
            mAlignAdapter.addData(getString(R.string.str_align_center));
        }
        mControlPanelView.setAdapter(mAlignAdapter);
        if (mCurrentMoveLayout != null) {
            Timber.e("alignIndex = " + mCurrentMoveLayout.getDragEntity().alignIndex);
            // alignIndex may hold a value outside 0–4 when it was loaded from an unlisted area
            // code.
            mAlignAdapter.setPosition(mCurrentMoveLayout.getDragEntity().alignIndex);
        } else {
            mAlignAdapter.setPosition(-1);
        }
    }

    private void showThicknessAdapter() {
        if (mThicknessAdapter == null) {
            mThicknessAdapter = new TemplateEditThicknessAdapter();
            mThicknessAdapter.setOnItemClickListener((adapter, view, position) -> {

                // typefaceName is the base font stored on the entity. Both cases derive a variant
                // name from it.
                DragEntity dragEntity = mCurrentMoveLayout.getDragEntity();
                String typeface = dragEntity.typefaceName;

                switch (position) {
                    case 0:
                        //正常状态设置为非斜体非粗体
                        if (!TextUtils.isEmpty(typeface)) {
                            // Any style suffix is stripped so the plain font is applied. This
                            // happens only when a typeface name exists.
                            if (typeface.contains("-B")) {
                                typeface = typeface.replace("-B", "");
                            }
                            if (typeface.contains("-I")) {
                                typeface = typeface.replace("-I", "");
                            }

                            mCurrentMoveLayout.setStrokeWidth(typeface);
                            mThicknessAdapter.setPosition(position);
                            dragEntity.thicknessIndex = position;
                            dragEntity.italicsIndex = 0;
                            isContentChange = true;
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(typeface)) {
                            // An italic name has its marker swapped to -B. A plain name gets -B
                            // before every dot, for example Song.ttf to Song-B.ttf.
                            if (typeface.contains("-I")) {
                                //需要转换
                                typeface = typeface.replace("-I", "-B");
                            } else if (typeface.contains("-B")) {
                                //当前已经是粗体状态，则不需要在设置
                                return;
                            } else {
                                //不在斜体情况下，需要替换为粗体
                                //非正常状态需要查找特殊字体才行
                                typeface = typeface.replace(".", "-B.");
                            }
                        }

                        // The bold variant is applied only if its file is cached. Otherwise a
                        // toast says the style is unavailable.
                        File file = FileUtils.getFontCachePath(this, typeface);
                        if (file.exists()) {
                            mCurrentMoveLayout.setStrokeWidth(typeface);

                            // Bold and italic are exclusive here, so the italic highlight drops
                            // back to normal. saveText writes at most one suffix.
                            if (mItalicsAdapter != null) {
                                mItalicsAdapter.setPosition(0);
                            }
                            mThicknessAdapter.setPosition(position);
                            dragEntity.thicknessIndex = position;
                            dragEntity.italicsIndex = 0;
                            isContentChange = true;
                        } else {
                            ToastUtils.makeText(getString(R.string.typeface_no_type));
                        }
                        break;
                    default:
                        break;
                }
            });
            // Order must match the switch: 0 normal, 1 bold.
            mThicknessAdapter.addData(getString(R.string.str_thickness_normal));
            mThicknessAdapter.addData(getString(R.string.str_thickness_bold));
        }
        mControlPanelView.setAdapter(mThicknessAdapter);

        if (mCurrentMoveLayout != null) {
            DragEntity dragEntity = mCurrentMoveLayout.getDragEntity();
            mThicknessAdapter.setPosition(dragEntity.thicknessIndex);
        } else {
            mThicknessAdapter.setPosition(-1);
        }
    }


    @OnClick({R.id.mTvReplaceBgImage, R.id.mTvReplaceLogo, R.id.mTvDelBgImage, R.id.mTvAddWords,
            R.id.mLayoutParent, R.id.mTvAddBgImage, R.id.mLayoutTemplateContent, R.id.mIvBackground,
            R.id.mTvAddLogo, R.id.mTvLogoDelete, R.id.mTvStepName})
    public void onClick(View v) {
        switch (v.getId()) {
            // Both logo paths are cleared so the save chain writes no logo entry from stale paths.
            case R.id.mTvLogoDelete:
                mLogoImagePath = "";
                mLogoFilePath = "";
                mDragView.deleteLogo();
                if (mDragView.getChildCount() > 0) {
                    mLayoutNoData.setVisibility(View.GONE);
                } else {
                    mLayoutNoData.setVisibility(View.VISIBLE);
                }
                // If the control panel was showing the deleted logo, the screen returns to insert
                // mode and drops the selection.
                if (mControlPanelView.deleteLogo()) {
                    mTvStepName.setText(R.string.insert);
                    hideOperateView();
                    mLayoutInsert.setVisibility(View.VISIBLE);
                    mCurrentMoveLayout = null;
                    if (mDragDeletePopup != null) {
                        mDragDeletePopup.dismiss();
                        mDragDeletePopup = null;
                    }
                }
                break;
            case R.id.mTvReplaceLogo:
                // The flag is set before picking because onActivityResult, selectPic and zoomImg
                // read it to treat the result as a logo or a background.
                isSelectLogoImage = true;
                selectPicture();
                break;
            case R.id.mTvReplaceBgImage:
                isSelectLogoImage = false;
                selectPicture();
                break;
            case R.id.mTvAddLogo:
                // Only one logo is kept. If one exists, this opens its coordinate panel instead of
                // picking a second image.
                if (mDragView.hasLogoView()) {
                    mTvStepName.setText("LOGO");
                    hideOperateView();
                    mLayoutLogo.setVisibility(View.VISIBLE);
                    mControlPanelView.setVisibility(View.VISIBLE);
                    mControlPanelView.showCoordinate(mCurrentMoveLayout, true);
                    mDragView.allRemoveCheck();
                    mCurrentMoveLayout = null;
                    if (mDragDeletePopup != null) {
                        mDragDeletePopup.dismiss();
                        mDragDeletePopup = null;
                    }
                } else {
                    isSelectLogoImage = true;
                    selectPicture();
                }
                break;
            case R.id.mTvAddBgImage:
                // Temporary mode never changes the background.
                if (isTemporary){
                    return;
                }
                // With no background yet this opens the picker. Otherwise it shows the picture
                // panel with replace and delete.
                if (TextUtils.isEmpty(mBackgroundImagePath)) {
                    isSelectLogoImage = false;
                    selectPicture();
                } else {
                    mTvStepName.setText(R.string.str_picture);
                    hideOperateView();
                    mLayoutImageOperate.setVisibility(View.VISIBLE);
                    mDragView.allRemoveCheck();
                    mCurrentMoveLayout = null;
                    if (mDragDeletePopup != null) {
                        mDragDeletePopup.dismiss();
                        mDragDeletePopup = null;
                    }
                }
                break;
            case R.id.mTvDelBgImage:
                // Resource 0 clears the drawable. With both paths empty, saveBgImage will later
                // generate a plain background.
                mIvBackground.setImageResource(0);
                mBackgroundImagePath = "";
                mBackgroundFilePath = "";
                mIvBackground.setVisibility(View.GONE);
                if (mDragView.getChildCount() > 0) {
                    mLayoutNoData.setVisibility(View.GONE);
                } else {
                    mLayoutNoData.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mLayoutTemplateContent:
                // Only a new template, with an empty id, opens the picture panel from this tap.
                if (TextUtils.isEmpty(templateId)) {
                    mTvStepName.setText(R.string.str_picture);
                    hideOperateView();
                    mLayoutImageOperate.setVisibility(View.VISIBLE);
                    mDragView.allRemoveCheck();
                    mCurrentMoveLayout = null;
                    if (mDragDeletePopup != null) {
                        mDragDeletePopup.dismiss();
                        mDragDeletePopup = null;
                    }
                }

                break;
            case R.id.mIvBackground:
                if (isTemporary){
                    return;
                }
                mTvStepName.setText(R.string.str_picture);
                hideOperateView();
                mLayoutImageOperate.setVisibility(View.VISIBLE);
                mDragView.allRemoveCheck();
                mCurrentMoveLayout = null;
                if (mDragDeletePopup != null) {
                    mDragDeletePopup.dismiss();
                    mDragDeletePopup = null;
                }

                break;
            case R.id.mTvAddWords:
                // At most 10 text items are allowed. The current count is also passed to addText.
                int max = mDragView.getTextViewCount();
                if (max < 10) {
                    // Finds the smallest number whose default label no text item uses. With labels
                    // for 1 and 3 present, 1 is taken and the scan restarts at 2, finds it free
                    // and stops. Rescanning after each hit handles labels in any child order.
                    int absentNum = 1;
                    int viewCount = mDragView.getChildCount();
                    // 查找尚未被默认文字占用的最小序号
                    boolean used = true;
                    while (used) {
                        used = false;
                        for (int i = 0; i < viewCount; i++) {
                            MoveLayout moveLayout = (MoveLayout) mDragView.getChildAt(i);
                            DragEntity dragEntity = moveLayout.getDragEntity();
                            if (dragEntity.type == 3) {
                                if (getString(R.string.str_template_default_text, String.valueOf(absentNum)).equals(dragEntity.text)) {
                                    absentNum++;
                                    used = true;
                                    break;
                                }
                            }
                        }
                    }
                    // addText takes the number and the count of existing text items.
                    addText(getString(R.string.str_template_default_text, String.valueOf(absentNum)), max);
                } else {
                    showToast(getString(R.string.str_template_add_max_text));
                }
                break;
            case R.id.mLayoutParent:
                mDragView.allRemoveCheck();
                hideOperateView();
                // In temporary mode the operation area is hidden and the method returns early, so
                // mCurrentMoveLayout and the popup are left as they are.
                if (isTemporary){
                    findViewById(R.id.operation_view).setVisibility(View.GONE);
                    return;
                }else {
                    mTvStepName.setText(R.string.insert);
                    mLayoutInsert.setVisibility(View.VISIBLE);
                }

                mCurrentMoveLayout = null;
                if (mDragDeletePopup != null) {
                    mDragDeletePopup.dismiss();
                    mDragDeletePopup = null;
                }
                break;
            case R.id.mTvStepName:
                mDragView.allRemoveCheck();
                hideOperateView();
                // Same as the background tap, except that non-temporary mode shows the operation
                // area again.
                if (isTemporary){
                    findViewById(R.id.operation_view).setVisibility(View.GONE);
                    return;
                }else {
                    findViewById(R.id.operation_view).setVisibility(View.VISIBLE);
                    mTvStepName.setText(R.string.insert);
                    mLayoutInsert.setVisibility(View.VISIBLE);
                }
                mCurrentMoveLayout = null;
                if (mDragDeletePopup != null) {
                    mDragDeletePopup.dismiss();
                    mDragDeletePopup = null;
                }
                break;
            default:
                break;
        }
    }

    private void hideOperateView() {
        // Hides every bottom panel, the tabs and the control panel. Callers then show the one they
        // need.
        mLayoutInsert.setVisibility(View.GONE);
        mLayoutImageOperate.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.GONE);
        mLayoutLogo.setVisibility(View.GONE);
        mControlPanelView.setVisibility(View.GONE);
    }

    /**
     * 选择图片
     */
    private void selectPicture() {
        // Both storage permissions must be granted before the gallery opens. Any denial shows a
        // hint and stops.
        new RTPermission.Builder()
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .start(this, new OnPermissionResultListener() {
                    @Override
                    public void onAllGranted(String[] permissions) {
                        selectPic();
                    }

                    @Override
                    public void onDeined(String[] permissions) {
                        ToastUtils.makeText(getString(R.string.hint_permission));
                    }
                });
    }

    /**
     * 添加图片
     */
    private void selectPic() {
        // 进入相册
        PictureSelectionModel model = PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .isAndroidQTransform(false)
                .imageFormat(".png")// 拍照保存图片格式后缀
                .selectionMode(1)// 单选
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(false)// Intent激活相册动画 true or false
                .isCompress(false)// 是否开启压缩 true or false
                .isPreviewImage(true)// 是否可预览图片 true or false
                .cutOutQuality(100)
                .minimumCompressSize(20000)// 小于该值的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .loadCacheResourcesCallback((context, path) -> {
                    // Resolves a cached image file for the picker, returning an empty path when
                    // none is produced.
                    File file1 = ImageCacheUtils.getCacheFileTo4x(context, path);
                    return file1 != null ? file1.getAbsolutePath() : "";
                })
                .isCompress(true);
        // The later isCompress(true) call in the chain is the setting in effect. A background is
        // cropped at the canvas aspect ratio so it fills the canvas, and a logo gets a free-form
        // crop with scaling.
        if (!isSelectLogoImage) {
            model.isEnableCrop(true)// 是否裁剪 true or false
                    .rotateEnabled(false)// 裁剪是否可旋转图片 true or false
                    .withAspectRatio(mDragWidth, mDragHeight);// 裁剪比例与拖动容器一致
        } else {
            model.isEnableCrop(true)// 是否裁剪 true or false
                    .freeStyleCropEnabled(true)//自由裁剪
                    .isDragFrame(true)//拖动边框
                    .rotateEnabled(false)// 裁剪是否可旋转图片 true or false
                    .cutOutQuality(100)
                    .scaleEnabled(true);// 裁剪是否可放大缩小图片 true or false
        }

        // onActivityResult checks only the result code, so request code 188 is not used to tell
        // results apart.
        model.forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled, and only the first selected item is used.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // 如果压缩了，以取压缩路径为准
            if (selectList != null && !selectList.isEmpty()) {

                LocalMedia media = selectList.get(0);
                if (media != null) {
                    // The compressed file is used when the picker compressed the image. Otherwise
                    // the real path is used.
                    String path = media.getRealPath();
                    if (media.isCompressed()) {
                        path = media.getCompressPath();
                    }
                    if (!TextUtils.isEmpty(path)) {
                        // Decoding, scaling and writing happen synchronously between the load
                        // dialog calls.
                        showLoadDialog();
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        // The scaled copy is written to a new file, then both bitmaps are
                        // recycled, so only the file path is used afterwards.
                        Bitmap zoomBitmap = zoomImg(bitmap);
                        File bitmapFile = BitmapUtils.saveBitmap(getApplicationContext(), zoomBitmap);
                        zoomBitmap.recycle();
                        bitmap.recycle();
                        String imgPath = bitmapFile.getAbsolutePath();
                        // A picked image replaces any remote path, so the save chain works from
                        // the local file.
                        if (isSelectLogoImage) {
                            mLogoFilePath = imgPath;
                            mLogoImagePath = "";
                            addLogoImage(imgPath);
                        } else {
                            mBackgroundFilePath = imgPath;
                            mBackgroundImagePath = "";
                            // The background is shown from the new local file right away and marks
                            // the content as changed.
                            Glide.with(this)
                                    .load(new File(imgPath))
                                    .apply(new RequestOptions()
                                            .format(DecodeFormat.PREFER_ARGB_8888))
                                    .into(mIvBackground);
                            mIvBackground.setVisibility(View.VISIBLE);
                            isContentChange = true;
                        }
                        dismissLoadDialog();
                    }
                }
            }
        }
    }

    /**
     * 缩放图片
     */
    private Bitmap zoomImg(Bitmap bitmap) {
        // 获得图片的宽,高
        int width = bitmap.getWidth();
        // Both axes start out scaled to the template size. For example, a 1080×608 crop with
        // mWidth 1920 and mHeight 1080 scales by about 1.78 in each axis.
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = mWidth / (width + 0.0f);
        float scaleHeight = mHeight / (height + 0.0f);
        // A logo is scaled uniformly by 1 / mPointScale instead. At scale 0.5625, 200 px becomes
        // about 355 px.
        if (isSelectLogoImage) {
            scaleWidth = 1f / mPointScale;
            scaleHeight = scaleWidth;
        }
        matrix.postScale(scaleWidth, scaleHeight);
        // filter true smooths the scaled bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 视图更新添加logo
     */
    private void addLogoImage(String bitmapPath) {
        // The new logo is added selected at child index 0 and hides the empty-state view.
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
        DragImageView imageView = (DragImageView) getLayoutInflater().inflate(R.layout.layout_template_image, null, false);
        imageView.setImageBitmap(bitmap);
        DragEntity dragEntity = new DragEntity();
        dragEntity.type = 2;
        dragEntity.isCheck = true;
        dragEntity.isTemporary = isTemporary;
        mDragView.addDragView(imageView, dragEntity, this, 0);
        mLayoutNoData.setVisibility(View.GONE);
        isContentChange = true;
    }


    /**
     * 上传logo图片
     *
     * @param imagePath 图片地址
     * @param callBack  上传结果回调
     */
    private void uploadLogoImageView(String imagePath, FileCallBack callBack) {
        // Calls back with the returned URL on success. On failure it shows a toast and calls back
        // with null. The same upload is used for the temporary preview image.
        requestHttpData("saveLogoImage",
                getProvider(TemplateServiceProvider.class).uploadLogoImage(new File(imagePath)),
                new BaseResultObserver<CommonEntity<String>>() {

                    @Override
                    protected void onRequestComplete(CommonEntity<String> response) {
                        // A null or unsuccessful response both count as failure.
                        if (response != null && response.isReqSuccess()) {
                            String data = response.data;
                            callBack.call(data);
                        } else {
                            showToast(getString(R.string.str_upload_logo_error));
                            callBack.call(null);
                        }
                    }
                });
    }

    /**
     * 上传背景图片
     *
     * @param imagePath 图片地址
     * @param callBack  上传结果回调
     */
    private void uploadBackgroundImage(String imagePath, FileCallBack callBack) {
        // Same contract as the logo upload, with its own request tag and error text.
        requestHttpData("saveBgImage",
                getProvider(TemplateServiceProvider.class).uploadBgImage(new File(imagePath)),
                new BaseResultObserver<CommonEntity<String>>() {

                    @Override
                    protected void onRequestComplete(CommonEntity<String> response) {
                        if (response != null && response.isReqSuccess()) {
                            String data = response.data;
                            callBack.call(data);
                        } else {
                            showToast(getString(R.string.str_upload_bg_image_error));
                            callBack.call(null);
                        }
                    }
                });
    }

    private void addText(String text, int count) {
        DragTextView textView = (DragTextView) getLayoutInflater().inflate(R.layout.layout_template_text, null, false);
        // A fixed default font is applied only if its file is cached. Otherwise the inflated view
        // keeps its own typeface.
        File file = FileUtils.getFontCachePath(getApplicationContext(), "黑体.ttf");
        if (file.exists()) {
            Typeface typeface = Typeface.createFromFile(file);
            textView.setTypeface(typeface);
        }
        DragEntity dragEntity = new DragEntity();
        dragEntity.type = 3;
        dragEntity.isCheck = true;
        dragEntity.text = text;
        dragEntity.isTemporary = isTemporary;
        // colorValue and colorIndex are both 1 (black), and sizeValue 24 is saved as fontSize 72.
        dragEntity.colorValue = 1;
        dragEntity.colorIndex = 1;
        dragEntity.sizeValue = 24;
        textView.setWidths(mDragView.getWidth()); 
        textView.setTextColor(getResources().getColor(R.color.colorBlack));
        // Pixel size is scale * 24 * 3. At scale 0.5625 that is 40.5 px, the same value setText
        // gives for fontSize 72.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPointScale * 24.0f * 3.0f);
        textView.setTexts(text);
        // The new item is selected (isCheck true). count is the number of text items that already
        // exist.
        mDragView.addDragView(textView, dragEntity, this, count);
        mLayoutNoData.setVisibility(View.GONE);
        isContentChange = true;
    }


    /**
     * Runs on the main thread when a template save succeeds. It posts an EventBusBean with code
     * 529 and closes the editor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemplateChangeSuccess(TemplateChangeSuccessEvent event) {
        EventBusBean bean = new EventBusBean();
        bean.code = 529;
        EventBus.getDefault().post(bean);

        finish();
    }

    @Override
    protected void onDestroy() {
        if (mDragDeletePopup != null) {
            mDragDeletePopup.dismiss();
            mDragDeletePopup = null;
        }

        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }

        // Releases the presenter created in initData.
        templatePresenter.destory();

        // Stops a font download still in progress.
        if (mCall != null) {
            mCall.cancel();
        }

        super.onDestroy();
    }

    /**
     * Reports the result of one font's download sequence to downloadFont.
     */
    interface CallBack {
        void call(boolean succeed);
    }

    /**
     * Receives the uploaded file's URL, or null when the upload failed.
     */
    public interface FileCallBack {
        void call(String url);
    }


    /****************************MoveLayout 事件回调*******************************/
    private MoveLayout mCurrentMoveLayout;

    /**
     * 当前MoveLayout 响应长按事件
     */
    @Override
    public void onLongClick(MoveLayout moveLayout) {

    }

    /**
     * 当前MoveLayout 拖动时，调整操作栏显示位置
     */
    @Override
    public void onDrag(MoveLayout moveLayout) {
        // While the popup is showing, it follows mCurrentMoveLayout, not the passed layout, and
        // the move counts as a change.
        if (mDragDeletePopup != null && mDragDeletePopup.isShowing()) {
            mDragDeletePopup.update(mCurrentMoveLayout);
            isContentChange = true;
        }
        // When the panel is visible, its coordinate fields are refreshed from the item being
        // dragged.
        if (mCurrentMoveLayout != null && mControlPanelView.getVisibility() == View.VISIBLE) {
            mControlPanelView.changeMoveLayout(mCurrentMoveLayout);
            isContentChange = true;
        }
    }

    @Override
    public void onPointDrag(MoveLayout moveLayout) {
        // Only repositions the popup. This callback does not mark the content as changed.
        if (mDragDeletePopup != null && mDragDeletePopup.isShowing()) {
            mDragDeletePopup.update(moveLayout);
        }
    }

    @Override
    public void onDownClick(MoveLayout moveLayout) {
        // Becomes the target of every tab, adapter and popup action until a tap elsewhere or back
        // clears it.
        mCurrentMoveLayout = moveLayout;
        mCurrentMoveLayout.setCompress(false);
        findViewById(R.id.operation_view).setVisibility(View.VISIBLE);
        // In temporary mode every selected item opens the text panel, and no popup is shown.
        if (isTemporary) {
            mTvStepName.setText(R.string.words);
            hideOperateView();
            mTabLayout.setVisibility(View.VISIBLE);
            mControlPanelView.setVisibility(View.VISIBLE);
            tabChange(mTabLayout.getSelectedTabPosition());
        } else {
            // A logo gets the coordinate panel. Any visible popup is dismissed because the popup
            // acts only on text.
            if (moveLayout.getDragEntity().isLogo() && !isTemporary) {
                mTvStepName.setText("LOGO");
                hideOperateView();
                mLayoutLogo.setVisibility(View.VISIBLE);
                mControlPanelView.setVisibility(View.VISIBLE);
                mControlPanelView.showCoordinate(mCurrentMoveLayout, true);

                if (mDragDeletePopup != null && mDragDeletePopup.isShowing()) {
                    mDragDeletePopup.dismiss();
                }
            } else if (moveLayout.getDragEntity().isText()) {
                mTvStepName.setText(R.string.words);
                hideOperateView();
                mTabLayout.setVisibility(View.VISIBLE);
                mControlPanelView.setVisibility(View.VISIBLE);
                // Refreshes the current tab so its adapter shows the newly selected item's values.
                tabChange(mTabLayout.getSelectedTabPosition());
                showTextEditPopup();
            }
        }

    }

    private void showTextEditPopup() {
        // Non-text items get no popup.
        if (!mCurrentMoveLayout.getDragEntity().isText()) {
            return;
        }
        // A popup already showing is moved to the newly selected item instead of being recreated.
        if (mDragDeletePopup != null && mDragDeletePopup.isShowing()) {
            if (mDragDeletePopup.isShowing()) {
                mDragDeletePopup.update(mCurrentMoveLayout);
            } else {
                mDragDeletePopup.show(mCurrentMoveLayout);
            }
        } else {
            // The listeners read mCurrentMoveLayout when tapped, so they act on whichever item is
            // selected at that moment.
            mDragDeletePopup = new DragDeletePopup(this, new DragDeletePopup.OnDeleteListener() {
                @Override
                public void onDelete() {
                    // Removes the item from both the canvas and the control panel, then returns to
                    // insert mode and refreshes the empty-state view.
                    mDragView.deleteText(mCurrentMoveLayout);
                    mControlPanelView.deleteText();
                    mTvStepName.setText(R.string.insert);
                    hideOperateView();
                    mLayoutInsert.setVisibility(View.VISIBLE);
                    if (mDragView.getChildCount() > 0) {
                        mLayoutNoData.setVisibility(View.GONE);
                    } else {
                        mLayoutNoData.setVisibility(View.VISIBLE);
                    }
                    isContentChange = true;
                }

                @Override
                public void onEdit() {
                    dragTextChange(mCurrentMoveLayout);
                }
            });
            mDragDeletePopup.show(mCurrentMoveLayout);
        }
    }

    /**
     * 输入拖动文字
     */
    private void dragTextChange(MoveLayout moveLayout) {

        // Starts the editor with the item's current text, or an empty string when there is no
        // item.
        String text = "";
        if (moveLayout != null) {
            text = moveLayout.getDragEntity().text;
        }
        // On confirm, the entity text is updated and the item is re-rendered. With no item, a new
        // text item is added.
        new DragTextEditPopup(this, text, inputText -> {
            if (moveLayout != null) {
                DragEntity entity = moveLayout.getDragEntity();
                entity.text = inputText;
                entity.isCheck = true;
                mDragView.changeText(entity, moveLayout);
                isContentChange = true;

                // The new width is only known after the next layout, so the bounds check waits for
                // it and then removes its own listener.
                moveLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        moveLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int parentWidth = mDragView.getWidth();

                        int width = moveLayout.getWidth();

                        Timber.e("重新设置宽：%1$s", width);

                        // Computes the right edge of the item and whether it passes the parent
                        // width minus marginValue.
                        int l = moveLayout.getLeft() - moveLayout.getPaddingLeft();
                        int r = l + width;
                        if (width > 0) {
                            if (r > parentWidth - moveLayout.marginValue) {
                                int mr = l + moveLayout.getWidth();
                                if (mr > parentWidth - moveLayout.marginValue) {
                                    // d is the overflow past the limit. With parentWidth 1000,
                                    // marginValue 10, left 900 and width 200, the right edge is
                                    // 1100, d is 110 and the new left margin is 790.
                                    int d = mr - (parentWidth - moveLayout.marginValue);
                                    // The position is held as margins, which saveText reads back
                                    // through getLeft and getTop.
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
                                    params.leftMargin = moveLayout.getLeft() - d;
                                    params.topMargin = moveLayout.getTop() - moveLayout.getPaddingTop();
                                    moveLayout.setLayoutParams(params);
                                }
                            }
                        }

                        // Reattaches the updated entity after any shift.
                        moveLayout.setDragEntity(entity);
                    }
                });
            } else {
                addText(inputText, 0);
            }
        }).show(getRootView());
    }

    /**
     * 获取字体列表信息
     */
    private void getTemplateTypefaceData() {
        // Requests the font list with the language code "zh" and hands the entries to
        // mTypefaceAdapter.
        requestHttpData("1",
                getProvider(TemplateServiceProvider.class).getTemplateTypefaceData("zh"),
                new BaseResultObserver<TemplateEditTypefaceEntity>() {

                    @Override
                    protected void onRequestComplete(TemplateEditTypefaceEntity response) {
                        if (response != null && response.isReqSuccess() && response.data != null) {
                            List<TemplateEditTypefaceEntity.FontListEntity> list = response.data.getList();
                            mTypefaceAdapter.setNewList(list);

                            // Only the last font in the list is downloaded ahead of time, and only
                            // if its file is not cached yet.
                            if (list.size() > 0) {
                                TemplateEditTypefaceEntity.FontListEntity item = list.get(list.size() - 1);
                                File file = FileUtils.getFontCachePath(TemplateEditActivity.this, item.fontName);
                                if (!file.exists()) {
                                    mTypefaceAdapter.downloadFont(item);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Temporary mode exits at once, with no unsaved-changes prompt.
        if (isTemporary){
            super.onBackPressed();
            return;
        }
        // A selected item is first deselected and the insert panel restored. Then the same press
        // goes on to the change check.
        if (mCurrentMoveLayout != null) {
            mDragView.allRemoveCheck();
            mTvStepName.setText(R.string.insert);
            hideOperateView();
            mLayoutInsert.setVisibility(View.VISIBLE);
            mCurrentMoveLayout = null;
            if (mDragDeletePopup != null) {
                mDragDeletePopup.dismiss();
                mDragDeletePopup = null;
            }
        }
        // After any edit, a confirm dialog asks before leaving. Without edits the screen closes
        // directly.
        if (isContentChange) {
            backTip();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * 返回提示
     */
    private void backTip() {
        // Each setDialogLeftBtn and setDialogRightBtn pair sets the button text and then its
        // listener. Only the right button finishes the screen.
        new CommonDialog(this)
                .setDialogMessage(getString(R.string.str_template_come_back))
                .setDialogLeftBtn(getString(R.string.str_not_yet))
                .setDialogLeftBtn(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        commonDialog.dismiss();
                    }
                })
                .setDialogRightBtn(getString(R.string.str_exit))
                .setDialogRightBtn(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        commonDialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void finish() {
        // Dismisses the popup on every exit path, including backTip, saveText and the change
        // event.
        if (mDragDeletePopup != null) {
            mDragDeletePopup.dismiss();
            mDragDeletePopup = null;
        }
        super.finish();
    }

    /****************** 保存过程 *******************/

    /**
     * 保存预览图图片
     */
    private void savePreviewImage() {

        // The load dialog opened here has to be closed at the end of every branch of the chain,
        // either in saveText or in an upload or load failure callback.
        showLoadDialog();
        // With no visible background and no item, the plain container is captured. Otherwise the
        // canvas with its content is captured.
        if (mIvBackground.getVisibility() != View.VISIBLE && mDragView.getChildCount() <= 0) {


            // Lays the view out at the origin with its measured size, then reads its drawing cache
            // and writes it to a file.
            mLayoutCenterBg.layout(0, 0, mLayoutCenterBg.getMeasuredWidth(), mLayoutCenterBg.getMeasuredHeight());
            mLayoutCenterBg.buildDrawingCache();
            Bitmap bitmap1 = mLayoutCenterBg.getDrawingCache();
            previewFilePath = BitmapUtils.saveBitmap(getApplicationContext(), bitmap1).getAbsolutePath();
        } else {

            mLayoutCenter.layout(0, 0, mLayoutCenter.getMeasuredWidth(), mLayoutCenter.getMeasuredHeight());
            mLayoutCenter.buildDrawingCache();
            Bitmap bitmap1 = mLayoutCenter.getDrawingCache();
            previewFilePath = BitmapUtils.saveBitmap(getApplicationContext(), bitmap1).getAbsolutePath();
        }

        // In temporary mode the preview is uploaded. On success the local file is deleted and the
        // JSON starts with a type 1 entry holding the preview URL. On failure the chain stops.
        if (isTemporary) {
            uploadLogoImageView(previewFilePath, new FileCallBack() {
                @Override
                public void call(String url) {
                    if (!TextUtils.isEmpty(url)) {
                        FileUtils.deleteSingleFile(new File(previewFilePath));
                        mTemplateJSON = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", 1);
                        jsonObject.put("previewImage", url);
                        mTemplateJSON.add(jsonObject);

                        saveBgImage();
                    } else {
                        dismissLoadDialog();
                    }
                }
            });
        } else {

            // In non-temporary mode the JSON starts empty and the preview file path goes to
            // TemplateSaveActivity.
            mTemplateJSON = new JSONArray();
            saveBgImage();
        }


    }

    /**
     * 保存背景图片
     */
    private void saveBgImage() {
        // A known template or remote background path needs no file, so the chain moves straight on
        // to the logo.
        if (!TextUtils.isEmpty(mBackgroundImagePath)) {
            saveLogoImage();
        } else {
            // With no background picked, a solid Color.RED bitmap of mWidth × mHeight is created
            // and saved as the background file.
            if (TextUtils.isEmpty(mBackgroundFilePath)) {
                Bitmap backgroundBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                backgroundBitmap.eraseColor(Color.RED);
                Canvas canvas = new Canvas(backgroundBitmap);
                Paint paint = new Paint();
                paint.setColor(Color.RED);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0f, 0f, mWidth, mHeight, paint);
                mBackgroundFilePath = BitmapUtils.saveBitmap(getApplicationContext(), backgroundBitmap).getAbsolutePath();
            }
            // In temporary mode the background file is uploaded and its URL stored as the path for
            // the local record. Otherwise the file path goes on to TemplateSaveActivity.
            if (isTemporary) {
                uploadBackgroundImage(mBackgroundFilePath, new FileCallBack() {
                    @Override
                    public void call(String url) {
                        if (!TextUtils.isEmpty(url)) {
                            mBackgroundImagePath = url;
                            saveLogoImage();
                        } else {
                            dismissLoadDialog();
                        }
                    }
                });
            } else {
                saveLogoImage();
            }
        }
    }

    /**
     * 保存logo图片
     */
    protected void saveLogoImage() {
        // In temporary mode a logo entry is written only when a remote logo path exists, via
        // loadImgView. Without one the chain goes straight to the texts.
        if (isTemporary) {
            if (!TextUtils.isEmpty(mLogoImagePath)) {
                loadImgView();
            } else {
                saveText();
            }
        } else {
            // In non-temporary mode the logo entry carries position and size but no url. Size is
            // truncated and then increased by 1, so 113 px at scale 0.5625 gives 200.88, then 200,
            // then 201.
            MoveLayout moveLayout = mDragView.getLogoView();
            if (moveLayout != null) {
                ImageView imageView = moveLayout.getLogoView();
                int imageWidth = imageView.getWidth();
                int imageHeight = imageView.getHeight();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("x", (int) (moveLayout.getLeft() / mPointScale));
                jsonObject.put("y", (int) (moveLayout.getTop() / mPointScale));
                jsonObject.put("type", 2);
                jsonObject.put("w", (int) (imageWidth / mPointScale) + 1);
                jsonObject.put("h", (int) (imageHeight / mPointScale) + 1);
                mTemplateJSON.add(jsonObject);
            }

            saveText();
        }
    }

    /**
     * 获取本地图片数据
     */
    private void loadImgView() {
        // The remote logo is reloaded only to get its size. saveText runs after it whether or not
        // a logo item exists.
        GlideApp.with(this)
                .asBitmap()
                .load(SaveData.getTemplateIconPath(mLogoImagePath))
                .apply(new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        MoveLayout moveLayout = mDragView.getLogoView();
                        if (moveLayout != null) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            // Without a local file the saved size comes from the view instead of
                            // the bitmap, rounded. For example, 113 px at 0.5625 gives 200.88 +
                            // 0.5, which becomes 201.
                            if (TextUtils.isEmpty(mLogoFilePath)) {
                                ImageView imageView = moveLayout.getLogoView();
                                int imageWidth = imageView.getWidth();
                                int imageHeight = imageView.getHeight();
                                width = (int) (imageWidth / mPointScale + 0.5);
                                height = (int) (imageHeight / mPointScale + 0.5);
                            }
                            JSONObject jsonObject = new JSONObject();
                            // Positions here are rounded with +0.5, while saveText truncates.
                            jsonObject.put("x", (int) (moveLayout.getLeft() / mPointScale + 0.5));
                            jsonObject.put("y", (int) (moveLayout.getTop() / mPointScale + 0.5));
                            jsonObject.put("type", 2);
                            jsonObject.put("w", width);
                            jsonObject.put("h", height);
                            jsonObject.put("url", mLogoImagePath);
                            mTemplateJSON.add(jsonObject);
                        }
                        saveText();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // If the load fails, the dialog closes and no save happens.
                        dismissLoadDialog();
                    }
                });
    }

    /**
     * 字体数据保存
     */
    private void saveText() {
        int childCount = mDragView.getChildCount();
        // Text items are written in child order. Logo items were already handled earlier in the
        // chain.
        for (int i = 0; i < childCount; i++) {
            MoveLayout mMoveLayout = (MoveLayout) mDragView.getChildAt(i);
            DragEntity dragEntity = mMoveLayout.getDragEntity();
            if (dragEntity.type == 3) {
                JSONObject jsonObject = new JSONObject();
                int x = (int) (mMoveLayout.getLeft() / mPointScale);
                // Negative positions, from items dragged past the top or left edge, are stored as
                // 0.
                if (x < 0) {
                    x = 0;
                }
                jsonObject.put("x", x);
                int y = (int) (mMoveLayout.getTop() / mPointScale);
                if (y < 0) {
                    y = 0;
                }
                jsonObject.put("y", y);
                jsonObject.put("type", 0);
                // Restores the stored font size as three times sizeValue, so 24 becomes 72.
                jsonObject.put("fontSize", (int) (dragEntity.sizeValue * 3));
                jsonObject.put("text", dragEntity.text);
                jsonObject.put("area", dragEntity.alignIndex);
                //字体类型：斜体优先，其次粗体，否则为普通字体
                if (dragEntity.italicsIndex == 1) {
                    // replace changes every dot in the name, so a name with one dot, such as
                    // Song.ttf, becomes Song-I.ttf.
                    jsonObject.put("font", dragEntity.typefaceName.replace(".", "-I."));
                } else if (dragEntity.thicknessIndex == 1) {
                    jsonObject.put("font", dragEntity.typefaceName.replace(".", "-B."));
                } else {
                    jsonObject.put("font", dragEntity.typefaceName);
                }
                jsonObject.put("textColor", dragEntity.colorIndex);
                mTemplateJSON.add(jsonObject);
            }
        }
        // The dialog closes before the record is written or the next screen opens.
        dismissLoadDialog();
        String json = JSON.toJSONString(mTemplateJSON);
        if (isTemporary) {
            // The existing record is looked up by mac, user id, template id and meeting id. It is
            // updated if found and inserted otherwise, with the same fields set in both cases.
            TemporaryTemplateDao dao = MyRoomDataBase.getInstance(this).temporaryTemplateDao();
            temporaryTemplate = dao.findById(mac, SaveData.getUserID(), templateId,meetingId);
            if (temporaryTemplate != null) {
                temporaryTemplate.setBlocks(json);
                // mEntity supplies the name and screen type, so it has to have been built during
                // loading.
                temporaryTemplate.setName(mEntity.name);
                temporaryTemplate.setScreenType(mEntity.screenType);
                temporaryTemplate.setCreateTime(System.currentTimeMillis());
                temporaryTemplate.setUserId(SaveData.getUserID());
                temporaryTemplate.setTemplateId(templateId);
                temporaryTemplate.setPath(mBackgroundImagePath);
                temporaryTemplate.setMac(mac);
                temporaryTemplate.setMeetingId(meetingId);
                dao.update(temporaryTemplate);
            } else {
                temporaryTemplate = new TemporaryTemplate();
                temporaryTemplate.setBlocks(json);
                temporaryTemplate.setName(mEntity.name);
                temporaryTemplate.setScreenType(mEntity.screenType);
                temporaryTemplate.setCreateTime(System.currentTimeMillis());
                temporaryTemplate.setUserId(SaveData.getUserID());
                temporaryTemplate.setTemplateId(templateId);
                temporaryTemplate.setPath(mBackgroundImagePath);
                temporaryTemplate.setMac(mac);
                temporaryTemplate.setMeetingId(meetingId);
                dao.insertAll(temporaryTemplate);
            }
            // An EventBusBean with code 17 is posted after the record is written, and then the
            // editor closes.
            EventBusBean bean = new EventBusBean();
            bean.code = 17;
            EventBus.getDefault().post(bean);
            finish();
        } else {
            // Empty id and name are passed when no mEntity exists, as for a new template. This
            // screen stays open, and onTemplateChangeSuccess closes it.
            String id = "";
            String name = "";
            if (mEntity != null) {
                id = mEntity.id;
                name = mEntity.name;
            }
            TemplateSaveActivity.start(this, screenType, mWidth, mHeight,
                    mBackgroundImagePath, json, nameNumber, id, name,
                    mBackgroundFilePath, mLogoImagePath, mLogoFilePath,previewFilePath);
        }
    }

    @Override
    public Context getContexts() {
        return this;
    }


    @Override
    public void showMsg(String msg) {
        // Posted to the UI thread because the presenter may call this from another thread.
        runOnUiThread(() -> ToastUtils.makeText(msg));

    }

    @Override
    public void getMeetingTemplateTypeSuccess(List<TemplateTypeBean> list) {
        // The first bean whose screen type matches sets the template size. With no match mWidth
        // and mHeight stay 0.
        for (TemplateTypeBean templateTypeBean : list) {
            if (screenType.equals(templateTypeBean.getScreenType())) {
                mWidth = templateTypeBean.getWidth();
                mHeight = templateTypeBean.getHeight();
                break;
            }
        }
        // The blocks extra is null when start was given empty blocks.
        blocks = getIntent().getStringExtra("blocks");
        // A temporary template with an id but no blocks is fetched by id, and TemplateLoadListener
        // continues from there.
        if (isTemporary && !TextUtils.isEmpty(templateId) && TextUtils.isEmpty(blocks)) {
            getTemplateById(templateId);
        } else {
            // Otherwise the canvas is scaled now. With an entity, its background is shown and the
            // font check leads to checkFontSuccess and then the content build.
            setLayoutSize();

            if (templateEntity != null) {
                mEntity = new TemplateListEntity();
                mEntity.path = templateEntity.path;
                mEntity.blocks = blocks;
                mEntity.name = templateEntity.name;
                mEntity.id = templateId;
                mEntity.screenType = templateEntity.screenType;
                setBgImageData(mEntity);
                templatePresenter.checkFont(blocks);
            }


        }


    }

    private void getTemplateById(String id) {
        // Fetched on an IO thread and observed on the main thread. judgeListData checks the list
        // response before TemplateLoadListener receives it with a progress dialog.
        requestHttpData((Object tag) -> {

            ApiController.getService().getTemplateListData(id)
                    .compose(RxSchedulers.io_main())
                    .flatMap(ApiController.judgeListData())
                    .subscribe(new ProgressObserver<>(this, new TemplateLoadListener(this, id)));

        });


    }

    @Override
    public void checkFontSuccess(List<String> fonts) {
        // A non-empty list starts sequential downloads at fontIndex. An empty list builds the
        // content at once.
        if (fonts.size() > 0) {
            lists = fonts;
            downloadFont(fonts.get(fontIndex));
        } else {
            setContentData();
        }
    }

    /**
     * Index into lists for the sequential font downloads. It is only incremented.
     */
    private int fontIndex;

    private List<String> lists = new ArrayList<>();
    /**
     * The most recent download call, cancelled in onDestroy.
     */
    private Call mCall;
    private int[] numbers = {R.string.one, R.string.two, R.string.three, R.string.four, R.string.five,
            R.string.six, R.string.seven, R.string.eight, R.string.nine, R.string.ten,};

    public void downloadFont(String fontName) {

        // count is reset so each base font starts a new plain, bold, italic sequence.
        count = 1;
        // The result flag is not checked: a failed font still moves on to the next one.
        doDownloadFont(fontName, (success) -> {
            fontIndex++;
            if (fontIndex < lists.size()) {
                downloadFont(lists.get(fontIndex));
            } else {
                // After the last font the canvas is cleared, so setContentData builds the items
                // from scratch and does not duplicate any.
                mDragView.removeAllViews();
                setContentData();
            }
        });
    }

    private int count = 0; //1 加载普通 2 加载粗体 3 加载斜体 4 结束

    public void doDownloadFont(String fontName, CallBack callBack) {


        // All three files of a sequence go into the shared font cache folder.
        File folder = FileUtils.getFontCachePath(this);

        // The file name is appended to the base URL under file/fonts/zh/.
        String url = UrlConstants.getBaseUrl() + "file/fonts/zh/" + fontName;
        Timber.e("下载地址：" + url);

        // Each file gets its own non-cancelable progress dialog, dismissed when that download
        // ends.
        FontDownloadDialog mProgressDialog = new FontDownloadDialog(this);
        String finalFontName = fontName;

        mCall = DownloadUtils.getInstance().download(url, folder.getAbsolutePath(), fontName,
                new DownloadUtils.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        runOnUiThread(() -> {
                            mProgressDialog.dismiss();
                            // A successful plain download starts the bold file, for example A.ttf
                            // then A-B.ttf. Bold success starts the italic file by swapping the
                            // marker, A-I.ttf. Italic success ends the sequence with true.
                            if (count == 1) {
                                //加粗
                                String nextFontName = finalFontName.replace(".", "-B.");
                                doDownloadFont(nextFontName, callBack);
                                count = 2;
                            } else if (count == 2) {
                                //斜体
                                String nextFontName = finalFontName.replace("-B", "-I");
                                doDownloadFont(nextFontName, callBack);
                                count = 3;
                            } else if (count == 3) {
                                //次数变更,判断是否结束了
                                count = 4;
                                callBack.call(true);
                            }
                        });
                    }

                    @Override
                    public void onDownloadProgress(int currentProgress) {
                        runOnUiThread(() -> mProgressDialog.setProgress(String.valueOf(currentProgress) + "%"));
                    }

                    @Override
                    public void onDownloadFailed() {

                        runOnUiThread(() -> {
                            mProgressDialog.dismiss();
                            // A failed plain file ends the sequence with false and a toast. A
                            // failed bold file still tries italic, and a failed italic file ends
                            // with true.
                            if (count == 1) {
                                callBack.call(false);
                                ToastUtils.makeText(getString(R.string.download_error));
                            } else if (count == 2) {
                                //斜体
                                String nextFontName = finalFontName.replace("-B", "-I");
                                doDownloadFont(nextFontName, callBack);
                                count = 3;
                            } else if (count == 3) {
                                count = 4;
                                callBack.call(true);
                            }

                        });
                    }
                });

        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // The dialog label shows the style suffixes as the bold and italic strings.
        String typeface = fontName;
        if (typeface.contains("-B")) {
            typeface = typeface.replace("-B", getString(R.string.bold));
        }
        if (typeface.contains("-I")) {
            typeface = typeface.replace("-I", getString(R.string.str_italicized));
        }

        mProgressDialog.setFontName2(typeface);
        mProgressDialog.isClose(false);
        mProgressDialog.show();

        mProgressDialog.setProgress("0%");
    }

    /**
     * Built from the intent. Its path, name and screen type seed mEntity when present.
     */
    TemplateEntity templateEntity;
    /**
     * The TemplateView download callback is not used here and does nothing.
     */
    @Override
    public void onDownload(String url, int imageWidth, File filePath) {

    }
}
