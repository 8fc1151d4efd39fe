/*
 * Lists font files, offering a download button for fonts not yet in the font cache and marking the
 * selected one among cached fonts. A tap on the button runs downloadFont, which fetches the
 * regular file and then, through doDownloadFont's success and failure callbacks, the bold and
 * italic variants in turn, showing a progress dialog for each file. The count field carries the
 * stage across these chained requests and decides what each callback does next; when the chain
 * ends, the row's isDown flag is set and the list redraws.
 */
package com.pelvarex.card.app.ui.template.edit.adapter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pelvarex.card.app.R;
import com.pelvarex.card.app.dialog.FontDownloadDialog;
import com.pelvarex.card.app.ui.template.edit.TemplateEditTypefaceEntity;
import com.pelvarex.card.app.utils.DownloadUtils;
import com.obtalio.tbcommon.net.UrlConstants;
import com.obtalio.tbcommon.utils.FileUtils;
import com.obtalio.tbcommon.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 字体下载
 */
public class TemplateEditTypefaceAdapter extends BaseQuickAdapter<TemplateEditTypefaceEntity.FontListEntity, BaseViewHolder> {
    private Activity mActivity;
    /**
     * Full file name, with extension, of the selected font; empty means no row is marked.
     */
    private String mFontName = "";
    /**
     * Holds only the most recent request, since each doDownloadFont call replaces it.
     */
    private Call mCall;
    /**
     * 记录下载的阶段：1 常规，2 粗体，3 斜体，4 完成
     */
    private int count = 0;

    public TemplateEditTypefaceAdapter(Activity activity) {
        super(R.layout.item_template_edit_typeface, new ArrayList<>());
        mActivity = activity;
    }

    public void setNewList(List<TemplateEditTypefaceEntity.FontListEntity> newData) {
        setList(newData);
    }

    @Override
    protected void convert(BaseViewHolder holder, TemplateEditTypefaceEntity.FontListEntity item) {
        // The label drops the .ttf part, while the cache lookup and the selection check use the
        // full name.
        holder.setText(R.id.mTvName, item.fontName.replaceAll(".ttf", ""));
        // A font counts as downloaded when its file exists in the font cache; only such rows can
        // show the selection mark.
        if (FileUtils.getFontCachePath(getContext(), item.fontName).exists()) {
            holder.setGone(R.id.mTvDownload, true);
            if (TextUtils.equals(mFontName, item.fontName)) {
                holder.setGone(R.id.mIvSelect, false);
                holder.setTextColor(R.id.mTvName, ContextCompat.getColor(getContext(), R.color.blueBtnColor));
            } else {
                holder.setGone(R.id.mIvSelect, true);
                holder.setTextColor(R.id.mTvName, ContextCompat.getColor(getContext(), R.color.color333333));
            }
        } else {
            holder.setGone(R.id.mIvSelect, true);
            holder.setTextColor(R.id.mTvName, ContextCompat.getColor(getContext(), R.color.color333333));
            holder.setText(R.id.mTvDownload, R.string.str_download);
            holder.setGone(R.id.mTvDownload, false);
            holder.getView(R.id.mTvDownload).setOnClickListener(v -> {
                // Taps are ignored once the download chain has set isDown to true.
                if (!item.isDown) {
                    downloadFont(item);
                }
            });
        }
    }

    /**
     * 字体下载
     *
     * @param fontListEntity 字体对象
     */
    public void downloadFont(TemplateEditTypefaceEntity.FontListEntity fontListEntity) {
        // Stage 1 tells the callbacks in doDownloadFont that the regular file is being fetched;
        // isDown ends true only if that file succeeded.
        count = 1;
        doDownloadFont(fontListEntity.fontName, isOK -> {
            fontListEntity.isDown = isOK;
            notifyDataSetChanged();
        });
    }

    public void doDownloadFont(String fontName, CallBack callBack) {
        File cacheDir = FileUtils.getFontCachePath(getContext());
        // The URL is the base URL, then the fixed fonts path, then the file name, so A.ttf is
        // fetched from the base URL plus file/fonts/zh/A.ttf.
        String downUrl = UrlConstants.getBaseUrl() + "file/fonts/zh/" + fontName;
        Timber.e("下载地址：" + downUrl);
        FontDownloadDialog mProgressDialog = new FontDownloadDialog(mActivity);
        // Keeps the raw file name for the callbacks, because fontName is reassigned further down
        // for the dialog label and so cannot be captured by the lambdas.
        String finalFontName = fontName;
        mCall = DownloadUtils.getInstance().download(downUrl, cacheDir.getAbsolutePath(), fontName, new DownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                mActivity.runOnUiThread(() -> {
                    mProgressDialog.dismiss();
                    // Trace for A.ttf: a success at stage 1 requests A-B.ttf, with -B inserted
                    // before the dot, and moves to stage 2; a success at stage 2 turns A-B.ttf
                    // into A-I.ttf and moves to 3; a success at stage 3 reports true and ends at
                    // 4.
                    if (count == 1) {
                        String newFontName = finalFontName.replace(".", "-B.");
                        doDownloadFont(newFontName, callBack);
                        count = 2;
                    } else if (count == 2) {
                        String newFontName = finalFontName.replace("-B", "-I");
                        doDownloadFont(newFontName, callBack);
                        count = 3;
                    } else if (count == 3) {
                        callBack.call(true);
                        count = 4;
                    }
                });
            }

            @Override
            public void onDownloadProgress(int progress) {
                mActivity.runOnUiThread(() -> {
                    mProgressDialog.setProgress(progress + "%");
                });
            }

            @Override
            public void onDownloadFailed() {
                mActivity.runOnUiThread(() -> {
                    mProgressDialog.dismiss();
                    // Only a failed regular file reports false; a failed bold file skips to the
                    // italic one, and a failed italic file still reports true.
                    if (count == 1) {
                        callBack.call(false);
                        ToastUtils.makeText(mActivity.getString(R.string.download_error));
                    } else if (count == 2) {
                        String newFontName = finalFontName.replace("-B", "-I");
                        doDownloadFont(newFontName, callBack);
                        count = 3;
                    } else if (count == 3) {
                        callBack.call(true);
                        count = 4;
                    }
                });
            }
        });
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnDismissListener(dialog -> {
            // The held call is cancelled and cleared only after the chain has reached stage 4;
            // dismissals between stages leave it in place.
            if (mCall != null && count == 4) {
                mCall.cancel();
                mCall = null;
            }
        });
        // This changes the display name only: -B and -I are swapped for the localized bold and
        // italic words before the name is shown in the dialog.
        if (fontName.contains("-B")) {
            fontName = fontName.replace("-B", mActivity.getString(R.string.bold));
        }
        if (fontName.contains("-I")) {
            fontName = fontName.replace("-I", mActivity.getString(R.string.str_italicized));
        }
        mProgressDialog.setFontName2(fontName);
        mProgressDialog.isClose(false);
        mProgressDialog.show();
        mProgressDialog.setProgress("0%");
    }

    /**
     * Takes the full file name, which convert compares with fontName, and redraws so the mark
     * moves.
     */
    public void setFontName(String name) {
        mFontName = name;
        notifyDataSetChanged();
    }

    /**
     * isOK is false only when the regular file failed to download.
     */
    interface CallBack {
        void call(boolean isOK);
    }
}
