package com.pelvovik.model.template;

/**
 * 模板可替换内容的类型
 */
public enum ReplaceType {
    /**
     * 标题行
     */
    TypeTitle,
    /**
     * 场景
     */
    TypeScene,
    /**
     * 画中画
     */
    TypePip,
    /**
     * 文字
     */
    TypeWord,
    /**
     * 水印
     */
    TypeWater,
    /**
     * 封面
     */
    TypeCover,
    /**
     * 片尾
     */
    TypeEnding
}
