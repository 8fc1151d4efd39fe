/*
 * Looks up the step-wizard widgets of a StartMeetingActivity inside a root view, stores them in
 * the activity's fields, and routes every click listener it installs to the activity's single
 * handle(View) method. The two-argument constructor does all the work when the binding is created.
 * unbind() later reverses it by nulling the activity's fields and detaching each listener. The
 * activity and the clickable views are state shared between these two phases, and unbind may run
 * only once per binding.
 */
package com.pelvarex.card.app.ui.meeting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.weight.MyEditText;

public class StartMeetingActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It is set in the constructor and cleared by unbind, whose null check on
     * it is how a second unbind call is detected.
     */
    private StartMeetingActivity target;
    /**
     * Each clickable view is held here so unbind can remove its listener. mStep1View through
     * mAddDeviceNfcView have no matching activity field, so these fields are the binding's only
     * reference to them.
     */
    private View mBtnChooseTemplateView;
    private View mBtnStep1NextView;
    private View mBtnStep2NextView;
    private View mBtnStep3NextView;
    private View mStep1View;
    private View mStep2View;
    private View mStep3View;
    private View mStep4View;
    private View mBtnChangeView;
    private View mAddDeviceView;
    private View mBtnImportInfoGroupView;
    private View mTvFileImportView;
    private View mAddDeviceNfcView;

    /**
     * Uses the window's decor view as the root, so every id below is searched across the whole
     * activity window. The window's content must already be set, or the required lookups fail.
     */
    public StartMeetingActivity_ViewBinding(StartMeetingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required: a missing id makes Utils throw an exception whose message quotes
     * the description string, such as "field 'mLine2Left'". A layout change that drops or renames
     * an id therefore fails here at bind time rather than later as a null field.
     */
    public StartMeetingActivity_ViewBinding(final StartMeetingActivity target, View source) {
        this.target = target;

        target.mLine2Left = Utils.findRequiredView(source, R.id.mLine2Left, "field 'mLine2Left'");
        target.mLine2Right = Utils.findRequiredView(source, R.id.mLine2Right, "field 'mLine2Right'");
        target.mLine3Left = Utils.findRequiredView(source, R.id.mLine3Left, "field 'mLine3Left'");
        target.mLine3Right = Utils.findRequiredView(source, R.id.mLine3Right, "field 'mLine3Right'");
        target.mLine4Left = Utils.findRequiredView(source, R.id.mLine4Left, "field 'mLine4Left'");
        // The AsType variants also cast the found view, so an id that points at a widget of the
        // wrong class fails here too, and the message names the field.
        target.mTvStep2 = Utils.findRequiredViewAsType(source, R.id.mTvStep2, "field 'mTvStep2'", TextView.class);
        target.mTvStep3 = Utils.findRequiredViewAsType(source, R.id.mTvStep3, "field 'mTvStep3'", TextView.class);
        target.mTvStep4 = Utils.findRequiredViewAsType(source, R.id.mTvStep4, "field 'mTvStep4'", TextView.class);
        target.mTvStep2Text = Utils.findRequiredViewAsType(source, R.id.mTvStep2Text, "field 'mTvStep2Text'", TextView.class);
        target.mTvStep3Text = Utils.findRequiredViewAsType(source, R.id.mTvStep3Text, "field 'mTvStep3Text'", TextView.class);
        target.mTvStep4Text = Utils.findRequiredViewAsType(source, R.id.mTvStep4Text, "field 'mTvStep4Text'", TextView.class);
        target.mMettingStep1View = Utils.findRequiredView(source, R.id.mMettingStep1View, "field 'mMettingStep1View'");
        target.mMettingSte2View = Utils.findRequiredView(source, R.id.mMettingSte2View, "field 'mMettingSte2View'");
        target.mMettingSte3View = Utils.findRequiredView(source, R.id.mMettingStep3View, "field 'mMettingSte3View'");
        // Reused for each clickable view, so one lookup feeds both the activity field and the
        // private reference that unbind needs.
        View view;
        // The description names both the field and handle because this view is assigned to the
        // activity and also wired to the click handler.
        view = Utils.findRequiredView(source, R.id.mBtnChooseTemplate, "field 'mBtnChooseTemplate' and method 'handle'");
        target.mBtnChooseTemplate = view;
        mBtnChooseTemplateView = view;
        // The debouncing listener ignores a repeat click that arrives right after one is
        // delivered, so a quick double tap on a button calls handle once. Every button passes
        // itself to handle, which must tell them apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        target.mChoosedTemplate = Utils.findRequiredView(source, R.id.mChoosedTemplate, "field 'mChoosedTemplate'");
        view = Utils.findRequiredView(source, R.id.mBtnStep1Next, "field 'mBtnStep1Next' and method 'handle'");
        target.mBtnStep1Next = view;
        mBtnStep1NextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mBtnStep2Next, "field 'mBtnStep2Next' and method 'handle'");
        target.mBtnStep2Next = view;
        mBtnStep2NextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mBtnStep3Next, "field 'mBtnStep3Next' and method 'handle'");
        target.mBtnStep3Next = view;
        mBtnStep3NextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        target.mMettingName = Utils.findRequiredViewAsType(source, R.id.mMettingName, "field 'mMettingName'", MyEditText.class);
        target.mDeviceList = Utils.findRequiredViewAsType(source, R.id.mDeviceList, "field 'mDeviceList'", RecyclerView.class);
        target.mInfoGroupList = Utils.findRequiredViewAsType(source, R.id.mInfoGroupList, "field 'mInfoGroupList'", RecyclerView.class);
        target.mImg = Utils.findRequiredViewAsType(source, R.id.mImg, "field 'mImg'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.mTvTitle, "field 'mTvTitle'", TextView.class);
        target.mTvSize = Utils.findRequiredViewAsType(source, R.id.mTvSize, "field 'mTvSize'", TextView.class);
        // From here on, views are bound for clicks only. The activity gets no field for them and
        // reaches them solely through the view passed to handle.
        view = Utils.findRequiredView(source, R.id.mStep1, "method 'handle'");
        mStep1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mStep2, "method 'handle'");
        mStep2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mStep3, "method 'handle'");
        mStep3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mStep4, "method 'handle'");
        mStep4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mBtnChange, "method 'handle'");
        mBtnChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mAddDevice, "method 'handle'");
        mAddDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mBtnImportInfoGroup, "method 'handle'");
        mBtnImportInfoGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mTvFileImport, "method 'handle'");
        mTvFileImportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mAddDeviceNfc, "method 'handle'");
        mAddDeviceNfcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handle(p0);
            }
        });
    }

    /**
     * Throws IllegalStateException if called a second time, because target is nulled on the first
     * call. Each binding supports exactly one unbind.
     */
    @Override
    public void unbind() {
        StartMeetingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the activity's references lets the views be released while the activity object
        // lives on. Any activity code that touches these fields after unbind sees null.
        target.mLine2Left = null;
        target.mLine2Right = null;
        target.mLine3Left = null;
        target.mLine3Right = null;
        target.mLine4Left = null;
        target.mTvStep2 = null;
        target.mTvStep3 = null;
        target.mTvStep4 = null;
        target.mTvStep2Text = null;
        target.mTvStep3Text = null;
        target.mTvStep4Text = null;
        target.mMettingStep1View = null;
        target.mMettingSte2View = null;
        target.mMettingSte3View = null;
        target.mBtnChooseTemplate = null;
        target.mChoosedTemplate = null;
        target.mBtnStep1Next = null;
        target.mBtnStep2Next = null;
        target.mBtnStep3Next = null;
        target.mMettingName = null;
        target.mDeviceList = null;
        target.mInfoGroupList = null;
        target.mImg = null;
        target.mTvTitle = null;
        target.mTvSize = null;

        // Removing the listeners drops the anonymous listener objects, each of which holds the
        // activity, so the views no longer keep it reachable. After this, clicks on these views
        // call nothing.
        mBtnChooseTemplateView.setOnClickListener(null);
        mBtnChooseTemplateView = null;
        mBtnStep1NextView.setOnClickListener(null);
        mBtnStep1NextView = null;
        mBtnStep2NextView.setOnClickListener(null);
        mBtnStep2NextView = null;
        mBtnStep3NextView.setOnClickListener(null);
        mBtnStep3NextView = null;
        mStep1View.setOnClickListener(null);
        mStep1View = null;
        mStep2View.setOnClickListener(null);
        mStep2View = null;
        mStep3View.setOnClickListener(null);
        mStep3View = null;
        mStep4View.setOnClickListener(null);
        mStep4View = null;
        mBtnChangeView.setOnClickListener(null);
        mBtnChangeView = null;
        mAddDeviceView.setOnClickListener(null);
        mAddDeviceView = null;
        mBtnImportInfoGroupView.setOnClickListener(null);
        mBtnImportInfoGroupView = null;
        mTvFileImportView.setOnClickListener(null);
        mTvFileImportView = null;
        mAddDeviceNfcView.setOnClickListener(null);
        mAddDeviceNfcView = null;
    }
}
