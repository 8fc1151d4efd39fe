/*
 * Sets up a custom action bar for activities and lets callers change it. createActionBar inflates
 * a title layout into the support action bar, finds the BaseActionBarView inside it, and paints
 * that view's root with the theme's colorPrimary. Most other methods forward to that view and
 * return the activity, so calls can be chained. The getters return the view's child widgets. Until
 * createActionBar has found the view, the guarded methods log an error and return this or null, so
 * it must run first; WebH5Activity calls it at the start of initView.
 */
package com.obtalio.tbcommon.base.activity;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.obtalio.tbcommon.R;
import com.obtalio.tbcommon.utils.EditTextInputUtils;
import com.obtalio.tbcommon.weight.BaseActionBarView;

import timber.log.Timber;

public abstract class BaseActionBarActivity extends BaseActivity
{
    /**
     * Support action bar captured by initActionBar. It stays null until createActionBar runs, and
     * also when getSupportActionBar returns null because the theme gives no action bar.
     */
    private ActionBar mActionBar = null;
    /**
     * View found inside the inflated layout by id mLayoutActionBar. It is assigned only inside the
     * branch where mActionBar is non-null, so a non-null value here also means mActionBar is set.
     */
    private BaseActionBarView mActionBarView = null;

    /**
     * Runs initActionBar only while mActionBar is null. A second call reuses the existing bar, but
     * a call that found no bar tries again. Returns this so a chain like
     * createActionBar().setTitleContent(title).setLeftBack() works.
     */
    public BaseActionBarActivity createActionBar(){
        if (mActionBar == null){
            initActionBar();
        }
        return this;
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar != null){
            // Turns off the default title and home icon and turns on the custom-view slot, so the
            // inflated layout is the only thing the bar shows.
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            // Inflated with no parent and attachToRoot false; the MATCH_PARENT layout params
            // passed to setCustomView make it fill the whole bar.
            View customView = getLayoutInflater().inflate(R.layout.activity_action_bar_title_layout ,null ,false);
            mActionBar.setCustomView(customView ,new ActionBar.LayoutParams(ActionBar
                    .LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            // Elevation 0 removes the bar's shadow, so the bar sits flush with the content below.
            mActionBar.setElevation(0);
            mActionBarView = customView.findViewById(R.id.mLayoutActionBar);
            if (mActionBarView == null){
                Timber.e("mActionBarView is null");
            }
            // Called only after mActionBarView has been looked up, because setActionBackground
            // returns early while it is null.
            setActionBackground();
        } else {
            Timber.e("mActionBar is null");
        }
    }

    private void setActionBackground() {
        if (mActionBarView == null) {
            return;
        }
        // Reads colorPrimary from the activity theme. If the theme does not define it, getColor
        // falls back to colorTextWhite. The TypedArray is recycled right after the read, as the
        // framework requires.
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        int colorPrimary = typedArray.getColor(0, ContextCompat.getColor(getApplicationContext(), R.color.colorTextWhite));
        typedArray.recycle();
        // Colors the root layout of the custom view, not the ActionBar object itself.
        mActionBarView.getRootActionBarLayout().setBackgroundColor(colorPrimary);
    }

    /**
     * Installs a caller-built view directly. It does not assign mActionBar or mActionBarView, so
     * afterwards the guarded methods below still see null and only log. No theme color is applied
     * either.
     */
    public void setActionBarView(View view) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(view, new ActionBar.LayoutParams
                    (ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            actionBar.setElevation(0);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // ActionBarView function
    ///////////////////////////////////////////////////////////////////////////
    public BaseActionBarActivity setTitleContent(int titleId) {
        // Resolves the string resource, then delegates to the CharSequence overload. An unknown id
        // makes getString throw Resources.NotFoundException.
        return setTitleContent(getString(titleId));
    }

    public BaseActionBarActivity setTitleContent(CharSequence title) {
        // The guard used by most methods below: when createActionBar has not found the view, log
        // via Timber and return this, so a chain continues without effect.
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }
        mActionBarView.setTitleContent(title);
        return this;
    }

    public BaseActionBarActivity setTitleContentColor(int color) {
        if (mActionBarView == null) {
            Timber.e("mActionBarView is null");
            return this;
        }
        mActionBarView.setTitleContentColor(color);
        return this;
    }

    public BaseActionBarActivity setTitleContentTextSize(int sp) {
        if (mActionBarView == null) {
            Timber.e("mActionBarView is null");
            return this;
        }
        mActionBarView.setTitleContentTextSize(sp);
        return this;
    }

    public BaseActionBarActivity setTitleContentView(View view) {
        if (mActionBarView == null) {
            Timber.e("mActionBarView is null");
            return this;
        }
        mActionBarView.setTitleContentView(view);
        return this;
    }

    public BaseActionBarActivity setTitleBgColor(int titleBgColor) {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }
        mActionBarView.setTitleBgColor(titleBgColor);
        return this;
    }

    public BaseActionBarActivity setTitleStyleBold() {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }
        mActionBarView.setTitleStyleBold();
        return this;
    }

    /**
     * Delegates to the view's default back setup. The overload below passes the caller's image
     * resource instead.
     */
    public BaseActionBarActivity setLeftBack() {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.setLeftBack();
        return this;
    }

    public BaseActionBarActivity setLeftBack(int backImgRes) {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.setLeftBack(backImgRes);
        return this;
    }

    public BaseActionBarActivity setLeftTextContent(int testId ,View.OnClickListener listener){
        // testId is a string resource id, resolved here before delegating.
        return setLeftTextContent(getString(testId) ,listener);
    }

    public BaseActionBarActivity setLeftTextContent(CharSequence text ,View.OnClickListener listener){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.setLeftTextContent(text ,listener);
        return this;
    }

    public BaseActionBarActivity setLeftImage(int resId ,View.OnClickListener listener){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.setLeftImage(resId ,listener);
        return this;
    }

    public BaseActionBarActivity setLeftImage(Drawable drawable ,View.OnClickListener listener){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.setLeftImage(drawable ,listener);
        return this;
    }

    public BaseActionBarActivity setLeftImage(Bitmap bitmap ,View.OnClickListener listener){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.setLeftImage(bitmap ,listener);
        return this;
    }

    public BaseActionBarActivity clearLeftText(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.clearLeftText();
        return this;
    }

    public BaseActionBarActivity clearLeftIcon(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.clearLeftIcon();
        return this;
    }

    public BaseActionBarActivity setRightTextContent(int titleId ,View.OnClickListener listener){
        // titleId is a string resource id, resolved here before delegating to the CharSequence
        // overload.
        return setRightTextContent(getString(titleId) ,listener);
    }

    public BaseActionBarActivity setRightTextColor(int color) {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.setRightTextColor(color);
        return this;
    }

    public BaseActionBarActivity setRightTextContent(CharSequence text ,View.OnClickListener listener){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.setRightTextContent(text ,listener);
        return this;
    }

    public BaseActionBarActivity setRightImage(int resId ,View.OnClickListener listener){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.setRightImage(resId ,listener);
        return this;
    }

    public BaseActionBarActivity setRightImage(Drawable drawable ,View.OnClickListener listener){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.setRightImage(drawable ,listener);
        return this;
    }

    public BaseActionBarActivity setRightImage(Bitmap bitmap ,View.OnClickListener listener){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.setRightImage(bitmap ,listener);
        return this;
    }

    public BaseActionBarActivity clearRightText(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.clearRightText();
        return this;
    }

    public BaseActionBarActivity clearRightIcon(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.clearRightIcon();
        return this;
    }

    /**
     * closeRightIcon and showRightIcon forward to the view's matching calls and are meant to be
     * used as a pair.
     */
    public BaseActionBarActivity closeRightIcon(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.closeRightIcon();
        return this;
    }

    public BaseActionBarActivity showRightIcon(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.showRightIcon();
        return this;
    }

    public BaseActionBarActivity hideTitle(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        // Hides the whole support action bar, not only the title view. Because of the invariant on
        // mActionBarView, mActionBar is non-null whenever this line is reached.
        mActionBar.hide();
        return this;
    }

    public BaseActionBarActivity showTitle(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBar.show();
        return this;
    }

    public BaseActionBarActivity hideUnderLine(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.hideUnderLine();
        return this;
    }

    /**
     * Unlike the setters, the getters return null rather than this when uninitialized, so callers
     * must null-check the result.
     */
    public FrameLayout getRootActionBarLayout() {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return null;
        }

        return mActionBarView.getRootActionBarLayout();
    }

    public FrameLayout getTitleContentLayout(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return null;
        }

        return mActionBarView.getTitleContentLayout();
    }

    public FrameLayout getLeftLayout(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return null;
        }

        return mActionBarView.getLeftLayout();
    }

    public FrameLayout getRightLayout(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return null;
        }

        return mActionBarView.getRightLayout();
    }

    public ImageView getLeftImageView() {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return null;
        }

        return mActionBarView.getLeftImageView();
    }

    public TextView getLeftTextView() {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return null;
        }

        return mActionBarView.getLeftTextView();
    }

    public ImageView getRightImageView() {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return null;
        }

        return mActionBarView.getRightImageView();
    }

    public TextView getRightTextView() {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return null;
        }

        return mActionBarView.getRightTextView();
    }

    /**
     * Unlike the other guarded methods, this one skips silently without logging, and still returns
     * this.
     */
    public BaseActionBarActivity cleanTitleStyleBold(){
        if (mActionBarView != null) {
            mActionBarView.cleanTitleStyleBold();
        }
        return this;
    }

    public TextView getTitleTextView() {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return null;
        }

        return mActionBarView.getTitleTextView();
    }


    /**
     * Returns the search EditText held by the view.
     */
    public EditText getSearchInpu() {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return null;
        }

        return mActionBarView.getSearchInput();
    }

    public BaseActionBarActivity showSearchInput(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.showSearchInput();
        return this;
    }

    public BaseActionBarActivity closeSearchInput(){
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.closeSearch();
        return this;
    }

    /**
     * Hands the EditTextInputUtils to the view's setInputListener.
     */
    public BaseActionBarActivity setSearchInput(EditTextInputUtils utils) {
        if (mActionBarView == null){
            Timber.e("mActionBarView is null");
            return this;
        }

        mActionBarView.setInputListener(utils);
        return this;
    }

    public BaseActionBarActivity clearSearchContent(){
        // Precondition: createActionBar must already have found the view, because mActionBarView
        // is dereferenced here without a guard.
        mActionBarView.clearSearchContent();
        return this;
    }

    public void setCustomView(View customView){
        // Forwards to the BaseActionBarView, not to ActionBar.setCustomView. The same precondition
        // applies: mActionBarView must be set.
        mActionBarView.setCustomView(customView);
    }
}
