/*
 * Receives the font entry the user tapped and its list position.
 */
package com.pelvovik.listener;

import com.pelvovik.model.TtfInfo;

/**
 * 字体选择
 */
public interface ITTFHandlerListener {

    void onItemClick(TtfInfo info, int position);
}
