/*
 * Lets the user manage and refresh one meeting's Bluetooth cards. It lists the meeting's cards,
 * previews the template filled with one card's texts, and starts refreshes either over Bluetooth
 * through RefreshDeviceService or as a single server call in AP mode. The caller's data arrives
 * through the static sDataBundle written by start. initData uses it to create the meeting
 * (addMeeting), save it (updateMeeting, then updateDevices) or simply open it. Cards are added
 * from the device chooser or from an NFC tag (processIntent, bindDeviceToUser, requestDeviceBind),
 * and after each server change the rows are reloaded with getMeetingCards. The preview is built in
 * onGlobalLayout, which scales template coordinates, waits for missing fonts, and then draws the
 * blocks.
 */
package com.pelvarex.card.app.ui.meeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.base.BaseMultiSelectAdapter;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.blutooth.SendData4;
import com.pelvarex.card.app.blutooth.utils.LogUtils;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.dialog.CommonDialog;
import com.pelvarex.card.app.dialog.DeviceRefreshDialog;
import com.pelvarex.card.app.dialog.FontDownloadDialog;
import com.pelvarex.card.app.entity.EventBusBean;
import com.pelvarex.card.app.lifecycle.RequireObserver;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.RxSchedulers;
import com.pelvarex.card.app.network.bean.AddMeetingCardsResp;
import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.network.observer.ProgressObserver;
import com.pelvarex.card.app.network.request.Ap;
import com.pelvarex.card.app.network.request.MeetingCardAdd;
import com.pelvarex.card.app.network.request.MeetingCardDelete;
import com.pelvarex.card.app.service.RefreshDeviceService;
import com.pelvarex.card.app.touch.GamItemTouchCallback;
import com.pelvarex.card.app.touch.ItemTouchStatus;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.pelvarex.card.app.ui.device.entity.BindDeviceParams;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.ItemTemplateEntity;
import com.pelvarex.card.app.ui.meeting.entity.MeetingCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.MeetingEntity;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.ui.meeting.mvp.TemplatePresenter;
import com.pelvarex.card.app.ui.meeting.mvp.TemplateView;
import com.pelvarex.card.app.utils.AppDeviceTools;
import com.pelvarex.card.app.utils.DateTimeUtils;
import com.pelvarex.card.app.utils.DownloadUtils;
import com.pelvarex.card.app.utils.HexUtils;
import com.pelvarex.card.app.utils.StringUtil;
import com.pelvarex.card.app.utils.nfc.NfcUtils;
import com.pelvarex.card.app.weight.DragImageView;
import com.pelvarex.card.app.weight.DragTextView;
import com.pelvarex.card.app.weight.drag.DragEntity;
import com.pelvarex.card.app.weight.drag.DragListener;
import com.pelvarex.card.app.weight.drag.DragView;
import com.pelvarex.card.app.weight.drag.MoveLayout;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.imageloader.okhttp.GlideApp;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.net.UrlConstants;
import com.obtalio.tbcommon.utils.BitmapUtils;
import com.obtalio.tbcommon.utils.FileUtils;
import com.obtalio.tbcommon.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import timber.log.Timber;

/**
 * 刷新设备
 */
public class DeviceRefreshActivity2 extends MyBaseActivity implements DragListener, ViewTreeObserver.OnGlobalLayoutListener
        , TemplateView {
    /**
     * Log tag used by the Log and LogUtils calls in this class.
     */
    static String TAG = "Refresh";

    /**
     * Result text colors, one for good outcomes and one for bad ones. They are static because the
     * static adapter class reads them when binding rows, and initView resolves them from the
     * application context.
     */
    private static int mColorPositive;
    private static int mColorNegative;

    /**
     * Request codes: CODE_CHOOSE_TEMPLATE for ChooseTemplateActivity, and CODE_CHOOSE_DEVICE both
     * for this screen's own launch in start and for ChooseDeviceActivity1. onActivityResult also
     * handles 111, the code passed to EditInfoGroupActivity.
     */
    private static final int CODE_CHOOSE_TEMPLATE = 12341;
    private static final int CODE_CHOOSE_DEVICE = 12345;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mCheckImg)
    ImageView mCheckImg;
    @BindView(R.id.mRadioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.edit_template)
    FrameLayout mFrameLayout;
    @BindView(R.id.mIvBackground)
    ImageView mIvBackground;
    @BindView(R.id.mDragView)
    DragView mDragView;
    /**
     * Template size in the template's own units, copied in organizeData. onGlobalLayout divides
     * the frame width by mWidth to get mPointScale.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Measured DragView width, sent as templateWidth in the Bluetooth refresh request.
     */
    private int mLocalWidth;

    /**
     * Converts template coordinates to screen pixels, computed as frame width divided by mWidth.
     * Every x, y, w, h and font size read from the blocks is multiplied by it. It stays 1 until
     * onGlobalLayout has run.
     */
    private float mPointScale = 1f;
    /**
     * Background path of the template shown in the preview. It is drawn only after the font check
     * finishes, in checkFontSuccess or at the end of downloadFont.
     */
    private String imgPath;
    /**
     * Index in lists of the next font to download. downloadFont advances it and nothing resets it,
     * so a second font check continues from the old index.
     */
    private int fontIndex;
    /**
     * Missing font names reported by checkFontSuccess. They are downloaded one after another.
     */
    private List<String> lists;

    /**
     * Bluetooth refresh progress dialog. It is created in initData or onReceive and updated from
     * RefreshResponse events.
     */
    DeviceRefreshDialog mProgressDialog;
    /**
     * The last refresh request posted to EventBus. It is kept so the dialog's manual close can
     * post the same object again with active set to false.
     */
    private RefreshDeviceService.RefreshRequest mInitRefreshRequest;

    /**
     * Absolute path of the background bitmap saved by setBgImageData. doRefreshDevice sends it, so
     * it holds whatever the most recently finished load wrote.
     */
    private String mTemplateBackground;
    /**
     * Logo bitmap cached after the first load. It is reused for every later logo block and sent
     * with the refresh request. It is reset to null when a new template is chosen, so the next
     * render loads it again.
     */
    private Bitmap logo;
    /**
     * Makes initNfc construct NfcUtils only once, even though initData and several load callbacks
     * call it.
     */
    private boolean hasInitNfc;

    /**
     * Supplies the context that the TemplateView contract asks for, used by TemplatePresenter.
     */
    @Override
    public Context getContexts() {
        return DeviceRefreshActivity2.this;
    }

    /**
     * Checks which fonts a block JSON needs. It answers through checkFontSuccess and showMsg and
     * is released with destory in onDestroy.
     */
    private TemplatePresenter presenter;

    /**
     * Passes the service binder to a callback once bindService connects. doRefreshDevice uses that
     * moment to build and post the refresh request. Disconnection does nothing.
     */
    private static class RefreshServiceConnection implements ServiceConnection {
        private SimpleCallback callback;

        public RefreshServiceConnection(SimpleCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //绑定成功
            if (callback != null) {
                callback.callback(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Row adapter for the meeting's cards, with multi-selection from BaseMultiSelectAdapter. Each
     * row shows the name, short MAC, last refresh result and time, and up to three of the card's
     * texts labelled with the template's text hints.
     */
    public static class DeviceRefreshAdapter extends BaseMultiSelectAdapter<DeviceCardEntity> implements
            ItemTouchStatus {

        private Context mContext;
        /**
         * Labels for the text slots. It is a copy of the list handed in, so later changes to the
         * caller's list reach the adapter only through setTitleList.
         */
        private List<String> itemTitleList;

        public DeviceRefreshAdapter(Context context, List<String> list) {
            super(R.layout.item_device_refresh);
            this.mContext = context;
            this.itemTitleList = new ArrayList<>(list);
        }

        public void setTitleList(List<String> list) {
            this.itemTitleList = new ArrayList<>(list);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeviceCardEntity item) {
            // The row icon follows the adapter's selection set. A selection change therefore shows
            // only after the row is bound again.
            if (isSelected(helper.getLayoutPosition())) {
                helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_press);
            } else {
                helper.setImageResource(R.id.mCheckImg, R.mipmap.ic_check_normal);
            }

            //根据模板屏幕类型
            String screenType = item.templateEntity.screenType;
            // Requires item.templateEntity and its screenType to be set. BLE_97 and BLE_122 share
            // one icon, and every other screen type gets icon_sb2.
            if (screenType.equals("BLE_97")) {
                helper.setBackgroundResource(R.id.mTvTemplateImg, R.mipmap.icon_sb);
            } else if (screenType.equals("BLE_122")) {
                helper.setBackgroundResource(R.id.mTvTemplateImg, R.mipmap.icon_sb);
            } else {
                helper.setBackgroundResource(R.id.mTvTemplateImg, R.mipmap.icon_sb2);
            }
            // Unnamed cards show the app name followed by their 1-based row. For example, the
            // third row shows the app name followed by 3.
            helper.setText(R.id.mTvName, TextUtils.isEmpty(item.name) ? mContext.getString(R.string.app_name) +
                    (helper.getLayoutPosition() + 1) : item.name);


            helper.setText(R.id.mTvMacAddress, "MAC: " + item.getSimpleMac());

            // An empty status hides both result and time. Otherwise the three ok- strings show
            // their side message in the positive color, and the ng- string and cancel show in the
            // negative color. Any other status hides the result.
            if (TextUtils.isEmpty(item.status)) {
                helper.getView(R.id.textUpdateTime).setVisibility(View.GONE);
                helper.getView(R.id.textRefreshResult).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.textRefreshResult).setVisibility(View.VISIBLE);
                switch (item.status) {
                    case "ok-ab":
                        ((TextView) helper.getView(R.id.textRefreshResult)).setTextColor(mColorPositive);
                        helper.getView(R.id.textRefreshResult).setVisibility(View.VISIBLE);
                        helper.setText(R.id.textRefreshResult, mContext.getString(R.string.refresh_ab));
                        break;
                    case "ok-a":
                        ((TextView) helper.getView(R.id.textRefreshResult)).setTextColor(mColorPositive);
                        helper.getView(R.id.textRefreshResult).setVisibility(View.VISIBLE);
                        helper.setText(R.id.textRefreshResult, mContext.getString(R.string.refresh_a));
                        break;
                    case "ok-b":
                        ((TextView) helper.getView(R.id.textRefreshResult)).setTextColor(mColorPositive);
                        helper.getView(R.id.textRefreshResult).setVisibility(View.VISIBLE);
                        helper.setText(R.id.textRefreshResult, mContext.getString(R.string.refresh_b));
                        break;
                    case "ng-未连接到设备":
                        ((TextView) helper.getView(R.id.textRefreshResult)).setTextColor(mColorNegative);
                        helper.getView(R.id.textRefreshResult).setVisibility(View.VISIBLE);
                        helper.setText(R.id.textRefreshResult, mContext.getString(R.string.refresh_failed));
                        break;
                    case "cancel":
                        ((TextView) helper.getView(R.id.textRefreshResult)).setTextColor(mColorNegative);
                        helper.getView(R.id.textRefreshResult).setVisibility(View.VISIBLE);
                        helper.setText(R.id.textRefreshResult, mContext.getString(R.string.refresh_cancel));
                        break;
                    default:
                        ((TextView) helper.getView(R.id.textRefreshResult)).setTextColor(mColorNegative);
                        helper.getView(R.id.textRefreshResult).setVisibility(View.GONE);
                        helper.setText(R.id.textRefreshResult, "");
                }
                // The time appears only beside a visible result and only when updateTime is set.
                // It is formatted as yyyy-MM-dd HH:mm:ss.
                if (helper.getView(R.id.textRefreshResult).getVisibility() == View.GONE) {
                    helper.getView(R.id.textUpdateTime).setVisibility(View.GONE);
                } else {
                    if (item.updateTime == null) {
                        helper.getView(R.id.textUpdateTime).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.textUpdateTime).setVisibility(View.VISIBLE);
                        ((TextView) helper.getView(R.id.textUpdateTime)).setText(DateTimeUtils.getDate1(item.updateTime, "yyyy-MM-dd HH:mm:ss"));
                    }
                }
            }


            // Builds the row's text list with the same pairing as convertData: the k-th text block
            // (type 0) takes stringBlocks entry k, counting from 1, because entry 0 is skipped.
            // Example: blocks [text, logo, text] with stringBlocks ["", "Ann", "Sales"] give items
            // [Ann, Sales]. A missing entry or the string "null" becomes "".
            LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.mRecyclerView_list);
            List<String> items = new ArrayList<>();
            // When getStrs returns null, or the template has no blocks, items stays empty and the
            // row shows no texts.
            String[] split = StringUtil.getStrs(item.stringBlocks);
            if (split != null) {
                Type type = new TypeToken<List<ItemTemplateEntity>>() {
                }.getType();
                List<ItemTemplateEntity> itemTemplateEntities = new Gson().fromJson(item.templateEntity.blocks, type);
                if (itemTemplateEntities != null && itemTemplateEntities.size() > 0) {
                    List<Integer> textViewPosition = new ArrayList<>();
                    for (int i = 0; i < itemTemplateEntities.size(); i++) {
                        ItemTemplateEntity itemTemplateEntity = itemTemplateEntities.get(i);
                        if (itemTemplateEntity.getType() == 0) {
                            textViewPosition.add(i);
                        }
                    }
                    for (int i = 0, j = 0; i < itemTemplateEntities.size() && j < textViewPosition.size(); i++) {
                        if (i == textViewPosition.get(j)) {
                            j++;
                            String text = "";
                            if (j < split.length) {
                                text = split[j];
                            }
                            if (TextUtils.isEmpty(text) || "null".equals(text)) {
                                text = "";
                            }
                            items.add(text);
                        }
                    }
                }
            }
            // Rows are recycled, so the info views of a previous card are removed before the new
            // ones are added.
            linearLayout.removeAllViews();
            addviews(linearLayout, items);

            // The "more" view appears when the card has more texts than the three rows addviews
            // draws.
            if (items.size() > 3) {
                helper.getView(R.id.mRecyclerView_list_more).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.mRecyclerView_list_more).setVisibility(View.GONE);
            }
        }

        /**
         * Adds one info view per text, at most three, each reading label:text. Labels cycle with i
         * % size, so with two labels the third row reuses the first. With no labels, a numbered
         * default string is used with i starting at 0.
         */
        private void addviews(LinearLayout linearLayout, List<String> items) {
            if (items.size() == 0) {
                return;
            }
            int i1;
            if (items.size() > 3) {
                i1 = 3;
            } else {
                i1 = items.size();
            }
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (int i = 0; i < i1; i++) {
                View view = inflater.inflate(R.layout.item_info, null);
                String title;
                if (itemTitleList != null && itemTitleList.size() > 0) {
                    title = itemTitleList.get(i % itemTitleList.size()) + ":" + items.get(i);
                } else {
                    title = mContext.getString(R.string.str_template_default_text, String.valueOf(i)) + ":" + items.get(i);
                }
                ((TextView) view.findViewById(R.id.mTvContent)).setText(title);
                linearLayout.addView(view);
            }
        }

        /**
         * Keeps the item and returns false. Rows are deleted only through the mTvDelete click
         * handled in setListener.
         */
        @Override
        public boolean onItemRemove(int pos) {
            return false;
        }

        @Override
        public void onSaveItemStatus(RecyclerView.ViewHolder viewHolder) {

        }
    }

    /**
     * Created in initData with the template hints. It holds the meeting's cards, their selection,
     * and the order used for positions everywhere in this class.
     */
    DeviceRefreshAdapter mAdapter;

    /**
     * Opens the screen for a result under CODE_CHOOSE_DEVICE. The data does not travel in the
     * intent but in the static sDataBundle, which initData, initActionBar, onGlobalLayout and the
     * getters read, so the screen must be opened through start. The context must be an Activity
     * because of the cast. "cards" is the meetingCards count (0 for null), "okCards" is the size
     * argument, and the cards are stored as Gson JSON.
     */
    public static void start(Context context, String name, int size, TemplateEntity templateEntity, String screenType,
                             List<DeviceCardEntity> meetingCards, @Nullable String meetingId, boolean isUpdate) {
        Intent intent = new Intent(context, DeviceRefreshActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("cards", meetingCards == null ? 0 : meetingCards.size());
        bundle.putInt("okCards", size);
        bundle.putSerializable("template", templateEntity);
        bundle.putString("screenType", screenType);
        bundle.putString("meetingCards", new Gson().toJson(meetingCards));
        if (meetingId != null) {
            bundle.putString("meetingId", meetingId);
        }
        bundle.putBoolean("isUpdate", isUpdate);
        DeviceRefreshActivity2.sDataBundle = bundle;
        ((Activity) context).startActivityForResult(intent, CODE_CHOOSE_DEVICE);
    }

    /**
     * Launch data shared through a static field. start writes it and onDestroy clears it.
     */
    private static Bundle sDataBundle;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Resolves the static result colors used by DeviceRefreshAdapter.convert.
        mColorPositive = ContextCompat.getColor(TApps.getInstance(), R.color.color63d0b1);
        mColorNegative = ContextCompat.getColor(TApps.getInstance(), R.color.colorff3333);
        initActionBar();

        @SuppressLint("RestrictedApi") LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        int dp = AppDeviceTools.dip2px(this, 70);
        GamItemTouchCallback itemTouchCallback = new GamItemTouchCallback(mAdapter, dp);
        ItemTouchHelper helper = new ItemTouchHelper(itemTouchCallback);
        helper.attachToRecyclerView(mRecyclerView);

        // The checked change needs no handler, because doRefreshDevice reads the checked button
        // when a refresh starts.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
        });

        // The preview needs the frame's measured width, so its layout waits for the first global
        // layout pass in onGlobalLayout.
        mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Wires the row buttons: preview, delete, edit and select. It needs mAdapter, which initData
     * creates just before calling this.
     */
    private void setListener() {
        mAdapter.addChildClickViewIds(R.id.mCheckImg, R.id.mBtnEdit, R.id.mTvDelete, R.id.template_preview);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                // Preview: fills a fresh parse of this card's template blocks with the card's
                // texts, then redraws the drag view and background. Any logo reuses the cached
                // bitmap.
                case R.id.template_preview:
                    DeviceCardEntity deviceEntity = mAdapter.getData().get(position);
                    Type type = new TypeToken<List<ItemTemplateEntity>>() {
                    }.getType();
                    List<ItemTemplateEntity> itemTemplateEntities =
                            new Gson().fromJson(deviceEntity.templateEntity.blocks, type);

                    String[] split = StringUtil.getStrs(mAdapter.getItem(position).stringBlocks);
                    convertData(itemTemplateEntities, split);
                    String json = new Gson().toJson(itemTemplateEntities);

                    mDragView.removeAllViews();
                    setContentData(json);
                    setBgImageData(deviceEntity.templateEntity.path);
                    break;
                case R.id.mTvDelete:
                    // Resets the swiped row's scroll offset. findViewByPosition returns null for a
                    // row that is not laid out, in which case requireNonNull throws.
                    Objects.requireNonNull(Objects.requireNonNull(mRecyclerView.getLayoutManager())
                            .findViewByPosition(position)).scrollTo(0, 0);
                    mUIController.showLoadDialog();
                    // Deletes only this card from the meeting on the server. The row at the
                    // position captured at click time is removed after the request succeeds.
                    List<String> ids = new ArrayList<>();
                    ids.add(mAdapter.getItem(position).id);

                    MeetingCardDelete convert = new MeetingCardDelete();
                    convert.card_ids = ids;
                    mUIController.showLoadDialog();
                    requestHttpData(request -> ApiController.getService().meetingCardDelete(TokenCache.getToken(), convert)
                            .compose(RxSchedulers.io_main())
                            .flatMap(ApiController.judgeData(String.class))
                            .subscribe(new CommonObserver<>(new ObserverOnNextListener<String>() {
                                @Override
                                public void onNext(String resultData) {
                                    showToast(getResources().getString(R.string.alert_success_str));
                                    mAdapter.removeAt(position);
                                    mUIController.dismissLoadDialog();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    new DeviceRefreshActivity2$3(DeviceRefreshActivity2.this, position).onError(e);
                                }
                            })));
                    break;
                // Edit: clears the selection and writes the filled block JSON into the card's
                // template so the editor opens with the card's current texts. The result comes
                // back under request code 111. Cards loaded from the server all point at
                // mTemplateEntity, so this write changes that shared template too.
                case R.id.mBtnEdit:
                    //清空选定状态
                    mAdapter.clearAllSelect();
                    mCheckImg.setImageResource(R.mipmap.ic_check_normal);

                    DeviceCardEntity entity = mAdapter.getData().get(position);
                    Type type1 = new TypeToken<List<ItemTemplateEntity>>() {
                    }.getType();
                    List<ItemTemplateEntity> itemTemplateEntities1 =
                            new Gson().fromJson(entity.templateEntity.blocks,
                                    type1);

                    String[] split1 = StringUtil.getStrs(mAdapter.getItem(position).stringBlocks);
                    convertData(itemTemplateEntities1, split1);

                    String entityJson = new Gson().toJson(itemTemplateEntities1);
                    entity.templateEntity.blocks = entityJson;
                    // Entry 0, the slot convertData skips, is handed to the editor on its own
                    // together with the 1-based row number.
                    String s = split1.length > 0 ? split1[0] : "";
                    EditInfoGroupActivity.start(this, mMeetingId, entity.templateEntity, entity.templateEntity.screenType,
                            mAdapter.getItem(position).getMac(), position + 1, s, 111, mTemplateTextHints);
                    break;
                // Toggles this row. The header check shows pressed only while the number of
                // selected positions equals the number of rows.
                case R.id.mCheckImg:
                    if (mAdapter.isSelected(position)) {
                        mAdapter.removeSelectPosition(position);
                    } else {
                        mAdapter.addSelectPosition(position);
                    }
                    //判断是否是全选
                    if (mAdapter.getMultiSelectPositions().size() == mAdapter.getData().size()) {
                        mCheckImg.setImageResource(R.mipmap.ic_check_press);
                    } else {
                        mCheckImg.setImageResource(R.mipmap.ic_check_normal);
                    }
                    break;
                default:
            }
        });
    }

    /**
     * Cards bound to the user's account. getUserAllCardRequest fills it and requestDeviceBind
     * extends it. bindDeviceToUser looks up NFC-read MACs here, and convertCard2Card receives it
     * when cards are added to the meeting.
     */
    List<DeviceCardEntity> mAllBondDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is added before super.onCreate and keeps the screen on for as long as this
        // window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(new RequireObserver(this));
        presenter = new TemplatePresenter(this);
    }

    /**
     * Step of the current font family download, read by doDownloadFont's callbacks: 1 regular, 2
     * bold, 3 italic, 4 done.
     */
    private int count = 0;

    /**
     * Sets up NFC and Bluetooth scanning, builds the adapter and rows from the launch bundle, and
     * sizes the preview frame. It then takes one of three paths: no meeting id creates the
     * meeting, an id with isUpdate saves the bundle's data to it, and otherwise only the account's
     * cards are loaded. Finally it wires the progress dialog's manual close.
     */
    @Override
    public void initData() {
        initNfc();

        SendData4.initBlueTooth(this);
        SendData4.initScanConfig();

        // The template comes from the launch bundle. A later template choice replaces
        // mTemplateEntity but not the bundle, which doRefreshDevice and initAddDeviceBtn still
        // read.
        mTemplateEntity = (TemplateEntity) sDataBundle.getSerializable("template");


        // One hint per text block, from StringUtil.getTextCount. The hints label the rows and go
        // to the editor.
        mTemplateTextHints.clear();
        mTemplateTextHints.addAll(StringUtil.getTextCount(mTemplateEntity.blocks));
        mAdapter = new DeviceRefreshAdapter(this, mTemplateTextHints);
        mRecyclerView.setAdapter(mAdapter);
        setListener();

        // Must follow the adapter creation, because organizeData calls mAdapter.setList.
        organizeData(mTemplateEntity);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mFrameLayout.getLayoutParams();

        // Gives the frame the template's aspect ratio, rounding to the nearest pixel by adding 0.5
        // before the int cast. Example: width 600 with a 296x128 template gives 600 / 296 * 128 =
        // 259.46, stored as 259.
        layoutParams.height = (int) (layoutParams.width / (mTemplateEntity.width + 0.f) * mTemplateEntity.height + 0.5f);

        mMeetingId = sDataBundle.getString("meetingId");
        // Without a meeting id the meeting is created. The preview image sent is the previewImage
        // of the first block that has one, or "" if none does.
        if (TextUtils.isEmpty(mMeetingId)) {
            JSONArray jsonArray = JSONArray.parseArray(mTemplateEntity.blocks);
            String previewImage = "";
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String str = jsonObject.getString("previewImage");
                if (str != null) {
                    previewImage = str;
                    break;
                }
            }
            addMeeting(getName(), getCards(), getOkCards(), mTemplateEntity.id, getScreenType(), previewImage);
        } else {
            // Update path: the account's cards are fetched first so mAllBondDevices is filled
            // before updateMeeting runs. The callback also runs after a request error, but not
            // when the server answers with a failed result.
            if (sDataBundle.getBoolean("isUpdate", false)) {
                JSONArray jsonArray = JSONArray.parseArray(mTemplateEntity.blocks);
                String previewImage = "";
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String str = jsonObject.getString("previewImage");
                    if (str != null) {
                        previewImage = str;
                        break;
                    }
                }
                String finalPreviewImage = previewImage;
                getUserAllCardRequest(new SimpleCallback() {
                    @Override
                    public void callback(Object data) {
                        updateMeeting(getName(), getCards(), getOkCards(), mTemplateEntity.id, getScreenType(), finalPreviewImage);
                    }
                });
            } else {
                // Plain open: shows the add button and fetches the account's cards if none are
                // cached. The initNfc call in the callback does nothing because initNfc already
                // ran at the top of this method.
                initAddDeviceBtn();
                if (mAllBondDevices == null || mAllBondDevices.size() == 0) {
                    getUserAllCardRequest(new SimpleCallback() {
                        @Override
                        public void callback(Object data) {
                            initNfc();
                        }
                    });
                }
            }
        }

        if (mProgressDialog == null) {
            mProgressDialog = new DeviceRefreshDialog(this);
        }
        // Manual close marks the stored request inactive and posts that same object on EventBus.
        // mInitRefreshRequest is set only once a Bluetooth refresh has started.
        mProgressDialog.setManualCloseListener(v -> {
            //手动关闭本次刷新
            mInitRefreshRequest.active = false;
            EventBus.getDefault().post(mInitRefreshRequest);
        });
    }

    /**
     * Handles refresh progress and results on the main thread. A complete response first shows the
     * response list, then replaces it with the meeting's cards reloaded from the server; if the
     * server list is empty, the response list stays. A partial response opens the dialog if it is
     * hidden and shows currentIndex of totalCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(RefreshDeviceService.RefreshResponse response) {
        runOnUiThread(() -> {
            //更新结果到列表
            if (response.isComplete) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mAdapter.setList(response.responseData);
                requestHttpData("2",
                        getProvider(MeetingServiceProvider.class).getMeetingCards(mMeetingId),
                        new BaseResultObserver<CommonEntity<List<MeetingCardEntity>>>() {
                            @Override
                            protected void onRequestComplete(CommonEntity<List<MeetingCardEntity>> response) {
                                if (response != null && response.isReqSuccess()) {
                                    if (response.data == null || response.data.isEmpty()) {
                                        return;
                                    }
                                    // Maps each server meeting card to a row. status fills both
                                    // status and refreshStatus, id is the meeting card id, and
                                    // every row shares the mTemplateEntity object.
                                    List<DeviceCardEntity> list = new ArrayList<>();
                                    for (MeetingCardEntity card : response.data) {
                                        DeviceCardEntity deviceCard = new DeviceCardEntity();
                                        deviceCard.stringBlocks = card.stringBlocks;
                                        deviceCard.mac = card.cardMac;
                                        deviceCard.status = card.status;
                                        deviceCard.name = card.cardName;
                                        deviceCard.refreshStatus = card.status;
                                        deviceCard.updateTime = card.updateTime;
                                        deviceCard.id = card.id;
                                        deviceCard.templateEntity = mTemplateEntity;
                                        list.add(deviceCard);
                                    }
                                    mAdapter.setList(list);
                                }
                            }
                        }, true);
            } else {
                //更新进度
                if (mProgressDialog == null) {
                    mProgressDialog = new DeviceRefreshDialog(this);
                }
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                mProgressDialog.setTotalCount(response.totalCount);
                mProgressDialog.setCurrentIndex(response.currentIndex);
            }
        });
    }

    /**
     * Shows the action bar's right-hand title and makes it open ChooseDeviceActivity1 with the
     * current rows. The choice comes back through ChooseDeviceActivity1.sOnActivityData under
     * CODE_CHOOSE_DEVICE.
     */
    private void initAddDeviceBtn() {
        View textView = createActionBar().getRootActionBarLayout().findViewById(R.id.textRightTitle);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(v -> {
            TemplateEntity bundleTemplate = (TemplateEntity) sDataBundle.getSerializable("template");
            List<DeviceCardEntity> currentMeetings = mAdapter.getData();
            ChooseDeviceActivity1.start(this, bundleTemplate.screenType, currentMeetings, CODE_CHOOSE_DEVICE);

        });
    }

    /**
     * Copies the template size and loads the cards passed to start, attaching the given template
     * to each. A null or empty Gson result is still passed to setList.
     */
    private void organizeData(TemplateEntity templateEntity) {
        mWidth = templateEntity.width;
        mHeight = templateEntity.height;
        String meetingCards = sDataBundle.getString("meetingCards");
        List<DeviceCardEntity> mMeetingDevices = new Gson().fromJson(meetingCards,
                new TypeToken<List<DeviceCardEntity>>() {
                }.getType());
        if (mMeetingDevices != null && mMeetingDevices.size() > 0) {
            for (DeviceCardEntity mMeetingDevice : mMeetingDevices) {
                mMeetingDevice.templateEntity = templateEntity;
            }
        }
        mAdapter.setList(mMeetingDevices);
    }

    @Override
    public void onGlobalLayout() {
        //防止重复回调
        mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Sizes the drag area to the frame width with the template's proportions. Example: a frame
        // 888 px wide and a 296x128 template give mPointScale 3.0 and an 888x384 area. The drag
        // view and the background share those layout params.
        mLocalWidth = mDragView.getWidth();
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mDragView.getLayoutParams();
        int width = mFrameLayout.getWidth();
        mPointScale = width * 1.0f / mWidth;
        int height = (int) (mPointScale * mHeight);
        layoutParams.width = width;
        layoutParams.height = height;
        mDragView.setLayoutParams(layoutParams);
        mIvBackground.setLayoutParams(layoutParams);

        mDragView.setDragSize(width, height);
        mDragView.removeAllViews();

        // Preview template: the first row's template if any rows exist, otherwise the bundle's.
        // Its blocks are filled with the first row's texts. With no rows, split is null and
        // convertData leaves the template's own texts.
        TemplateEntity templateEntity;
        List<DeviceCardEntity> currentMeetings = mAdapter.getData();
        if (currentMeetings.size() > 0) {
            templateEntity = currentMeetings.get(0).templateEntity;
        } else {
            templateEntity = (TemplateEntity) sDataBundle.getSerializable("template");
        }
        if (templateEntity != null) {
            mDragView.setTag(templateEntity.blocks);
            imgPath = templateEntity.path;
        }

        Type type = new TypeToken<List<ItemTemplateEntity>>() {
        }.getType();
        List<ItemTemplateEntity> itemTemplateEntities = new Gson().fromJson(templateEntity.blocks, type);
        String[] split = currentMeetings.size() > 0 ? StringUtil.getStrs(mAdapter.getItem(0).stringBlocks) : null;
        convertData(itemTemplateEntities, split);
        String json = new Gson().toJson(itemTemplateEntities);
        // Replaces the raw-blocks tag set above with the filled JSON. checkFontSuccess and
        // downloadFont later draw from this tag.
        mDragView.setTag(json);

        // Drawing is left to the presenter's answer. checkFontSuccess either draws at once or
        // after all missing fonts are downloaded, since setText applies only fonts already in the
        // cache.
        presenter.checkFont(json);
    }

    /**
     * Getters for values start put into the launch bundle. getCards and getOkCards fall back to 0.
     */
    private String getName() {
        return sDataBundle.getString("name");
    }

    private String getScreenType() {
        return sDataBundle.getString("screenType");
    }

    private int getCards() {
        return sDataBundle.getInt("cards", 0);
    }

    private int getOkCards() {
        return sDataBundle.getInt("okCards", 0);
    }

    /**
     * Header check: switches between all rows selected and none. With no rows it only resets the
     * icon.
     */
    private void checkAll() {
        if (mAdapter.getData().size() > 0) {
            if (mAdapter.getMultiSelectPositions().size() ==
                    mAdapter.getData().size()) {
                mAdapter.clearAllSelect();
                mCheckImg.setImageResource(R.mipmap.ic_check_normal);
            } else {
                mAdapter.selectAllPositions();
                mCheckImg.setImageResource(R.mipmap.ic_check_press);
            }
        } else {
            mCheckImg.setImageResource(R.mipmap.ic_check_normal);
        }
    }

    /**
     * Loads the template background as an ARGB_8888 bitmap, shows it, and saves it to a file whose
     * path the Bluetooth refresh sends. The load finishes asynchronously, so mTemplateBackground
     * changes only when it completes.
     */
    private void setBgImageData(String path) {
        GlideApp.with(this)
                .asBitmap()
                .load(SaveData.getTemplatePath(path))
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mIvBackground.setImageBitmap(resource);

                        File file = BitmapUtils.saveBitmap(DeviceRefreshActivity2.this, resource);
                        mTemplateBackground = file.getAbsolutePath();
                    }
                });
    }

    /**
     * Presenter answer listing missing fonts. An empty list draws the preview immediately;
     * otherwise downloading starts at lists[fontIndex] and the drawing happens in downloadFont's
     * final callback.
     */
    @Override
    public void checkFontSuccess(List<String> list) {
        if (list.size() >
                0) {
            lists = list;
            downloadFont(lists.get(fontIndex));
        } else {
            mDragView.removeAllViews();
            setContentData((String) mDragView.getTag());
            setBgImageData(imgPath);
        }
    }

    /**
     * Downloads one font family and then moves on to the next name. Each family's result is
     * ignored, so a failed font does not stop the rest, and after the last one the preview is
     * drawn from the drag view's tag.
     */
    public void downloadFont(String name) {
        count = 1;
        doDownloadFont(name, (isSuccess) -> {
            fontIndex++;
            if (fontIndex < lists.size()) {
                //下載
                downloadFont(lists.get(fontIndex));
            } else {

                mDragView.removeAllViews();

                setContentData((String) mDragView.getTag());
                setBgImageData(imgPath);
            }
        });
    }

    /**
     * Downloads one font file into the font cache with its own progress dialog. mCall keeps only
     * the latest download, which onDestroy cancels.
     */
    public void doDownloadFont(String name, CallBack callBack) {
        File fontCachePath = FileUtils.getFontCachePath(this);
        String url = UrlConstants.getBaseUrl() + "file/fonts/zh/" + name;
        Timber.e("下载地址：" + url);
        FontDownloadDialog mProgressDialog = new FontDownloadDialog(this);
        mCall = DownloadUtils.getInstance().download(url, fontCachePath.getAbsolutePath(), name, new DownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                runOnUiThread(() -> {
                    mProgressDialog.dismiss();
                    Log.e(TAG, "onDownloadSuccess: "+count );
                    // Each family is fetched as three files in sequence. After the regular file,
                    // every "." is replaced by "-B." for bold (Foo.ttf becomes Foo-B.ttf), then
                    // "-B" by "-I" for italic (Foo-I.ttf), and the callback fires after the third.
                    // count is set after the next download starts; download callbacks reach this
                    // code later through runOnUiThread, so they see the new value.
                    if (count == 1) {
                        String bTypeName = name.replace(".", "-B.");
                        doDownloadFont(bTypeName, callBack);
                        count = 2;
                    } else if (count == 2) {
                        String iTypeName = name.replace("-B", "-I");
                        doDownloadFont(iTypeName, callBack);
                        count = 3;
                    } else if (count == 3) {
                        count = 4;
                        callBack.call(true);
                    }
                });
            }

            @Override
            public void onDownloadProgress(int progress) {
                runOnUiThread(() -> {
                    mProgressDialog.setProgress(String.valueOf(progress) + "%");
                });
            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(() -> {
                    mProgressDialog.dismiss();

                    // A failed regular file ends the family with false and a toast. A failed bold
                    // file still tries italic, and a failed italic file reports true, so only the
                    // regular file decides the result.
                    if (count == 1) {
                        callBack.call(false);
                        ToastUtils.makeText(getString(R.string.download_error));
                    } else if (count == 2) {
                        String iTypeName = name.replace("-B", "-I");
                        doDownloadFont(iTypeName, callBack);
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

        // Dialog label: the "-B" and "-I" parts of the file name are replaced by the localized
        // bold and italic words.
        String name2 = name;
        if (name2.contains("-B")) {
            name2 = name2.replace("-B", getString(R.string.bold));
        }
        if (name2.contains("-I")) {
            name2 = name2.replace("-I", getString(R.string.str_italicized));
        }
        mProgressDialog.setFontName2(name2);
        mProgressDialog.isClose(false);
        mProgressDialog.show();
        mProgressDialog.setProgress("0%");
    }

    private Call mCall;

    /**
     * Shows presenter messages as toasts on the UI thread.
     */
    @Override
    public void showMsg(String msg) {
        runOnUiThread(() -> ToastUtils.makeText(msg));
    }

    /**
     * Draws each block of a fastjson array: type "0" as text through setText, type "2" as a logo
     * through setLogo, and any other type is skipped. Positions use mPointScale, so the result
     * matches the frame only after onGlobalLayout has run.
     */
    private void setContentData(String blocks) {

        JSONArray array = JSONArray.parseArray(blocks);
        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = array.getJSONObject(i);
            String type = obj.getString("type");
            if (TextUtils.equals(type, "0")) {
                setText(obj);
            } else if (TextUtils.equals(type, "2")) {
                setLogo(obj);
            }
        }
    }

    /**
     * Creates a draggable text view at the scaled x, y with the block's text, size, color, font
     * and alignment. The DragEntity records the same values in the index form the drag view uses.
     */
    private void setText(JSONObject jsonObject) {
        DragEntity mEntity = new DragEntity();
        int top = (int) (jsonObject.getInteger("y") * mPointScale);
        int left = (int) (jsonObject.getInteger("x") * mPointScale);
        String text = jsonObject.getString("text");
        int textSize = jsonObject.getInteger("fontSize");
        int colorIndex;
        // The color index comes from "textColoe" first, then "textColor", and defaults to 1.
        // Indexes 0, 1 and 2 map to the colorTextWhite, colorBlack and colorEC2121 resources; any
        // other index keeps the layout's color and leaves colorValue unset.
        if (jsonObject.containsKey("textColoe")) {
            colorIndex = jsonObject.getInteger("textColoe");
        } else if (jsonObject.containsKey("textColor")) {
            colorIndex = jsonObject.getInteger("textColor");
        } else {
            colorIndex = 1;
        }
        // sizeValue is a third of the template font size, cut to an int (24 gives 8). The
        // on-screen size is fontSize * mPointScale in px, capped at 300 (24 at scale 3.0 gives
        // 72).
        mEntity.sizeValue = (int) (textSize / 3f);
        mEntity.colorIndex = colorIndex;
        mEntity.isCheck = false;
        mEntity.text = text;
        mEntity.type = 3;
        DragTextView mDragTv = (DragTextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.layout_template_text, null);
        mDragTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(textSize * mPointScale, 300));

        if (colorIndex == 0) {
            int textColor = ContextCompat.getColor(getApplicationContext(), R.color.colorTextWhite);
            mDragTv.setTextColor(textColor);
            mEntity.colorValue = textColor;
        } else if (colorIndex == 1) {
            int textColor = ContextCompat.getColor(getApplicationContext(), R.color.colorBlack);
            mDragTv.setTextColor(textColor);
            mEntity.colorValue = textColor;
        } else if (colorIndex == 2) {
            int textColor = ContextCompat.getColor(getApplicationContext(), R.color.colorEC2121);
            mDragTv.setTextColor(textColor);
            mEntity.colorValue = textColor;
        }

        LogUtils.d("CreateImage", "textSize : " + mDragTv.getTextSize());

        // "-I" and "-B" in the font name set the italic and bold indexes. The typeface is applied
        // only if the file is already in the font cache; otherwise the view keeps its default font
        // and typefaceName stays unset.
        if (jsonObject.containsKey("font")) {
            String font = jsonObject.getString("font");
            if (font.contains("-I")) {
                mEntity.italicsIndex = 1;
            }
            if (font.contains("-B")) {
                mEntity.thicknessIndex = 1;
            }
            File fontCachePath = FileUtils.getFontCachePath(getApplicationContext(), font);
            if (fontCachePath.exists()) {
                Typeface typeface = Typeface.createFromFile(fontCachePath);
                mDragTv.setStrokeWidth(0);
                mDragTv.setTypeface(typeface);
                mEntity.typefaceName = font;
            }
        }

        // area 0 or -1 gives horizontal text with alignIndex 0, and 1 turns horizontal text off.
        // 2, 3 and 4 set start, end and center gravity, and any other value centers. alignIndex
        // keeps the raw area except for -1. Without an area the text is centered with alignIndex
        // 0.
        if (jsonObject.containsKey("area")) {
            int area = jsonObject.getInteger("area");
            mEntity.alignIndex = area;
            if (area == 0 || area == -1) {
                mEntity.alignIndex = 0;
                mDragTv.isHorizontalText(true);
            } else if (area == 1) {
                mDragTv.isHorizontalText(false);
            } else if (area == 2) {
                mDragTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            } else if (area == 3) {
                mDragTv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            } else if (area == 4) {
                mDragTv.setGravity(Gravity.CENTER);
            } else {
                mDragTv.setGravity(Gravity.CENTER);
            }
        } else {
            mDragTv.setGravity(Gravity.CENTER);
            mEntity.alignIndex = 0;
        }
        mDragView.showDragView(mDragTv, mEntity, left, top, this);
    }

    /**
     * Logo block, skipped when the url is empty. Size and position are scaled by mPointScale. Once
     * logo is cached it is reused whatever the url says, so every logo block shows the first
     * bitmap loaded until logo is reset.
     */
    private void setLogo(JSONObject jsonObject) {
        String url = jsonObject.getString("url");
        if (!TextUtils.isEmpty(url)) {
            int width = (int) (jsonObject.getInteger("w") * mPointScale);
            int height = (int) (jsonObject.getInteger("h") * mPointScale);
            int top = (int) (jsonObject.getInteger("y") * mPointScale);
            int left = (int) (jsonObject.getInteger("x") * mPointScale);
            Timber.e("logo w = " + width);
            Timber.e("logo h = " + height);
            Timber.e("logo y = " + top);
            Timber.e("logo x = " + left);
            if (logo != null) {
                setLogoToView(logo, left, top);
            } else {
                // Glide decodes at the scaled width and height, and the resulting bitmap's own
                // size then sizes the image view in setLogoToView.
                GlideApp.with(this)
                        .asBitmap()
                        .load(SaveData.getTemplateIconPath(url))
                        .override(width, height)
                        .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                logo = resource;
                                setLogoToView(logo, left, top);

                            }
                        });
            }
        }
    }

    /**
     * Adds a FIT_XY image view sized to the bitmap at the given scaled position. Its DragEntity
     * has type 2, matching the logo block type.
     */
    private void setLogoToView(Bitmap resource, int left, int top) {
        DragImageView mDragImg = (DragImageView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.layout_template_image, null);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(resource.getWidth(),
                resource.getHeight());
        mDragImg.setLayoutParams(layoutParams1);
        mDragImg.setImageBitmap(resource);
        mDragImg.setScaleType(ImageView.ScaleType.FIT_XY);

        DragEntity mEntity = new DragEntity();
        mEntity.type = 2;
        mEntity.isCheck = false;
        mDragView.showDragView(mDragImg, mEntity, left, top, this);
    }


    /**
     * Current template: first the bundle's, then replaced by a CODE_CHOOSE_TEMPLATE result. Cards
     * loaded from the server all hold this same object as templateEntity.
     */
    TemplateEntity mTemplateEntity;

    /**
     * Meeting id from the bundle, or the id addMeeting receives. While it is null, doRefreshDevice
     * refuses to run.
     */
    String mMeetingId;

    /**
     * Handles three results, each only with RESULT_OK: a new template (CODE_CHOOSE_TEMPLATE),
     * edited texts from EditInfoGroupActivity (111), and chosen devices (CODE_CHOOSE_DEVICE). Each
     * ends by sending the change to the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // New template: the labels, background and preview are rebuilt from it, and each
            // card's texts are written into its blocks.
            if (requestCode == CODE_CHOOSE_TEMPLATE) {
                mTemplateEntity = (TemplateEntity) data.getSerializableExtra("template");
                if (mTemplateEntity != null) {
                    mTemplateTextHints.clear();
                    mTemplateTextHints.addAll(StringUtil.getTextCount(mTemplateEntity.blocks));
                    mAdapter.setTitleList(mTemplateTextHints);
                    mDragView.removeAllViews();
                    setBgImageData(mTemplateEntity.path);

                    // Clears the cached logo so setLogo loads the new template's logo.
                    logo = null;
                    setContentData(mTemplateEntity.blocks);
                    List<DeviceCardEntity> cardEntities = mAdapter.getData();
                    // cardEntity.templateEntity becomes the mTemplateEntity object itself, so each
                    // pass writes its card's filled blocks into mTemplateEntity.blocks, and the
                    // last card's version is what remains.
                    for (DeviceCardEntity cardEntity : cardEntities) {
                        Type type = new TypeToken<List<ItemTemplateEntity>>() {
                        }.getType();
                        List<ItemTemplateEntity> itemTemplateEntities =
                                new Gson().fromJson(mTemplateEntity.blocks, type);
                        String[] split = StringUtil.getStrs(cardEntity.stringBlocks);
                        convertData(itemTemplateEntities, split);
                        cardEntity.templateEntity = mTemplateEntity;
                        cardEntity.templateEntity.blocks = new Gson().toJson(itemTemplateEntities);
                    }
                }
                if (mAdapter.getData().size() == 0) {
                    mCheckImg.setImageResource(R.mipmap.ic_check_normal);
                }


                // Redraws the preview from the first card's values, replacing what setContentData
                // drew just above.
                List<DeviceCardEntity> cardEntities = mAdapter.getData();
                if (cardEntities.size() > 0) {
                    DeviceCardEntity deviceCardEntity = cardEntities.get(0);
                    Type type = new TypeToken<List<ItemTemplateEntity>>() {
                    }.getType();
                    List<ItemTemplateEntity> itemTemplateEntities =
                            new Gson().fromJson(deviceCardEntity.templateEntity.blocks, type);
                    String[] split = StringUtil.getStrs(deviceCardEntity.stringBlocks);
                    convertData(itemTemplateEntities, split);
                    String json = new Gson().toJson(itemTemplateEntities);

                    mDragView.removeAllViews();
                    setContentData(json);
                    setBgImageData(deviceCardEntity.templateEntity.path);
                }

                mAdapter.notifyDataSetChanged();

                // Saves the template change with the row count as cards and 0 as okCards. The
                // preview path is taken from the template blocks, and updateMeeting continues with
                // updateDevices.
                showLoadView();
                updateMeeting(getName(), cardEntities.size(), 0, mTemplateEntity.id,
                        mTemplateEntity.screenType, StringUtil.getPreviewPath(mTemplateEntity.blocks));

            } else if (requestCode == 111) {
                // Editor result: the returned template's text blocks give the edited card's
                // values, and the edited texts come back as the stringBlocks extra together with
                // the card's MAC.
                TemplateEntity template = (TemplateEntity) data.getSerializableExtra("template");

                Type type = new TypeToken<List<ItemTemplateEntity>>() {
                }.getType();
                List<ItemTemplateEntity> itemTemplateEntities =
                        new Gson().fromJson(template.blocks, type);

                // Builds a texts array with the unused slot 0 first. Example: blocks [text "Ann",
                // logo, text "Sales"] give ["", "Ann", "Sales"], the layout convertData reads.
                List<String> hints = new ArrayList<>(itemTemplateEntities.size() + 1);
                hints.add("");
                for (int i = 0; i < itemTemplateEntities.size(); i++) {
                    ItemTemplateEntity temp = itemTemplateEntities.get(i);
                    if (temp.getType() == 0) {
                        hints.add(temp.getText());
                    }
                }

                String mac = data.getStringExtra("mac");
                // Prepends the same empty slot 0 to the returned list so its indexes line up with
                // each card's stringBlocks.
                ArrayList<String> stringBlocks = new ArrayList<>((ArrayList<String>) data.getSerializableExtra("stringBlocks"));
                if (stringBlocks.size() > 0) {
                    stringBlocks.add(0, "");
                }

                Log.e(TAG, "" + hints);
                List<DeviceCardEntity> cardEntities = mAdapter.getData();
                // Non-empty returned texts are written into every row's list at index i % size.
                // Example: returned ["", "", "Room 1"] against a row list of size 3 replaces entry
                // 2 with "Room 1"; empty entries keep the row's own text. The row whose MAC
                // matches then gets the edited texts and template instead.
                for (DeviceCardEntity temp : cardEntities) {
                    if (stringBlocks.size() > 0) {
                        Type type2 = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> stringBlocksList =
                                new Gson().fromJson(temp.stringBlocks, type2);
                        for (int i = 0; i < stringBlocks.size(); i++) {
                            String strTemp = stringBlocks.get(i);
                            if (!TextUtils.isEmpty(strTemp)) {
                                int index = i % stringBlocksList.size();
                                stringBlocksList.remove(index);
                                stringBlocksList.add(index, strTemp);
                            }
                        }
                        temp.stringBlocks = new Gson().toJson(stringBlocksList);
                    }
                    if (temp.getMac().equals(mac)) {
                        temp.stringBlocks = new Gson().toJson(hints);
                        temp.templateEntity = template;
                        Log.e(TAG, temp.stringBlocks);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Sends the stringBlocks of every row to the server, not only the edited row's.
                updateCards();
            } else if (requestCode == CODE_CHOOSE_DEVICE) {
                // Device chooser result, read from the static
                // ChooseDeviceActivity1.sOnActivityData list.
                mUIController.showLoadDialog();
                List<DeviceCardEntity> addList = ChooseDeviceActivity1.sOnActivityData;
                List<DeviceCardEntity> new_add_cards = new ArrayList<>();
                // Runs the merge on an io thread. Each chosen device is swapped for the existing
                // row with the same total MAC so its texts survive. A card without texts gets one
                // "" per template block of any type: three blocks give ["", "", ""].
                Observable.create((ObservableOnSubscribe<Integer>) e -> {
                    for (DeviceCardEntity device : addList) {
                        DeviceCardEntity card = device;
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().get(i).getTotalMac().equals(device.getTotalMac())) {
                                //保存以前的stringblocks
                                card = mAdapter.getData().get(i);
                                break;
                            }
                        }
                        if (card.templateEntity == null) {
                            card.templateEntity = mTemplateEntity;
                        }
                        Type type23 = new TypeToken<List<ItemTemplateEntity>>() {
                        }.getType();
                        List<ItemTemplateEntity> itemTemplateEntities1 = new Gson().fromJson(mTemplateEntity.blocks,
                                type23);
                        if (card.stringBlocks == null) {
                            org.json.JSONArray jsonArray = new org.json.JSONArray();
                            for (int i = 0; i < itemTemplateEntities1.size(); i++) {
                                jsonArray.put("");
                            }
                            card.stringBlocks = jsonArray.toString();
                        }
                        new_add_cards.add(card);
                    }
                    e.onNext(0);
                }).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((it) -> {
                            // With existing rows, every current meeting card is deleted on the
                            // server first, then the chosen list is shown and added. Without rows,
                            // the chosen list is added directly and the rows are reloaded. An
                            // empty choice on an empty list just clears the rows.
                            if (mAdapter.getData().size() > 0) {
                                //先清空原有会议卡
                                List<String> cardIds = new ArrayList<>();
                                for (DeviceCardEntity cardEntity : mAdapter.getData()) {
                                    cardIds.add(cardEntity.id);
                                }
                                MeetingCardDelete convert = new MeetingCardDelete();
                                convert.card_ids = cardIds;
                                mUIController.showLoadDialog();
                                requestHttpData(request -> {
                                    ApiController.getService().meetingCardDelete(TokenCache.getToken(), convert)
                                            .compose(RxSchedulers.io_main())
                                            .flatMap(ApiController.judgeData(String.class))
                                            .subscribe(new CommonObserver<>(new ObserverOnNextListener<String>() {
                                                @Override
                                                public void onNext(String resultData) {
                                                    // The rows switch to the chosen list before the add
                                                    // request is sent, so they show the local cards even
                                                    // if adding fails.
                                                    mAdapter.setList(new_add_cards);
                                                    //添加进去会议
                                                    MeetingCardAdd meetingCardAdd = new MeetingCardAdd();
                                                    // convertCard2Card builds the add request from the
                                                    // meeting id, the chosen cards and the account cards
                                                    // in mAllBondDevices.
                                                    meetingCardAdd.meeting_cards = meetingCardAdd.convertCard2Card(mMeetingId, new_add_cards, mAllBondDevices);
                                                    ApiController.getService().meetingCardAdd(TokenCache.getToken(), meetingCardAdd)
                                                            .compose(RxSchedulers.io_main())
                                                            .flatMap(ApiController.judgeListData())
                                                            .subscribe(new CommonObserver<>(new ObserverOnNextListener<List<AddMeetingCardsResp>>() {
                                                                @Override
                                                                public void onNext(List<AddMeetingCardsResp> data) {
                                                                    dismissLoadDialog();
                                                                    // The rows are reloaded from the server, so they carry the new meeting card ids.
                                                                    new DeviceRefreshActivity2$16$1(new DeviceRefreshActivity2$16(DeviceRefreshActivity2.this, new_add_cards)).onNext(data);
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    new DeviceRefreshActivity2$16$1(new DeviceRefreshActivity2$16(DeviceRefreshActivity2.this, new_add_cards)).onError(e);
                                                                }
                                                            }));
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    new DeviceRefreshActivity2$16(DeviceRefreshActivity2.this, new_add_cards).onError(e);
                                                }
                                            }));
                                });
                            } else {
                                if (new_add_cards.size() == 0) {
                                    mAdapter.setList(new ArrayList<>());
                                    mUIController.dismissLoadDialog();
                                    return;
                                }

                                mUIController.showLoadDialog();
                                MeetingCardAdd meetingCardAdd = new MeetingCardAdd();
                                meetingCardAdd.meeting_cards = meetingCardAdd.convertCard2Card(mMeetingId, new_add_cards, mAllBondDevices);
                                ApiController.getService().meetingCardAdd(TokenCache.getToken(), meetingCardAdd)
                                        .compose(RxSchedulers.io_main())
                                        .flatMap(ApiController.judgeListData())
                                        .subscribe(new CommonObserver<>(new ObserverOnNextListener<List<AddMeetingCardsResp>>() {
                                            @Override
                                            public void onNext(List<AddMeetingCardsResp> response) {
                                                // After adding, the rows are reloaded so they hold
                                                // the server's meeting cards with their ids. An
                                                // empty or failed reload keeps the current rows.
                                                requestHttpData("2", getProvider(MeetingServiceProvider.class).getMeetingCards(mMeetingId),
                                                        new BaseResultObserver<CommonEntity<List<MeetingCardEntity>>>() {
                                                            @Override
                                                            protected void onRequestComplete(CommonEntity<List<MeetingCardEntity>> response) {
                                                                if (response != null && response.isReqSuccess()) {
                                                                    if (response.data == null || response.data.isEmpty()) {
                                                                        return;
                                                                    }
                                                                    List<DeviceCardEntity> list = new ArrayList<>();
                                                                    for (MeetingCardEntity card : response.data) {
                                                                        DeviceCardEntity deviceCard = new DeviceCardEntity();
                                                                        deviceCard.stringBlocks = card.stringBlocks;
                                                                        deviceCard.mac = card.cardMac;
                                                                        deviceCard.status = card.status;
                                                                        deviceCard.name = card.cardName;
                                                                        deviceCard.refreshStatus = card.status;
                                                                        deviceCard.updateTime = card.updateTime;
                                                                        deviceCard.id = card.id;
                                                                        deviceCard.templateEntity = mTemplateEntity;
                                                                        list.add(deviceCard);
                                                                    }
                                                                    mAdapter.setList(list);
                                                                    dismissLoadDialog();
                                                                }
                                                            }
                                                        }, true);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                new DeviceRefreshActivity2$17(DeviceRefreshActivity2.this).onError(e);
                                            }
                                        }));
                            }
                        });

            }
        }
    }

    /**
     * 修改会议中的会议卡
     */
    private void updateCards() {
        // Sends each row's id, the meeting id, its stringBlocks and the current time in
        // milliseconds as updateTime. A JSONException only prints its stack trace, and the partly
        // filled body is still sent.
        showLoadDialog();
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        org.json.JSONArray jsonArray = new org.json.JSONArray();

        try {
            for (DeviceCardEntity mCardEntity : mAdapter.getData()) {
                org.json.JSONObject obj = new org.json.JSONObject();
                obj.put("id", mCardEntity.id);
                obj.put("meetingId", mMeetingId);
                obj.put("stringBlocks", mCardEntity.stringBlocks);
                obj.put("updateTime", System.currentTimeMillis());
                jsonArray.put(obj);
            }
            jsonObject.put("meeting_cards", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestHttpData("3", getProvider(MeetingServiceProvider.class).
                        updateMeetingCards(
                                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())),
                new BaseResultObserver<CommonEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<String> response) {
                        showContentView();
                        dismissLoadDialog();
                    }
                }, true);
    }

    /**
     * Writes card texts into the template's text blocks (type 0) in place. The k-th text block,
     * counting from 1, takes split[k], because j is raised before the read and split[0] is never
     * used. Example: blocks [text, logo, text] with split ["", "Ann", "Sales"] get Ann and Sales;
     * with split ["", "Ann"] the second text becomes "". A null or empty split leaves every block
     * unchanged.
     */
    private void convertData(List<ItemTemplateEntity> itemTemplateEntities, String[] split) {
        if (split == null || split.length == 0) {
            return;
        }
        List<Integer> textViewPosition = new ArrayList<>();
        for (int i = 0; i < itemTemplateEntities.size(); i++) {
            ItemTemplateEntity itemTemplateEntity = itemTemplateEntities.get(i);
            if (itemTemplateEntity.getType() == 0) {
                textViewPosition.add(i);
            }
        }
        for (int i = 0, j = 0; i < itemTemplateEntities.size() && j < textViewPosition.size(); i++) {
            if (i == textViewPosition.get(j)) {
                ItemTemplateEntity itemTemplateEntity = itemTemplateEntities.get(i);
                j++;
                String text = "";
                if (j < split.length) {
                    text = split[j];
                }
                if (TextUtils.isEmpty(text) || "null".equals(text)) {
                    text = "";
                }
                itemTemplateEntity.setText(text);
            }
        }
    }

    /**
     * Button clicks. The template area confirms in a dialog and then opens ChooseTemplateActivity
     * under CODE_CHOOSE_TEMPLATE. The check button toggles all rows, the NFC text shows NfcUtils'
     * tip, and A, B and AB refresh the selected cards on that side.
     */
    @OnClick({R.id.mBtnCheck,
            R.id.mBtnA,
            R.id.mBtnB,
            R.id.mBtnAB,
            R.id.textAddDeviceNfc,
            R.id.mDragView_top})
    void handle(View view) {
        switch (view.getId()) {
            case R.id.mDragView_top:
                CommonDialog dialog = new CommonDialog(this);
                dialog.setDialogTitle(getResources().getString(R.string.friendship_tips))
                        .setDialogMessage(getResources().getString(R.string.change_template_tips))
                        .setDialogLeftBtn(getResources().getString(R.string.cancel))
                        .setDialogLeftBtnColor(R.color.color666)
                        .setDialogLeftBtnBg(R.drawable.btn_login_normal)
                        .setDialogLeftBtn(CommonDialog::dismiss)
                        .setDialogRightBtn(getResources().getString(R.string.text_sure))
                        .setDialogRightBtnColor(R.color.colorTextWhite)
                        .setDialogRightBtnBg(R.drawable.btn_login_press)
                        .setDialogRightBtn(view1 -> {
                            dialog.dismiss();
                            ChooseTemplateActivity.start(this, mTemplateEntity.id, getScreenType(), CODE_CHOOSE_TEMPLATE);
                        })
                        .show();
                break;
            case R.id.mBtnCheck:
                checkAll();
                break;
            case R.id.textAddDeviceNfc:
                NfcUtils.onClickNfcTip(this);
                break;
            case R.id.mBtnA:
                doRefreshDevice("A");
                break;
            case R.id.mBtnB:
                doRefreshDevice("B");
                break;
            case R.id.mBtnAB:
                doRefreshDevice("AB");
                break;
            default:
        }
    }

    /**
     * Maps the side to the Bluetooth send type: A is 2, B is 3, and AB or any other value falls
     * through to 1. The side string itself is passed on unchanged.
     */
    private void doRefreshDevice(String side) {
        byte sendType;
        switch (side) {
            case "A":
                sendType = 2;
                break;
            case "B":
                sendType = 3;
                break;
            case "AB":
            default:
                sendType = 1;
                break;
        }
        // A refresh needs a meeting id and at least one selected row; otherwise it stops with a
        // toast.
        if (mMeetingId == null) {
            ToastUtils.makeText("请添加会议");
            return;
        }
        //判断是否有选中的卡
        if (mAdapter.isSelectedData()) {
            // Bluetooth mode, chosen by mRadioBtn1. After SendData4.checkBluetooth calls back, the
            // service is started (as a foreground service from Android 8) and bound with flag
            // 0x01, Context.BIND_AUTO_CREATE. Once connected, the request is built and posted on
            // EventBus.
            if (mRadioGroup.getCheckedRadioButtonId() == R.id.mRadioBtn1) {
                byte finalSendType = sendType;
                SendData4.checkBluetooth(this, new SimpleCallback() {
                    @Override
                    public void callback(Object data) {
                        Intent serviceIntent = new Intent(DeviceRefreshActivity2.this, RefreshDeviceService.class);
                        //安卓8以上启动前台服务
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(serviceIntent);
                        } else {
                            startService(serviceIntent);
                        }
                        bindService(serviceIntent, new RefreshServiceConnection(new SimpleCallback() {

                            @Override
                            public void callback(Object data) {
                                // The request carries all rows plus the selected ones, the screen
                                // size, the measured preview width, the saved background file and
                                // the cached logo. Its template id comes from the launch bundle,
                                // not from a later template choice.
                                RefreshDeviceService.RefreshRequest initRefreshRequest = new RefreshDeviceService.RefreshRequest();
                                initRefreshRequest.active = true;
                                initRefreshRequest.side = side;
                                initRefreshRequest.meetingTotalDevices = mAdapter.getData();
                                initRefreshRequest.toRefreshList = getSelectBeans();
                                initRefreshRequest.meetingId = mMeetingId;

                                int[] size = AppDeviceTools.getScreenSize(DeviceRefreshActivity2.this);
                                initRefreshRequest.screenWidth = size[0];
                                initRefreshRequest.screenHeight = size[1];
                                initRefreshRequest.templateWidth = mLocalWidth;
                                initRefreshRequest.sendType = finalSendType;

                                initRefreshRequest.background = mTemplateBackground;
                                initRefreshRequest.logo = logo;
                                initRefreshRequest.meetingName = getName();
                                initRefreshRequest.screenType = getScreenType();
                                TemplateEntity templateEntity = (TemplateEntity) sDataBundle.getSerializable("template");
                                if (templateEntity != null) {
                                    initRefreshRequest.templateId = templateEntity.id;
                                }
                                // Stored so the dialog's manual close in initData can cancel this
                                // same request.
                                mInitRefreshRequest = initRefreshRequest;

                                EventBus.getDefault().post(initRefreshRequest);
                            }
                        }), 0x01);
                    }
                });

            } else {
                //Ap模式
                Ap request = new Ap();
                // AP mode: one entry per selected card with the side, background path, filled
                // block JSON, short MAC, screen type and meeting card id, all sent in a single
                // server call. Success and failure both only close the loading dialog.
                List<Ap.ApParams> apParams = new ArrayList<>();
                //要刷新哪些卡
                for (DeviceCardEntity entity : getSelectBeans()) {
                    Ap.ApParams p = new Ap.ApParams();
                    p.setSide(side);
                    p.setBackgroundPath(entity.templateEntity.path);
                    Type type = new TypeToken<List<ItemTemplateEntity>>() {
                    }.getType();
                    List<ItemTemplateEntity> itemTemplateEntities = new Gson().fromJson(entity.templateEntity.blocks, type);
                    convertData(itemTemplateEntities, StringUtil.getStrs(entity.stringBlocks));
                    p.setBlocks(new Gson().toJson(itemTemplateEntities));
                    p.setCardMac(entity.getSimpleMac());
                    p.setScreenType(entity.templateEntity != null ? entity.templateEntity.screenType : mTemplateEntity.screenType);
                    p.setMeetingCardId(entity.id);
                    apParams.add(p);
                }
                request.meeting_cards_content = apParams;
                mUIController.showLoadDialog();
                requestHttpData(apRequest -> ApiController.getService().ap(TokenCache.getToken(), request)
                                .compose(RxSchedulers.io_main())
                                .subscribe(new ProgressObserver(this, new ObserverOnNextListener<Object>() {
                                    @Override
                                    public void onNext(Object data) {
                                        mUIController.dismissLoadDialog();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        mUIController.dismissLoadDialog();
                                    }
                                }))
                );
            }

        } else {
            ToastUtils.makeText("请先选择桌牌");
        }
    }

    /**
     * Clears the static adapter field in NfcUtils whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        NfcUtils.mNfcAdapter = null;
    }

    /**
     * Clears the static NFC adapter field, the logo cache and the launch bundle, releases the
     * presenter, and cancels the latest font download. Because the bundle is cleared, a new visit
     * must come through start again.
     */
    @Override
    protected void onDestroy() {
        NfcUtils.mNfcAdapter = null;
        if (logo != null) {
            logo = null;
        }
        presenter.destory();

        if (mCall != null) {
            mCall.cancel();
        }

        sDataBundle = null;
        super.onDestroy();
    }

    /**
     * Returns true so that MyBaseActivity registers this activity with EventBus, which onReceive's
     * RefreshResponse events need.
     */
    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.device_refresh_layout;
    }

    /**
     * Turns the selected positions into row items, in the order getMultiSelectPositions returns
     * them. It returns an empty list when nothing is selected.
     */
    private List<DeviceCardEntity> getSelectBeans() {
        List<Integer> selectedData = mAdapter.getMultiSelectPositions();
        List<DeviceCardEntity> beans = new ArrayList<>();
        if (selectedData != null && selectedData.size() >= 1) {
            for (Integer position : selectedData) {
                DeviceCardEntity entity = mAdapter.getItem(position);
                beans.add(entity);
            }

        }
        return beans;
    }

    /**
     * Saves the meeting's name, counts, template, screen type and preview path under mMeetingId
     * through renameMeeting. When the request completes, it continues with updateDevices.
     */
    private void updateMeeting(String name, int cards, int okCards, String templateId, String screenType, String previewImage) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("name", name);
            object.put("cards", cards);
            object.put("okCards", okCards);
            object.put("templateId", templateId);
            object.put("screenType", screenType);
            object.put("previewPath", previewImage);
            object.put("id", mMeetingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestHttpData("1", getProvider(MeetingServiceProvider.class)
                        .renameMeeting(RequestBody.create(MediaType.parse("application/json"), object.toString())),
                new BaseResultObserver<CommonEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<String> response) {
                        updateDevices();
                    }
                }, true);
    }

    /**
     * Saves the listed cards as the meeting's cards (the server's cards are deleted first, then
     * the listed ones added) and reloads them from the server.
     */
    private void updateDevices() {
        // Loads the meeting's cards into this request's observer. Like the plain open path, it
        // then shows the add button and fetches the account's cards if none are cached.
        mUIController.showLoadDialog();
        requestHttpData("2", getProvider(MeetingServiceProvider.class).getMeetingCards(mMeetingId),
                new DeviceRefreshActivity2$22(this), true);

        initAddDeviceBtn();
        if (mAllBondDevices == null || mAllBondDevices.size() == 0) {
            getUserAllCardRequest(new SimpleCallback() {
                @Override
                public void callback(Object data) {
                    initNfc();
                }
            });
        }
    }

    /**
     * Creates the meeting with the current rows as its first cards, each with id, name, MAC, texts
     * and status. On success it stores the new id and reloads the rows from the server. The add
     * button and the account card fetch run whether or not creation succeeded.
     */
    private void addMeeting(String name, int cards, int okCards, String templateId, String screenType, String previewImage) {
        org.json.JSONObject object = new org.json.JSONObject();
        org.json.JSONArray arrays = new org.json.JSONArray();
        try {
            object.put("name", name);
            object.put("cards", cards);
            object.put("okCards", okCards);
            object.put("templateId", templateId);
            object.put("screenType", screenType);
            object.put("previewPath", previewImage);
            List<DeviceCardEntity> mCards = mAdapter.getData();
            for (DeviceCardEntity item : mCards) {
                org.json.JSONObject obj = new org.json.JSONObject();
                obj.put("cardId", item.id);
                obj.put("cardName", item.name);
                obj.put("cardMac", item.mac);
                obj.put("stringBlocks", item.stringBlocks);
                obj.put("status", item.status);
                arrays.put(obj);
            }
            object.put("meetingCards", arrays);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestHttpData("1", getProvider(MeetingServiceProvider.class).addMeeting(RequestBody.create(MediaType.parse("application/json"), object.toString())),
                new BaseResultObserver<CommonEntity<MeetingEntity>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<MeetingEntity> response) {
                        showContentView();
                        if (response != null && response.isReqSuccess()) {
                            mMeetingId = response.data.id;
                            requestHttpData("2", getProvider(MeetingServiceProvider.class).getMeetingCards(mMeetingId),
                                    new BaseResultObserver<CommonEntity<List<MeetingCardEntity>>>() {
                                        @Override
                                        protected void onRequestComplete(CommonEntity<List<MeetingCardEntity>> response) {
                                            if (response != null && response.isReqSuccess()) {
                                                if (response.data == null || response.data.isEmpty()) {
                                                    return;
                                                }
                                                List<DeviceCardEntity> list = new ArrayList<>();
                                                for (MeetingCardEntity card : response.data) {
                                                    DeviceCardEntity deviceCard = new DeviceCardEntity();
                                                    deviceCard.stringBlocks = card.stringBlocks;
                                                    deviceCard.mac = card.cardMac;
                                                    deviceCard.status = card.status;
                                                    deviceCard.name = card.cardName;
                                                    deviceCard.refreshStatus = card.status;
                                                    deviceCard.updateTime = card.updateTime;
                                                    deviceCard.id = card.id;
                                                    deviceCard.templateEntity = mTemplateEntity;
                                                    list.add(deviceCard);
                                                }
                                                mAdapter.setList(list);
                                                mUIController.dismissLoadDialog();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            mUIController.dismissLoadDialog();
                                        }
                                    }, true);
                        }

                        initAddDeviceBtn();
                        if (mAllBondDevices == null || mAllBondDevices.size() == 0) {
                            getUserAllCardRequest(new SimpleCallback() {
                                @Override
                                public void callback(Object data) {
                                    initNfc();
                                }
                            });
                        }
                    }
                }, true);
    }


    /**
     * Without NFC hardware nothing happens. Otherwise foreground dispatch, filtered by NfcUtils'
     * filters and tech list, delivers tags through a SINGLE_TOP intent, so they reach onNewIntent
     * instead of starting a new instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NfcAdapter.getDefaultAdapter(this) == null) {
            return;
        }
        //NFC
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        NfcAdapter.getDefaultAdapter(this).enableForegroundDispatch(this, pendingIntent, NfcUtils.mIntentFilter,
                NfcUtils.mTechList);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //1 从intent中获取数据并解析
        processIntent(intent);
    }

    /**
     * Reads a card MAC from an NFC tag and adds that card to the meeting.
     */
    public void processIntent(Intent intent) {
        Parcelable[] rawmsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawmsgs == null || rawmsgs.length == 0) {
            return;
        }
        // Only the payload of the first record of the first NDEF message is used.
        byte[] payload = ((NdefMessage) rawmsgs[0]).getRecords()[0].getPayload();
        //2 payload[]转为十六进制String
        String index = HexUtils.byte2Hex(payload);
        HexUtils.hexStringToString(index);
        String resultIndex = index;
        String replace = resultIndex.toUpperCase();
        if (TextUtils.isEmpty(replace)) {
            showToast("NFC error");
            return;
        }
        //4 hex转mac地址
        char[] chars = replace.toCharArray();
        StringBuffer result = new StringBuffer();
        if (chars.length > 0) {
            // Takes hex pairs from the end backwards and stops before the first six characters,
            // reversing the byte order and adding a space after each pair. Example:
            // "AABBCC112233445566" gives "66 55 44 33 22 11 " with a trailing space.
            for (int i = chars.length; i > 6; i -= 2) {
                result.append(chars[i - 2]);
                result.append(chars[i - 1]);
                result.append(" ");
            }
        }
        String mac = result.toString();
        LogUtils.d(TAG, "NFC MAC:" + mac);
        // No callback is needed; bindDeviceToUser updates the rows itself.
        bindDeviceToUser(mac, null);
    }

    /**
     * Creates NfcUtils once per activity and ignores later calls.
     */
    private void initNfc() {
        if (!hasInitNfc) {
            new NfcUtils(this);
            hasInitNfc = true;
        }

    }


    /**
     * 获取此用户的所有卡
     */
    private void getUserAllCardRequest(SimpleCallback callback) {
        // Replaces mAllBondDevices with the account's cards when data is present. The callback
        // runs on success and on request error, but not when the server answers with a failed
        // result.
        mUIController.showLoadDialog();
        requestHttpData("1",
                getProvider(DeviceServiceProvider.class).getUserCards(),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> response) {
                        mUIController.dismissLoadDialog();

                        if (response != null && response.isReqSuccess()) {
                            if (response.data != null) {
                                mAllBondDevices.clear();
                                mAllBondDevices.addAll(response.data);
                            }

                            if (callback != null) {
                                callback.callback(null);
                            }
                        }
                        mUIController.dismissLoadDialog();
                    }

                    @Override
                    protected void onRequestError(Throwable t) {
                        super.onRequestError(t);
                        if (callback != null) {
                            callback.callback(null);
                        }
                        mUIController.dismissLoadDialog();
                    }
                }, true);
    }

    /**
     * Adds the card with this MAC to the meeting. It stops if the MAC is already a row, uses the
     * account's bound card if it is one, and otherwise gets the device name from the BLE cache or
     * a new scan and registers the card first through requestDeviceBind.
     */
    private void bindDeviceToUser(String mac, SimpleCallback callback) {
        mUIController.showLoadDialog();
        //查询该卡是否在此会议中
        for (DeviceCardEntity temp : mAdapter.getData()) {
            // MACs are compared with ":" and spaces removed, so "AA:BB:CC" and "AA BB CC" match.
            if (mac.replaceAll(":", "").replaceAll(" ", "").equals(temp.getSimpleMac().replaceAll(" ", ""))) {
                mUIController.dismissLoadDialog();
                ToastUtils.makeText(getString(R.string.device_exists_in_meeting));
                return;
            }
        }

        //A查询此mac是否已绑定,无需获取模板
        if (mAllBondDevices != null && mAllBondDevices.size() > 0) {
            for (DeviceCardEntity temp : mAllBondDevices) {
                if (mac.replaceAll(":", "").replaceAll(" ", "").equals(temp.getSimpleMac().replaceAll(" ", ""))) {
                    //直接绑定到会议ID
                    if (temp.templateEntity == null) {
                        temp.templateEntity = mTemplateEntity;
                    }
                    // Missing texts become one leading "" plus one "" per text block, matching
                    // convertData's skip of entry 0. Blocks [text, logo, text] give ["", "", ""].
                    if (temp.stringBlocks == null) {
                        org.json.JSONArray jsonArray = new org.json.JSONArray();
                        jsonArray.put("");
                        com.alibaba.fastjson.JSONArray array = JSONArray.parseArray(temp.templateEntity.blocks);
                        for (int i = 0; i < array.size(); i++) {
                            com.alibaba.fastjson.JSONObject object = array.getJSONObject(i);
                            String type = object.getString("type");
                            if (TextUtils.equals(type, "0")) {
                                jsonArray.put("");
                            }
                        }
                        temp.stringBlocks = jsonArray.toString();
                    }
                    LogUtils.d(TAG, temp.toString());
                    // A bound card whose screen type differs from the template's is dropped
                    // without a message.
                    if (mTemplateEntity.screenType.equals(temp.screenType)) {//如果是当前会议类型的卡片，才进行添加
                        // The row is added locally before the server add, and a successful reload
                        // then replaces all rows.
                        mAdapter.addData(temp);
                    } else {
                        mUIController.dismissLoadDialog();
                        return;
                    }
                    //添加meetingcard
                    MeetingCardAdd meetingCardAdd = new MeetingCardAdd();
                    List<DeviceCardEntity> list = new ArrayList<>();
                    list.add(temp);
                    meetingCardAdd.meeting_cards = meetingCardAdd.convertCard2Card(mMeetingId, list, mAllBondDevices);
                    ApiController.getService().meetingCardAdd(TokenCache.getToken(), meetingCardAdd)
                            .compose(RxSchedulers.io_main())
                            .flatMap(ApiController.judgeListData())
                            .subscribe(new CommonObserver<>(new ObserverOnNextListener<List<AddMeetingCardsResp>>() {
                                @Override
                                public void onNext(List<AddMeetingCardsResp> responses) {
                                    requestHttpData("2", getProvider(MeetingServiceProvider.class).getMeetingCards(mMeetingId),
                                            new BaseResultObserver<CommonEntity<List<MeetingCardEntity>>>() {
                                                @Override
                                                protected void onRequestComplete(CommonEntity<List<MeetingCardEntity>> response) {
                                                    if (response != null && response.isReqSuccess()) {
                                                        if (response.data == null || response.data.isEmpty()) {
                                                            return;
                                                        }
                                                        List<DeviceCardEntity> list = new ArrayList<>();
                                                        for (MeetingCardEntity card : response.data) {
                                                            DeviceCardEntity deviceCard = new DeviceCardEntity();
                                                            deviceCard.stringBlocks = card.stringBlocks;
                                                            deviceCard.mac = card.cardMac;
                                                            deviceCard.status = card.status;
                                                            deviceCard.name = card.cardName;
                                                            deviceCard.refreshStatus = card.status;
                                                            deviceCard.updateTime = card.updateTime;
                                                            deviceCard.id = card.id;
                                                            deviceCard.templateEntity = mTemplateEntity;
                                                            list.add(deviceCard);
                                                        }
                                                        mAdapter.setList(list);
                                                        mUIController.dismissLoadDialog();
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                    mUIController.dismissLoadDialog();
                                                }
                                            }, true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    mUIController.dismissLoadDialog();
                                }
                            }));
                    // The callback receives the card as soon as the add request is sent, not when
                    // it finishes.
                    if (callback != null) {
                        callback.callback(temp);
                    }
                    return;
                }
            }
        }

        //B查询此蓝牙设备名称
        String deviceName = null;
        // The loop does not break, so when the cache holds the MAC more than once, the last
        // matching device supplies the name.
        for (BleDevice bleDevice : RefreshDeviceService.mLocalDeviceCache) {
            if (bleDevice.getMac().replaceAll(" ", "").replaceAll(":", "")
                    .equals(mac.replaceAll(" ", "").replaceAll(":", ""))) {
                deviceName = bleDevice.getName();
            }
        }

        // Unknown name: after the Bluetooth check, any running scan is cancelled and a new scan
        // looks for this MAC. A match with a name stops the scan and registers the card; a match
        // without a name shows a toast. A finished scan that did not see the MAC also shows a
        // toast.
        if (deviceName == null) {
            //2 连接之前先判断扫描状态，选择停止之前的扫描
            SendData4.checkBluetooth(this, new SimpleCallback() {
                @Override
                public void callback(Object data) {
                    if (BleManager.getInstance().getScanSate() !=
                            BleScanState.STATE_IDLE) {
                        BleManager.getInstance().cancelScan();
                    }
                    //3 建立新的扫描连接
                    BleManager.getInstance().scan(new BleScanCallback() {
                        @Override
                        public void onScanStarted(boolean success) {
                        }

                        @Override
                        public void onLeScan(BleDevice bleDevice) {
                            if (bleDevice.getMac().replaceAll(":", "").replaceAll(" ", "")
                                    .equals(mac.replaceAll(" ", "").replaceAll(":", ""))) {
                                if (bleDevice.getName() == null) {
                                    mUIController.dismissLoadDialog();
                                    ToastUtils.makeText("请连接蓝牙再添加");
                                } else {
                                    BleManager.getInstance().cancelScan();
                                    requestDeviceBind(bleDevice.getName(), mac, callback);
                                }
                            }
                        }

                        @Override
                        public void onScanning(BleDevice bleDevice) {
                        }

                        @Override
                        public void onScanFinished(List<BleDevice> scanResultList) {
                            for (BleDevice bleDevice : scanResultList) {
                                // SendData4.equalsMac decides whether the MAC was seen; when it
                                // was, onLeScan has already handled it and nothing more is done
                                // here.
                                if (SendData4.equalsMac(bleDevice.getMac(), mac)) return;
                            }
                            mUIController.dismissLoadDialog();
                            ToastUtils.makeText("请连接蓝牙再添加");
                        }
                    });
                }
            });
        } else {
            requestDeviceBind(deviceName, mac, callback);
        }
    }


    /**
     * 请求服务器将mac更新到模板内
     *
     * @param device_name 设备名称
     * @param mac         mac地址
     * @param callback    回调，获取到数据后的回调
     */
    final void requestDeviceBind(String device_name, String mac, SimpleCallback callback) {
        mUIController.showLoadDialog();
        // Builds the new card entity to register with the account and then add to the meeting.
        DeviceCardEntity mScanBleCardEntity = new DeviceCardEntity();
        mScanBleCardEntity.name = device_name;
        // Colons become spaces and the ends are trimmed, so "AA:BB:CC" becomes "AA BB CC".
        mScanBleCardEntity.mac = mac.replaceAll(":", " ").trim();
        // Screen type and firmware type are derived while name still holds the BLE name. Only
        // afterwards is the name replaced by the app name.
        mScanBleCardEntity.screenType = mScanBleCardEntity.createScreenTypeFromName();
        mScanBleCardEntity.fwType = mScanBleCardEntity.getFwTypeFromName();

        mScanBleCardEntity.name = getResources().getString(R.string.app_name);
        mScanBleCardEntity.status = "online";
        mScanBleCardEntity.version = "--";
        mScanBleCardEntity.battery = "--";
        mScanBleCardEntity.templateEntity = mTemplateEntity;
        // A new entity has no texts yet, so this always builds one leading "" plus one "" per text
        // block of the current template.
        if (mScanBleCardEntity.stringBlocks == null) {
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            jsonArray.put("");
            com.alibaba.fastjson.JSONArray array = JSONArray.parseArray(mScanBleCardEntity.templateEntity.blocks);
            for (int i = 0; i < array.size(); i++) {
                com.alibaba.fastjson.JSONObject object = array.getJSONObject(i);
                String type = object.getString("type");
                if (TextUtils.equals(type, "0")) {
                    jsonArray.put("");
                }
            }
            mScanBleCardEntity.stringBlocks = jsonArray.toString();
        }
        // Registers the card with the account. On success the first returned id is taken and the
        // card is added to the rows if its screen type matches the template's, then added to the
        // meeting and the rows are reloaded. Returned cards missing from mAllBondDevices, judged
        // by equals, are appended.
        List<DeviceCardEntity.Params> cards = new ArrayList<>();
        cards.add(mScanBleCardEntity.getRequestParams());
        BindDeviceParams bindDeviceParams = new BindDeviceParams();
        bindDeviceParams.cards = cards;
        String json = new Gson().toJson(bindDeviceParams);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        requestHttpData("2", getProvider(DeviceServiceProvider.class).addUserCards(body),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> response) {
                        if (response != null && response.isReqSuccess()) {
                            if (response.data != null && response.data.size() > 0) {
                                mScanBleCardEntity.id = response.data.get(0).id;
                                mScanBleCardEntity.isBind = true;
                                if (mScanBleCardEntity.screenType.equals(mTemplateEntity.screenType)) {
                                    mAdapter.addData(mScanBleCardEntity);
                                } else {
                                    mUIController.dismissLoadDialog();
                                    return;
                                }

                                //目前整个登录用户的所有卡更新
                                for (DeviceCardEntity temp : response.data) {
                                    if (!mAllBondDevices.contains(temp)) {
                                        mAllBondDevices.add(temp);
                                    }
                                }
                                //在会议中添加meetingcard
                                MeetingCardAdd meetingCardAdd = new MeetingCardAdd();
                                List<DeviceCardEntity> list = new ArrayList<>();
                                list.add(mScanBleCardEntity);

                                meetingCardAdd.meeting_cards = meetingCardAdd.convertCard2Card(mMeetingId, list, mAllBondDevices);
                                ApiController.getService().meetingCardAdd(TokenCache.getToken(), meetingCardAdd)
                                        .compose(RxSchedulers.io_main())
                                        .flatMap(ApiController.judgeListData())
                                        .subscribe(new CommonObserver<>(new ObserverOnNextListener<List<AddMeetingCardsResp>>() {
                                            @Override
                                            public void onNext(List<AddMeetingCardsResp> responses) {
                                                requestHttpData("2", getProvider(MeetingServiceProvider.class).getMeetingCards(mMeetingId),
                                                        new BaseResultObserver<CommonEntity<List<MeetingCardEntity>>>() {
                                                            @Override
                                                            protected void onRequestComplete(CommonEntity<List<MeetingCardEntity>> response) {
                                                                if (response != null && response.isReqSuccess()) {
                                                                    if (response.data == null || response.data.isEmpty()) {
                                                                        return;
                                                                    }
                                                                    List<DeviceCardEntity> list = new ArrayList<>();
                                                                    for (MeetingCardEntity card : response.data) {
                                                                        DeviceCardEntity deviceCard = new DeviceCardEntity();
                                                                        deviceCard.stringBlocks = card.stringBlocks;
                                                                        deviceCard.mac = card.cardMac;
                                                                        deviceCard.status = card.status;
                                                                        deviceCard.name = card.cardName;
                                                                        deviceCard.refreshStatus = card.status;
                                                                        deviceCard.updateTime = card.updateTime;
                                                                        deviceCard.id = card.id;
                                                                        deviceCard.templateEntity = mTemplateEntity;
                                                                        list.add(deviceCard);
                                                                    }
                                                                    mAdapter.setList(list);
                                                                    mUIController.dismissLoadDialog();
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                super.onError(e);
                                                                mUIController.dismissLoadDialog();
                                                            }
                                                        }, true);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                mUIController.dismissLoadDialog();
                                            }
                                        }));
                                if (callback != null) {
                                    callback.callback(mScanBleCardEntity);
                                }
                            } else {
                                mUIController.dismissLoadDialog();
                                showToast(getString(R.string.device_search_item_but3));
                            }
                        } else {
                            mUIController.dismissLoadDialog();
                            showToast(getString(R.string.device_search_item_but3));
                        }
                    }

                    @Override
                    protected void onRequestError(Throwable t) {
                        super.onRequestError(t);
                        mUIController.dismissLoadDialog();
                        showToast(getString(R.string.device_search_item_but3));
                    }
                }, true);
    }

    /**
     * Result of one font family download. It is true also when only the regular file succeeded.
     */
    interface CallBack {
        void call(boolean isSuccess);
    }

    /**
     * Builds the title bar with back and finish buttons.
     */
    private void initActionBar() {
        View titleView = LayoutInflater.from(this).inflate(R.layout.actionbar_title_start_meeting, null);
        View ivBack = titleView.findViewById(R.id.ivBack);
        View ivFinish = titleView.findViewById(R.id.ivFinish);
        ((TextView) titleView.findViewById(R.id.textLeftTitle)).setText(R.string.device_refresh);

        // When a template is set, back posts an EventBusBean with code 529 and the template and
        // meeting ids before finishing.
        ivBack.setOnClickListener(v -> {
            //回退返回结果
            if (mTemplateEntity != null) {
                EventBusBean eventBusBean = new EventBusBean();
                eventBusBean.code = 529;
                eventBusBean.templateId = mTemplateEntity.id;
                eventBusBean.meetingId = mMeetingId;
                EventBus.getDefault().post(eventBusBean);
            }
            finish();
        });
        // isUpdate defaults to true here, so the finish button shows unless start stored false.
        // Finishing through it returns RESULT_OK.
        if (sDataBundle.getBoolean("isUpdate", true)) {
            ivFinish.setVisibility(View.VISIBLE);
            ivFinish.setOnClickListener(v -> {
                setResult(Activity.RESULT_OK);
                finish();
            });
        } else {
            ivFinish.setVisibility(View.GONE);
        }
        // The custom title view is set only while the action bar layout has fewer than 6 children.
        FrameLayout actionBarLayout = (FrameLayout) createActionBar().findViewById(R.id.mLayoutActionBar);
        if (actionBarLayout.getChildCount() < 6) {
            createActionBar().setCustomView(titleView);
        }
    }

    /**
     * Labels of the current template's text blocks. The adapter holds a copy, and a new template
     * refreshes it through setTitleList.
     */
    private ArrayList<String> mTemplateTextHints = new ArrayList<>();

    /**
     * The preview does not react to drags or clicks on its elements, so the DragListener callbacks
     * are empty.
     */
    @Override
    public void onDownClick(MoveLayout view) {

    }

    @Override
    public void onDrag(MoveLayout view) {

    }

    @Override
    public void onLongClick(MoveLayout view) {

    }

    @Override
    public void onPointDrag(MoveLayout view) {

    }

    /**
     * Download callback from the drag view; nothing uses it here.
     */
    @Override
    public void onDownload(String url, int progress, File file) {

    }
}
