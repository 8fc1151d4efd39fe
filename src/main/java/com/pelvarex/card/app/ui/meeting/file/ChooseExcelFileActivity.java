/*
 * Lets the user pick an Excel file and returns it to the caller as the "entity" extra with
 * RESULT_OK. initData shows a loading view and runs a single-thread executor that loads and sorts
 * the file list off the main thread. The adapter is then installed on the UI thread. The next-step
 * action indexes the same excelFiles list with the adapter's selected position, so it does nothing
 * until loading has finished. onDestroy stops the executor.
 */
package com.pelvarex.card.app.ui.meeting.file;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.ui.entity.ExcelFileEntity;
import com.pelvarex.card.app.ui.meeting.adapter.ExcelFileAdapter;
import com.pelvarex.card.app.utils.FileUtil;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择Excel文件
 */
public class ChooseExcelFileActivity extends MyBaseActivity {
    @BindView(R.id.choose_excel_file_list)
    RecyclerView mRecyclerView;

    private ExcelFileAdapter adapter;
    private List<ExcelFileEntity> excelFiles;
    private ExecutorService executorService;
    /**
     * Runs on the executor thread. Sorting uses ExcelFileEntity's natural order, and the adapter
     * and the next-step lookup share this one sorted list, so positions match.
     */
    private final Runnable mRunnable = () -> {
        excelFiles = FileUtil.getExcelFiles2(ChooseExcelFileActivity.this);
        Collections.sort(excelFiles);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new ExcelFileAdapter(excelFiles);
                mRecyclerView.setAdapter(adapter);
                showContentView();
            }
        });
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar()
                .setTitleContent(R.string.file_import)
                .setLeftImage(R.drawable.icon_come_back, v -> onBackPressed())
                .setRightTextContent(R.string.next_step, v -> {
                    // Both stay null until the loader's UI-thread block has run, so a tap during
                    // loading is ignored.
                    if (adapter == null || excelFiles == null) {
                        return;
                    }
                    int position = adapter.getSelectPosition();
                    // -1 means no row is selected; a toast prompts the user instead of returning a
                    // result.
                    if (position != -1) {
                        ExcelFileEntity fileEntity = excelFiles.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("entity", fileEntity);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.makeText(getString(R.string.fragment_device_hint3));
                    }
                })
                .getRightTextView().setTextColor(getColorRes(R.color.blueBtnColor));
    }

    @Override
    public void initData() {
        showLoadView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ChooseExcelFileActivity.this));

        // An existing executor is reused, so calling initData again queues another load on the
        // same thread.
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.execute(mRunnable);

    }

    @Override
    protected void onDestroy() {
        if (executorService != null && !executorService.isTerminated()) {
            // Interrupts a load still in progress and drops queued ones before the activity is
            // destroyed.
            executorService.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_choose_excel_file;
    }
}
