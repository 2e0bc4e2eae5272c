/*
 * Builds comparators that sort Audio lists by title, size or modification time, and hands out the
 * one matching the selected SortMethod. Each comparator first separates entries by isDir, placing
 * directories after or before the rest depending on mFileFirst. It compares by its own key only
 * when both sides agree. A Collator-based comparator for ShowFileNameItem orders names after
 * passing them through HanziToPinyin.getPinyinName.
 */
package com.pelvovik.demo.musicvideo.utils;

import android.text.TextUtils;

import com.pelvovik.demo.musicvideo.mode.Audio;
import com.pelvovik.utils.HanziToPinyin;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 文件排序规则
 */

public class FileSortHelper {
    private String TAG = FileSortHelper.class.getSimpleName();

    private boolean mFileFirst;// 文件和目录的显示关系
    /**
     * Filled in the constructor with one comparator per SortMethod that has one; getComparator
     * looks up mSort in this map.
     */
    private HashMap<SortMethod, Comparator> mComparatorList = new HashMap<>();

    public Comparator cmpName = new FileComparator() {// 定义按照文件名进行排序的规则
        @Override
        public int doCompare(Audio first,
                             Audio second) {

            // Items with a null or empty title sort after those with one, and equal to each other.
            if (!TextUtils.isEmpty(first.getTilte()) && !TextUtils.isEmpty(second.getTilte())) {
                return first.getTilte().compareToIgnoreCase(second.getTilte());
            }
            return Boolean.compare(TextUtils.isEmpty(first.getTilte()),
                    TextUtils.isEmpty(second.getTilte()));
        }

    };

    public Comparator cmpSize = new FileComparator() {// 定义按照文件容量大小进行排序的规则

        @Override
        public int doCompare(Audio first,
                             Audio second) {

            // Subtracting as longs and folding the result to its sign avoids the overflow a direct
            // int cast could cause; smaller files sort first.
            return longToCompareInt(first.getSize()
                    - second.getSize());
        }

    };

    public Comparator cmpDate = new FileComparator() {// 定义按照文件修改时间进行排序的规则
        @Override
        public int doCompare(Audio first,
                             Audio second) {

            // The operands are reversed so newer timestamps sort first: times 2000 and 1000 give
            // -1000, which places the newer entry ahead.
            return longToCompareInt(second.getTimes()
                    - first.getTimes());
        }

    };

    private SortMethod mSort = SortMethod.name;

    public FileSortHelper() {
        mComparatorList.put(SortMethod.name, cmpName);
        mComparatorList.put(SortMethod.size, cmpSize);
        mComparatorList.put(SortMethod.date, cmpDate);

    }

    public void setSortMethog(SortMethod sortMethod) {
        mSort = sortMethod;
    }

    public SortMethod getSortMethod() {
        return mSort;
    }

    public void setFileFirst(boolean fileFirst) {
        mFileFirst = fileFirst;
    }

    public Comparator getComparator() {
        return mComparatorList.get(mSort);
    }

    public enum SortMethod {// 定义枚举类，4种不同的排序方法
        name, size, date, type
    }

    private abstract class FileComparator implements Comparator<Audio> {

        public int compare(Audio first,
                           Audio second) {// 不同的情况
            // When mFileFirst is true, a directory compares greater than a non-directory and sorts
            // after it; when false, it sorts before.
            if (first.isDir() == second
                    .isDir()) {
                return doCompare(first, second);
            } else if (mFileFirst) {
                return first.isDir() ? 1 : -1;
            } else {
                return first.isDir() ? -1 : 1;
            }
        }

        protected abstract int doCompare(Audio first,
                                         Audio second);// 被不同的上面函数实现，但是被上面的函数来调用
    }

    /**
     * Maps a long difference to its sign, e.g. 5000000000 becomes 1, which a plain int cast would
     * not preserve.
     */
    private int longToCompareInt(long result) {
        return result > 0 ? 1 : result < 0 ? -1 : 0;
    }

    /**
     * 按照 拼音 排序
     */
    private static class MusicItemsComparator implements Comparator<ShowFileNameItem> {
        private final Collator mCollator = Collator.getInstance();

        public int compare(ShowFileNameItem o1, ShowFileNameItem o2) {
            String name1 = o1.getMfileName();
            String name2 = o2.getMfileName();

            name1 = HanziToPinyin.getPinyinName(name1);
            name2 = HanziToPinyin.getPinyinName(name2);

            // Collator.getInstance uses the collation rules of the default locale.
            return mCollator.compare(name1, name2);
        }
    }
}
