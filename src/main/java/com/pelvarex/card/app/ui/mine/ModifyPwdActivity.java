/*
 * Changes the signed-in user's password. onClick hides the keyboard, then checks the three trimmed
 * fields in order and stops at the first failure with a toast. modifyPwdRequest then posts the old
 * and new password as JSON. On success it saves the new password, logs the user out, opens the
 * login screen with the nickname and new password, broadcasts an EventBusBean and closes this
 * screen. On failure it shows the server's message in the current language.
 */
package com.pelvarex.card.app.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.UserServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.entity.EventBusBean;
import com.pelvarex.card.app.ui.login.LoginActivity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.LanguageUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends MyBaseActivity {
    @BindView(R.id.modify_old_pwd)
    EditText oldPwd;
    @BindView(R.id.modify_new_pwd)
    EditText newPwd;
    @BindView(R.id.modify_confirm)
    EditText confirmPwd;

    public static void start(Context from) {
        from.startActivity(new Intent(from, ModifyPwdActivity.class));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack().setTitleContent(getString(R.string.modify_title));
    }

    @Override
    public void initData() {
        // The new-password hint reuses the text of the empty-new-password toast.
        newPwd.setHint(getString(R.string.toast_not_new_pwd));
    }

    @OnClick(R.id.modify_submit)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_submit:
                InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                // getSystemService may return null, so the keyboard is hidden only when the
                // manager exists, using each field's window token in turn.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(oldPwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.hideSoftInputFromWindow(newPwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.hideSoftInputFromWindow(confirmPwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                //获取旧密码
                String originRraString = oldPwd.getText().toString().trim();
                // The trimmed text is what gets validated and sent, so leading and trailing spaces
                // are dropped and an entry of only spaces counts as empty.
                if (TextUtils.isEmpty(originRraString)) {
                    showToast(getResources().getString(R.string.toast_not_pwd));
                    return;
                }
                //获取新密码
                String waeterStr = newPwd.getText().toString().trim();
                if (TextUtils.isEmpty(waeterStr)) {
                    showToast(getResources().getString(R.string.toast_not_new_pwd));
                    return;
                }
                //获取确认密码
                String standardStr = confirmPwd.getText().toString().trim();
                if (TextUtils.isEmpty(standardStr)) {
                    showToast(getResources().getString(R.string.toast_not_new_pwd_again));
                    return;
                }
                // Both sides are compared after trimming, so "abc123 " matches "abc123".
                if (!standardStr.equals(waeterStr)) {
                    showToast(getResources().getString(R.string.toast_not_confirm_pwd));
                    return;
                }
                // Accepted lengths are 6 to 15. A 5-character password fails the first test and a
                // 16-character one fails the second.
                if (waeterStr.length() < 6 || waeterStr.length() >= 16) {
                    showToast(getString(R.string.modity_pwd_number));
                    return;
                }
                modifyPwdRequest(originRraString, waeterStr);
                break;
        }
    }

    private void modifyPwdRequest(final String originRraString, final String waeterStr) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("raw_password", originRraString);
            jsonObject.put("new_password", waeterStr);
        } catch (JSONException e) {
            e.printStackTrace();
            // If the JSON cannot be built, no request is sent.
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        requestHttpData("1", getProvider(UserServiceProvider.class).modify(body), new BaseResultObserver<CommonEntity<String>>() {
            @Override
            protected void onRequestComplete(CommonEntity<String> commonEntity) {
                // isReqSuccess decides the branch; local credentials are touched only on success.
                if (commonEntity.isReqSuccess()) {
                    showToast(getString(R.string.submit_modify_success));
                    // The new password is stored and outLoginApp runs first; only then is the
                    // nickname read and passed with the new password to LoginActivity.
                    SaveData.savePwd(waeterStr);
                    SaveData.outLoginApp();
                    LoginActivity.start(ModifyPwdActivity.this, SaveData.getUserNick(), waeterStr);
                    EventBusBean busBean = new EventBusBean();
                    // The bean carrying code 8466 is posted after the login screen is started and
                    // before this screen finishes.
                    busBean.code = 8466;
                    EventBus.getDefault().post(busBean);
                    finish();
                } else {
                    // The error text comes from the server: message when the app language is
                    // Chinese, enMsg otherwise.
                    showToast(LanguageUtils.isZh() ? commonEntity.message : commonEntity.enMsg);
                }
            }
        }, true);
    }


    @Override
    public int setContentLayoutId() {
        return R.layout.activity_modify_pwd;
    }
}
