/*
 * One animation step; isBack tells it which direction to run.
 */
package com.cymetec.pointcenter.lib;

/**
 * ListAnim 一個步驟要執行的動畫.
 */
public interface AnimInerface {
    void runAnimMethod(boolean isBack);
}
