/*
 * Keeps one process-wide list of template types and matches device or type names against each
 * type's screenType by substring. The list is handed in through cacheTemplateTypeBeans, and the
 * matching methods only read it. proofDeviceName and proofDeviceTempType write the match into the
 * card itself. getProofName only returns the match.
 */
package com.pelvarex.card.app.application;

import android.text.TextUtils;

import com.pelvarex.card.app.TApps;
import com.pelvarex.card.app.api.TemplateServiceProvider;
import com.pelvarex.card.app.ui.entity.TemplateTypeEntity;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;

import java.util.ArrayList;
import java.util.List;

public class TemplateTypeManage {

    private static TemplateTypeManage manage;

    private List<TemplateTypeEntity> beans = new ArrayList<>();

    /**
     * Every call takes the class lock, so the instance is created only once even when first calls
     * race.
     */
    public static TemplateTypeManage getInstance() {
        synchronized (TemplateTypeManage.class) {
            if (manage == null) {
                manage = new TemplateTypeManage();
            }
        }
        return manage;
    }

    private void startCacheTemplate() {
        TApps.getInstance().getController().getProvider(TemplateServiceProvider.class).getTemplateType();
    }

    /**
     * True when at least one type is cached.
     */
    public boolean isSaveBean() {
        return beans != null && beans.size() >= 1;
    }

    public List<TemplateTypeEntity> getSaveTempBeans() {
        return beans;
    }

    /**
     * Return values are dropped, so this works only through proofDeviceName setting screenType on
     * each card. Cards with no match keep their previous screenType.
     */
    public void proofDeviceTempType(List<DeviceCardEntity> list) {
        if (beans != null && beans.size() >= 1) {
            if (list != null && list.size() >= 1) {
                for (DeviceCardEntity card : list) {
                    proofDeviceName(card);
                }
            }
        }
    }

    /**
     * The loop does not stop at a match, so the last matching type wins. For types ["X","XY"] and
     * name "DEV_XY", both match and "XY" is returned. With no cache or no match, "BLE_74" is
     * returned and the card is left untouched.
     */
    public String proofDeviceName(DeviceCardEntity bleCard) {
        String proof = "BLE_74";
        if (beans != null && beans.size() >= 1) {
            for (TemplateTypeEntity bean : beans) {
                if (bleCard.name.contains(bean.screenType)){
                    proof = bean.screenType;
                    bleCard.screenType = proof;
                }
            }
        }
        return proof;
    }

    /**
     * Unlike proofDeviceName, the first matching type wins. Empty input or no match returns
     * typeName unchanged.
     */
    public String getProofName(String typeName){
        String proof = typeName;
        if (TextUtils.isEmpty(typeName)){
            return typeName;
        }
        for (TemplateTypeEntity bean : beans) {
            if (typeName.contains(bean.screenType)){
                proof = bean.screenType;
                break;
            }
        }

        return proof;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show here.
     */
    public void cacheTemplateTypeBeans(List<TemplateTypeEntity> beans) {
        this.beans = beans;
    }
}
