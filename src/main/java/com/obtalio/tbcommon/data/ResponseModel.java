package com.obtalio.tbcommon.data;

import com.obtalio.tbcommon.base.entity.CommonEntity;

/**
 * The server's reply envelope (success, code, message, enMsg, data), as CommonEntity holds it.
 */
public class ResponseModel<T> extends CommonEntity<T> {
}
