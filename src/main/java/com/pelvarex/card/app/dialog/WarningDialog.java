/*
 * Confirmation dialog with a title, body text and cancel and sure buttons, both routed to click.
 * The registered ClickListener decides whether the dialog closes: returning false dismisses it and
 * returning true keeps it open. With no listener set, neither button closes it.
 */
package com.pelvarex.card.app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvarex.card.app.R;
import com.obtalio.tbcommon.base.view.BaseDialog;

public class WarningDialog extends BaseDialog {
    @BindView(R.id.tips_content)
    TextView content;

    @BindView(R.id.tips_title)
    TextView title;

    /**
     * Each method returns true to keep the dialog open after that button is tapped.
     */
    public interface ClickListener{
        public boolean  cancel();
        public boolean  sure();
    }

    private ClickListener clickListener;
    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public WarningDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.warning_dialog_layout;
    }

    /**
     * Package-private so the binding class in this package can call it; the view id tells which
     * button was tapped.
     */
    @OnClick({R.id.tips_cancel,R.id.tips_sure})
    void click(View view){
        if (R.id.tips_cancel == view.getId()) {
            if(null!=clickListener){
                if(!clickListener.cancel()){//true 中断
                    dismiss();
                }
            }

        }else   if (R.id.tips_sure == view.getId()) {
            if(null!=clickListener){
                if(!clickListener.sure()){//true 中断
                    dismiss();
                }
            }
        }
    }

    public void setTitleStr(String titleStr){
        title.setText(titleStr);
    }

    public void setContentStr(String contentStr){
        content.setText(contentStr);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
