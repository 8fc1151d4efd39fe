/*
 * Serializable holder pairing a language name with a selected flag, which stays false when the
 * no-argument constructor is used.
 */
package com.pelvarex.card.app.ui.home.fragment.entity;

import java.io.Serializable;

public class LanguageEntity implements Serializable {
    public String name;
    public boolean isCheck = false;

    public LanguageEntity() {
    }

    public LanguageEntity(String name, boolean isCheck) {
        this.name = name;
        this.isCheck = isCheck;
    }
}
