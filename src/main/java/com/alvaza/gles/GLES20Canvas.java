/*
 * Draws textures as rectangles on the current GL framebuffer, which is either the screen or a
 * RawTexture attached through a framebuffer that this class creates. Every draw takes one unit
 * quad, scales and moves it to the target rectangle, and projects it with an orthographic matrix
 * set by setSize or beginRenderTarget. The projection's origin is at the lower left. The two
 * shader programs (2D and external OES) are compiled the first time they are used. Texture ids
 * passed to recycleTexture from any thread are queued in a static list and deleted later by
 * deleteRecycledResources on the GL thread. Call setSize before drawing.
 */
package com.alvaza.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * OpenGL ES 2.0 画布：在当前绘制目标(屏幕或纹理)上绘制纹理。须在 GL 线程上使用。
 */
public class GLES20Canvas {
    /**
     * aPosition is the unit-square corner. It becomes the screen position through uMatrix, and
     * also the texture coordinate through uTexMatrix, so with an identity texture matrix the
     * corner (1,1) samples texture coordinate (1,1).
     */
    private static final String VERTEX_SHADER = "uniform mat4 uMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec2 aPosition;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMatrix * vec4(aPosition, 0.0, 1.0);\n"
            + "  vTexCoord = (uTexMatrix * vec4(aPosition, 0.0, 1.0)).xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER_2D = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";
    private static final String FRAGMENT_SHADER_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";
    /**
     * The unit quad's corners in triangle-strip order: (0,0), (1,0), (0,1), (1,1).
     */
    private static final float[] BOX = {0, 0, 1, 0, 0, 1, 1, 1};
    /**
     * Shared by all canvases and guarded by its own monitor, because recycleTexture may run on any
     * thread.
     */
    private static final List<Integer> RECYCLED_TEXTURES = new ArrayList<>();

    private final FloatBuffer boxBuffer;
    private final float[] projection = new float[16];
    private final float[] modelView = new float[16];
    private final float[] texMatrix = new float[16];
    /**
     * Each entry holds {framebuffer bound before, framebuffer created}, so nested render targets
     * unwind in reverse order.
     */
    private final List<int[]> targetStack = new ArrayList<>();
    private int program2D;
    private int programOES;
    private int width;
    private int height;

    public GLES20Canvas() {
        // The buffer must be direct and in native byte order, because glVertexAttribPointer reads
        // it as native memory. The size is 8 floats × 4 bytes.
        boxBuffer = ByteBuffer.allocateDirect(BOX.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position is reset to 0 after put. Otherwise GL would read from past the last vertex.
        boxBuffer.put(BOX).position(0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 绘制区域大小
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        // The bottom is 0 and the top is height, so y increases upward. For example, with width
        // 100 the point x=100 maps to normalized x=1.
        Matrix.orthoM(projection, 0, 0, width, 0, height, -1, 1);
    }

    /**
     * 之后的绘制画到 texture 上，直到 {@link #endRenderTarget()}
     */
    public void beginRenderTarget(RawTexture texture) {
        int[] previous = new int[1];
        // The current binding is saved so that endRenderTarget can return to the screen (0) or to
        // an outer render target.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture.getId(), 0);
        targetStack.add(new int[]{previous[0], fbo[0]});
        GLES20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
        // The viewport and projection now match the texture's size until endRenderTarget.
        Matrix.orthoM(projection, 0, 0, texture.getWidth(), 0, texture.getHeight(), -1, 1);
    }

    /**
     * 恢复到上一个绘制目标
     */
    public void endRenderTarget() {
        // With no matching begin, this does nothing.
        if (targetStack.isEmpty()) {
            return;
        }
        int[] target = targetStack.remove(targetStack.size() - 1);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
        // The framebuffer made in beginRenderTarget is deleted here. The texture keeps what was
        // drawn into it.
        GLES20.glDeleteFramebuffers(1, new int[]{target[1]}, 0);
        GLES20.glViewport(0, 0, width, height);
        // Always goes back to the size last given to setSize.
        Matrix.orthoM(projection, 0, 0, width, 0, height, -1, 1);
    }

    /**
     * 在 (x, y, w, h) 绘制纹理
     *
     * @param transform 纹理坐标变换矩阵(4x4)，为 null 时不变换
     */
    public void drawTexture(BasicTexture texture, float[] transform, int x, int y, int w, int h) {
        // Binding first lets lazy textures create their GL object, so that getId below returns a
        // valid id.
        texture.onBind(this);
        boolean oes = texture.getTarget() == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        int program = oes ? programOES() : program2D();
        GLES20.glUseProgram(program);
        if (texture.isOpaque()) {
            GLES20.glDisable(GLES20.GL_BLEND);
        } else {
            GLES20.glEnable(GLES20.GL_BLEND);
            // This blend function expects premultiplied-alpha colors.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(texture.getTarget(), texture.getId());
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);

        // Maps the unit quad to (x, y, w, h). For example, x=10, y=20, w=100, h=50 places corner
        // (1,1) at (110, 70).
        Matrix.setIdentityM(modelView, 0);
        if (texture.isFlipperVertically()) {
            // A vertical flip moves the origin to the top edge and scales by −h. With y=10 and
            // h=20, quad y=0 lands at 30 and quad y=1 lands at 10.
            Matrix.translateM(modelView, 0, x, y + h, 0);
            Matrix.scaleM(modelView, 0, w, -h, 1);
        } else {
            Matrix.translateM(modelView, 0, x, y, 0);
            Matrix.scaleM(modelView, 0, w, h, 1);
        }
        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, projection, 0, modelView, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, mvp, 0);
        if (transform != null) {
            // The transform is copied, so the caller's array can change after the call. It must
            // hold at least 16 floats.
            System.arraycopy(transform, 0, texMatrix, 0, 16);
        } else {
            Matrix.setIdentityM(texMatrix, 0);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);

        int position = GLES20.glGetAttribLocation(program, "aPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, boxBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        // Unbinds the texture so later GL calls do not act on it by accident.
        GLES20.glBindTexture(texture.getTarget(), 0);
    }

    /**
     * 用颜色填充区域
     *
     * @param color ARGB
     */
    public void fillRect(int x, int y, int w, int h, int color) {
        // Fills by clearing inside a scissor box. Pixels in the box are replaced outright, not
        // blended.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(x, y, w, h);
        // Splits the ARGB value into channels. For example, 0x80FF0000 gives r=1, g=0, b=0 and
        // a=128/255. The alpha uses >>> so the sign bit does not spread.
        GLES20.glClearColor(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f,
                ((color >>> 24) & 0xFF) / 255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    /**
     * 删除已回收的纹理
     */
    public void deleteRecycledResources() {
        int[] ids;
        // The ids are copied and the list is emptied under the lock. glDeleteTextures runs outside
        // the lock, so threads calling recycleTexture never wait for GL. This must be called on
        // the GL thread.
        synchronized (RECYCLED_TEXTURES) {
            if (RECYCLED_TEXTURES.isEmpty()) {
                return;
            }
            ids = new int[RECYCLED_TEXTURES.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = RECYCLED_TEXTURES.get(i);
            }
            RECYCLED_TEXTURES.clear();
        }
        GLES20.glDeleteTextures(ids.length, ids, 0);
    }

    /**
     * 纹理坐标变换矩阵绕纹理中心旋转
     *
     * @param degrees 角度(逆时针)
     */
    public static void rotateTextureMatrix(float[] matrix, int degrees) {
        float[] rotate = new float[16];
        Matrix.setIdentityM(rotate, 0);
        // Builds translate(0.5) · rotate · translate(−0.5), which turns texture coordinates about
        // the texture's center (0.5, 0.5) instead of about the origin.
        Matrix.translateM(rotate, 0, 0.5f, 0.5f, 0);
        Matrix.rotateM(rotate, 0, degrees, 0, 0, 1);
        Matrix.translateM(rotate, 0, -0.5f, -0.5f, 0);
        float[] result = new float[16];
        // matrix × rotate applies the rotation to coordinates before the existing transform. The
        // result goes through a separate array so the input is not overwritten while it is still
        // being read.
        Matrix.multiplyMM(result, 0, matrix, 0, rotate, 0);
        System.arraycopy(result, 0, matrix, 0, 16);
    }

    /**
     * May be called from any thread. The id is only deleted on the next deleteRecycledResources.
     */
    static void recycleTexture(int id) {
        synchronized (RECYCLED_TEXTURES) {
            RECYCLED_TEXTURES.add(id);
        }
    }

    /**
     * Works on the texture currently bound to target. Clamp-to-edge is required for external OES
     * textures and for non-power-of-two textures in ES 2.0.
     */
    static void setTextureParameters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private int program2D() {
        // A value of 0 means not created yet. The program is built on first use, so a GL context
        // must be current.
        if (program2D == 0) {
            program2D = createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
        }
        return program2D;
    }

    private int programOES() {
        if (programOES == 0) {
            programOES = createProgram(VERTEX_SHADER, FRAGMENT_SHADER_OES);
        }
        return programOES;
    }

    /**
     * The vertex and fragment shaders are compiled, attached and linked into a new program, and
     * its id is returned.
     */
    private static int createProgram(String vertex, String fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertex));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
