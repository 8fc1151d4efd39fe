// Stand-in for the Titan list library's RecyclerView: a plain RecyclerView usable from layouts.
package com.youzan.titan;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class TitanRecyclerView extends RecyclerView {

    public TitanRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
