/*
 * Lets the user search a device list passed in as JSON, bind a matching device to their account,
 * and return the bound devices to the caller. start serialises both lists into the intent.
 * initView parses them, wires the search box to filterBeans and shows an empty list until a
 * keyword is typed. Tapping an unbound row runs bindDeviceToUser, whose network callbacks post a
 * message to mHandler to redraw that row. The cancel action returns the bound list through
 * finishOK. While resumed, NFC foreground dispatch routes tag intents through onNewIntent to
 * processIntent.
 */
package com.pelvarex.card.app.ui.device;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.DeviceServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.entity.EventBusBean;
import com.pelvarex.card.app.ui.device.entity.BindDeviceParams;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.utils.HexUtils;
import com.pelvarex.card.app.utils.nfc.NfcUtils;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.EditTextInputUtils;
import com.obtalio.tbcommon.utils.ToastUtils;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class DeviceSearchFilterActivity extends MyBaseActivity {
    @BindView(R.id.device_manage_listView)
    RecyclerView listView;
    private DeviceAdapter manageAdapter;
    /**
     * Starts as the bound devices passed in, grows by each device bound here, and is what finishOK
     * hands back.
     */
    private List<DeviceCardEntity> mAllBondDevices = new ArrayList<>();//所有已经绑定的设备
    /**
     * The full search pool that filterBeans scans on every keyword change; rows shown are these
     * same objects, not copies.
     */
    private List<DeviceCardEntity> mExtraData;// 从Exta获得的所有设备

    /**
     * Both lists travel as JSON strings under the keys initView reads. The result comes back under
     * request code 0 and carries the bound list as JSON under "content".
     */
    public static void start(Activity activity, List<DeviceCardEntity> list, List<DeviceCardEntity> bonds) {
        Intent intent = new Intent(activity, DeviceSearchFilterActivity.class);
        intent.putExtra("content", new Gson().toJson(list));
        intent.putExtra("contentBond", new Gson().toJson(bonds));
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack()
                .setSearchInput(new EditTextInputUtils(keyword -> {
                    filterBeans(keyword);
                }))
                .showSearchInput().setRightTextContent(getString(R.string.cancel), view -> {
                    finishOK();
                });
        if (getIntent() != null) {
            final String content = getIntent().getStringExtra("content");
            final String contentBond = getIntent().getStringExtra("contentBond");
            final Gson gson = new Gson();
            // Gson returns null for a null JSON string, so a missing extra leaves a list null
            // until the checks below replace it with an empty one.
            mExtraData = gson.fromJson(content, new TypeToken<List<DeviceCardEntity>>() {}.getType());
            mAllBondDevices = gson.fromJson(contentBond, new TypeToken<List<DeviceCardEntity>>() {}.getType());

        }
        if (mExtraData == null) {
            mExtraData = new ArrayList<>();
        }
        if (mAllBondDevices == null) {
            mAllBondDevices = new ArrayList<>();
        }
        manageAdapter = new DeviceAdapter(R.layout.item_device_search);
        listView.setLayoutManager(new LinearLayoutManager(this));
        View emptyView = View.inflate(this, R.layout.no_metting_layout, null);
        ((TextView) emptyView.findViewById(R.id.textTips)).setText(R.string.no_device_to_add);
        manageAdapter.setEmptyView(emptyView);
        listView.setAdapter(manageAdapter);

        // An empty keyword yields an empty list, so the empty view shows until the user types
        // something.
        filterBeans("");
    }

    @Override
    public void initData() {
        // The instance is not kept; onResume works only with the static fields of NfcUtils.
        new NfcUtils(this, false);
    }

    /**
     * Calls super.finish() directly, so the overriding finish() below and its event post are
     * skipped on this path; the caller receives RESULT_OK with every bound device as JSON.
     */
    private void finishOK() {
        String content = new Gson().toJson(mAllBondDevices);
        Intent intent = new Intent();
        intent.putExtra("content", content);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * Any finish() call other than finishOK posts an EventBusBean with code 274 on the default bus
     * before closing, and sets no result.
     */
    @Override
    public void finish() {
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.code = 274;
        EventBus.getDefault().post(eventBusBean);
        super.finish();
    }

    /**
     * The MAC test ignores spaces, colons and case, while the name test is a case-sensitive
     * substring match on the raw keyword. For example, keyword "aa:bb" becomes "AABB" and matches
     * a MAC "AA:BB:CC:DD:EE:FF", normalised to "AABBCCDDEEFF". Each entity's mac and name are
     * dereferenced, so neither may be null.
     */
    private void filterBeans(String keyword) {
        List<DeviceCardEntity> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {// 关键字为空时显示空列表
            manageAdapter.setData(result);
            return;
        }
        for (DeviceCardEntity entity : mExtraData) {
            if (entity.mac.replaceAll(" ", "").replace(":", "")
                    .toUpperCase().contains(
                            keyword.replaceAll(" ", "").replace(":", "").toUpperCase())//不区分大小写
                    || entity.name.contains(keyword)) {
                result.add(entity);
            }
        }
        manageAdapter.setData(result);
    }

    //绑定设备到用户
    private void bindDeviceToUser(final int index) {
        // index is an adapter position. The entity is the same object held in mExtraData, so the
        // changes below also alter the search pool.
        final DeviceCardEntity entityOld = manageAdapter.getItem(index);//需要绑定的设备
        final String name = entityOld.name;//用来显示的：设备名称
        // The request is built with the app name in place of the device name and with the
        // simplified MAC. Every callback puts the shown name back, but mac stays simplified.
        entityOld.name = getResources().getString(R.string.app_name);
        entityOld.mac = entityOld.getSimpleMac();
        final List<DeviceCardEntity.Params> cards = new ArrayList<>();
        cards.add(entityOld.getRequestParams());
        final BindDeviceParams bindDeviceParams = new BindDeviceParams();
        bindDeviceParams.cards = cards;
        String json = new Gson().toJson(bindDeviceParams);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        mUIController.showLoadDialog();
        // Every outcome sends a what=1 message so mHandler redraws the row. Only success adds the
        // device to the list finishOK returns and posts it to the bus.
        requestHttpData("2", getProvider(DeviceServiceProvider.class).addUserCards(requestBody),
                new BaseResultObserver<CommonEntity<List<DeviceCardEntity>>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<List<DeviceCardEntity>> data) {
                        // A null response or an unsuccessful result counts as failure: the row is
                        // marked unbound and a toast is shown.
                        if (null != data && data.isReqSuccess()) {
                            entityOld.isBind = true;
                            entityOld.name = name;
                            mAllBondDevices.add(entityOld);
                            // Posted sticky, so a subscriber that registers later still receives
                            // this device.
                            EventBus.getDefault().postSticky(entityOld);
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = entityOld;
                            DeviceSearchFilterActivity.this.mHandler.sendMessage(message);
                        } else {
                            entityOld.isBind = false;
                            entityOld.name = name;
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = entityOld;
                            DeviceSearchFilterActivity.this.mHandler.sendMessage(message);
                            ToastUtils.makeText(getString(R.string.device_search_item_but3));
                        }
                        mUIController.dismissLoadDialog();
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        super.onRequestError(e);
                        // Unlike the failure branch, isBind is left as it was; only the name is
                        // restored.
                        entityOld.name = name;
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = entityOld;
                        DeviceSearchFilterActivity.this.mHandler.sendMessage(message);
                        ToastUtils.makeText(getString(R.string.device_search_item_but3));
                        mUIController.dismissLoadDialog();
                    }
                }, true);
    }

    /**
     * Each row shows the simplified MAC, the name and a status button styled by isBind. Tapping
     * the button on an unbound row starts binding for that position.
     */
    private class DeviceAdapter extends QuickAdapter<DeviceCardEntity> implements Filterable {

        /**
         * @param layoutResId The layout resource id of each item.
         */
        public DeviceAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void bindView(AutoViewHolder viewHolder, final int position, DeviceCardEntity myEntity) {
            super.bindView(viewHolder, position, myEntity);
            DeviceCardEntity bean = getItem(position);
            //设置MAC地址
            viewHolder.getTextView(R.id.item_device_search_mac).setText("MAC: " + bean.getSimpleMac());
            viewHolder.getTextView(R.id.item_device_search_name).setText(bean.name);
            TextView status = viewHolder.get(R.id.item_device_search_status);

            status.setTextColor(viewHolder.itemView.getContext().getResources().getColor(bean.isBind ? R.color.color999 : R.color.colorTextWhite));
            status.setText(viewHolder.itemView.getContext().getResources().getString(bean.isBind ? R.string.device_search_item_but2 : R.string.device_search_item_but1));
            status.setBackgroundResource(bean.isBind ? R.drawable.gray_f2f4f6_back : R.drawable.blue_59b2f4_back);
            // The listener captures the position from bind time. After each bind attempt the row
            // is redrawn with notifyItemChanged, which binds it again and sets a fresh listener.
            viewHolder.getTextView(R.id.item_device_search_status).setOnClickListener(v -> {
                //未绑定时点击进行绑定
                if (!getData().get(position).isBind) {
                    bindDeviceToUser(position);
                }
            });
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

    /**
     * Only what == 1 is handled. indexOf finds the same entity object, which filterBeans reuses from
     * mExtraData, but a later keyword may have dropped it from the shown list.
     */
    private Handler mHandler = new Handler(message -> {
        if (message.what == 1) {
            //bond/unbond
            DeviceCardEntity entity = (DeviceCardEntity) message.obj;
            int i = manageAdapter.getData().indexOf(entity);
            if (i >= 0) {
                manageAdapter.getData().set(i, entity);
                // 刷新
                manageAdapter.notifyItemChanged(i);
            }

        }
        // Returning false lets the Handler's own handleMessage run as well, and by default that
        // does nothing.
        return false;
    });

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_device_search_filter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause and onDestroy clear the shared adapter field, so NfcUtils is rebuilt here on
        // each resume. The second check covers the case where the field is still null afterwards.
        if (NfcUtils.mNfcAdapter == null) {
            new NfcUtils(this, false);
        }
        if (NfcUtils.mNfcAdapter != null) {// 设置处理优于所有其他nfc程序的intent
            // Tag intents then reach this activity through onNewIntent.
            NfcUtils.mNfcAdapter.enableForegroundDispatch(this,
                    NfcUtils.mPendingIntent, NfcUtils.mIntentFilter,
                    NfcUtils.mTechList);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    /**
     * Returns at once when the intent carries no NDEF messages. Otherwise it hex-encodes the
     * payload of the first record of the first message and uppercases it. An empty result also
     * returns early.
     */
    public void processIntent(Intent intent) {
        Parcelable[] rawmsgs = intent
                .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if ((rawmsgs == null) || (rawmsgs.length == 0)) {
            return;
        }
        // only the first message is read
        NdefMessage msg = (NdefMessage) rawmsgs[0];
        byte[] byteIn = msg.getRecords()[0].getPayload();
        String resultHex = HexUtils.byte2Hex(byteIn);
        String macHex = HexUtils.hexStringToString(resultHex);
        macHex = resultHex.toUpperCase();
        if (TextUtils.isEmpty(macHex)) {
            return;
        }
        char[] macChars = macHex.toCharArray();
        if (macChars.length > 0) {
            for (int index = macChars.length; index > 6; index -= 2) {
                char macChar1 = macChars[index - 2];
                char macChar2 = macChars[index - 1];
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the shared field makes the next onResume rebuild NfcUtils before it enables
        // dispatch again.
        NfcUtils.mNfcAdapter = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NfcUtils.mNfcAdapter = null;
    }
}
