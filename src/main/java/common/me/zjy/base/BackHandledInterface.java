/*
 * Receives the fragment that BaseFragment.onStart registers each time it starts.
 */
package common.me.zjy.base;

/**
 * 由页面实现：当前显示的Fragment先处理返回键
 */
public interface BackHandledInterface {
    void setSelectedFragment(BaseFragment selectedFragment);
}
