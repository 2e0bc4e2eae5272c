/*
 * Immutable pair of a display name and an integer sound-effect type, both set once in the
 * constructor.
 */
package com.dalrivio.publik.model;

/**
 * 音效(变声)：名称与音效类型 (MusicFilterType 的序号)
 */
public class MusicEffectInfo {

    private final String name;
    private final int typeId;

    public MusicEffectInfo(String name, int typeId) {
        this.name = name;
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }
}
