/*
 * Edits one member's label and text lines. The caller passes id, content and num. initData splits
 * content with StringUtil.getStrs: the first item becomes the label and the rest become lines,
 * padded with empty lines up to MIN_LINES. Rows can be removed with their delete view or appended
 * with the add button. save builds the JSON array from the label and the adapter's current rows
 * and returns it with the id unchanged.
 */
package com.pelvarex.card.app.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.MyBaseActivity;
import com.pelvarex.card.app.ui.group.adapter.InfoGroupAdapter;
import com.pelvarex.card.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Edits one member: a label and its card text lines (three at least). Save returns the same "id"
 * and, as "data", the label and the lines as one JSON array.
 */
public class InfoGroupActivity extends MyBaseActivity {

    /**
     * Applied only when loading; deleting rows afterwards can leave fewer than three lines.
     */
    private static final int MIN_LINES = 3;

    @BindView(R.id.mTvName)
    EditText mTvName;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private InfoGroupAdapter mAdapter;

    public static void start(Activity activity, String id, String content, int num, int requestCode) {
        Intent intent = new Intent(activity, InfoGroupActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("content", content);
        intent.putExtra("num", num);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        createActionBar().setLeftBack().setTitleContent(getString(R.string.edit_info))
                .setRightTextContent(R.string.save, new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        save();
                    }
                });
        createActionBar().getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.blueBtnColor));

        mAdapter = new InfoGroupAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addChildClickViewIds(R.id.mTvDelete);
        // Removes any row, even when that leaves fewer than MIN_LINES.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> mAdapter.remove(position));
    }

    @Override
    public void initData() {
        // A new member is labelled with the next number; an existing one shows its own label and
        // lines.
        List<String> lines = new ArrayList<>();
        String[] strs = StringUtil.getStrs(getIntent().getStringExtra("content"));
        // A null or empty result is treated as a new member that has no lines yet.
        if (strs != null && strs.length > 0) {
            mTvName.setText(strs[0]);
            // For example, ["Table 1", "a"] gives the label "Table 1" and the lines ["a"], which
            // the padding below turns into ["a", "", ""].
            lines.addAll(Arrays.asList(strs).subList(1, strs.length));
        } else {
            // num defaults to 1 when the extra is missing, so the label is the nos text followed
            // by the number, e.g. num 4 gives nos + "4".
            mTvName.setText(getString(R.string.nos) + getIntent().getIntExtra("num", 1));
        }
        while (lines.size() < MIN_LINES) {
            lines.add("");
        }
        mAdapter.setList(lines);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.info_group_layout;
    }

    @OnClick(R.id.mBtnAdd)
    void addLine() {
        mAdapter.addData("");
    }

    private void save() {
        JSONArray array = new JSONArray();
        // The label is trimmed, but the lines are kept exactly as typed.
        array.put(mTvName.getText().toString().trim());
        for (String line : mAdapter.getData()) {
            // A null row is written as "", so the array always holds one label plus one string for
            // each row, in row order. For example, label "A" with rows ["x", null] gives
            // ["A","x",""].
            array.put(TextUtils.isEmpty(line) ? "" : line);
        }
        Intent intent = new Intent();
        // The id is returned unchanged so the caller can tell which member the result belongs to.
        intent.putExtra("id", getIntent().getStringExtra("id"));
        intent.putExtra("data", array.toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
