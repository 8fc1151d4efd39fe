/*
 * Lets the user choose between Chinese and English and apply the choice. initData builds two rows
 * and checks the one that matches the current locale. Tapping a row only moves the check mark and
 * records checkEntity. The action bar's right text then saves the chosen code, posts a
 * LanguageChangeEvent and closes the screen, but only more than one second after onStart or after
 * the last accepted tap. initView must run before initData, because it creates the adapter that
 * initData fills.
 */
package com.pelvarex.card.app.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.ui.home.fragment.entity.LanguageEntity;
import com.pelvarex.card.app.ui.meeting.adapter.LanguageListAdapter;
import com.pelvarex.card.app.utils.ItemDividerGrid;
import com.obtalio.tbcommon.event.LanguageChangeEvent;
import com.obtalio.tbcommon.utils.LanguageUtils;
import com.obtalio.tbcommon.utils.SPUtils;
import com.obtalio.tbcommon.weight.BaseSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;

public class LanguageActivity extends MyBaseActivity {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    BaseSwipeRefreshLayout mSwipeRefreshLayout;
    List<LanguageEntity> dataList = new ArrayList<>();
    private LanguageListAdapter languageListAdapter;
    private LanguageEntity checkEntity;
    /**
     * Long.MAX_VALUE makes the current time minus lastTime negative, so the apply action stays
     * blocked until onStart stores a real time.
     */
    private long lastTime = Long.MAX_VALUE;

    public static void start(Context context) {
        Intent starter = new Intent(context, LanguageActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack().setTitleContent(getString(R.string.str_change_language));

        setRightTextContent(getString(R.string.str_change_language_), view -> {
            long currentTime = System.currentTimeMillis();
            // More than 1000 ms must pass. With onStart at 5000 ms, a tap at 5600 gives 600 and is
            // ignored, while a tap at 6200 gives 1200 and proceeds.
            if ((currentTime - lastTime) > 1000) {  //防止连续点击切换
                showLoadDialog();
                // Any checked row whose label is not the Chinese string saves "en".
                if (checkEntity.name.equals(getString(R.string.str_language_chinese))) {
                    SPUtils.saveString("key_language", "zh");
                } else {
                    SPUtils.saveString("key_language", "en");
                }
                EventBus.getDefault().post(new LanguageChangeEvent());
                finish();
                lastTime = currentTime;
            }
        });

        languageListAdapter = new LanguageListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        mRecyclerView.addItemDecoration(new ItemDividerGrid(0, AutoSizeUtils.mm2px(getBaseContext(), 28), false));
        // A zero change duration makes the check-mark update instant instead of animated.
        mRecyclerView.getItemAnimator().setChangeDuration(0);

        languageListAdapter.setOnItemClickListener((adapter, view, position) -> {
            switchLanguage(position);
        });
        mRecyclerView.setAdapter(languageListAdapter);
    }


    @Override
    protected void onStart() {
        super.onStart();
        lastTime = System.currentTimeMillis();
    }

    /**
     * Clears isCheck on every row so that only one row is checked after switchLanguage marks its
     * choice; an empty list returns at once.
     */
    private void initBeansStatus() {
        List<LanguageEntity> beans = languageListAdapter.getData();
        if (beans.size() < 1) {
            return;
        }
        for (LanguageEntity bean : beans) {
            bean.isCheck = false;
        }
    }

    /**
     * 切换语言
     */
    private void switchLanguage(int position) {
        initBeansStatus();
        checkEntity = languageListAdapter.getData().get(position);
        languageListAdapter.getData().get(position).isCheck = true;
        // A full refresh, because both the old and the new checked rows change.
        languageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        // Only the Locale.CHINESE instance itself checks the Chinese row, and any other locale
        // checks English. checkEntity starts on the checked row, so applying without a tap keeps
        // the current language.
        if (LanguageUtils.getLocale() == Locale.CHINESE) {
            dataList.add(new LanguageEntity(getString(R.string.str_language_chinese), true));
            dataList.add(new LanguageEntity(getString(R.string.str_language_english), false));
            checkEntity = dataList.get(0);
        } else {
            dataList.add(new LanguageEntity(getString(R.string.str_language_chinese), false));
            dataList.add(new LanguageEntity(getString(R.string.str_language_english), true));
            checkEntity = dataList.get(1);
        }

        languageListAdapter.setNewInstance(dataList);
        languageListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog that the apply action shows just before it finishes the
        // activity.
        dismissLoadDialog();
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_language;
    }
}
