/*
 * Holds one shader uniform value for a custom filter, either an Integer or a float array, together
 * with a timeline range and an interpolation mode. A Matrix4f is kept as its float array and
 * rebuilt on request. Setters return this so calls can be chained, and the typed getters check the
 * stored runtime type and yield null or 0 on a mismatch.
 */
package com.alvaza.customFilter;

import android.renderscript.Matrix4f;

import com.alvaza.internal.editor.modal.VisualM;

public final class UniformValue
{
    /**
     * Always an Integer, a float[] or null; getFloatArrayValue, getIntegerValue and getMat4Value
     * each test this type before converting.
     */
    private Object value;
    /**
     * Constructors that take no interpolation keep LINER.
     */
    private VisualM.Interpolation interpolation = VisualM.Interpolation.LINER;
    private int timelineFrom;
    private int timelineTo;

    /**
     * 浮点型数组
     *
     * @param values 浮点型数组
     * @see #setValue(float[] values)
     */
    public UniformValue(float[] values)
    {
        value = values;
    }

    public UniformValue(int value)
    {
        this.value = value;
    }

    public UniformValue(int from, int to)
    {
    }

    public UniformValue(int timelineFrom, int timelineTo, int value)
    {
        // A timed integer value with LINER interpolation.
        this(timelineFrom, timelineTo, VisualM.Interpolation.LINER, value);
    }

    public UniformValue(int timelineFrom, int timelineTo, VisualM.Interpolation interpolation, int value)
    {
        this.timelineFrom = timelineFrom;
        this.timelineTo = timelineTo;
        this.interpolation = interpolation;
        this.value = value;
    }

    public UniformValue(int timelineFrom, int timelineTo, VisualM.Interpolation interpolation, float[] values)
    {
        this.timelineFrom = timelineFrom;
        this.timelineTo = timelineTo;
        this.interpolation = interpolation;
        this.value = values;
    }

    public UniformValue(int timelineFrom, int timelineTo, float[] mat4)
    {
        this(timelineFrom, timelineTo, VisualM.Interpolation.LINER, mat4);
    }

    /**
     * return float[]
     */
    public float[] getFloatArrayValue()
    {
        // Returns the stored array itself, or null when an Integer is held.
        return (value instanceof float[]) ? (float[]) value : null;
    }

    /**
     * return int
     */
    public int getIntegerValue()
    {
        // Returns 0 both when an int 0 is held and when the value is an array or null.
        return (value instanceof Integer) ? (int) value : 0;
    }

    public VisualM.Interpolation getInterpolation()
    {
        // A null set through setInterpolation or a constructor is reported as LINER.
        return interpolation == null ? VisualM.Interpolation.LINER : interpolation;
    }

    /**
     * Matrix4f，4*4矩阵的浮点数组
     *
     * @return Matrix4f
     */
    public Matrix4f getMat4Value()
    {
        if (value instanceof float[])
        {
            float[] ver = (float[]) value;
            // Only an array of exactly 16 floats is treated as a 4×4 matrix. A 9-element array
            // gives null, and each call builds a new Matrix4f.
            if (ver.length == 16)
                return new Matrix4f(ver);
        }
        return null;
    }

    /**
     * 开始时间点
     */
    public int getTimelineFrom()
    {
        return timelineFrom;
    }

    /**
     * 结束时间点
     */
    public int getTimelineTo()
    {
        return timelineTo;
    }

    public Object getValue()
    {
        return value;
    }

    /**
     * 时间点运行插值模式
     */
    public UniformValue setInterpolation(VisualM.Interpolation interpolation)
    {
        this.interpolation = interpolation;
        return this;
    }

    /**
     * 设置矩阵形变时间有效值
     *
     * @param from 开始时间点
     * @param to 结束时间点
     */
    public UniformValue setTimeline(int from, int to)
    {
        timelineFrom = from;
        timelineTo = to;
        return this;
    }

    /**
     * 设置数值，根据shader程序定义对应
     *
     * @return UniformValue
     * @see #setValue(float[] values)
     */
    public UniformValue setValue(int value)
    {
        this.value = value;
        return this;
    }

    /**
     * 矩阵变换
     *
     * @param matrix Matrix4f 矩阵
     */
    public UniformValue setValue(Matrix4f matrix)
    {
        // Stores the matrix's float array, which getMat4Value turns back into a Matrix4f because
        // it has 16 entries.
        this.value = matrix.getArray();
        return this;
    }

    /**
     * 设置数值，根据shader程序定义对应
     *
     * @return UniformValue
     */
    public UniformValue setValue(float[] values)
    {
        this.value = values;
        return this;
    }

}
