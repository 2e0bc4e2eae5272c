package com.dalrivio.publik.listener;

/**
 * 列表项点击
 */
public interface OnItemClickListener<E> {

    /**
     * @param position 位置
     * @param item     该位置的数据
     */
    void onItemClick(int position, E item);
}
