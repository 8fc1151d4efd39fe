/*
 * Binds the template editor's views to TemplateEditActivity fields and routes every bound click to
 * the activity's single onClick. The click views fall into two kinds. Some are stored in an
 * activity field and also get a listener; others, such as the add, replace and delete buttons and
 * the parent layout, only get a listener. Every view that gets a listener is also kept in a
 * private field here, so unbind can detach it after the activity fields are cleared. unbind may
 * run only once per binding.
 */
package com.pelvarex.card.app.ui.template.edit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.weight.ControlPanelView;
import com.pelvarex.card.app.weight.drag.DragView;

public class TemplateEditActivity_ViewBinding implements Unbinder {
    private TemplateEditActivity target;

    public TemplateEditActivity_ViewBinding(TemplateEditActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must be
        // set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public TemplateEditActivity_ViewBinding(final TemplateEditActivity target, View source) {
        this.target = target;
        // Each required lookup fails at once, naming the field, if the id is missing from the
        // layout or the view is not of the given type.
        target.mLayoutCenter = Utils.findRequiredViewAsType(source, R.id.mLayoutCenter, "field 'mLayoutCenter'", FrameLayout.class);
        target.mLayoutCenterBg = Utils.findRequiredViewAsType(source, R.id.mLayoutCenter_bg, "field 'mLayoutCenterBg'", FrameLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mTabLayout, "field 'mTabLayout'", TabLayout.class);
        // The step name view is fetched once as a plain View so the same instance can be cast into
        // the field and kept for unbinding.
        View view = Utils.findRequiredView(source, R.id.mTvStepName, "field 'mTvStepName' and method 'onClick'");
        target.mTvStepName = Utils.castView(view, R.id.mTvStepName, "field 'mTvStepName'", TextView.class);
        mTvStepNameView = view;
        // Like every listener in this constructor, it filters rapid repeat clicks and passes the
        // clicked view to onClick, which must tell the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These containers and the control panel are plain field bindings and have no click
        // handling here.
        target.mLayoutInsert = Utils.findRequiredViewAsType(source, R.id.mLayoutInsert, "field 'mLayoutInsert'", LinearLayout.class);
        target.mLayoutImageOperate = Utils.findRequiredViewAsType(source, R.id.mLayoutImageOperate, "field 'mLayoutImageOperate'", LinearLayout.class);
        target.mControlPanelView = Utils.findRequiredViewAsType(source, R.id.mControlPanelView, "field 'mControlPanelView'", ControlPanelView.class);
        target.mLayoutLogo = Utils.findRequiredViewAsType(source, R.id.mLayoutLogo, "field 'mLayoutLogo'", LinearLayout.class);
        // The background image is both a field and a click target.
        view = Utils.findRequiredView(source, R.id.mIvBackground, "field 'mIvBackground' and method 'onClick'");
        target.mIvBackground = Utils.castView(view, R.id.mIvBackground, "field 'mIvBackground'", ImageView.class);
        mIvBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The drag view and the no-data layout are field-only bindings.
        target.mDragView = Utils.findRequiredViewAsType(source, R.id.mDragView, "field 'mDragView'", DragView.class);
        target.mLayoutNoData = Utils.findRequiredViewAsType(source, R.id.mLayoutNoData, "field 'mLayoutNoData'", LinearLayout.class);
        // The template content frame is clickable as well as bound to a field.
        view = Utils.findRequiredView(source, R.id.mLayoutTemplateContent, "field 'mLayoutTemplateContent' and method 'onClick'");
        target.mLayoutTemplateContent = Utils.castView(view, R.id.mLayoutTemplateContent, "field 'mLayoutTemplateContent'", FrameLayout.class);
        mLayoutTemplateContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The add background image button has no activity field; its only reference is kept here
        // for unbind.
        view = Utils.findRequiredView(source, R.id.mTvAddBgImage, "method 'onClick'");
        mTvAddBgImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The add words button, like the other click-only views below, is kept only in this class.
        view = Utils.findRequiredView(source, R.id.mTvAddWords, "method 'onClick'");
        mTvAddWordsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The add logo button gets a click handler only.
        view = Utils.findRequiredView(source, R.id.mTvAddLogo, "method 'onClick'");
        mTvAddLogoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The replace background image button gets a click handler only.
        view = Utils.findRequiredView(source, R.id.mTvReplaceBgImage, "method 'onClick'");
        mTvReplaceBgImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The delete background image button gets a click handler only.
        view = Utils.findRequiredView(source, R.id.mTvDelBgImage, "method 'onClick'");
        mTvDelBgImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The replace logo button gets a click handler only.
        view = Utils.findRequiredView(source, R.id.mTvReplaceLogo, "method 'onClick'");
        mTvReplaceLogoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The logo delete button gets a click handler only.
        view = Utils.findRequiredView(source, R.id.mTvLogoDelete, "method 'onClick'");
        mTvLogoDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The parent layout also routes its clicks to onClick, so taps that reach it are handled
        // there too.
        view = Utils.findRequiredView(source, R.id.mLayoutParent, "method 'onClick'");
        mLayoutParentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TemplateEditActivity target = this.target;
        // A second call throws because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared before the fields, so any later unbind fails fast.
            this.target = null;
            // All twelve activity view fields are nulled; click-only views never had an activity
            // field to clear.
            target.mLayoutCenter = null;
            target.mLayoutCenterBg = null;
            target.mTabLayout = null;
            target.mTvStepName = null;
            target.mLayoutInsert = null;
            target.mLayoutImageOperate = null;
            target.mControlPanelView = null;
            target.mLayoutLogo = null;
            target.mIvBackground = null;
            target.mDragView = null;
            target.mLayoutNoData = null;
            target.mLayoutTemplateContent = null;
            // Each of the eleven kept click views loses its listener, which captures the activity,
            // and is then dropped.
            mTvStepNameView.setOnClickListener(null);
            mTvStepNameView = null;
            mIvBackgroundView.setOnClickListener(null);
            mIvBackgroundView = null;
            mLayoutTemplateContentView.setOnClickListener(null);
            mLayoutTemplateContentView = null;
            mTvAddBgImageView.setOnClickListener(null);
            mTvAddBgImageView = null;
            mTvAddWordsView.setOnClickListener(null);
            mTvAddWordsView = null;
            mTvAddLogoView.setOnClickListener(null);
            mTvAddLogoView = null;
            mTvReplaceBgImageView.setOnClickListener(null);
            mTvReplaceBgImageView = null;
            mTvDelBgImageView.setOnClickListener(null);
            mTvDelBgImageView = null;
            mTvReplaceLogoView.setOnClickListener(null);
            mTvReplaceLogoView = null;
            mTvLogoDeleteView.setOnClickListener(null);
            mTvLogoDeleteView = null;
            mLayoutParentView.setOnClickListener(null);
            mLayoutParentView = null;
        }
    }

    /**
     * References to every view that got a listener, kept so unbind can detach it; view ids and
     * field names match one for one.
     */
    private View mTvStepNameView;
    private View mIvBackgroundView;
    private View mLayoutTemplateContentView;
    private View mTvAddBgImageView;
    private View mTvAddWordsView;
    private View mTvAddLogoView;
    private View mTvReplaceBgImageView;
    private View mTvDelBgImageView;
    private View mTvReplaceLogoView;
    private View mTvLogoDeleteView;
    private View mLayoutParentView;
}
