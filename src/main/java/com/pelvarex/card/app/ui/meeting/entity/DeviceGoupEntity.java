/*
 * Groups card devices under an id and name, with selection and count fields for list display. The
 * copy constructor assigns the same list references as its source, so changes to either list show
 * in both copies. Equality and hashing both use id and name together.
 */
package com.pelvarex.card.app.ui.meeting.entity;

import java.io.Serializable;
import java.util.List;

public class DeviceGoupEntity implements Serializable {

    public String id;
    public String name;
    public List<DeviceCardEntity> cardEntities;
    public List<String> cardIds;
    public boolean isCheck = false;

    public int qyt;
    public int choosedCout;
    public String userId;

    public DeviceGoupEntity() {

    }

    public DeviceGoupEntity(DeviceGoupEntity entity) {
        this.id = entity.id;
        this.name = entity.name;
        this.cardEntities = entity.cardEntities;
        this.cardIds = entity.cardIds;
        this.isCheck = entity.isCheck;
        this.qyt = entity.qyt;
        this.choosedCout = entity.choosedCout;
        this.userId = entity.userId;
    }

    /**
     * Counts cardEntities directly and does not read the qyt field; a null or empty list gives 0.
     */
    public int getQyt() {
        if (cardEntities == null || cardEntities.size() == 0) {
            return 0;
        }
        return cardEntities.size();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        DeviceGoupEntity that = (DeviceGoupEntity) obj;
        if (!id.equals(that.id))
            return false;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }
}
