/*
 * Entity holding an uploaded picture's id and file name; its CommonEntity type argument is a list
 * of this same type.
 */
package com.obtalio.tbcommon.net;

import com.obtalio.tbcommon.base.entity.CommonEntity;

import java.util.List;

/**
 * 上传图片成功后返回的图片信息
 */

public class UploadPictureEntity extends CommonEntity<List<UploadPictureEntity>> {
    public String id;
    public String fileName;

    public UploadPictureEntity(String id) {
        this.id = id;
    }

    public UploadPictureEntity() {
    }
}
