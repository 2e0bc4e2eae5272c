/*
 * Lets a host supply editing parameters, such as volume, through IParamData.
 */
package com.dalrivio.publik.utils;

/**
 * 宿主提供编辑参数(音量等)
 */
public interface IParamHandler {

    IParamData getParamData();
}
