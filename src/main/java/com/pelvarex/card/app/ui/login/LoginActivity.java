/*
 * Sign-in screen: on creation it first asks the user to accept the privacy statement and user
 * agreement, and closes if they decline. The fields start from the saved account and, when
 * remembered, the saved password. Any user or pwd extras from start, or the result returned by
 * registration, then override those values. Pressing login checks both inputs locally and sends
 * them to the user service only if they pass. A successful reply stores the password choice and
 * user data, opens the home screen and closes this one.
 */
package com.pelvarex.card.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.UserServiceProvider;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.ui.home.HomeActivity;
import com.obtalio.tbcommon.base.activity.BaseActionBarActivity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.net.UrlConstants;
import com.obtalio.tbcommon.utils.LanguageUtils;
import com.obtalio.tbcommon.utils.ToastUtils;

public class LoginActivity extends BaseActionBarActivity {
    @BindView(R.id.mUserName) EditText mUserName;
    @BindView(R.id.mPassword) EditText mPassword;
    @BindView(R.id.mBtnLogin) View mBtnLogin;
    @BindView(R.id.mRemberPwd) CheckBox mRemberPwd;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
    public static void start(Context context, String username, String password) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("user", username);
        intent.putExtra("pwd", password);
        context.startActivity(intent);
    }

    /**
     * Request code that ties the registration result in onActivityResult back to the launch made
     * from handle.
     */
    private static final int REGISTER_CODE = 12302;
    /**
     * Both document links are built from the base URL once, when the class is initialised.
     */
    private static final String PRIVACY_STATEMENT_URL = UrlConstants.getBaseUrl() + "file/documents/privacy/table-card-privacy-statement.html";
    private static final String USER_AGREEMENT_URL = UrlConstants.getBaseUrl() + "file/documents/privacy/table-card-user-agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRule();
    }

    private void initRule() {
        Policy.getInstance().showRuleDialog(this, getString(R.string.privacy_statement_user_agreement_tips), R.color.link, new Policy.RuleListener() {
            @Override
            public void rule(boolean isOk) {
                // Declining finishes the activity; accepting leaves the login screen open.
                if (!isOk) {
                    finish();
                }
            }

            @Override
            public void oneClick() {//用户协议
                // Both links open the same policy viewer, differing only in title and document
                // URL.
                PolicyActivity.start(LoginActivity.this, LoginActivity.this.getString(R.string.user_agreement), USER_AGREEMENT_URL);
            }

            @Override
            public void twoClick() {//隐私声明
                PolicyActivity.start(LoginActivity.this, LoginActivity.this.getString(R.string.privacy_statement), PRIVACY_STATEMENT_URL);
            }
        });
    }


    @Override
    public int setContentLayoutId() {
        return R.layout.login_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both watchers call checkLogin after every edit, including the setText calls made by
        // initData and onActivityResult.
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLogin();
            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLogin();
            }
        });
    }

    @Override
    public void initData() {
        // The username is always filled from the saved nickname; the saved password is restored
        // only when remember-password was checked, otherwise the field is cleared.
        mRemberPwd.setChecked(SaveData.getPwdIsRember());
        if (mRemberPwd.isChecked()) {
            mUserName.setText(SaveData.getUserNick());
            mPassword.setText(SaveData.getPwd());
        } else {
            mUserName.setText(SaveData.getUserNick());
            mPassword.setText("");
        }
        // Non-empty extras passed to start override the saved values; an empty or missing extra
        // leaves the saved value in place.
        Intent intent = getIntent();
        String user = intent.getStringExtra("user");
        if (!TextUtils.isEmpty(user)) {
            mUserName.setText(user);
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("pwd"))) {
            mPassword.setText(intent.getStringExtra("pwd"));
        }
    }

    @OnClick({R.id.mBtnLogin, R.id.test, R.id.toRegister})
    void handle(View view) {
        // One handler serves three views and picks the action by id; any other id does nothing.
        switch (view.getId()) {
            case R.id.toRegister:
                RegisterActivity.start(this, REGISTER_CODE);
                break;
            case R.id.mBtnLogin:
                login();
                break;
            // Fills both fields with fixed sample values without logging in.
            case R.id.test://test
                mUserName.setText("demo_user");
                mPassword.setText("demo_password");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration result refills the form; the returned extras replace
        // whatever was typed, and the user still has to press login.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REGISTER_CODE:
                    mUserName.setText(data.getStringExtra("user"));
                    mPassword.setText(data.getStringExtra("pwd"));
                    break;
            }
        }
    }


    /**
     * Validation stops at the first failure, in this order: empty username, empty password,
     * username length 4 to 20, then password length 6 to 16. For example, "abc" with "secret1"
     * fails the username range, and "alice" with "abc12" (5 characters) fails the password range.
     * "alice" with "secret1" passes and is sent.
     */
    private void login() {
        final String username = mUserName.getText().toString();
        final String pwd = mPassword.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast(getString(R.string.input_account));
        } else if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.input_pwd));
        } else if (username.length() >= 4 && username.length() <= 20) {
            if (pwd.length() >= 6 && pwd.length() <= 16) {
                // The loading dialog is dismissed as soon as onRequestComplete runs, before the
                // reply is examined.
                mUIController.showLoadDialog();
                requestHttpData("login", getProvider(UserServiceProvider.class).login(username, pwd), new BaseResultObserver<CommonEntity<UserEntity>>() {
                    @Override
                    protected void onRequestComplete(CommonEntity<UserEntity> entity) {
                        mUIController.dismissLoadDialog();
                        if (entity != null && entity.isReqSuccess()) {
                            LoginActivity.this.showToast(getResources().getString(R.string.login_success));
                            // The password is saved together with the current state of the
                            // remember checkbox, which initData reads back the next time this
                            // screen opens.
                            SaveData.savePwd(pwd, mRemberPwd.isChecked());
                            SaveData.saveUserInfo(entity.data);
                            HomeActivity.start(LoginActivity.this);
                            finish();
                        } else if (entity != null) {
                            // A failed reply shows message when LanguageUtils reports Chinese and
                            // enMsg otherwise; a null reply only closes the dialog.
                            LoginActivity.this.showToast(LanguageUtils.isZh() ? entity.message : entity.enMsg);
                        }
                    }
                }, true);
            } else {
                ToastUtils.makeText(getResources().getString(R.string.input_pwd_tip));
            }
        } else {
            ToastUtils.makeText(getResources().getString(R.string.input_user_name_tip));
        }
    }

    private void checkLogin() {
    }
}
