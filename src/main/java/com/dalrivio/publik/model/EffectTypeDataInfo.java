/*
 * Pairs a fixed category with its item list; the list can be swapped later, as TransitionPersenter
 * does when a category's items arrive.
 */
package com.dalrivio.publik.model;

import com.dalrivio.publik.model.bean.TypeBean;

import java.util.List;

/**
 * 一个分类及其资源列表
 */
public class EffectTypeDataInfo<T> {
    private final TypeBean mType;
    private List<T> mList;

    public EffectTypeDataInfo(TypeBean type, List<T> list) {
        mType = type;
        mList = list;
    }

    public TypeBean getType() {
        return mType;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList = list;
    }
}
