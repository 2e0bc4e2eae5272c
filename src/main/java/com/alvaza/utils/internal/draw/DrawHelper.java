/*
 * Adapts a CustomDrawObject to the editor. The constructor sizes a private CanvasObject, sets the
 * timeline range and binds both back into the object. Each onDraw clears that canvas, has the
 * object paint into it, then copies its bitmap out. Groups from addGroup sit in a list that
 * getGroups hands out directly.
 */
package com.alvaza.utils.internal.draw;

import com.alvaza.graphics.Canvas;
import com.alvaza.internal.editor.modal.CustomDrawM;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.models.CanvasObject;
import com.alvaza.models.CustomDrawObject;
import com.alvaza.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自绘对象在编辑器中的素材：每帧调用 {@link CustomDrawObject#draw(CanvasObject, float)}，
 * 再把画布交给编辑器；自绘对象中的媒体以主轨组的形式加入
 */
public class DrawHelper extends CustomDrawM {
    private final CustomDrawObject drawObject;
    private final CanvasObject canvasObject;
    private final List<MGroup> groups = new ArrayList<>();

    public DrawHelper(CustomDrawObject drawObject, int width, int height) {
        super(MiscUtils.s2ms(drawObject.getDuration()));
        this.drawObject = drawObject;
        this.canvasObject = new CanvasObject(width, height);
        setIntrinsicSize(width, height);
        int from = MiscUtils.s2ms(drawObject.getTimelineFrom());
        // The range ends at start plus duration, each converted with MiscUtils.s2ms.
        setTimelineRange(from, from + MiscUtils.s2ms(drawObject.getDuration()));
        drawObject.bindCanvasObjectInternal(canvasObject, this);
    }

    public void addGroup(MGroup group) {
        if (group != null) {
            groups.add(group);
        }
    }

    /**
     * @param id 组中媒体的素材ID或组的ID
     */
    public void removeGroup(int id) {
        // Walks backwards so a removal does not shift indices not yet visited; a group goes if its
        // own id or any child's id matches, so one id can remove several groups.
        for (int i = groups.size() - 1; i >= 0; i--) {
            MGroup group = groups.get(i);
            boolean match = group.getId() == id;
            for (int j = 0; !match && j < group.getChildren().size(); j++) {
                match = group.getChildren().get(j).getId() == id;
            }
            if (match) {
                groups.remove(i);
            }
        }
    }

    public List<MGroup> getGroups() {
        return groups;
    }

    @Override
    public void onDraw(Canvas canvas, int visualTime) {
        // Clearing first stops the previous frame from showing through.
        canvasObject.clear();
        drawObject.draw(canvasObject, MiscUtils.ms2s(visualTime));
        canvas.drawBitmap(canvasObject.getBitmap(), 0, 0);
    }
}
