/*
 * Runs a four-step meeting wizard: step 1 takes a name and a template, step 2 collects devices
 * from a picker, an NFC tap or stored cards, step 3 edits one text row per device, typed or
 * imported from a member group or Excel sheet, and step 4 writes the rows into each device's
 * stringBlocks and opens DeviceRefreshActivity2. Row i of the info-group adapter belongs to device
 * i, so both adapters change together. A launch with a template id loads template types, then the
 * template, then the meeting's cards. Excel rows are read off the main thread into the static
 * dataList and applied after a delayed Handler message.
 */
package com.pelvarex.card.app.ui.meeting;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.api.MeetingServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.blutooth.SendData4;
import com.pelvarex.card.app.blutooth.utils.LogUtils;
import com.pelvarex.card.app.config.PermissionManage;
import com.pelvarex.card.app.dialog.InfoDialog;
import com.pelvarex.card.app.entity.EventBusBean;
import com.pelvarex.card.app.excel.ExcelReaderUtil;
import com.pelvarex.card.app.excel.event.IExcelRowReader;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.service.RefreshDeviceService;
import com.pelvarex.card.app.touch.GamItemTouchCallback;
import com.pelvarex.card.app.ui.device.callback.SimpleCallback;
import com.pelvarex.card.app.ui.device.entity.BindDeviceParams;
import com.pelvarex.card.app.ui.entity.ExcelFileEntity;
import com.pelvarex.card.app.ui.group.entity.MemberInfoEntity;
import com.pelvarex.card.app.ui.meeting.adapter.DeviceSelectedAdapter;
import com.pelvarex.card.app.ui.meeting.adapter.InfoGroupEditAdapter;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.ItemTemplateEntity;
import com.pelvarex.card.app.ui.meeting.entity.MeetingCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.pelvarex.card.app.ui.meeting.file.ChooseExcelFileActivity;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplatePresenter;
import com.pelvarex.card.app.ui.meeting.mvp.MeetingTemplateView;
import com.pelvarex.card.app.utils.HexUtils;
import com.pelvarex.card.app.utils.ImageUtil;
import com.pelvarex.card.app.utils.ItemDivider;
import com.pelvarex.card.app.utils.PathUtils;
import com.pelvarex.card.app.utils.SoftInputUtils;
import com.pelvarex.card.app.utils.StringUtil;
import com.pelvarex.card.app.utils.nfc.NfcUtils;
import com.pelvarex.card.app.weight.MyEditText;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Meeting Create
 */
public class StartMeetingActivity extends MyBaseActivity implements MeetingTemplateView {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. FILE_SELECT_CODE also
     * serves as the Handler message "what" for the Excel import timeout, so its delayed messages
     * can be removed and re-sent while rows arrive.
     */
    private static final int CODE_CHOOSE_TEMPLATE = 12341;
    private static final int CODE_CHOOSE_DEVICE = 12342;
    private static final int CODE_IMPORT_INFO_GROUP = 12343;
    /**
     * A RESULT_OK result carrying this request code makes onActivityResult close the wizard.
     */
    public static final int DO_REFRESH = 12345;
    private static final int FILE_SELECT_CODE = 100;
    private static final int FILE_SELECT_CODE_R = 101;
    /**
     * EventBusBean code handled by subscribes: it sets code to 1 and reloads template types,
     * template and cards, which moves the wizard to step 3 once the meeting's cards arrive.
     */
    public static final int REFRESH_DATA_CODE = 529;
    /**
     * This is a static buffer of imported rows, shared by all instances. It is replaced with a
     * new list right before each import and then filled by the reader thread.
     */
    private static List<List<String>> dataList = new ArrayList<>();

    /**
     * Template picked in step 1, either returned by ChooseTemplateActivity or loaded by
     * getTemplate. Steps 2 to 4 read its screenType and blocks, so it must be set before leaving
     * step 1, which the mBtnStep1Next check enforces.
     */
    private TemplateEntity mTemplateEntity;

    /**
     * Holds one List<String> per selected device, in device order. Slot 0 holds the device name
     * prefix and value, and one further slot follows for each text entry that
     * StringUtil.getTextCount finds in the template blocks, so a row has text count + 1 slots.
     */
    private InfoGroupEditAdapter mInfoGroupEditAdapter;

    @BindView(R.id.mInfoGroupList)
    RecyclerView mInfoGroupList;
    /**
     * Step containers. changeStep hides all three and then shows the one for the requested step.
     * Step 4 shows the step 3 container again.
     */
    @BindView(R.id.mMettingStep1View)
    View mMettingStep1View;
    @BindView(R.id.mMettingSte2View)
    View mMettingSte2View;
    @BindView(R.id.mMettingStep3View)
    View mMettingSte3View;
    /**
     * Step indicator circles and labels. changeStep resets them to gray and then colours the ones
     * up to the current step.
     */
    @BindView(R.id.mTvStep2)
    TextView mTvStep2;
    @BindView(R.id.mTvStep2Text)
    TextView mTvStep2Text;
    @BindView(R.id.mTvStep3)
    TextView mTvStep3;
    @BindView(R.id.mTvStep3Text)
    TextView mTvStep3Text;
    @BindView(R.id.mTvStep4)
    TextView mTvStep4;
    @BindView(R.id.mTvStep4Text)
    TextView mTvStep4Text;
    @BindView(R.id.mTvTitle)
    TextView mTvTitle;
    @BindView(R.id.mTvSize)
    TextView mTvSize;
    @BindView(R.id.mMettingName)
    MyEditText mMettingName;
    @BindView(R.id.mBtnStep1Next)
    View mBtnStep1Next;
    @BindView(R.id.mBtnStep2Next)
    View mBtnStep2Next;
    @BindView(R.id.mBtnStep3Next)
    View mBtnStep3Next;
    @BindView(R.id.mBtnChooseTemplate)
    View mBtnChooseTemplate;
    @BindView(R.id.mChoosedTemplate)
    View mChoosedTemplate;
    @BindView(R.id.mDeviceList)
    RecyclerView mDeviceList;
    @BindView(R.id.mImg)
    ImageView mImg;
    /**
     * Connector lines between indicator circles, recoloured by changeStep together with the
     * circles.
     */
    @BindView(R.id.mLine2Left)
    View mLine2Left;
    @BindView(R.id.mLine2Right)
    View mLine2Right;
    @BindView(R.id.mLine3Left)
    View mLine3Left;
    @BindView(R.id.mLine3Right)
    View mLine3Right;
    @BindView(R.id.mLine4Left)
    View mLine4Left;

    /**
     * Devices chosen in step 2. The order matters because position i pairs with info row i, and a
     * drag helper is attached to this list in initView.
     */
    private DeviceSelectedAdapter mDeviceSelectedAdapter;

    /**
     * Created only when a template id is known, either from the launch intent in initData or from
     * the refresh event. Its result comes back through getMeetingTemplateTypeSuccess.
     */
    private MeetingTemplatePresenter presenter;

    /**
     * Template types from the presenter. getTemplate scans it to build the size label, so it must
     * be assigned before getTemplate runs, and getMeetingTemplateTypeSuccess assigns it first.
     */
    private List<TemplateTypeBean> list;
    /**
     * Cached meeting id, read lazily from the intent by getMeetingId or taken from the refresh
     * event when still empty.
     */
    private String mMeetingId;
    /**
     * Template id delivered by the refresh event. getMeetingTemplateTypeSuccess prefers it over
     * the intent extra only while code is 1.
     */
    private String templateId;
    /**
     * 0 after a normal launch, 1 after the refresh event. It is passed through getTemplate into
     * getCards, where 1 makes a non-empty card list jump straight to step 3.
     */
    private int code = 0;
    private static final String TAG = StartMeetingActivity.class.getName();
    /**
     * Single-thread executor for Excel reads, created on the first import and reused. onDestroy
     * calls shutdownNow, which interrupts the reader, and getRows checks for that interrupt.
     */
    private ExecutorService executorService;
    /**
     * Excel file chosen by either picker. mRunnable reads its path and ends early when it is null.
     */
    private ExcelFileEntity entity;

    /**
     * Launches the wizard. The extras are read back by getMeetingId, getMeetingName and
     * getTemplateId. A non-empty templateId makes initData load the template and the meeting's
     * cards.
     */
    public static void start(Context context, String meetingId, String meetingName, String templateId) {
        Intent intent = new Intent(context, StartMeetingActivity.class);
        intent.putExtra("meetingId", meetingId);
        intent.putExtra("meetingName", meetingName);
        intent.putExtra("templateId", templateId);
        context.startActivity(intent);
    }

    /**
     * Same as the other start, plus a "step" extra. getCards uses it only when the meeting has no
     * cards, calling changeStep with it when it is above 0. The default 0 leaves step 1 on screen.
     */
    public static void start(Context context, String meetingId, String meetingName, String templateId, int step) {
        Intent intent = new Intent(context, StartMeetingActivity.class);
        intent.putExtra("meetingId", meetingId);
        intent.putExtra("meetingName", meetingName);
        intent.putExtra("templateId", templateId);
        intent.putExtra("step", step);
        context.startActivity(intent);
    }

    /**
     * Wires both lists: delete and drag on the device list, selection toggling and cell editing on
     * the info-group list. Both adapters must exist before initData and the network callbacks use
     * them.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        initActionBar();

        mDeviceSelectedAdapter = new DeviceSelectedAdapter();
        mDeviceList.setLayoutManager(new LinearLayoutManager(this));
        Objects.requireNonNull(mDeviceList.getItemAnimator()).setChangeDuration(0);
        mDeviceList.setAdapter(mDeviceSelectedAdapter);

        mDeviceSelectedAdapter.addChildClickViewIds(R.id.mTvDelete);
        mDeviceSelectedAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Puts the row's item view back at scroll offset 0 before removal, because the
                // delete button belongs to that row.
                View childView = mDeviceList.getLayoutManager().findViewByPosition(position);
                childView.scrollTo(0, 0);

                // Removes the device and the info row at the same index so later rows stay paired.
                // The size check skips row removal when the info list is shorter than the device
                // list.
                mDeviceSelectedAdapter.remove(position);
                if (mInfoGroupEditAdapter.getItemCount() > position) {
                    mInfoGroupEditAdapter.remove(position);
                }

            }
        });


        // The second argument is 140 AutoSize mm units (35*2 + 35*2), converted to pixels for the
        // callback.
        ItemTouchHelper.Callback callback = new GamItemTouchCallback(mDeviceSelectedAdapter, AutoSizeUtils.mm2px(this, 35 * 2 + 35 * 2));
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mDeviceList);


        mInfoGroupEditAdapter = new InfoGroupEditAdapter();
        mInfoGroupList.setLayoutManager(new LinearLayoutManager(this));
        mInfoGroupList.addItemDecoration(new ItemDivider(this, RecyclerView.VERTICAL));
        Objects.requireNonNull(mInfoGroupList.getItemAnimator()).setChangeDuration(0);
        mInfoGroupList.setAdapter(mInfoGroupEditAdapter);

        mInfoGroupEditAdapter.addChildClickViewIds(R.id.mGroupView);

        // Tapping a row's group view flips its selection state in the adapter.
        mInfoGroupEditAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.mGroupView) {

                if (mInfoGroupEditAdapter.isSelected(position)) {
                    mInfoGroupEditAdapter.removeSelectPosition(position);
                } else {
                    mInfoGroupEditAdapter.addSelectPosition(position);
                }

            }
        });

        mInfoGroupEditAdapter.setTextChangeListener(new InfoGroupEditAdapter.TextChangeListener() {
            @Override
            public void onTextInputChanged(int pos, int column) {

                // column counts the text slots from 0, while slot 0 of the row holds the device
                // name, so every access uses column + 1. For column 0 the dialog edits slot 1.
                List<String> item = (List<String>) mInfoGroupEditAdapter.getItem(pos);
                InfoDialog dialog = new InfoDialog(StartMeetingActivity.this);
                dialog.setDialogTitle(TApps.getApplication().getString(R.string.edit_info));
                dialog.setInputStr(item.get(column + 1));
                List<String> list = mInfoGroupEditAdapter.getList();
                if (list.size() > 0) {
                    // The hint comes from the adapter's getList, and the modulo keeps the index in
                    // range. With 3 entries, column 4 reads entry 1. An empty list leaves the hint
                    // unset.
                    dialog.setInputHint(list.get(column % list.size()));
                }
                // The left button writes the entered value into the same column of every row, so
                // one value fills that field on all devices. The right button only changes the
                // edited row.
                dialog.setDialogLeftBtn(dialog1 -> {

                    for (int i = 0; i < mInfoGroupEditAdapter.getData().size(); i++) {

                        List<String> data = (List<String>) mInfoGroupEditAdapter.getItem(i);
                        data.set(column + 1, dialog.getInputStr());

                        mInfoGroupEditAdapter.setData(i, data);
                    }
                    dialog1.dismiss();
                });

                dialog.setDialogRightBtn(dialog12 -> {

                    item.set(column + 1, dialog.getInputStr());
                    mInfoGroupEditAdapter.setData(pos, item);
                    dialog12.dismiss();
                });


                dialog.show();

            }
        });

    }

    /**
     * Reads the intent extra again on each call while the cached id is empty or null. Once an id
     * is cached, later calls return it unchanged.
     */
    private String getMeetingId() {
        if (TextUtils.isEmpty(mMeetingId)) {
            mMeetingId = getIntent().getStringExtra("meetingId");
        }
        return mMeetingId;
    }

    /**
     * A missing extra becomes "", so the name field is never handed null.
     */
    private String getMeetingName() {
        String meetingName = getIntent().getStringExtra("meetingName");
        return TextUtils.isEmpty(meetingName) ? "" : meetingName;
    }

    /**
     * May return null. initData and getMeetingTemplateTypeSuccess test it with TextUtils.isEmpty
     * before using it.
     */
    private String getTemplateId() {
        return getIntent().getStringExtra("templateId");
    }

    /**
     * Sets up NFC, fills the name field from the intent and starts the template-type request only
     * when a template id was supplied. Without one, the user picks a template by hand in step 1.
     */
    @Override
    public void initData() {

        initNfc();

        mMettingName.setText(getMeetingName());
        mMettingName.setSelection(mMettingName.getText().length());
        // The name is limited to 10 characters on a single line.
        mMettingName.setMaxLength(10);
        mMettingName.setMaxLines(1);
        mMettingName.setTextColor(getResources().getColor(R.color.color333));
        mMettingName.setTextSize(16);

        if (!TextUtils.isEmpty(getTemplateId())) {
            presenter = new MeetingTemplatePresenter(this);
            requestHttpData(s -> presenter.getMeetingTemplateTypeList());
        }
    }

    /**
     * Runs on the main thread. For REFRESH_DATA_CODE it restarts the load chain with code 1, so
     * getCards later moves to step 3. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribes(EventBusBean eventBusBean) {
        if (REFRESH_DATA_CODE == eventBusBean.code) {
            mMettingName.setText(getMeetingName());
            code = 1;
            templateId = eventBusBean.templateId;
            // A meeting id that is already known is kept. The event's id is only adopted when none
            // is cached yet.
            if (TextUtils.isEmpty(mMeetingId) && !TextUtils.isEmpty(eventBusBean.meetingId)) {
                mMeetingId = eventBusBean.meetingId;
            }
            presenter = new MeetingTemplatePresenter(this);
            presenter.getMeetingTemplateTypeList();
        }
    }

    /**
     * Single click handler for the bound buttons. Each step's "next" button checks its own
     * precondition before changeStep is called.
     */
    @OnClick({R.id.mBtnChooseTemplate, R.id.mBtnStep1Next, R.id.mAddDevice, R.id.mAddDeviceNfc, R.id.mBtnStep2Next, R.id.mBtnStep3Next, R.id.mTvFileImport, R.id.mBtnChange, R.id.mBtnImportInfoGroup, 2131296661, 2131296662, 2131296663, 2131296664})
    void handle(View view) {
        switch (view.getId()) {
            // Step 1 needs a non-empty name and a chosen template. The name is tested first, so a
            // blank name shows its own toast even when no template is chosen.
            case R.id.mBtnStep1Next:
                if (TextUtils.isEmpty(mMettingName.getText().toString())) {
                    ToastUtils.makeText(getString(R.string.input_meeting_name));
                    return;
                }

                if (mTemplateEntity != null) {
                    changeStep(2);
                } else {
                    ToastUtils.makeText(getString(R.string.choose_template_toast));
                }
                break;
            case R.id.mBtnChooseTemplate:
                ChooseTemplateActivity.start(this, CODE_CHOOSE_TEMPLATE);
                break;
            // Opens the template chooser with the current template's id. The result comes back
            // under CODE_CHOOSE_TEMPLATE like a first choice, so mTemplateEntity must already be
            // set here.
            case R.id.mBtnChange:
                //修改模板
                ChooseTemplateActivity.start(this, mTemplateEntity.id, "", CODE_CHOOSE_TEMPLATE);
                break;
            // Passes the current device count, and the result returns under
            // CODE_IMPORT_INFO_GROUP.
            case R.id.mBtnImportInfoGroup:
                //导入人员组
                ImportInofGroupActivity.start(this, mDeviceSelectedAdapter.getData().size(), CODE_IMPORT_INFO_GROUP);
                break;
            // Hands the chooser the template's screen type and the current selection. The chosen
            // list is read back from the static ChooseDeviceActivity1.sOnActivityData rather than
            // from the result intent.
            case R.id.mAddDevice:
                ChooseDeviceActivity1.start(this, mTemplateEntity.screenType, mDeviceSelectedAdapter.getData(), CODE_CHOOSE_DEVICE);
                break;
            // Only shows the NFC hint. A tapped tag arrives through onNewIntent and processIntent,
            // which add the device.
            case R.id.mAddDeviceNfc:
                NfcUtils.onClickNfcTip(this);
                break;
            // Step 3 needs at least one selected device.
            case R.id.mBtnStep2Next:
                if (mDeviceSelectedAdapter.getData().size() > 0) {
                    changeStep(3);
                } else {
                    ToastUtils.makeText(getString(R.string.plase_choose_one_device));
                }
                break;
            // Step 4 has no precondition of its own and builds card data from whatever rows step 3
            // holds.
            case R.id.mBtnStep3Next:
                changeStep(4);
                break;
            case R.id.mTvFileImport:
                chooseFile();
                break;
            default:
                break;
        }
    }

    /**
     * 修改步骤
     *
     * @param step
     */
    private void changeStep(int step) {
        // Resets every container, connector and indicator to the inactive look, then the switch
        // turns on only what the requested step needs, so steps can be entered in any order.
        SoftInputUtils.hideSoftInput(this);
        mMettingStep1View.setVisibility(View.GONE);
        mMettingSte2View.setVisibility(View.GONE);
        mMettingSte3View.setVisibility(View.GONE);

        mLine2Left.setBackgroundResource(R.color.colorf2f4f6);
        mLine2Right.setBackgroundResource(R.color.colorf2f4f6);
        mLine3Left.setBackgroundResource(R.color.colorf2f4f6);
        mLine3Right.setBackgroundResource(R.color.colorf2f4f6);
        mLine4Left.setBackgroundResource(R.color.colorf2f4f6);

        mTvStep2.setBackgroundResource(R.drawable.ic_circle_gray);
        mTvStep3.setBackgroundResource(R.drawable.ic_circle_gray);
        mTvStep4.setBackgroundResource(R.drawable.ic_circle_gray);

        mTvStep2.setTextColor(ContextCompat.getColor(this, R.color.color999));
        mTvStep3.setTextColor(ContextCompat.getColor(this, R.color.color999));
        mTvStep4.setTextColor(ContextCompat.getColor(this, R.color.color999));

        mTvStep2Text.setTextColor(ContextCompat.getColor(this, R.color.color999));
        mTvStep3Text.setTextColor(ContextCompat.getColor(this, R.color.color999));
        mTvStep4Text.setTextColor(ContextCompat.getColor(this, R.color.color999));

        switch (step) {
            case 1:
                mMettingStep1View.setVisibility(View.VISIBLE);
                // The finish button in the action bar is hidden on step 1 and shown on every other
                // step, including unknown step values.
                createActionBar().getRootActionBarLayout().findViewById(R.id.ivFinish).setVisibility(View.GONE);
                break;
            case 2:
                createActionBar().getRootActionBarLayout().findViewById(R.id.ivFinish).setVisibility(View.VISIBLE);

                mLine2Left.setBackgroundResource(R.color.color63d0b1);
                mLine2Right.setBackgroundResource(R.color.color63d0b1);

                mTvStep2.setBackgroundResource(R.drawable.ic_circle_green);
                mTvStep2.setTextColor(ContextCompat.getColor(this, R.color.colorTextWhite));
                mTvStep2Text.setTextColor(ContextCompat.getColor(this, R.color.color333));


                mMettingSte2View.setVisibility(View.VISIBLE);
                // The account's bound cards are fetched once, on the first entry to step 2.
                // bindDeviceToUser searches this list when a tag is tapped, and the callback also
                // makes sure NFC is set up.
                if (mAllBondDevices == null || mAllBondDevices.size() == 0) {
                    getUserAllCardRequest(o -> {
                        mDeviceSelectedAdapter.setAllBondDevices(mAllBondDevices);
                        initNfc();
                    });
                }

                break;
            case 3:
                createActionBar().getRootActionBarLayout().findViewById(R.id.ivFinish).setVisibility(View.VISIBLE);
                mLine2Left.setBackgroundResource(R.color.color63d0b1);
                mLine2Right.setBackgroundResource(R.color.color63d0b1);

                mTvStep2.setBackgroundResource(R.drawable.ic_circle_green);
                mTvStep2.setTextColor(ContextCompat.getColor(this, R.color.colorTextWhite));
                mTvStep2Text.setTextColor(ContextCompat.getColor(this, R.color.color333));

                mLine3Left.setBackgroundResource(R.color.color63d0b1);
                mLine3Right.setBackgroundResource(R.color.color63d0b1);

                mTvStep3.setBackgroundResource(R.drawable.ic_circle_green);
                mTvStep3.setTextColor(ContextCompat.getColor(this, R.color.colorTextWhite));
                mTvStep3Text.setTextColor(ContextCompat.getColor(this, R.color.color333));

                mMettingSte3View.setVisibility(View.VISIBLE);


                // mTvFileImport_1 opens an explanation screen for the current template, and step 4
                // sets the same listener again.
                findViewById(R.id.mTvFileImport_1).setOnClickListener(view -> ImportExplainActivity.start(this, mTemplateEntity));

                // Rebuilds each device's row from its stored stringBlocks. With 2 text entries,
                // device "Dev" and blocks ["a","b","c","d"], the row becomes ["Dev:  a","b","c"].
                // With blocks ["a"], it becomes ["Dev:  a","",""].
                List<DeviceCardEntity> deviceCardEntities = mDeviceSelectedAdapter.getData();
                List<List<String>> data = mInfoGroupEditAdapter.getData();
                List<String> text = StringUtil.getTextCount(mTemplateEntity.blocks);
                int dLen = deviceCardEntities.size();
                for (int i = 0; i < dLen; i++) {

                    DeviceCardEntity deviceCardEntity = deviceCardEntities.get(i);

                    // A device with empty blocks or the literal "[]" falls to the else branch and
                    // keeps its current row.
                    if (!TextUtils.isEmpty(deviceCardEntity.stringBlocks) && !"[]".equals(deviceCardEntity.stringBlocks)) {

                        String[] strs = StringUtil.getStrs(deviceCardEntity.stringBlocks);

                        // When the blocks cannot be split, the row at this index is left as it
                        // was.
                        if (strs == null) {
                            continue;
                        }

                        List<String> list = new ArrayList<>(Arrays.asList(strs));

                        String temp = deviceCardEntity.name + ":  ";
                        // Only the first value is trimmed. The separator after the colon is always
                        // the two spaces.
                        if (!TextUtils.isEmpty(list.get(0))) {
                            temp += list.get(0).trim();
                        }
                        list.set(0, temp);
                        // size is the row length the template expects: one name slot plus one slot
                        // per text entry.
                        int size = text.size() + 1;
                        int j = list.size();
                        if (j >= size) {
                            // data.set needs a row at every device index. Rows are added wherever
                            // devices are added (initInfoGroup, the device-choice result and
                            // processIntent), which keeps this index valid.
                            data.set(i, list.subList(0, size));
                        } else {
                            while (j < size) {
                                list.add("");
                                j++;
                            }
                            data.set(i, list);
                        }

                    } else {
                        // The existing row keeps its later slots, but slot 0 is replaced by the
                        // bare "name:  " prefix, which drops any value typed there.
                        List<String> list = data.get(i);
                        list.set(0, deviceCardEntity.name + ":  ");
                    }

                }

                // setList is skipped when there are no rows. The template is still handed over so
                // the adapter can label the columns.
                if (data.size() > 0)
                    mInfoGroupEditAdapter.setList(data);
                mInfoGroupEditAdapter.setTemplateEntity(mTemplateEntity);


                break;
            case 4:
                createActionBar().getRootActionBarLayout().findViewById(R.id.ivFinish).setVisibility(View.VISIBLE);
                mLine2Left.setBackgroundResource(R.color.color63d0b1);
                mLine2Right.setBackgroundResource(R.color.color63d0b1);

                mTvStep2.setBackgroundResource(R.drawable.ic_circle_green);
                mTvStep2.setTextColor(ContextCompat.getColor(this, R.color.colorTextWhite));
                mTvStep2Text.setTextColor(ContextCompat.getColor(this, R.color.color333));

                mLine3Left.setBackgroundResource(R.color.color63d0b1);
                mLine3Right.setBackgroundResource(R.color.color63d0b1);

                mTvStep3.setBackgroundResource(R.drawable.ic_circle_green);
                mTvStep3.setTextColor(ContextCompat.getColor(this, R.color.colorTextWhite));
                mTvStep3Text.setTextColor(ContextCompat.getColor(this, R.color.color333));
                mMettingSte3View.setVisibility(View.VISIBLE);


                findViewById(R.id.mTvFileImport_1).setOnClickListener(view -> ImportExplainActivity.start(this, mTemplateEntity));

                // Walks only the indices present in both lists, so extra devices or extra rows are
                // left alone.
                for (int j = 0; j < mDeviceSelectedAdapter.getData().size() && j < mInfoGroupEditAdapter.getData().size(); j++) {
                    DeviceCardEntity deviceCardEntity = mDeviceSelectedAdapter.getItem(j);
                    Type type = new TypeToken<List<ItemTemplateEntity>>() {
                    }.getType();
                    List<ItemTemplateEntity> values = new Gson().fromJson(mTemplateEntity.blocks, type);
                    List<Integer> idxList = new ArrayList<>();
                    for (int k = 0; k < values.size(); k++) {
                        if (values.get(k).getType() == 0) {
                            idxList.add(k);
                        }
                    }

                    List<String> infoList = mInfoGroupEditAdapter.getItem(j);
                    for (int k = 0, n = 0; k < values.size() && n < idxList.size() && n < infoList.size(); k++) {
                        if (k == idxList.get(n)) {
                            ItemTemplateEntity item = values.get(k);
                            String s = infoList.get(n);
                            if (TextUtils.isEmpty(s) || "null".equals(s)) {
                                s = "";
                            }
                            item.setText(s);
                            n += 1;
                        }
                    }
                    // Every device gets the same template object.
                    deviceCardEntity.templateEntity = mTemplateEntity;

                    // stringBlocks is rebuilt as a JSON array. Slot 0 keeps only the text after
                    // its first colon. "Dev:  a" gives "  a" with the spaces kept, while "Dev:" or
                    // a value with no colon gives "".
                    JSONArray array = new JSONArray();
                    if (infoList.size() > 0 && !TextUtils.isEmpty(infoList.get(0))) {
                        String[] split = infoList.get(0).split(":", 2);
                        if (split.length > 1) {
                            array.put(split[split.length - 1]);
                        } else {
                            array.put("");
                        }
                    } else {
                        array.put("");
                    }

                    // Slots after 0 are copied in order, with null or empty turned into "". For
                    // example, ["Dev:  a","x",null] becomes ["  a","x",""].
                    if (infoList.size() > 1) {
                        for (int k = 1; k < infoList.size(); k++) {
                            String temp = infoList.get(k);
                            if (TextUtils.isEmpty(temp)) {
                                temp = "";
                            }
                            array.put(temp);
                        }
                    }
                    // Stored as a JSON array string. This is the format step 3 later splits with
                    // StringUtil.getStrs when the wizard returns to that step.
                    deviceCardEntity.stringBlocks = array.toString();
                    mDeviceSelectedAdapter.notifyItemChanged(j);

                }

                // Opens DeviceRefreshActivity2 with the meeting name, template, screen type,
                // device list and meeting id. The meeting id may be null when neither the intent
                // nor the refresh event supplied one.
                DeviceRefreshActivity2.start(this, mMettingName.getText(), 0, mTemplateEntity, mTemplateEntity.screenType, mDeviceSelectedAdapter.getData(), getMeetingId(), true);

                break;
            default:
                createActionBar().getRootActionBarLayout().findViewById(R.id.ivFinish).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled chooser leaves every list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Shows the chosen template in step 1 and rebuilds the info rows as blanks for the
                // current device count. Any text typed into the rows is lost.
                case CODE_CHOOSE_TEMPLATE:

                    mBtnChooseTemplate.setVisibility(View.GONE);
                    mChoosedTemplate.setVisibility(View.VISIBLE);

                    TemplateEntity mTemplateEntity1 = (TemplateEntity) data.getSerializableExtra("template");

                    if (mTemplateEntity1 != null) {
                        // Devices must match the template's screen type. Switching from one type
                        // to another empties the device list, so a list of 3 devices becomes 0 and
                        // initInfoGroup(0) leaves no rows.
                        if (mTemplateEntity != null && !TextUtils.equals(mTemplateEntity.screenType, mTemplateEntity1.screenType)) {
                            mDeviceSelectedAdapter.setNewInstance(new ArrayList<>());
                        }
                    }

                    mTemplateEntity = mTemplateEntity1;

                    mTvTitle.setText(mTemplateEntity.name);

                    if (mTemplateEntity.templateTypeBean != null) {
                        mTvSize.setText(mTemplateEntity.templateTypeBean.getSizeName() + getString(R.string.inch) + " (" + mTemplateEntity.templateTypeBean.getWidth() + "X" + mTemplateEntity.templateTypeBean.getHeight() + ")");
                    }

                    ImageUtil.setPreviewImage(this, mImg, mTemplateEntity.blocks);

                    // The next button's enabled state follows the name field at the moment the
                    // template arrives.
                    if (!TextUtils.isEmpty(mMettingName.getText().toString())) {
                        mBtnStep1Next.setEnabled(true);
                    } else {
                        mBtnStep1Next.setEnabled(false);
                    }

                    initInfoGroup(mDeviceSelectedAdapter.getData().size());

                    break;
                case CODE_CHOOSE_DEVICE:

                    // The chooser returns its whole selection, which replaces the device list. The
                    // info rows are then grown or cut to the same length.
                    List<DeviceCardEntity> cardEntities = ChooseDeviceActivity1.sOnActivityData;

                    mDeviceSelectedAdapter.setList(cardEntities);
                    int h = mInfoGroupEditAdapter.getData().size();

                    // Missing rows are added blank at the end. With 2 rows and 4 devices, 2 rows
                    // of text count + 1 empty slots are added.
                    if (mDeviceSelectedAdapter.getData().size() > mInfoGroupEditAdapter.getData().size()) {
                        for (int i = 0; i < mDeviceSelectedAdapter.getData().size() - h; i++) {
                            List<String> strings = new ArrayList<>();

                            strings.add("");
                            for (String s : StringUtil.getTextCount(mTemplateEntity.blocks)) {
                                strings.add("");
                            }

                            mInfoGroupEditAdapter.addData(strings);
                        }
                    } else if (mDeviceSelectedAdapter.getData().size() < h) {
                        // With 5 rows and 3 devices, the first 3 rows are kept by index, not by
                        // device. The copy stops the adapter from holding a subList view over its
                        // own earlier list.
                        List<List<String>> list = mInfoGroupEditAdapter.getData().subList(0, mDeviceSelectedAdapter.getItemCount());
                        mInfoGroupEditAdapter.setList(new ArrayList<>(list));
                    }

                    break;

                case CODE_IMPORT_INFO_GROUP:

                    // Member rows fill devices in order. Extra members are dropped, and devices
                    // without a member get a blank row, so 3 devices and 1 member give 1 filled
                    // row and 2 blank rows.
                    List<MemberInfoEntity> memberInfoEntities = (List<MemberInfoEntity>) data.getSerializableExtra("data");

                    if (memberInfoEntities != null && memberInfoEntities.size() > 0) {
                        List<List<String>> data1;

                        List<DeviceCardEntity> data2 = mDeviceSelectedAdapter.getData();

                        if (memberInfoEntities.size() > data2.size()) {
                            //表格里的数据多于已添加的设备

                            List<MemberInfoEntity> data4 = memberInfoEntities.subList(0, data2.size());


                            // organizeData indexes devices by member position, so the member list
                            // is cut to the device count first.
                            data1 = new ArrayList<>(organizeData(data2, data4));

                        } else {
                            //表格里的数据小于已添加的设备

                            data1 = new ArrayList<>(organizeData(data2, memberInfoEntities));

                            //将表格里没有的数据设置为空
                            int size = StringUtil.getTextCount(mTemplateEntity.blocks).size() + 1;
                            // Pads from the first device without a member up to the last device,
                            // using rows of text count + 1 empty slots.
                            for (int i = memberInfoEntities.size(); i < data2.size(); i++) {
                                List<String> strings = new ArrayList<>();
                                for (int j = 0; j < size; j++) {
                                    strings.add("");
                                }
                                data1.add(strings);
                            }
                        }


                        // The adapter is first set to an empty list and then to the new rows.
                        mInfoGroupEditAdapter.setList(new ArrayList<>());
                        mInfoGroupEditAdapter.setList(data1);

                    }

                    break;

                case FILE_SELECT_CODE_R:
                    // Document-picker result from Android 11 and later. The path must resolve and
                    // end in ".xls" or ".xlsx", compared case-sensitively, or a toast is shown
                    // instead.
                    String path = PathUtils.getPath(this, data.getData());
                    if (!TextUtils.isEmpty(path) && (path.endsWith(".xls") || path.endsWith(".xlsx"))) {
                        entity = new ExcelFileEntity();
                        entity.setPath(path);
                        showLoadDialog();
                        if (executorService == null) {
                            executorService = Executors.newSingleThreadExecutor();
                        }
                        // A fresh dataList and a cleared tag start each import. mRunnable captures
                        // this list when it starts, and the handler may post again now that tag is
                        // false.
                        dataList = new ArrayList<>();
                        tag = false;
                        executorService.execute(mRunnable);
                        // Fallback timer: when no sheet row arrives within 5 s, the handler still
                        // posts the event, and onInfoGroupRefresh then reports an empty import.
                        mHandler.sendEmptyMessageDelayed(FILE_SELECT_CODE, 5 * 1000);

                    } else {
                      ToastUtils.makeText(getString(R.string.import_des6));
                    }

                    break;
                case FILE_SELECT_CODE:
                    // Result from ChooseExcelFileActivity, used on older Android. Without an
                    // "entity" extra nothing is imported and no loading dialog is shown.
                    if (data != null && data.hasExtra("entity")) {
                        entity = data.getParcelableExtra("entity");
                    } else {
                        return;
                    }

                    showLoadDialog();
                    if (executorService == null) {
                        executorService = Executors.newSingleThreadExecutor();
                    }
                    dataList = new ArrayList<>();
                    tag = false;
                    executorService.execute(mRunnable);
                    mHandler.sendEmptyMessageDelayed(FILE_SELECT_CODE, 5 * 1000);
                    break;
                // A RESULT_OK returned under DO_REFRESH closes the wizard.
                case DO_REFRESH:
                    finish();
                    break;
            }
        }
    }

    /**
     * Builds one row per member, pairing member i with device i. data3 must hold at least as many
     * devices as data2 has members, which the CODE_IMPORT_INFO_GROUP branch ensures by cutting the
     * member list.
     */
    private List<List<String>> organizeData(List<DeviceCardEntity> data3, List<MemberInfoEntity> data2) {

        List<List<String>> data1 = new ArrayList<>();

        // An empty or null member list yields no rows. The caller then adds blank rows for every
        // device.
        if (data2 == null || data2.size() == 0) return data1;

        for (int i = 0; i < data2.size(); i++) {

            // Unlike step 3, the name prefix here has no spaces after the colon. With 2 text
            // entries, device "D1" and content ["Ann","Sales"], the row becomes
            // ["D1:Ann","Sales",""].
            List<String> strings = new ArrayList<>(Arrays.asList(StringUtil.getStrs(data2.get(i).content)));
            if (strings.size() > 0) {
                strings.set(0, data3.get(i).name + ":" + strings.get(0));
            }
            //删除多余的数据
            int j = StringUtil.getTextCount(mTemplateEntity.blocks).size() + 1;
            // Rows are cut or padded to text count + 1 slots, so every row matches the template's
            // length.
            if (j < strings.size()) {
                strings = strings.subList(0, j);
            } else {
                while (strings.size() < j) {
                    strings.add("");
                }
            }
            data1.add(strings);
        }
        return data1;
    }

    /**
     * Replaces all rows with size blank rows, each with text count + 1 empty slots.
     */
    private void initInfoGroup(int size) {
        mInfoGroupEditAdapter.setList(new ArrayList<>());
        List<String> strings = new ArrayList<>();
        strings.add("");
        for (String s : StringUtil.getTextCount(mTemplateEntity.blocks)) {
            strings.add("");
        }
        for (int i = 0; i < size; i++) {
            // Each row gets its own copy of the blank list. The edit dialog changes rows in place,
            // so shared lists would change every row at once.
            mInfoGroupEditAdapter.addData(new ArrayList<>(strings));
            mInfoGroupEditAdapter.setTemplateEntity(mTemplateEntity);
        }
    }

    /**
     * Every card bound to the account, loaded once in step 2 and refilled on each successful
     * fetch. bindDeviceToUser searches it before falling back to Bluetooth.
     */
    private List<DeviceCardEntity> mAllBondDevices = new ArrayList<>();

    /**
     * Loads one template by id, fills the step 1 preview and then loads the meeting's cards. An
     * empty id does nothing.
     */
    private void getTemplate(String templateId, int code) {
        if (!TextUtils.isEmpty(templateId)) {
            // Asks for page 1 with a page size of 1, so only the first matching template is used.
            requestHttpData("1", getProvider(MeetingServiceProvider.class).getUserTemplate(templateId, "", 1, 1), new BaseResultObserver<CommonEntity<List<TemplateEntity>>>(true, true) {
                @Override
                protected void onRequestComplete(CommonEntity<List<TemplateEntity>> entity) {
                    showContentView();
                    if (entity != null && entity.isReqSuccess() && entity.data != null && !entity.data.isEmpty()) {
                        showContentView();
                        mTemplateEntity = entity.data.get(0);

                        mBtnChooseTemplate.setVisibility(View.GONE);
                        mChoosedTemplate.setVisibility(View.VISIBLE);

                        mTvTitle.setText(mTemplateEntity.name);

                        // list comes from getMeetingTemplateTypeSuccess. The size label is only
                        // set when a type with the same screenType is found.
                        for (TemplateTypeBean templateTypeBean : list) {
                            if (templateTypeBean.getScreenType().equals(mTemplateEntity.screenType)) {
                                mTvSize.setText(templateTypeBean.getSizeName() + getString(R.string.inch) + " (" + templateTypeBean.getWidth() + "X" + templateTypeBean.getHeight() + ")");
                                break;
                            }
                        }


                        ImageUtil.setPreviewImage(StartMeetingActivity.this, mImg, mTemplateEntity.blocks);

                        if (!TextUtils.isEmpty(mMettingName.getText().toString())) {
                            mBtnStep1Next.setEnabled(true);
                        } else {
                            mBtnStep1Next.setEnabled(false);
                        }

                        if (mInfoGroupEditAdapter != null) {
                            mInfoGroupEditAdapter.setTemplateEntity(mTemplateEntity);
                        }

                        // Cards load only after the template, because each card takes the
                        // template's screenType.
                        getCards(code);
                    } else {
                        ToastUtils.makeText(getString(R.string.not_template));
                    }
                }
            }, true);
        }
    }

    /**
     * Replaces the device list with the meeting's stored cards and rebuilds blank rows for them.
     * Nothing happens without a meeting id.
     */
    private void getCards(int code) {
        if (!TextUtils.isEmpty(getMeetingId())) {
            requestHttpData("2", getProvider(MeetingServiceProvider.class).getMeetingCards(getMeetingId()), new BaseResultObserver<CommonEntity<List<MeetingCardEntity>>>() {
                @Override
                protected void onRequestComplete(CommonEntity<List<MeetingCardEntity>> entity) {
                    showContentView();
                    if (entity != null && entity.isReqSuccess()) {
                        if (entity.data != null && !entity.data.isEmpty()) {
                            // Every stored card receives the template's screen type, regardless of
                            // what the server holds for it.
                            mDeviceSelectedAdapter.setList(new ArrayList<>());
                            for (MeetingCardEntity meetingCardEntity : entity.data
                            ) {
                                DeviceCardEntity deviceCardEntity = new DeviceCardEntity();
                                deviceCardEntity.stringBlocks = meetingCardEntity.stringBlocks;
                                deviceCardEntity.mac = meetingCardEntity.cardMac;
                                deviceCardEntity.status = meetingCardEntity.status;
                                deviceCardEntity.name = meetingCardEntity.cardName;
                                deviceCardEntity.id = meetingCardEntity.cardId;
                                deviceCardEntity.updateTime = meetingCardEntity.updateTime;
                                deviceCardEntity.screenType = mTemplateEntity.screenType;
                                mDeviceSelectedAdapter.addData(deviceCardEntity);
                            }

                            // The rows start blank here. Step 3 fills them from each card's
                            // stringBlocks when it is shown.
                            initInfoGroup(mDeviceSelectedAdapter.getData().size());

                            // After the refresh event (code 1) the wizard jumps to step 3, which
                            // calls changeStep and rebuilds the rows.
                            if (1 == code) {

                                changeStep(3);
                            }
                        } else {
                            mDeviceSelectedAdapter.getData().clear();
                            initInfoGroup(mDeviceSelectedAdapter.getData().size());
                            // For a meeting with no cards, the launch "step" extra picks the
                            // starting step, and 0 keeps step 1.
                            int step = getIntent().getIntExtra("step", 0);
                            if (step > 0) {
                                changeStep(step);
                            }
                        }

                    }
                }
            }, true);
        }
    }


    private void getDevice(String tag, String mac) {
        requestHttpData(tag, getProvider(DeviceServiceProvider.class).getUserCards(tag, mac.replace(" ", ":"), 1, 1), new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
            @Override
            protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> entity) {
                showContentView();
                if (entity != null && entity.isReqSuccess() && entity.data != null && !entity.data.isEmpty()) {
                    mDeviceSelectedAdapter.addData(entity.data);
                }
            }
        }, true);
    }

    @Override
    public Context getContexts() {
        return this;
    }

    @Override
    public void showMsg(String str) {
        ToastUtils.makeText(str);
    }

    /**
     * Presenter callback. It stores the types and then loads the template: the event's id while
     * code is 1, otherwise the launch intent's id.
     */
    @Override
    public void getMeetingTemplateTypeSuccess(List<TemplateTypeBean> list) {

        this.list = list;
        // When code is 1 but the event carried no id, the intent's id is used instead.
        if (1 == code && !TextUtils.isEmpty(templateId)) {
            getTemplate(templateId, code);
        } else if (!TextUtils.isEmpty(getTemplateId())) {
            getTemplate(getTemplateId(), code);
        }
    }


    @Override
    public int setContentLayoutId() {
        return R.layout.start_metting_layout;
    }

    /**
     * Turns on NFC foreground dispatch, so tags read while this screen is in front arrive through
     * onNewIntent.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // onPause clears the static adapter, so it is rebuilt here on each resume.
        if (NfcUtils.mNfcAdapter == null) {
            new NfcUtils(this, false);
        }

        if (NfcUtils.mNfcAdapter != null) {
            NfcUtils.mNfcAdapter.enableForegroundDispatch(this, NfcUtils.mPendingIntent, NfcUtils.mIntentFilter, NfcUtils.mTechList);
        }
    }

    /**
     * Clearing the shared adapter reference makes the next onResume set up dispatch again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        NfcUtils.mNfcAdapter = null;

    }

    /**
     * NFC dispatch delivers tags here, and processIntent does the rest.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    /**
     * Stops any Excel read in progress and resets the NFC state, so a new instance sets NFC up
     * again.
     */
    @Override
    protected void onDestroy() {
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
        super.onDestroy();

        NfcUtils.mNfcAdapter = null;
        hasInitNfc = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads a device MAC from the first record of the first NDEF message and binds that device.
     * Tags are ignored unless step 2 is visible.
     */
    public void processIntent(Intent intent) {


        if (mMettingSte2View.getVisibility() != View.VISIBLE) return;

        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        // Intents without NDEF messages are ignored.
        if (rawMsgs == null || rawMsgs.length == 0) return;

        NdefMessage ndefMessage = (NdefMessage) rawMsgs[0];

        // The record payload is hex-encoded and then upper-cased.
        String mac = HexUtils.byte2Hex(ndefMessage.getRecords()[0].getPayload());

        HexUtils.hexStringToString(mac);

        String tagID = mac.toUpperCase();

        if (TextUtils.isEmpty(tagID)) {
            showToast("NFC error");
            return;
        }
        char[] chars = tagID.toCharArray();

        // 从末尾起每两个字符一组倒序拼接，保留前 6 个字符不用
        StringBuffer buffer = new StringBuffer();
        // For an 18-character input "AABBCC112233445566", the result is "66 55 44 33 22 11 " with
        // a trailing space, which requestDeviceBind later trims.
        if (chars.length > 0) {
            int len = chars.length;
            while (len > 6) {
                buffer.append(chars[len - 2]);
                buffer.append(chars[len - 1]);
                buffer.append(" ");
                len -= 2;
            }
        }

        String realTxt = buffer.toString();
        LogUtils.d(TAG, "NFC MAC:" + realTxt);

        // The callback runs only when a device was actually added, and then appends a blank row so
        // row i still pairs with device i.
        bindDeviceToUser(realTxt, o -> {
            List<String> list = new ArrayList<>();

            list.add("");

            if (mTemplateEntity != null) {
                List<String> strings = StringUtil.getTextCount(mTemplateEntity.blocks);
                for (String s : strings) {
                    list.add("");
                }
            }

            mInfoGroupEditAdapter.addData(list);
        });
    }

    /**
     * Makes initNfc build NfcUtils only once per activity. onDestroy resets it.
     */
    private boolean hasInitNfc;

    /**
     * Called from initData and again after step 2 loads the bound cards. Only the first call
     * builds NfcUtils.
     */
    private void initNfc() {
        if (!hasInitNfc) {
            new NfcUtils(this);
            hasInitNfc = true;
        }
    }

    /**
     * Fetches the account's cards into mAllBondDevices and then runs the callback. The callback
     * also runs on a request error, but not when the response is received and marked unsuccessful.
     */
    private void getUserAllCardRequest(SimpleCallback simpleCallback) {
        mUIController.showLoadDialog();
        // Asks for page 1 with a page size of 1000 in a single request.
        requestHttpData("1", getProvider(DeviceServiceProvider.class).getUserCards("", "", 1, 1000), new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
            @Override
            protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> entity) {
                mUIController.dismissLoadDialog();
                // A null data list leaves the previous contents of mAllBondDevices in place.
                if (entity != null && entity.isReqSuccess()) {
                    if (entity.data != null) {
                        mAllBondDevices.clear();
                        mAllBondDevices.addAll(entity.data);
                    }
                    if (simpleCallback != null) {
                        simpleCallback.callback(null);
                    }
                }

                mUIController.dismissLoadDialog();
            }

            @Override
            protected void onRequestError(Throwable e) {
                super.onRequestError(e);
                if (simpleCallback != null) {
                    simpleCallback.callback(null);
                }
                mUIController.dismissLoadDialog();
            }

        }, true);
    }


    /**
     * Adds the tapped device to the meeting. The MAC is compared with ':' and spaces removed. The
     * steps are: already listed, then a card already bound to the account, then the local
     * Bluetooth cache, then a fresh scan followed by a server bind.
     */
    private void bindDeviceToUser(String mac, SimpleCallback simpleCallback) {
        mUIController.showLoadDialog();

        // A device already in the meeting only produces a toast, so the same device is never
        // listed twice.
        for (DeviceCardEntity deviceCardEntity : mDeviceSelectedAdapter.getData()) {
            if (mac.replaceAll(":", "").replaceAll(" ", "").equals(deviceCardEntity.getSimpleMac().replaceAll(" ", ""))) {
                mUIController.dismissLoadDialog();
                ToastUtils.makeText(getString(R.string.device_exists_in_meeting));
                return;
            }
        }

        String deviceName = null;

        //如果设备在账户已经绑定过
        if (mAllBondDevices != null && mAllBondDevices.size() > 0) {
            for (DeviceCardEntity deviceCardEntity : mAllBondDevices) {

                if (mac.replaceAll(":", "").replaceAll(" ", "").equals(deviceCardEntity.getSimpleMac().replaceAll(" ", ""))) {

                    // A bound card without blocks gets a blank List.toString value. For one text
                    // entry, the list ["",""] gives "[, ]".
                    if (TextUtils.isEmpty(deviceCardEntity.stringBlocks) || deviceCardEntity.stringBlocks.equals("[]")) {
                        List<String> list = new ArrayList<>();

                        list.add("");

                        if (mTemplateEntity != null) {
                            List<String> strings = StringUtil.getTextCount(mTemplateEntity.blocks);
                            for (String s : strings) {
                                list.add("");
                            }
                        }

                        deviceCardEntity.stringBlocks = list.toString();
                    }

                    // A bound card whose screen type differs from the template's is dropped
                    // without a message. mTemplateEntity is set here because this runs only from
                    // step 2.
                    if (deviceCardEntity.screenType.equals(mTemplateEntity.screenType)) {
                        mDeviceSelectedAdapter.addData(deviceCardEntity);
                        if (simpleCallback != null) {
                            simpleCallback.callback(deviceCardEntity);
                        }
                        mUIController.dismissLoadDialog();
                        return;
                    } else {
                        mUIController.dismissLoadDialog();
                        return;
                    }
                }
            }
        }

        // When several cached devices match, the last one wins.
        for (BleDevice bleDevice : RefreshDeviceService.mLocalDeviceCache) {
            if (bleDevice.getMac().replaceAll(" ", "").replaceAll(":", "").equals(mac.replaceAll(" ", "").replaceAll(":", ""))) {
                deviceName = bleDevice.getName();
            }
        }

        // When the device is not in the cache, Bluetooth is checked and a scan runs until the
        // matching MAC is seen. requestDeviceBind then shows its own loading dialog.
        if (deviceName == null) {
            SendData4.checkBluetooth(this, new SimpleCallback() {
                @Override
                public void callback(Object data) {
                    // A scan already in progress is cancelled first, so this scan can start.
                    if (BleManager.getInstance().getScanSate() != BleScanState.STATE_IDLE) {
                        BleManager.getInstance().cancelScan();
                    }
                    BleManager.getInstance().scan(new BleScanCallback() {
                        @Override
                        public void onScanStarted(boolean success) {

                        }

                        @Override
                        public void onScanning(BleDevice result) {
                            // Only results that pass the SendData4 name check are cached or
                            // matched, and each new one is added to the shared cache for later
                            // taps.
                            if (result != null && SendData4.isBoeDevice(result.getName())) {
                                if (!RefreshDeviceService.mLocalDeviceCache.contains(result)) {
                                    RefreshDeviceService.mLocalDeviceCache.add(result);
                                }
                                // The first match stops the scan and binds with the name and MAC
                                // the scan reported.
                                if (result.getMac().replaceAll(":", "").replaceAll(" ", "").equals(mac.replaceAll(":", "").replaceAll(" ", ""))) {
                                    BleManager.getInstance().cancelScan();
                                    requestDeviceBind(result.getName(), result.getMac(), simpleCallback);
                                }
                            }
                        }

                        @Override
                        public void onScanFinished(List<BleDevice> scanResultList) {
                            mUIController.dismissLoadDialog();
                        }
                    });
                }
            });


        } else {
            // A cached name skips the scan and binds with the tapped MAC string.
            requestDeviceBind(deviceName, mac, simpleCallback);
        }
    }

    /**
     * 绑定设备
     *
     * @param name
     * @param mac
     */
    final void requestDeviceBind(String name, String mac, SimpleCallback simpleCallback) {
        // Binds a new device to the account and adds it to the meeting when its screen type
        // matches the template.
        mUIController.showLoadDialog();
        //绑定设备
        DeviceCardEntity deviceCardEntity = new DeviceCardEntity();
        deviceCardEntity.name = name;
        // Colons become spaces and the ends are trimmed. "AA:BB:CC" becomes "AA BB CC", and "66 55
        // 44 " from an NFC tag becomes "66 55 44".
        deviceCardEntity.mac = mac.replaceAll(":", " ").trim();
        // The screen type and fwType are derived from the name found by Bluetooth, so both must be
        // computed before the name is replaced below.
        deviceCardEntity.screenType = deviceCardEntity.createScreenTypeFromName();
        deviceCardEntity.fwType = deviceCardEntity.getFwTypeFromName();
        deviceCardEntity.name = getResources().getString(R.string.app_name);
        deviceCardEntity.status = "online";
        deviceCardEntity.battery = "--";
        deviceCardEntity.templateEntity = mTemplateEntity;

        if (mTemplateEntity != null) {
            List<String> strings = new ArrayList<>();
            strings.add("");

            for (String s : StringUtil.getTextCount(mTemplateEntity.blocks)) {
                strings.add("");
            }

            // Blank blocks in List.toString form, one name slot plus one slot per text entry.
            deviceCardEntity.stringBlocks = strings.toString();
        }

        List<DeviceCardEntity.Params> list = new ArrayList<>();
        list.add(deviceCardEntity.getRequestParams());

        BindDeviceParams bindDeviceParams = new BindDeviceParams();
        bindDeviceParams.cards = list;

        Gson gson = new Gson();
        String params = gson.toJson(bindDeviceParams);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params);

        // The body is the JSON of BindDeviceParams holding this one card.
        requestHttpData("2", getProvider(DeviceServiceProvider.class).addUserCards(body), new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
            @Override
            protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> entity) {
                if (entity != null && entity.isReqSuccess() && entity.data != null && entity.data.size() > 0) {
                    // The device takes the id of the first card the server returns.
                    deviceCardEntity.id = entity.data.get(0).id;
                    deviceCardEntity.isBind = true;
                    // A bound device with another screen type stays bound to the account but is
                    // not added, and the callback, and with it the blank row, is skipped.
                    if (deviceCardEntity.screenType.equals(mTemplateEntity.screenType)) {
                        mDeviceSelectedAdapter.addData(deviceCardEntity);
                        if (simpleCallback != null) {
                            simpleCallback.callback(deviceCardEntity);
                        }
                    }
                }
                mUIController.dismissLoadDialog();
            }

            @Override
            protected void onRequestError(Throwable e) {
                super.onRequestError(e);
                mUIController.dismissLoadDialog();
                showToast(getString(R.string.device_search_item_but3));
            }
        }, true);
    }

    /**
     * Installs the custom action bar. Back steps the wizard backwards, and the finish button
     * closes the screen.
     */
    private void initActionBar() {

        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_title_start_meeting, null);
        View ivBack = view.findViewById(R.id.ivBack);
        View ivFinish = view.findViewById(R.id.ivFinish);
        ivFinish.setVisibility(View.GONE);
        // From step 2 back goes to step 1, and from the step 3 container (also shown for step 4)
        // it goes to step 2. From step 1 or any other state it closes the screen.
        ivBack.setOnClickListener(view1 -> {
            if (mMettingStep1View.getVisibility() == View.VISIBLE) {
                finish();
            } else if (mMettingSte2View.getVisibility() == View.VISIBLE) {
                changeStep(1);
            } else if (mMettingSte3View.getVisibility() == View.VISIBLE) {
                changeStep(2);
            } else
                finish();
        });

        ivFinish.setOnClickListener(view1 -> {
            finish();
        });

        FrameLayout mLayoutActionBar = createActionBar().findViewById(R.id.mLayoutActionBar);

        // The custom view is only set while the action bar layout has fewer than 6 children.
        if (mLayoutActionBar.getChildCount() < 6) {
            createActionBar().setCustomView(view);
        }

    }

    /**
     * Opens a picker for an Excel file after getting storage permission. The branch depends on the
     * Android version, and each path returns under its own request code.
     */
    private void chooseFile() {

        // From Android 11 on, all-files access is requested and the system document picker is
        // used. The result arrives as FILE_SELECT_CODE_R.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            XXPermissions.with(this)
                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {


                                // Any MIME type is offered. The .xls/.xlsx check happens when the
                                // result comes back.
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

                                intent.setType("*/*");//无类型限制
                                intent.addCategory(Intent.CATEGORY_OPENABLE);


                                try {
                                    startActivityForResult(Intent.createChooser(intent, getString(R.string.file_import)), FILE_SELECT_CODE_R);
                                } catch (ActivityNotFoundException ex) {
                                    Log.e(TAG, "没有找到想要的文件");
                                }
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A permanent denial opens the system all-files access settings.
                            if (never) {
                                startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                                ToastUtils.makeText(getString(R.string.hint_permission));
                            }
                        }
                    });

            return;
        }

        // Below Android 11, storage permission leads to ChooseExcelFileActivity, whose result
        // arrives as FILE_SELECT_CODE. A denial does nothing.
        new RTPermission.Builder().permissions(PermissionManage.STORAGE).start(StartMeetingActivity.this, new OnPermissionResultListener() {
            @Override
            public void onAllGranted(String[] mustPermission) {

                Intent intent = new Intent(StartMeetingActivity.this, ChooseExcelFileActivity.class);
                startActivityForResult(intent, FILE_SELECT_CODE);
            }

            @Override
            public void onDeined(String[] mustPermission) {

            }
        });
    }

    /**
     * Receives the import timer messages on the thread that creates it, which is the main thread
     * here, since it is built in a field initializer.
     */
    static class MyHandler extends Handler {
        /**
         * A weak reference, so pending delayed messages do not keep a finished activity in memory.
         */
        private final WeakReference<StartMeetingActivity> mActivity;

        public MyHandler(StartMeetingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }


        /**
         * Posts one empty FileImportEvent per import. The static tag blocks further posts until
         * the next import resets it. The subscriber reads the static dataList, not the event's
         * list.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            StartMeetingActivity activity = mActivity.get();
            if (activity != null && !tag) {
                EventBus.getDefault().post(new FileImportEvent(new ArrayList<>()));
                StartMeetingActivity.tag = true;
            }

        }
    }

    /**
     * Posts FileImportEvent after a delay. Both the import start and the reader re-schedule it
     * under the FILE_SELECT_CODE "what".
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * false while an import is running. It turns true once the result has been posted, after which
     * getRows copies no more rows.
     */
    private static boolean tag = false;
    /**
     * Index of the next device to fill. It rises together with rows, so it always equals
     * rows.size() inside getRows.
     */
    private int count = 0;
    /**
     * Runs on the executor. It streams sheet rows into the list captured at start, one row per
     * device in device order, and keeps pushing the handler's timer forward so the result posts
     * about 1 s after the last useful row.
     */
    private Runnable mRunnable = () -> {
        // Without a file, the step 3 button is simply re-enabled and the dialog closed.
        if (entity == null) {
            runOnUiThread(() -> {
            mBtnStep3Next.setBackground(getResources().getDrawable(R.drawable.btn_login));
            mBtnStep3Next.setEnabled(true);
            dismissLoadDialog();
            });
            return;
        }
        count = 0;
        // The captured list is the one assigned just before this run, so rows from this import go
        // into it even if dataList is later replaced.
        final List<List<String>> rows = dataList;

        // The step 3 button is greyed and disabled until onInfoGroupRefresh or the empty-file path
        // enables it again.
        runOnUiThread(() -> {
        mBtnStep3Next.setBackground(getResources().getDrawable(R.drawable.gray_666666_back));
        mBtnStep3Next.setEnabled(false);
        });

        // Read once, and its size fixes how many cells each imported row keeps.
        final List<String> text = StringUtil.getTextCount(mTemplateEntity.blocks);

        ExcelReaderUtil.readByEvent(entity.getPath(), new IExcelRowReader() {
            @Override
            public void getRows(int sheetIndex, String sheetNamer, int curRow, List<String> rowList) {
                // shutdownNow from onDestroy interrupts this thread, and later rows are then
                // ignored.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                // Row 0 is never copied, and neither is any row after the result was posted. The
                // timer is still pushed 1.5 s ahead.
                if (curRow == 0 || tag) {
                    mHandler.removeMessages(FILE_SELECT_CODE);
                    mHandler.sendEmptyMessageDelayed(FILE_SELECT_CODE, 1500);
                    return;
                }
                // Rows are only added while the device count is above the row count, and count
                // stays in range for data.get because it equals rows.size().
                List<DeviceCardEntity> data = mDeviceSelectedAdapter.getData();

                //已读取的行数足够所有设备时，立即通知刷新
                if (data.size() <= rows.size()) {
                    // Once every device has a row, the event is requested at once. With 2 devices,
                    // sheet rows 1 and 2 fill them and row 3 triggers this.
                    mHandler.sendEmptyMessage(FILE_SELECT_CODE);
                } else {
                    DeviceCardEntity deviceCardEntity = data.get(count);
                    List<String> mList = new ArrayList<>();

                    // Slot 0 is only the "name:  " prefix, and the sheet cells start at slot 1,
                    // giving text count + 1 slots.
                    mList.add(deviceCardEntity.name + ":  ");

                    //当模版里的文本字段少于表格里的字段时，后面的字段丢弃
                    if (text.size() > rowList.size()) {
                        // Short rows are padded. With 3 text entries, ["Ann","Sales"] becomes
                        // ["Dev:  ","Ann","Sales",""]. A longer row keeps its first 3 cells.
                        mList.addAll(rowList);
                        int size2 = text.size() - rowList.size();
                        for (int i = 0; i < size2; i++) {
                            mList.add("");
                        }
                    } else {
                        List<String> subList = rowList.subList(0, text.size());
                        mList.addAll(subList);
                    }

                    // Each copied row moves the post 1 s into the future, so the event fires once
                    // rows stop coming.
                    mHandler.removeMessages(FILE_SELECT_CODE);
                    mHandler.sendEmptyMessageDelayed(FILE_SELECT_CODE, 1 * 1000);

                    List<String> strings = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        String s = mList.get(i);
                        // Cells longer than 200 characters are cut to their first 200.
                        if (!TextUtils.isEmpty(s) && s.length() > 200) {
                            s = s.substring(0, 200);
                        }
                        strings.add(i, s);
                    }
                    rows.add(strings);
                    count++;
                }

                // A 100 ms pause follows each non-empty row, whether it was copied or skipped.
                if (!rowList.isEmpty()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored, so the next getRows call sees it and
                        // returns.
                        Thread.currentThread().interrupt();
                    }
                }

            }
        });
    };

    /**
     * Runs on the main thread when the handler posts. It shows the imported rows and re-enables
     * the step 3 button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInfoGroupRefresh(FileImportEvent event) {
         // An empty import, including the 5 s timeout with no rows, shows a file error and
         // restores the button.
         if (dataList == null || dataList.size() == 0) {
            ToastUtils.makeText(getString(R.string.file_exception));
            mBtnStep3Next.setBackground(getResources().getDrawable(R.drawable.btn_login));
            mBtnStep3Next.setEnabled(true);
            dismissLoadDialog();
            return;
        }
        // Blank rows are built with the same length as each existing row. They only fill devices
        // the sheet did not reach.
        List<List<String>> data = mInfoGroupEditAdapter.getData();
        List<List<String>> temp = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            List<String> strings = data.get(i);
            List<String> list = new ArrayList<>();
            for (int j = 0; j < strings.size(); j++) {
                list.add("");
            }
            temp.add(list);
        }

        //模板中有多个设备没有填写信息
        if (temp.size() > dataList.size()) {
            // With 4 existing rows and 2 imported, the blank copies of rows 2 and 3 are appended.
            dataList.addAll(temp.subList(dataList.size(), temp.size()));
        }
        mInfoGroupEditAdapter.setList(new ArrayList<>());
        // The adapter then holds the static dataList itself, so later edits change that shared
        // list.
        mInfoGroupEditAdapter.setList(dataList);
        dismissLoadDialog();

        mBtnStep3Next.setBackground(getResources().getDrawable(R.drawable.btn_login));
        mBtnStep3Next.setEnabled(true);
    }

}
