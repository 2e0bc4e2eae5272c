/*
 * Contract for one kind of template data: it converts to and from the editor object T, reads and
 * writes JSON, and copies its files into the template folder.
 */
package com.pelvovik.model.template;

import org.json.JSONObject;

/**
 * 模板中的一类数据：与编辑数据互转，读写json，拷贝资源文件
 *
 * @param <T> 对应的编辑数据
 */
public interface BaseInfo<T> {

    /**
     * 生成编辑数据
     *
     * @param baseUrl 模板根目录
     */
    T getData(String baseUrl);

    /**
     * 由编辑数据生成
     */
    boolean setData(T data);

    /**
     * Returning false makes the template reader drop the item.
     */
    boolean readJson(JSONObject json);

    JSONObject toJson();

    /**
     * 把引用的资源文件拷贝到模板目录
     *
     * @param baseUrl        资源所在根目录
     * @param targetFolder   模板目录
     * @param relativeFolder 模板中的相对目录
     */
    boolean moveFile(String baseUrl, String targetFolder, String relativeFolder);
}
