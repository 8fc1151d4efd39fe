/*
 * Lists spreadsheet file entries in a RecyclerView and lets the user pick at most one of them.
 * onBindViewHolder fills each row from the list and wires a click that toggles the shared
 * selectPosition, then redraws every row so the old and new rows swap check images. Callers read
 * the choice through getSelectPosition.
 */
package com.pelvarex.card.app.ui.meeting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.entity.ExcelFileEntity;

import java.util.List;

public class ExcelFileAdapter extends RecyclerView.Adapter<ExcelFileAdapter.MyViewHolder> {
    /**
     * Index of the chosen row, or -1 when none is chosen; starts unselected.
     */
    private int selectPosition = -1;
    /**
     * Only the reference is stored, so outside changes to this list show after the next notify
     * call.
     */
    private List<ExcelFileEntity> lists;

    public ExcelFileAdapter(List<ExcelFileEntity> lists) {
        this.lists = lists;
    }

    @NonNull
    @Override
    public ExcelFileAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_excel_file, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExcelFileAdapter.MyViewHolder holder, int position) {
        ExcelFileEntity entity = lists.get(position);

        if (selectPosition == position) {
            holder.checked.setImageResource(R.mipmap.ic_check_press);
        } else {
            holder.checked.setImageResource(R.mipmap.ic_check_normal);
        }
        holder.name.setText(entity.getName());
        holder.time.setText(entity.getTimeStr());
        holder.size.setText(entity.getSize());

        // Clicking the chosen row again resets the choice to -1, and clicking another row moves
        // the choice there; the full refresh repaints the icons of both rows.
        holder.itemView.setOnClickListener(view -> {
            if (selectPosition == position) {
                selectPosition = -1;
            } else {
                selectPosition = position;
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_excel_file_checked)
        ImageView checked;
        @BindView(R.id.item_excel_file_name)
        TextView name;
        @BindView(R.id.item_excel_file_time)
        TextView time;
        @BindView(R.id.item_excel_file_size)
        TextView size;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView before onBindViewHolder uses them.
            ButterKnife.bind(this, itemView);
        }
    }
}
