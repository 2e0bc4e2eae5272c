/*
 * Callback that RunnablePriority wraps and invokes from its run method.
 */
package com.dalrivio.publik.ui.edit.thumb;

public interface PriorityRun {
    void run();
}
