/*
 * Makes the parent's setters public by forwarding them to setPathInternal, setHeadDurationInternal
 * and setTailDurationInternal, and carries the parsed MVData. setMvData copies the data's id into
 * the info, so an explicit setId made earlier is overwritten.
 */
package com.alvaza.models.internal;

import com.alvaza.models.MVInfo;

/**
 * MV 信息及其解析出的数据
 */
public class MVInfoImpl extends MVInfo {
    private MVData mvData;

    public void setPath(String path) {
        setPathInternal(path);
    }

    @Override
    public void setId(int id) {
        super.setId(id);
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    public void setHeadDuration(float headDuration) {
        setHeadDurationInternal(headDuration);
    }

    public void setTailDuration(float tailDuration) {
        setTailDurationInternal(tailDuration);
    }

    public MVData getMvData() {
        return mvData;
    }

    /**
     * 设置数据，ID 与数据一致
     */
    public void setMvData(MVData mvData) {
        this.mvData = mvData;
        if (mvData != null) {
            setId(mvData.getId());
        }
    }
}
