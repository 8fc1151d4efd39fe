/*
 * Adds a typed payload to the shared status fields of BaseEntity; data starts null until filled.
 */
package com.obtalio.tbcommon.base.entity;

public class CommonEntity<T> extends BaseEntity {
    public T data;

    public CommonEntity() {
        data = null;
    }
}
