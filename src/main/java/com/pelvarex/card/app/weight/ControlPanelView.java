package com.pelvarex.card.app.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.weight.drag.DragView;
import com.pelvarex.card.app.weight.drag.MoveLayout;

/**
 * The panel under the template editor. It shows either the list of choices of the current tab
 * (font, size, colour ...) or the X and Y of the selected item in template units.
 */
public class ControlPanelView extends FrameLayout {

    private RecyclerView mRecyclerView;
    private View mLayoutCoordinate;
    private TextView mTvX;
    private TextView mTvY;

    /**
     * The item whose coordinates are shown and moved.
     */
    private MoveLayout mMoveLayout;
    /**
     * Screen pixels per template unit.
     */
    private float mPointScale = 1;
    private int mWidth;
    private int mHeight;
    private CallBack mCallBack;

    public interface CallBack {
        /**
         * @param xy       0 for X, 1 for Y
         * @param inputStr the value shown now
         * @param max      the largest value that keeps the item inside the template
         */
        void call(int xy, String inputStr, int max);
    }

    public ControlPanelView(Context context) {
        this(context, null);
    }

    public ControlPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_control_panel, this, true);
        mRecyclerView = findViewById(R.id.mPanelRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mLayoutCoordinate = findViewById(R.id.mLayoutCoordinate);
        mTvX = findViewById(R.id.mTvX);
        mTvY = findViewById(R.id.mTvY);
        mTvX.setOnClickListener(v -> input(0));
        mTvY.setOnClickListener(v -> input(1));
    }

    private void input(int xy) {
        if (mMoveLayout == null || mCallBack == null) {
            return;
        }
        if (xy == 0) {
            mCallBack.call(0, mTvX.getText().toString(),
                    Math.max(0, mWidth - (int) (mMoveLayout.getWidth() / mPointScale)));
        } else {
            mCallBack.call(1, mTvY.getText().toString(),
                    Math.max(0, mHeight - (int) (mMoveLayout.getHeight() / mPointScale)));
        }
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setmPointScale(float pointScale) {
        this.mPointScale = pointScale;
    }

    /**
     * The template size in template units.
     */
    public void setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter, int position) {
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.scrollToPosition(position);
    }

    public void showRecyclerView() {
        mLayoutCoordinate.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the coordinates of moveLayout. For the logo panel the logo is shown whichever item is
     * selected.
     */
    public void showCoordinate(MoveLayout moveLayout, boolean isLogo) {
        if (isLogo && (moveLayout == null || !moveLayout.getDragEntity().isLogo())) {
            DragView dragView = getRootView().findViewById(R.id.mDragView);
            moveLayout = dragView != null ? dragView.getLogoView() : null;
        }
        mMoveLayout = moveLayout;
        mRecyclerView.setVisibility(View.GONE);
        mLayoutCoordinate.setVisibility(View.VISIBLE);
        showPosition();
    }

    /**
     * The selected item moved: its new coordinates are shown.
     */
    public void changeMoveLayout(MoveLayout moveLayout) {
        mMoveLayout = moveLayout;
        showPosition();
    }

    private void showPosition() {
        if (mMoveLayout == null) {
            mTvX.setText("");
            mTvY.setText("");
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMoveLayout.getLayoutParams();
        mTvX.setText(String.valueOf(Math.max(0, (int) (params.leftMargin / mPointScale))));
        mTvY.setText(String.valueOf(Math.max(0, (int) (params.topMargin / mPointScale))));
    }

    /**
     * Left, right and centre alignment fix the X of a text, so X can be typed only without them.
     */
    public boolean checkPosition() {
        if (mMoveLayout == null) {
            return false;
        }
        int align = mMoveLayout.getDragEntity().alignIndex;
        return align != 2 && align != 3 && align != 4;
    }

    public void onXToMove(int x) {
        if (mMoveLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMoveLayout.getLayoutParams();
        int max = (int) (mWidth * mPointScale) - mMoveLayout.getWidth();
        params.leftMargin = Math.max(0, Math.min(Math.round(x * mPointScale), max));
        mMoveLayout.setLayoutParams(params);
        showPosition();
    }

    public void onYToMove(int y) {
        if (mMoveLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMoveLayout.getLayoutParams();
        int max = (int) (mHeight * mPointScale) - mMoveLayout.getHeight();
        params.topMargin = Math.max(0, Math.min(Math.round(y * mPointScale), max));
        mMoveLayout.setLayoutParams(params);
        showPosition();
    }

    /**
     * The logo was deleted. Returns true when the panel was showing it.
     */
    public boolean deleteLogo() {
        if (mMoveLayout != null && mMoveLayout.getDragEntity().isLogo()) {
            mMoveLayout = null;
            showPosition();
            return true;
        }
        return false;
    }

    /**
     * The selected text was deleted.
     */
    public void deleteText() {
        if (mMoveLayout != null && mMoveLayout.getDragEntity().isText()) {
            mMoveLayout = null;
            showPosition();
        }
    }
}
