/*
 * Implementers expose only getters, so segment bounds cannot be changed through this type.
 */
package com.dalrivio.publik.model;

/**
 * 时间线上的一段(马赛克、去水印等): id 与起止时间(毫秒)
 */
public interface ICommon {

    int getId();

    int getStart();

    int getEnd();
}
