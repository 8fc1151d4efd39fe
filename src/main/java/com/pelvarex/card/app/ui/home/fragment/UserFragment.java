/*
 * Profile screen that shows the user's nickname, the chosen language, an app version and the cache
 * size, and sends each row's tap to records, about, password change, language choice, update
 * check, cache clearing or logout. The language label comes from the stored key_language
 * preference and falls back to the system locale when none is stored. The nickname is read again
 * from SaveData on every onResume, so changes made on other screens appear. The cache size is
 * measured in initData and again after clearing. Cache clearing and logout each ask for
 * confirmation first, and logout goes to the login screen only after the server reports success.
 */
package com.pelvarex.card.app.ui.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.api.UserServiceProvider;
import com.pelvarex.card.app.base.MyBaseFragment;
import com.pelvarex.card.app.data.SaveData;
import com.pelvarex.card.app.dialog.WarningDialog;
import com.pelvarex.card.app.ui.home.HomeActivity;
import com.pelvarex.card.app.ui.login.LoginActivity;
import com.pelvarex.card.app.ui.mine.AboutActivity;
import com.pelvarex.card.app.ui.mine.LanguageActivity;
import com.pelvarex.card.app.ui.mine.ModifyPwdActivity;
import com.pelvarex.card.app.ui.mine.RecordActivity;
import com.pelvarex.card.app.utils.DataCleanManager;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.net.BaseResultObserver;
import com.obtalio.tbcommon.utils.LanguageUtils;
import com.obtalio.tbcommon.utils.SPUtils;

/**
 * Describe:个人中心
 */
public class UserFragment extends MyBaseFragment {

    @BindView(R.id.user_name)
    TextView name;
    @BindView(R.id.user_clear_cache_text)
    TextView cacheText;
    @BindView(R.id.mTvLanguage)
    TextView mTvLanguage;
    @BindView(R.id.mTvVersion)
    TextView mTvVersion;

    @Override
    public int setContentLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing preference yields null, which takes the system-locale branch below.
        String lang = SPUtils.getString("key_language", null);
        boolean hasLang = false;
        if (!TextUtils.isEmpty(lang)) {
            //读取缓存中的语言
            if (TextUtils.equals(lang, "en")) {
                mTvLanguage.setText(R.string.str_language_english);
                hasLang = true;
            } else {
                mTvLanguage.setText(R.string.str_language_chinese);
                hasLang = true;
            }
        }
        if (!hasLang) {
            //跟随系统语言
            String lg = LanguageUtils.getLocale().getLanguage();
            // Only the language code "zh" shows Chinese; every other system language shows
            // English.
            if (lg.equals("zh")) {
                mTvLanguage.setText(R.string.str_language_chinese);
            } else {
                mTvLanguage.setText(R.string.str_language_english);
            }
        }
        // The version string is a fixed literal, inserted as the format argument of the
        // current_version resource.
        mTvVersion.setText(getString(R.string.current_version, "1.3.5"));
    }

    /**
     * Measures the total cache size and shows it next to the user_cache label; it clears nothing
     * itself.
     */
    private void clearCache() {
        // Fallback that is shown when getTotalCacheSize throws.
        String cache = "0.00M";
        try {
            cache = DataCleanManager.getTotalCacheSize(getActivity());
            cacheText.setText(getString(R.string.user_cache) + cache);
        } catch (Exception e) {
            e.printStackTrace();
            cacheText.setText(getString(R.string.user_cache) + cache);
        }
    }

    @Override
    public void initData() {
        clearCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    private void refreshUI() {
        // name is a bound view and may still be null, so the nickname is set only when it exists.
        if (name != null) {
            name.setText(SaveData.getUserNick());
        }
    }

    @OnClick({R.id.user_record, R.id.user_about, R.id.user_modify_pwd, R.id.user_out_login, R.id.user_clear_cache, R.id.user_update, R.id.mLayoutLanguage})
    void onClick(final View view) {
        switch (view.getId()) {
            case R.id.user_record:
                RecordActivity.start(getActivity());
                break;
            case R.id.user_about:

                AboutActivity.start(getActivity());
                break;
            case R.id.user_modify_pwd:
                ModifyPwdActivity.start(getActivity());
                break;
            case R.id.user_out_login:
                WarningDialog dialog = new WarningDialog(getActivity());
                dialog.setContentStr(getString(R.string.main_mine_logout_hint) + "?");
                dialog.setTitleStr(getString(R.string.tips));
                dialog.setClickListener(new WarningDialog.ClickListener() {
                    @Override
                    public boolean sure() {

                        outLoginRequest();

                        return false;
                    }

                    @Override
                    public boolean cancel() {
                        return false;
                    }
                });
                dialog.show();
                break;
            case R.id.user_clear_cache:
                WarningDialog dialog1 = new WarningDialog(getActivity());
                dialog1.setContentStr(getString(R.string.confirm_clear_cache) + "?");
                dialog1.setTitleStr(getString(R.string.tips));
                dialog1.setClickListener(new WarningDialog.ClickListener() {
                    @Override
                    public boolean sure() {
                        // The success toast appears only when clearAllCache reports true, but the
                        // size label is measured again either way.
                        boolean clearAllCache = DataCleanManager.clearAllCache(getActivity());
                        if (clearAllCache) {
                            showToast(getString(R.string.user_cache_success));
                        }
                        clearCache();
                        return false;
                    }

                    @Override
                    public boolean cancel() {
                        return false;
                    }
                });
                dialog1.show();
                break;
            case R.id.user_update:
                // The host activity is cast to HomeActivity so it can run the app update request,
                // and the request is skipped when the fragment is detached.
                HomeActivity activity = (HomeActivity) getActivity();
                if (activity != null) {
                    activity.getAppUpdateRequest(true);
                }
                break;
            case R.id.mLayoutLanguage:
                //语言选择
                LanguageActivity.start(getActivity());
                break;

        }
    }

    private void outLoginRequest() {
        mUIController.showLoadDialog();
        requestHttpData("outLogin", getProvider(UserServiceProvider.class).logout(), new BaseResultObserver<CommonEntity<String>>() {
            @Override
            protected void onRequestComplete(CommonEntity<String> t) {
                mUIController.dismissLoadDialog();
                // Only a successful reply clears the saved login through SaveData.outLoginApp,
                // opens the login screen and finishes the current activity, so pressing back does
                // not return here.
                if (t != null && t.isReqSuccess()) {
                    SaveData.outLoginApp();
                    LoginActivity.start(getActivity());
                    getActivity().finish();
                }
            }
        }, true);
    }
}
