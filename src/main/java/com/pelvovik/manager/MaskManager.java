/*
 * Maps mask shape names to list positions and engine mask ids, and builds the mask list shown in
 * the panel. Everything comes from the fixed NAMES array. Position 0 means no mask, and every
 * other shape's id is its position plus one. getIndex does the name lookup, and getRegistered and
 * init build on it.
 */
package com.pelvovik.manager;

import android.content.Context;

import com.alvaza.models.MaskObject;
import com.pelvovik.R;
import com.pelvovik.model.MaskInfo;
import com.pelvovik.ui.mask.MaskRender;

import java.util.ArrayList;

/**
 * 蒙版形状：列表(按位置)与注册得到的id
 * <p>
 * 形状的名称列表不在工程中给出，这里取常用的：无、线性、镜面、圆形、矩形、爱心、星形、人像(需选择素材)；
 * 第0项"无"的id为0(不使用蒙版)。
 */
public class MaskManager {

    /**
     * The order matters: a name's array index is its position in the mask list, and getRegistered
     * derives the id from that index.
     */
    private static final String[] NAMES = {"none", "line", "mirror", "circle", "rect", "heart", "star", "portrait"};

    private static MaskManager instance;

    /**
     * 按位置的形状名称
     */
    public final String[] mName = NAMES;

    /**
     * Unlike the other managers, getInstance here is not synchronized.
     */
    public static MaskManager getInstance() {
        if (instance == null) {
            instance = new MaskManager();
        }
        return instance;
    }

    private MaskManager() {
    }

    /**
     * @return 该位置的形状名称，越界时为第0项
     */
    public String getName(int position) {
        if (position < 0 || position >= NAMES.length) {
            return NAMES[0];
        }
        return NAMES[position];
    }

    /**
     * @return 该名称的位置，没有时为-1
     */
    public int getIndex(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            // The comparison is called on the array element, so a null name simply matches nothing
            // and gives -1.
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 形状全部已注册(lite的蒙版面板只按名称取id、不注册)
     *
     * @return 该形状的id(其位置+1)，"无"或没有该形状时为0
     */
    public int getRegistered(String name) {
        int index = getIndex(name);
        // Worked values: "circle" is at index 3 and gets id 4. "none" is at index 0 and gets 0. An
        // unknown name gives index -1 and then 0. So the id 1 is never returned.
        return index > 0 ? index + 1 : 0;
    }

    /**
     * 把形状的id设置到蒙版
     */
    public void init(Context context, String name, MaskObject maskObject) {
        if (maskObject != null) {
            // The Context argument is not read. A null maskObject is skipped silently.
            maskObject.setMaskId(getRegistered(name));
        }
    }

    /**
     * 蒙版列表(共用一个占位图标，以名称区分)
     */
    public ArrayList<MaskInfo> getMaskList() {
        ArrayList<MaskInfo> list = new ArrayList<>();
        for (String name : NAMES) {
            // Every entry gets the same drawable and its own new MaskRender instance, so the
            // entries differ only by name.
            list.add(new MaskInfo(name, R.drawable.ic_mask_intercept, new MaskRender()));
        }
        return list;
    }
}
