package com.pelvovik.manager;

import android.content.Context;

import com.alvaza.models.MaskObject;
import com.pelvovik.R;
import com.pelvovik.model.MaskInfo;
import com.pelvovik.ui.mask.MaskRender;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 蒙版形状：列表(按位置)与注册得到的id
 * <p>
 * 形状的名称列表不在工程中给出，这里取常用的：无、线性、镜面、圆形、矩形、爱心、星形、人像(需选择素材)；
 * 第0项"无"的id为0(不使用蒙版)。
 */
public class MaskManager {

    private static final String[] NAMES = {"none", "line", "mirror", "circle", "rect", "heart", "star", "portrait"};

    private static MaskManager instance;

    /**
     * 按位置的形状名称
     */
    public final String[] mName = NAMES;

    public static MaskManager getInstance() {
        if (instance == null) {
            instance = new MaskManager();
        }
        return instance;
    }

    private final HashMap<String, Integer> mRegistered = new HashMap<>();

    private MaskManager() {
        // lite的蒙版面板(publik MaskFragment)只按名称取已注册的id、不注册：形状在此全部注册
        for (int i = 1; i < NAMES.length; i++) {
            mRegistered.put(NAMES[i], i + 1);
        }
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
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return 已注册的id，未注册时为0
     */
    public int getRegistered(String name) {
        Integer id = mRegistered.get(name);
        return id == null ? 0 : id;
    }

    /**
     * 注册形状(id为其位置+1，"无"为0)并设置到蒙版
     */
    public void init(Context context, String name, MaskObject maskObject) {
        int id = 0;
        for (int i = 1; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                id = i + 1;
                mRegistered.put(name, id);
                break;
            }
        }
        if (maskObject != null) {
            maskObject.setMaskId(id);
        }
    }

    /**
     * 蒙版列表(共用一个占位图标，以名称区分)
     */
    public ArrayList<MaskInfo> getMaskList() {
        ArrayList<MaskInfo> list = new ArrayList<>();
        for (String name : NAMES) {
            list.add(new MaskInfo(name, R.drawable.ic_mask_intercept, new MaskRender()));
        }
        return list;
    }
}
