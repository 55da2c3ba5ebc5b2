/*
 * Serializable base entity that holds a single int id, which is 0 until set.
 */
package com.valvavan.raldavia.common.mvp.bean;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
