/*
 * Runs the sign-up screen. Each of the three text fields shows its clear icon only while it holds
 * text. The register button validates the input, posts it as JSON, and on success returns the
 * entered name and password to the caller as the activity result. Clicks from the clear icons and
 * the button all arrive in handle, which dispatches by view id. The annotated fields must be bound
 * before initView runs, because it adds listeners to them.
 */
package com.pelvarex.card.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.UserServiceProvider;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.LanguageUtils;
import com.obtalio.tbcommon.utils.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends MyBaseActivity {


    /**
     * Filled from the layout by the annotations; each EditText has a matching ImageView clear icon
     * that stays hidden while its field is empty.
     */
    @BindView(R.id.mUserName)
    EditText mUserName;
    @BindView(R.id.mClear)
    ImageView mClear;
    @BindView(R.id.mPassword)
    EditText mPassword;
    @BindView(R.id.mClear2)
    ImageView mClear2;
    @BindView(R.id.mRePassword)
    EditText mRePassword;
    @BindView(R.id.mClear3)
    ImageView mClear3;

    /**
     * Opens the screen without asking for a result, so the name and password set on a successful
     * registration reach no caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);

    }

    /**
     * Opens the screen for a result; on success the caller gets RESULT_OK under this request code,
     * with extras "user" and "pwd".
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivityForResult(intent, requestCode);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack(R.mipmap.ic_back);
        // The three watchers follow one rule: after any edit the clear icon is VISIBLE for one or
        // more characters and GONE for none, so deleting the last letter hides it.
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field rather than the Editable; once the edit is done both hold the
                // same text.
                if (mUserName.getText().toString().length() > 0) {
                    mClear.setVisibility(View.VISIBLE);
                } else {
                    mClear.setVisibility(View.GONE);

                }
            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    mClear2.setVisibility(View.VISIBLE);
                } else {
                    mClear2.setVisibility(View.GONE);
                }

            }
        });

        mRePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    mClear3.setVisibility(View.VISIBLE);
                } else {
                    mClear3.setVisibility(View.GONE);
                }
            }
        });


    }

    @OnClick({R.id.mClear, R.id.mClear2, R.id.mClear3, R.id.mBtnRegister})
    void handle(View v) {
        // Clearing a field with setText("") fires its watcher, which then hides that field's clear
        // icon.
        switch (v.getId()) {
            case R.id.mClear:
                mUserName.setText("");
                break;
            case R.id.mClear2:
                mPassword.setText("");
                break;
            case R.id.mClear3:
                mRePassword.setText("");
                break;
            case R.id.mBtnRegister:
                register();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one hint toast is
     * shown; only input that passes all four reaches the network call.
     */
    private void register() {
        final String userName = mUserName.getText().toString();
        final String password = mPassword.getText().toString();
        String rePassword = mRePassword.getText().toString();
        // The user name must have 4 to 20 characters: "abc" (3) is rejected, "abcd" (4) passes,
        // and 21 characters are rejected.
        if (TextUtils.isEmpty(userName) || userName.length() < 4 || userName.length() > 20) {
            ToastUtils.makeText(getResources().getString(R.string.input_user_name_tip));
            return;
        }
        // The password must have 6 to 16 characters and is checked before the repeat, so a short
        // password is reported even when both fields match.
        if (TextUtils.isEmpty(password) || password.length() < 6
                || password.length() > 16) {
            ToastUtils.makeText(getResources().getString(R.string.input_pwd_tip));
            return;
        }
        if (TextUtils.isEmpty(rePassword)) {
            ToastUtils.makeText(getResources().getString(R.string.input_reinput_pwd));
            return;
        }
        // An exact comparison, so "abc123" and "abc123 " count as different.
        if (!TextUtils.equals(password, rePassword)) {
            ToastUtils.makeText(getResources().getString(R.string.pwd_equals_tip));
            return;
        }
        // The body holds the keys username, password and role, the last with a fixed value, and is
        // sent as application/json.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", userName);
            jsonObject.put("password", password);
            jsonObject.put("role", "BLE_CARD_USER");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);

        // The loading dialog opened here is dismissed first thing in onRequestComplete, whatever
        // the outcome.
        mUIController.showLoadDialog();
        requestHttpData("1", getProvider(UserServiceProvider.class).
                registerUser(body), new BaseResultObserver<CommonEntity<String>>() {

            @Override
            protected void onRequestComplete(CommonEntity<String> response) {
                mUIController.dismissLoadDialog();

                // Success needs a non-null response that reports success; the returned name and
                // password are the final locals captured before the request, not a fresh read of
                // the fields.
                if (response != null && response.isReqSuccess()) {

                    ToastUtils.makeText(getResources().getString(R.string.register_success));
                    Intent intent = new Intent();
                    intent.putExtra("user", userName);
                    intent.putExtra("pwd", password);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The failure text comes from the server in the user's language, message when
                    // the locale is Chinese and enMsg otherwise; a null response shows no text.
                    if (response != null)
                        showToast(LanguageUtils.isZh() ? response.message : response.enMsg);
                }

            }


        }, true);
    }

    /**
     * The layout inflated for this screen; it must contain every id bound by the annotations
     * above.
     */
    @Override
    public int setContentLayoutId() {
        return R.layout.register_layout;
    }

    @Override
    public void initData() {

    }

}
