/*
 * A reusable title bar that inflates layout_action_bar_title into itself and keeps references to
 * its parts. These are a left and a right click area, each with an icon and a text, a title area,
 * a search input row and a bottom divider. Setters change the visibility, content and click
 * listeners of those parts and return this so they chain. Click listeners sit on the left and
 * right container layouts, not on the icon or text, so icon and text setters on the same side
 * replace each other's listener. The getters at the end expose the views for changes no setter
 * covers.
 */
package com.obtalio.tbcommon.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.obtalio.tbcommon.R;
import com.obtalio.tbcommon.utils.EditTextInputUtils;

/**
 * <pre>
 * 公用ActionBar,支持定制部分功能
 *
 * 例如：
 *      1.最常用：setTitleContent() -> 设置标题
 *      2.使用搜索功能：
 *          showSearchInput() -> 显示搜索框
 *          setInputListener(EditTextInputUtils) -> 设置输入监听
 *      3.支持设置左边按钮
 *          setLeftImage() | setLeftTextContent() 二选一使用
 *      4.支持设置右边按钮：
 *          setRightImage() | setRightTextContent() 二选一使用
 * </pre>
 */
public class BaseActionBarView extends FrameLayout {

    /**
     * 整体ActionBar布局
     */
    private FrameLayout mLayoutActionBar;

    /**
     * 左边按钮布局
     */
    private FrameLayout mLayoutLeftClick;

    /**
     * 右边按钮布局
     */
    private FrameLayout mLayoutRightClick;

    /**
     * 标题内容布局
     */
    private FrameLayout mLayoutTitleContent;

    /**
     * 搜索框
     */
    private FrameLayout mLayoutSeaerchInput;

    /**
     * 输入框布局
     */
    private LinearLayout inputLin;

    /**
     * The search EditText inside inputLin; setInputListener, getSearchInput and clearSearchContent
     * all act on it.
     */
    private EditText mSearch;

    private ImageView mIvLeft;

    private TextView mTvLeft;

    private ImageView mIvRight;

    private TextView mTvRight;

    private TextView mTvTitle;

    /**
     * Bottom divider; hideUnderLine hides it, and no setter shows it again.
     */
    private View mUnderLine;

    /**
     * Chains to the three-argument constructor with null attributes, so inflation happens once, in
     * initView.
     */
    public BaseActionBarView(Context context) {
        this(context, null);
    }

    public BaseActionBarView(Context context, AttributeSet attrs) {
        // Passes 0 so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public BaseActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BaseActionBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The four-argument FrameLayout constructor exists from API 21; this one also inflates
        // through initView.
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // attachToRoot true adds the inflated layout as a child of this view, so the findViewById
        // calls below search it. Every field is assigned here, and the later methods assume these
        // ids exist in the layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_action_bar_title, this, true);
        mLayoutActionBar = findViewById(R.id.mLayoutActionBar);
        mLayoutLeftClick = findViewById(R.id.mLayoutLeftClick);
        mLayoutRightClick = findViewById(R.id.mLayoutRightClick);
        mLayoutTitleContent = findViewById(R.id.mLayoutTitleContent);
        mLayoutSeaerchInput = findViewById(R.id.mLayoutSearchContent);
        inputLin = findViewById(R.id.mInputLin);
        mSearch = findViewById(R.id.mInputEditText);
        mIvLeft = findViewById(R.id.mIvLeft);
        mTvLeft = findViewById(R.id.mTvLeft);
        mIvRight = findViewById(R.id.mIvRight);
        mTvRight = findViewById(R.id.mTvRight);
        mTvTitle = findViewById(R.id.mTvTitle);
        mUnderLine = findViewById(R.id.mUnderLine);
    }

    /**
     * 设置标题（字符串资源）
     *
     * @param title
     * @return
     */
    public BaseActionBarView setTitleContent(@StringRes int title) {
        // Resolves the string resource and delegates, so the same empty-text rule applies.
        return setTitleContent(getContext().getString(title));
    }

    /**
     * 设置标题
     *
     * @param title
     * @return
     */
    public BaseActionBarView setTitleContent(CharSequence title) {
        // An empty or null title is ignored and leaves any earlier title and visibility as they
        // were; this method never hides the title.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(VISIBLE);
        }
        return this;
    }

    /**
     * 显示搜索项
     *
     * @return
     */
    public BaseActionBarView showSearchInput() {
        // Shows both the outer search layout and the inner input row, whereas closeSearch hides
        // only the outer one.
        mLayoutSeaerchInput.setVisibility(View.VISIBLE);
        inputLin.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置输入框输入监听
     *
     * @param listener 监听
     * @return
     */
    public BaseActionBarView setInputListener(EditTextInputUtils listener) {
        // Adds rather than replaces: each call stacks another TextWatcher, so after two calls both
        // run on every change.
        mSearch.addTextChangedListener(listener);
        return this;
    }

    /**
     * 获取输入框
     *
     * @return
     */
    public EditText getSearchInput() {
        return mSearch;
    }

    /**
     * 清空搜索内容
     *
     * @return
     */
    public BaseActionBarView clearSearchContent() {
        // Setting empty text notifies every registered text watcher.
        mSearch.setText("");
        return this;
    }

    /**
     * 隐藏搜索项布局
     *
     * @return
     */
    public BaseActionBarView closeSearch() {
        mLayoutSeaerchInput.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置标题颜色
     *
     * @param color R.color.*
     * @return
     */
    public BaseActionBarView setTitleContentColor(@ColorRes int color) {
        mTvTitle.setTextColor(ContextCompat.getColor(getContext(), color));
        return this;
    }

    /**
     * 设置标题文字大小
     *
     * @param size 单位像素PX，一般和DIMEN共用
     * @return
     */
    public BaseActionBarView setTitleContentTextSize(int size) {
        // The size is read as raw pixels, so pass a value already converted, such as one from
        // getDimensionPixelSize; 36 means 36 px on every screen.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    /**
     * 设置自定义标题View
     *
     * @return
     */
    public BaseActionBarView setTitleContentView(View view) {
        // Removes every child of the title area before adding the given view, so only the latest
        // custom title view is kept there.
        mLayoutTitleContent.removeAllViews();
        mLayoutTitleContent.addView(view);
        return this;
    }

    /**
     * 设置标题背景颜色
     *
     * @param color
     * @return
     */
    public BaseActionBarView setTitleBgColor(@ColorRes int color) {
        // Colors the inner mLayoutActionBar, not this outer frame.
        mLayoutActionBar.setBackgroundColor(ContextCompat.getColor(getContext(), color));
        return this;
    }

    /**
     * 采用加粗显示
     *
     * @return
     */
    public BaseActionBarView setTitleStyleBold() {
        // Fake bold thickens the strokes through the paint without changing the typeface.
        mTvTitle.getPaint().setFakeBoldText(true);
        return this;
    }

    /**
     * 清除加粗显示
     *
     * @return
     */
    public BaseActionBarView cleanTitleStyleBold() {
        mTvTitle.getPaint().setFakeBoldText(false);
        // Also resets the typeface to normal, which undoes bold set through a typeface as well as
        // fake bold.
        mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        return this;
    }

    /**
     * 设置默认返回
     *
     * @return
     */
    public BaseActionBarView setLeftBack() {
        // Uses the bundled back icon and finishes the hosting Activity on click.
        setLeftBack(R.drawable.icon_come_back);
        return this;
    }

    /**
     * 设置左边返回按钮
     *
     * @param image 左边显示图片
     * @return
     */
    public BaseActionBarView setLeftBack(int image) {
        setLeftImage(image, v -> {
            // Finishes only when the view's context is itself an Activity; with a wrapping context
            // the click does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        return this;
    }

    /**
     * 设置左边按钮文字（字符串资源）
     *
     * @param left     需要显示得内容
     * @param listener 监听
     * @return
     */
    public BaseActionBarView setLeftTextContent(@StringRes int left, OnClickListener listener) {
        return setLeftTextContent(getContext().getString(left), listener);
    }

    /**
     * 设置左边按钮文字
     *
     * @param left     需要显示得内容
     * @param listener 监听
     * @return
     */
    public BaseActionBarView setLeftTextContent(CharSequence left, OnClickListener listener) {
        // Empty text keeps the current text and visibility, and a null listener keeps the current
        // listener, so text and click can be updated separately.
        if (!TextUtils.isEmpty(left)) {
            mTvLeft.setText(left);
            mTvLeft.setVisibility(VISIBLE);
        }
        if (listener != null) {
            mLayoutLeftClick.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 设置左边图片按钮
     *
     * @param left     图片
     * @param listener 监听
     * @return
     */
    public BaseActionBarView setLeftImage(@DrawableRes int left, OnClickListener listener) {
        // Unlike the text setter, a null listener is applied as is and removes the left click
        // handler.
        mIvLeft.setVisibility(VISIBLE);
        mIvLeft.setImageResource(left);
        mLayoutLeftClick.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置左边图片按钮
     *
     * @param left     图片
     * @param listener 监听
     * @return
     */
    public BaseActionBarView setLeftImage(Drawable left, OnClickListener listener) {
        mIvLeft.setVisibility(VISIBLE);
        mIvLeft.setImageDrawable(left);
        mLayoutLeftClick.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置左边图片按钮
     *
     * @param left     图片
     * @param listener 监听
     * @return
     */
    public BaseActionBarView setLeftImage(Bitmap left, OnClickListener listener) {
        mIvLeft.setVisibility(VISIBLE);
        mIvLeft.setImageBitmap(left);
        mLayoutLeftClick.setOnClickListener(listener);
        return this;
    }

    /**
     * 移除左边按钮文字
     *
     * @return
     */
    public BaseActionBarView clearLeftText() {
        mTvLeft.setText("");
        mTvLeft.setVisibility(GONE);
        // Clearing the listener on the shared container also disables a click set earlier through
        // setLeftImage.
        mLayoutLeftClick.setOnClickListener(null);
        return this;
    }

    /**
     * 移除左边按钮图标
     *
     * @return
     */
    public BaseActionBarView clearLeftIcon() {
        // Hides only the icon; any left text stays visible but loses its click handler, because
        // the listener lives on the shared container.
        mIvLeft.setVisibility(GONE);
        mLayoutLeftClick.setOnClickListener(null);
        return this;
    }

    /**
     * 设置右边按钮文字（字符串资源）
     *
     * @param right    需要显示得内容
     * @param listener 监听
     * @return
     */
    public BaseActionBarView setRightTextContent(@StringRes int right, OnClickListener listener) {
        // Resolves the string resource and delegates, so empty text and a null listener are
        // ignored in the same way.
        return setRightTextContent(getContext().getString(right), listener);
    }

    /**
     * 设置右边文字颜色
     *
     * @param colorResId
     * @return
     */
    public BaseActionBarView setRightTextColor(@ColorRes int colorResId) {
        // findViewById leaves this null when the layout lacks the id, and then the call does
        // nothing.
        if (mTvRight == null) {
            return this;
        }
        mTvRight.setTextColor(ContextCompat.getColor(getContext(), colorResId));
        return this;
    }

    /**
     * 设置右边按钮文字
     *
     * @param right    需要显示得内容
     * @param listener 监听
     * @return
     */
    public BaseActionBarView setRightTextContent(CharSequence right, OnClickListener listener) {
        // Same rules as the left side: empty text and a null listener are both ignored.
        if (!TextUtils.isEmpty(right)) {
            mTvRight.setText(right);
            mTvRight.setVisibility(VISIBLE);
        }
        if (listener != null) {
            mLayoutRightClick.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 设置右边图片按钮
     *
     * @param icon     图片
     * @param listener 监听
     * @return
     */
    public BaseActionBarView setRightImage(@DrawableRes int icon, OnClickListener listener) {
        mIvRight.setVisibility(VISIBLE);
        mIvRight.setImageResource(icon);
        // Replaces any listener set by setRightTextContent, since both use the same right
        // container.
        mLayoutRightClick.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置右边图片按钮
     *
     * @param icon     图片
     * @param listener 监听
     * @return
     */
    public BaseActionBarView setRightImage(Drawable icon, OnClickListener listener) {
        mIvRight.setVisibility(VISIBLE);
        mIvRight.setImageDrawable(icon);
        mLayoutRightClick.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置右边图片按钮
     *
     * @param icon     图片
     * @param listener 监听
     * @return
     */
    public BaseActionBarView setRightImage(Bitmap icon, OnClickListener listener) {
        mIvRight.setVisibility(VISIBLE);
        mIvRight.setImageBitmap(icon);
        mLayoutRightClick.setOnClickListener(listener);
        return this;
    }

    /**
     * 移除右边按钮文字
     *
     * @return
     */
    public BaseActionBarView clearRightText() {
        mTvRight.setText("");
        mTvRight.setVisibility(GONE);
        // Clearing the listener on the shared container also removes the click of a right icon.
        mLayoutRightClick.setOnClickListener(null);
        return this;
    }

    /**
     * 移除右边按钮图标
     *
     * @return
     */
    public BaseActionBarView clearRightIcon() {
        // Hides only the icon; right text, if shown, stays visible but no longer responds to
        // clicks.
        mIvRight.setVisibility(GONE);
        mLayoutRightClick.setOnClickListener(null);
        return this;
    }

    /**
     * 隐藏右边按钮图标
     */
    public com.obtalio.tbcommon.weight.BaseActionBarView closeRightIcon() {
        // Hides the icon but keeps the right container's listener, so showRightIcon brings the
        // icon back with the same click behavior.
        mIvRight.setVisibility(GONE);
        return this;
    }

    /**
     * 显示右边按钮图标
     */
    public com.obtalio.tbcommon.weight.BaseActionBarView showRightIcon() {
        mIvRight.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 隐藏最下面的分割线
     *
     * @return
     */
    public BaseActionBarView hideUnderLine() {
        mUnderLine.setVisibility(GONE);
        return this;
    }

    /**
     * 设置自定义View，隐藏左右按钮、标题及搜索布局后添加到ActionBar根布局
     *
     * @param view
     * @return
     */
    public BaseActionBarView setCustomView(View view) {
        // Hides the left, right, title and search areas rather than removing them, so their
        // setters still change views that stay hidden. Each call adds one more view and keeps any
        // earlier custom views.
        mLayoutLeftClick.setVisibility(GONE);
        mLayoutRightClick.setVisibility(GONE);
        mLayoutTitleContent.setVisibility(GONE);
        mLayoutSeaerchInput.setVisibility(GONE);
        mLayoutActionBar.addView(view);
        return this;
    }

    /*************************** 提供给外部设置控件********************************************************/

    public FrameLayout getRootActionBarLayout() {
        // Root of the inflated bar, the same layout that setTitleBgColor colors and setCustomView
        // adds to.
        return mLayoutActionBar;
    }

    public FrameLayout getTitleContentLayout() {
        return mLayoutTitleContent;
    }

    public FrameLayout getLeftLayout() {
        return mLayoutLeftClick;
    }

    public FrameLayout getRightLayout() {
        return mLayoutRightClick;
    }

    public FrameLayout getSearchLayout() {
        return mLayoutSeaerchInput;
    }

    public ImageView getLeftImageView() {
        return mIvLeft;
    }

    public TextView getLeftTextView() {
        return mTvLeft;
    }

    public ImageView getRightImageView() {
        return mIvRight;
    }

    public TextView getRightTextView() {
        return mTvRight;
    }

    public TextView getTitleTextView() {
        return mTvTitle;
    }
}
