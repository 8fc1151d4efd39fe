/*
 * Binds a RecordActivity's views to its fields and sends clicks on its three option text views to
 * the activity's onClick, following ButterKnife's Unbinder contract. The constructor looks up each
 * required view by id, and a missing view or a wrong type fails at once with a message naming the
 * field. Each clickable view is also kept in a private field so unbind can detach its listener.
 * unbind clears the activity's fields and those listeners, and it may run only once per binding.
 */
package com.pelvarex.card.app.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvarex.card.app.R;

public class RecordActivity_ViewBinding implements Unbinder {
    private RecordActivity target;

    /**
     * Searches from the window's decor view, so the activity's content layout must already be set
     * when this runs.
     */
    public RecordActivity_ViewBinding(RecordActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    public RecordActivity_ViewBinding(final RecordActivity target , View source) {
        this.target = target;
        target.fileListView = Utils.findRequiredViewAsType(source, R.id.record_file_listView,
                "field 'fileListView'", RecyclerView.class);
        // The view is kept in recordModel1View as well as cast into the activity field, because
        // unbind still has to remove its listener after the activity field is nulled.
        View view = Utils.findRequiredView(source, R.id.record_model_1,
                "field 'model1' and method 'onClick'");
        target.model1 = Utils.castView(view, R.id.record_model_1, "field 'model1'", TextView.class);
        recordModel1View = view;
        // The debouncing listener filters rapid repeat clicks, then passes the clicked view to
        // onClick, which can tell the three options apart by the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source,R.id.record_model_2,
                "field 'model2' and method 'onClick'");
        target.model2 = Utils.castView(view,R.id.record_model_2,"field 'model2'",TextView.class);
        recordModel2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source,R.id.record_model_3,
                "field 'model3' and method 'onClick'");
        target.model3 = Utils.castView(view,R.id.record_model_3,"field 'model3'",TextView.class);
        recordModel3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The two edit fields only get field bindings and have no click handling here.
        target.input = Utils.findRequiredViewAsType(source,R.id.record_input,
                "field 'input'",EditText.class);
        target.contact = Utils.findRequiredViewAsType(source,R.id.record_contact,
                "field 'contact'",EditText.class);
    }

    @Override
    public void unbind() {
        RecordActivity activity = target;
        // A second call throws instead of doing nothing, so each binding must be unbound exactly
        // once.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else makes any later unbind fail fast.
        target = null;

        activity.fileListView = null;
        activity.model1 = null;
        activity.model2 = null;
        activity.model3 = null;
        activity.input = null;
        activity.contact = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which
        // capture the activity.
        recordModel1View.setOnClickListener(null);
        recordModel1View = null;
        recordModel2View.setOnClickListener(null);
        recordModel2View = null;
        recordModel3View.setOnClickListener(null);
        recordModel3View = null;
    }

    private View recordModel1View;
    private View recordModel2View;
    private View recordModel3View;
}
