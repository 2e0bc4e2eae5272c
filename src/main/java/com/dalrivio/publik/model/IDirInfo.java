/*
 * Implementers supply a bucket name and the ImageItem list shown under it; nothing here allows
 * changes.
 */
package com.dalrivio.publik.model;

import com.pelvovik.model.ImageItem;

import java.util.List;

/**
 * 媒体目录：目录名与其中的媒体
 */
public interface IDirInfo {

    String getBucketName();

    List<ImageItem> getList();
}
