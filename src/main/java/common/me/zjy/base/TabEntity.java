/*
 * Tab item whose setters return this, so the title and both icons can be set in one chain. The
 * getters pass the values to the tab layout.
 */
package common.me.zjy.base;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * CommonTabLayout 的一项：标题和选中/未选中图标
 */
public class TabEntity implements CustomTabEntity {
    private String title;
    /**
     * The icons are drawable resource ids. Any not set stay 0, and an unset title stays null.
     */
    private int selectedIcon;
    private int unSelectedIcon;

    public TabEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public TabEntity setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
        return this;
    }

    public TabEntity setUnSelectedIcon(int unSelectedIcon) {
        this.unSelectedIcon = unSelectedIcon;
        return this;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
