/*
 * Serializable resource category; the name is fixed at construction, while setId can still replace
 * the id.
 */
package com.dalrivio.publik.model.bean;

import java.io.Serializable;

/**
 * 资源分类
 */
public class TypeBean implements Serializable {
    private String id;
    private final String name;

    public TypeBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
