/*
 * Shows the agreement dialog for the user terms and the privacy statement. getInstance creates one
 * shared Policy on first use. showRuleDialog turns the first two 《…》 parts of the text into
 * tappable coloured links and leaves the rest as plain text. Links report through oneClick and
 * twoClick without closing the dialog. Only the agree and refuse buttons close it, each reporting
 * its answer through rule.
 */
package com.pelvarex.card.app.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pelvarex.card.app.R;

/**
 * 用户协议与隐私声明的同意弹框
 */
public class Policy {
    private static Policy instance;

    public static Policy getInstance() {
        if (instance == null) {
            instance = new Policy();
        }
        return instance;
    }

    public interface RuleListener {
        /**
         * @param isOk true 同意，false 不同意
         */
        void rule(boolean isOk);

        /** 点击第一个《》链接 */
        void oneClick();

        /** 点击第二个《》链接 */
        void twoClick();
    }

    /**
     * Shows tips with its first and second 《…》 part as links in linkColor, and the agree and
     * refuse buttons. Only the buttons close it; each closes it and reports its choice.
     */
    public void showRuleDialog(Activity activity, String tips, @ColorRes int linkColor, RuleListener listener) {
        Dialog dialog = new Dialog(activity, R.style.BaseDialogStyle);
        dialog.setContentView(R.layout.dialog_policy_rule);
        // The back key and taps outside cannot close the dialog, so the user must press one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        int color = ContextCompat.getColor(activity, linkColor);
        SpannableString content = new SpannableString(tips);
        int oneStart = tips.indexOf('《');
        // Each span includes both brackets. For "Read 《A》 and 《B》", the first is 5 to 8 and the
        // second 13 to 16. A 《 without a closing 》 gives an end of 0, so no link is made for it.
        int oneEnd = tips.indexOf('》', oneStart) + 1;
        if (oneStart >= 0 && oneEnd > oneStart) {
            content.setSpan(new LinkSpan(color, listener::oneClick), oneStart, oneEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second link is searched for only after the first one, and only when a first one
            // exists.
            int twoStart = tips.indexOf('《', oneEnd);
            int twoEnd = tips.indexOf('》', twoStart) + 1;
            if (twoStart >= 0 && twoEnd > twoStart) {
                content.setSpan(new LinkSpan(color, listener::twoClick), twoStart, twoEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        TextView tvContent = dialog.findViewById(R.id.mTvRuleContent);
        tvContent.setText(content);
        // Without LinkMovementMethod the TextView would not pass taps to the spans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.findViewById(R.id.mBtnRuleAgree).setOnClickListener(v -> {
            // The dialog is closed before the listener runs, so the listener can open new screens
            // without this dialog staying on top.
            dialog.dismiss();
            listener.rule(true);
        });
        dialog.findViewById(R.id.mBtnRuleRefuse).setOnClickListener(v -> {
            dialog.dismiss();
            listener.rule(false);
        });
        dialog.show();
    }

    /**
     * A coloured link without underline that runs its action when tapped.
     */
    private static class LinkSpan extends ClickableSpan {
        private final int mColor;
        private final Runnable mAction;

        LinkSpan(int color, Runnable action) {
            mColor = color;
            mAction = action;
        }

        @Override
        public void onClick(@NonNull View widget) {
            mAction.run();
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The default link colour and underline are replaced here.
            ds.setColor(mColor);
            ds.setUnderlineText(false);
        }
    }
}
