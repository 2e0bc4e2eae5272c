/*
 * Owns a native render node that code uses to draw a custom material. start returns a Canvas for a
 * texture and index, the caller draws on it, and end hands that canvas back to the node. destroy
 * releases the node and sets the handle to 0, so later calls pass 0 to native code.
 */
package com.alvaza.graphics;

/**
 * 自绘素材的渲染节点：start 得到画布，绘制后 end 提交
 */
public class RenderNode {
    private long nativeNode;

    /**
     * Private, so nodes only come from createRootNode.
     */
    private RenderNode(long nativeNode) {
        this.nativeNode = nativeNode;
    }

    public static RenderNode createRootNode() {
        return new RenderNode(native_create());
    }

    /**
     * @param texture 目标纹理
     * @param index   纹理序号
     */
    public Canvas start(int texture, int index) {
        // Each call wraps a new native canvas handle. The matching end must receive this same
        // Canvas.
        return new Canvas(native_start(nativeNode, texture, index));
    }

    public void end(Canvas canvas) {
        native_end(nativeNode, canvas.getNativeCanvas());
    }

    public void destroy() {
        native_destroy(nativeNode);
        // Clearing the handle keeps the released native pointer from being reused.
        nativeNode = 0;
    }

    private static native long native_create();

    private static native long native_start(long node, int texture, int index);

    private static native void native_end(long node, long canvas);

    private static native void native_destroy(long node);
}
