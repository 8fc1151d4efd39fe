/*
 * Hosts the three-tab home screen and sets it up only once a session token is known to be usable.
 * On each resume it re-arms NFC foreground dispatch. It then builds the pager and tabs at once,
 * either after a state restore or when the token has at least 20 minutes left. Otherwise it
 * refreshes the token first and sends the user to login if that fails. The mHasInit flag means
 * onResume builds the pages and runs the update check at most once per instance. An accepted
 * update starts a system download whose completion broadcast installs the APK, and NFC intents
 * that arrive while the device tab is shown become a MAC string posted on the event bus.
 */
package com.pelvarex.card.app.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.google.gson.Gson;
import com.luck.picture.lib.tools.SPUtils;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.TemplateServiceProvider;
import com.pelvarex.card.app.api.UserServiceProvider;
import com.pelvarex.card.app.application.TemplateTypeManage;
import com.pelvarex.card.app.base.BaseNoScrollViewPager;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.base.ResponseModel;
import com.pelvarex.card.app.blutooth.SendData4;
import com.pelvarex.card.app.blutooth.utils.LogUtils;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.entity.EventBusBean;
import com.pelvarex.card.app.lifecycle.RequireObserver;
import com.pelvarex.card.app.listener.ObserverOnNextListener;
import com.pelvarex.card.app.network.ApiController;
import com.pelvarex.card.app.network.RxSchedulers;
import com.pelvarex.card.app.network.bean.RefreshToken;
import com.pelvarex.card.app.network.observer.CommonObserver;
import com.pelvarex.card.app.network.request.RefreshTokenReq;
import com.pelvarex.card.app.popup.HighLightPopup;
import com.pelvarex.card.app.service.BleBackService;
import com.pelvarex.card.app.ui.device.DeviceSearchActivity2;
import com.pelvarex.card.app.ui.entity.TemplateTypeEntity;
import com.pelvarex.card.app.ui.home.adapter.HomeViewPagerAdapter;
import com.pelvarex.card.app.ui.home.data.BaseHomeItem;
import com.pelvarex.card.app.ui.home.fragment.DeviceFragment;
import com.pelvarex.card.app.ui.home.fragment.MeetingFragment;
import com.pelvarex.card.app.ui.home.fragment.UserFragment;
import com.pelvarex.card.app.ui.login.LoginActivity;
import com.pelvarex.card.app.ui.mine.entity.UpdateEntity;
import com.pelvarex.card.app.ui.template.edit.TemplateEditTypefaceEntity;
import com.pelvarex.card.app.utils.AppDeviceTools;
import com.pelvarex.card.app.utils.DownloadUtils;
import com.pelvarex.card.app.utils.HexUtils;
import com.pelvarex.card.app.utils.SystemDownLoadUtils;
import com.pelvarex.card.app.utils.nfc.NfcUtils;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.net.UrlConstants;
import com.obtalio.tbcommon.utils.FileUtils;
import com.obtalio.tbcommon.utils.LanguageUtils;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class HomeActivity extends MyBaseActivity {

    //关闭当前页面的code
    public static final int CLOSE_PAGE = 8466;

    /**
     * Set to true at the start of every processIntent call, even when the intent is then ignored;
     * nothing in this class sets it back.
     */
    public static boolean sIsNfcProcessing = false;
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_home;
    }

    @BindView(R.id.home_tab)
    PageNavigationView pageNavigation;

    @BindView(R.id.home_viewPage)
    BaseNoScrollViewPager viewPage;

    @Override
    public void initView(Bundle savedInstanceState) {
        // One-time cleanup: the font cache directory is deleted on the first run where the
        // is_clean preference is unset, and the flag is then stored so later launches skip it.
        SPUtils spUtils = SPUtils.getInstance();
        boolean isClean = spUtils.getBoolean("is_clean", false);
        if (!isClean){
            FileUtils.deleteDirectory(FileUtils.getFontCachePath(this).getAbsolutePath());
            spUtils.put("is_clean",true);
        }
    }

    /**
     * Builds the pager and bottom tabs and is reached from onResume. The fragment list is created
     * only when null, in the order meeting, device, user. This order must match the tab items and
     * the indices used by switchActionBar and processIntent.
     */
    private void initFragment() {
        if (null == fragmentBeans) {
            fragmentBeans = new ArrayList<>();
            fragmentBeans.add(new MeetingFragment());
            fragmentBeans.add(new DeviceFragment());
            fragmentBeans.add(new UserFragment());
        }

        adapter = new HomeViewPagerAdapter(getSupportFragmentManager(), fragmentBeans, this);
        viewPage.setAdapter(adapter);
        // Keeping every page alive off-screen stops the pager from destroying fragment views when
        // the user switches between the three tabs.
        viewPage.setOffscreenPageLimit(fragmentBeans.size());

        tabControll = pageNavigation.custom()
                .addItem(initHomeItem(R.mipmap.icon_hy3x, getResources().getString(R.string.fragment_1)))
                .addItem(initHomeItem(R.mipmap.icon_sb3x, getResources().getString(R.string.fragment_2)))
                .addItem(initHomeItem(R.mipmap.icon_wd3x, getResources().getString(R.string.fragment_3)))
                .build();
        // Linking the controller to the pager keeps the selected tab and the visible page in step.
        tabControll.setupWithViewPager(viewPage);

        tabControll.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                setTitleStatus(index);
                Timber.tag("yfc").d("当前选择fragment 下标:" + index + "|||" + old);
            }

            @Override
            public void onRepeat(int index) {
            }
        });
        // The selection listener does not cover the initial tab, so the title bar for index 0 is
        // set here directly.
        setTitleStatus(0);
    }

    /**
     * The background BLE service is started only from the callback of the Bluetooth check.
     * NfcUtils is built with this activity, and onResume later reads its static mIntentFilter and
     * mTechList.
     */
    @Override
    public void initData() {
        //初始化蓝牙
        SendData4.initBlueTooth(this);
        //启动蓝牙服务
        SendData4.checkBluetooth(this, granted -> startService(new Intent(HomeActivity.this, BleBackService.class)));
        //页面生命周期监听
        getLifecycle().addObserver(new RequireObserver(this));
        //初始化NFC
        new NfcUtils(this, true);
    }

    /**
     * The guide popup is shown each time the window gains focus until SaveData reports the guide
     * as done. The tabControll check waits for initFragment, which only runs after onResume's
     * token handling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(!SaveData.isGuide()) {
            if(hasFocus && tabControll != null) {
                showTip();
            }
        }
    }

    /**
     * 初始化底部tab选项
     *
     * @param normal     正常显示图片
     * @param titleResID bottom title
     * @return
     */
    private BaseHomeItem initHomeItem(int normal, String titleResID) {
        // The same string goes to the constructor and to setTitle; the parameter carries the text
        // itself, not a resource ID.
        BaseHomeItem homeItem = new BaseHomeItem(this, titleResID);
        homeItem.setBackIcon(normal);
        homeItem.setTitle(titleResID);
        return homeItem;
    }

    //底部tab选择面板
    private NavigationController tabControll;

    /**
     * 设置头部标题栏信息
     *
     * @param index
     */
    public void setTitleStatus(int index) {
        switchActionBar(index);
    }

    private List<Fragment> fragmentBeans;

    private HomeViewPagerAdapter adapter;

    /**
     * Fetches the font list for the current language and hands each name to downloadFont, which
     * skips fonts already cached.
     */
    private void getTemplateTypefaceData() {
        requestHttpData("getTemplateTypefaceData",
                getProvider(TemplateServiceProvider.class).getTemplateTypefaceData(LanguageUtils.getLanguageKey()),
                new BaseResultObserver<TemplateEditTypefaceEntity>() {
                    @Override
                    protected void onRequestComplete(TemplateEditTypefaceEntity bean) {
                        if (bean != null && bean.isReqSuccess() && bean.data != null) {
                            for (String fontName : bean.data.fontList) {
                                downloadFont(fontName);
                            }
                        }
                    }
                });
    }

    /**
     * -1 means no APK download is pending; downloadApk refuses to start another while this holds a
     * real id, and the completion receiver resets it.
     */
    long mDownloadId = -1L;

    /**
     * The cache is checked by font name alone. A missing font is fetched from the zh fonts folder
     * under the base URL and saved into the font cache directory under the same name, so the next
     * check finds it.
     */
    private void downloadFont(String fontName) {
        if (FileUtils.getFontCachePath(getApplicationContext(), fontName).exists()) {
            return;
        }
        String path = FileUtils.getFontCachePath(getApplicationContext()).getAbsolutePath();
        String url = UrlConstants.getBaseUrl() + "file/fonts/zh/" + fontName;
        DownloadUtils.getInstance().download(url, path, fontName);
    }

    /**
     * Any loading dialog is dismissed before the request; on a successful response the template
     * types are stored in TemplateTypeManage.
     */
    private void cacheTemplateType() {
        mUIController.dismissLoadDialog();
        requestHttpData("temp", mHttpController.getProvider(TemplateServiceProvider.class).getTemplateType(), new BaseResultObserver<CommonEntity<List<TemplateTypeEntity>>>() {
            @Override
            protected void onRequestComplete(CommonEntity<List<TemplateTypeEntity>> result) {
                if (null != result) {
                    if (result.isReqSuccess()) {
                        TemplateTypeManage.getInstance().cacheTemplateTypeBeans(result.data);
                    }
                }
            }
        }, false);
    }

    private HighLightPopup mHighLightPopup;

    /**
     * On the first call the device tab is selected so the popup can highlight it, and continuing
     * returns to tab 0; later calls reuse the same popup and only show it again.
     */
    private void showTip() {
        if (mHighLightPopup == null) {
            tabControll.setSelect(1);
            mHighLightPopup = new HighLightPopup(this);
            mHighLightPopup.setOnContinueListener(() -> tabControll.setSelect(0));
        }

        mHighLightPopup.show(pageNavigation);
    }

    private boolean mHasInit;

    @Override
    protected void onResume() {
        super.onResume();
        if (NfcAdapter.getDefaultAdapter(this) != null) {
            // Foreground dispatch routes NFC intents to this activity while it is in front; with
            // the SINGLE_TOP flag they arrive through onNewIntent rather than starting a new
            // instance.
            NfcAdapter.getDefaultAdapter(this).enableForegroundDispatch(
                    this,
                    PendingIntent.getActivity(
                            this,
                            0,
                            new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0),
                    NfcUtils.mIntentFilter,
                    NfcUtils.mTechList);
        }
        // After recreation from saved state, the token check is skipped and the pages are rebuilt
        // directly. onRestoreInstanceState runs before onResume, so the flag is already set here.
        if (mIsRecreate) {
            mIsRecreate = false;
            mHasInit = true;
            initFragment();
            return;
        }
        // Expiry is the save time plus the stored lifetime. Example: a token saved at T with a
        // lifetime of 3,600,000 ms counts as fresh until T + 2,400,000 ms; after that a refresh is
        // made.
        long expiresIn = TokenCache.getSaveTime() + TokenCache.getExpiresIn();
        //token 至少还有20分钟有效期时无需刷新
        if (expiresIn - (System.currentTimeMillis() + 20 * 60L * 1000) >= 0) {
            if (!mHasInit) {
                mHasInit = true;
                initFragment();
                getAppUpdateRequest(false);
            }
            return;
        }

        // The loading view is only shown on first setup; later resumes refresh the token without
        // it.
        if (!mHasInit) {
            showLoadView();
        }
        RefreshTokenReq req = new RefreshTokenReq();
        req.refresh_token = TokenCache.getRefreshToken();
        MediaType JSON = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(JSON, new Gson().toJson(req));
        // The refresh sends the current token along with a JSON body that holds the refresh token,
        // and results are delivered on the main thread.
        ApiController.getService().refreshToken(TokenCache.getToken(), requestBody)
                .compose(RxSchedulers.io_main())
                .flatMap(ApiController.judgeData(RefreshToken.class))
                .subscribe(new CommonObserver<>(new ObserverOnNextListener<RefreshToken>() {
                    @Override
                    public void onNext(RefreshToken bean) {
                        // The new lifetime and a fresh save time are stored together, so the next
                        // onResume measures expiry from this moment.
                        TokenCache.setToken(bean.token);
                        TokenCache.setExpiresIn(Long.parseLong(bean.expires_in));
                        TokenCache.setSaveTime(System.currentTimeMillis());

                        showContentView();
                        if (!mHasInit) {
                            mHasInit = true;
                            initFragment();
                            getAppUpdateRequest(false);
                        }
                        cacheTemplateType();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.makeText(getString(R.string.token_invalid));
                        showContentView();
                        LoginActivity.start(HomeActivity.this);
                        finish();
                    }
                }));
    }

    private Dialog mDialog;
    private Call mCall;

    /**
     * Asks the server for the latest version; mTip decides whether a toast is shown when no newer
     * build exists. One dialog is created lazily and reused, and it is not shown again while
     * already visible.
     */
    public void getAppUpdateRequest(final boolean mTip) {
        requestHttpData("updata", getProvider(UserServiceProvider.class).updateRequest(), new BaseResultObserver<ResponseModel<UpdateEntity>>() {
            @Override
            protected void onRequestComplete(ResponseModel<UpdateEntity> bean) {
                mUIController.dismissLoadDialog();
                if (bean != null && bean.isSuccess()) {
                    final UpdateEntity updateEntity = bean.getData();
                    Timber.tag("yfc").d("请求成功：" + updateEntity.getContent());
                    // The dialog appears when the server's versionCode exceeds 35. Example: a
                    // reported 36 opens it, while 35 or lower only gives the toast when mTip is
                    // true.
                    if (35 < updateEntity.versionCode) {
                        if (mDialog == null) {
                            mDialog = new AlertDialog.Builder(HomeActivity.this).setTitle(R.string.new_version_found).setMessage(updateEntity.getContent())
                                    .setCancelable(false).setNegativeButton(R.string.talk_later, null)
                                    .setPositiveButton(R.string.update_now, (dialog, which) -> downloadApk(HomeActivity.this, updateEntity.getUrl(), updateEntity.getVersion())).create();
                        }
                        if (mDialog.isShowing())
                            return;
                        mDialog.show();

                    } else if (mTip) {
                        showToast(getString(R.string.my_updata_hint));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mUIController.dismissLoadDialog();
            }
        }, true);
    }

    SystemDownLoadUtils mDownLoadUtils;
    private BroadcastReceiver mDownloadReceiver;

    private void downloadApk(Context mContext, String url, String version) {
        if (mDownloadId !=-1)return;
        // Only http and https URLs are accepted; anything else, including an empty URL, shows an
        // error toast and starts nothing.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http:") || url.startsWith("https:"))) {
            showToast(getString(R.string.update_address_error));
            return;
        }
        showToast(getString(R.string.update_notifycation_start));
        mDownLoadUtils = new SystemDownLoadUtils(mContext);
        String path = FileUtils.getFileCachePath(this).getAbsolutePath();
        // A trailing separator is added so that path + fileName below forms a valid file path.
        if (!TextUtils.isEmpty(path) && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        String fileName = "smart_table.apk";
        mDownloadId = mDownLoadUtils.download(path, fileName, url, 0, String.format(getString(R.string.update_notifycation_desc), version), "");
        String lastFilePath = path + fileName;
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver matches completion broadcasts by download id, so other finished downloads
        // are ignored. On a match it unregisters itself, installs the APK from the cache path and
        // clears the id so a later download may start.
        mDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == mDownloadId) {
                    unregisterReceiver(this);
                    mDownloadReceiver = null;
                    AppDeviceTools.installApk(context, lastFilePath);
                    mDownloadId = -1L;
                }
            }
        };
        registerReceiver(mDownloadReceiver, filter);
    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(EventBusBean event) {
        if (CLOSE_PAGE == event.code) {
            finish();
        }
    }

    /**
     * Set from saved state in onRestoreInstanceState and consumed by the next onResume.
     */
    private boolean mIsRecreate = false;

    /**
     * Releases what this instance may still hold: the update dialog, the pending call, the static
     * NFC adapter reference, and a download receiver that never got its completion broadcast.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        NfcUtils.mNfcAdapter = null;
        if (mDownloadReceiver != null) {
            unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
    }

    /**
     * Back opens the device home screen instead of finishing this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键时回到桌面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 选择fragment 切换标题
     *
     * @param currentItem
     */
    private void switchActionBar(int currentItem) {
        // A fresh title view is inflated on every call, but it is only installed when the action
        // bar layout has fewer than six children.
        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_title_home, null);
        FrameLayout mLayoutActionBar = createActionBar().findViewById(R.id.mLayoutActionBar);
        //标题栏内容不完整时重新设置
        if (mLayoutActionBar.getChildCount() < 6) {
            createActionBar().setCustomView(view);
        }
        TextView mTextLeftTitle = mLayoutActionBar.findViewById(R.id.textLeftTitle);
        TextView mTextMiddleTitle = mLayoutActionBar.findViewById(R.id.textMiddleTitle);
        ImageButton mImageLeftIcon = mLayoutActionBar.findViewById(R.id.imageRight);
        // Indices follow the tab order. Tabs 0 and 2 show a centred title. Tab 1 shows a left
        // title and a button that opens device search once the Bluetooth check passes.
        switch (currentItem) {
            case 0:
                mTextMiddleTitle.setVisibility(View.VISIBLE);
                mImageLeftIcon.setVisibility(View.GONE);
                mTextLeftTitle.setVisibility(View.GONE);
                mTextMiddleTitle.setText(R.string.fragment_1);
                break;
            case 1:
                mTextMiddleTitle.setVisibility(View.GONE);
                mImageLeftIcon.setVisibility(View.VISIBLE);
                mTextLeftTitle.setVisibility(View.VISIBLE);
                mTextLeftTitle.setText(R.string.fragment_2);
                mImageLeftIcon.setOnClickListener(v -> SendData4.checkBluetooth(HomeActivity.this, granted -> DeviceSearchActivity2.start(HomeActivity.this)));
                break;
            case 2:
                mTextMiddleTitle.setVisibility(View.VISIBLE);
                mImageLeftIcon.setVisibility(View.GONE);
                mTextLeftTitle.setVisibility(View.GONE);
                mTextMiddleTitle.setText(R.string.fragment_3);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the saved state so that onRestoreInstanceState can tell the next onResume this is
        // a recreation.
        outState.putBoolean("recreate", true);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mIsRecreate = savedInstanceState.getBoolean("recreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    /**
     * Handles NDEF intents only while the device tab (index 1) is shown. The payload of the first
     * record of the first message is read as uppercase hex and turned into a space-separated MAC
     * string for event subscribers.
     */
    public void processIntent(Intent intent) {
        sIsNfcProcessing = true;
        if (viewPage.getCurrentItem() != 1) return;
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
                NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs == null || rawMsgs.length == 0) {
            return;
        }
        NdefMessage msg = (NdefMessage) rawMsgs[0];
        byte[] bytes = msg.getRecords()[0].getPayload();
        String s = HexUtils.byte2Hex(bytes);
        HexUtils.hexStringToString(s);
        s = s.toUpperCase();
        if (TextUtils.isEmpty(s)) {
            showToast("NFC设备错误");
            return;
        }
        char[] chars = s.toCharArray();
        StringBuffer sb = new StringBuffer();
        if (chars.length > 0) {
            // Hex pairs are read from the end, stopping before the first six characters, so bytes
            // come out in reverse order. Example: hex 010203AABBCC gives "CC BB AA " with a
            // trailing space.
            int i = chars.length;
            while (i > 6) {
                sb.append(chars[i - 2]).append(chars[i - 1]).append(" ");
                i = i - 2;
            }
        }
        String mac = sb.toString();
        LogUtils.d("HomeActivity", "NFC MAC:" + mac);
        EventBus.getDefault().post(new NfcMac(mac));
    }

    /**
     * Event payload that carries the MAC string built by processIntent.
     */
    public static class NfcMac {
        public String mac;

        NfcMac(String mac) {
            this.mac = mac;
        }
    }
}
