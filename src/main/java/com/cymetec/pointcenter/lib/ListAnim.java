/*
 * Chains animation steps. runAnim starts this step through getAnimInerface, and a subclass calls
 * nextListAnim when its animation ends to start the step given at construction, passing isBack
 * along. A null next step ends the chain.
 */
package com.cymetec.pointcenter.lib;

/**
 * 串連的動畫: 每個步驟執行自己的動畫, 結束時以 nextListAnim 啟動建立時給的下一個步驟.
 */
public abstract class ListAnim {
    private ListAnim nextListAnim;

    public ListAnim(ListAnim nextListAnim) {
        this.nextListAnim = nextListAnim;
    }

    protected abstract AnimInerface getAnimInerface();

    public void runAnim(boolean isBack) {
        getAnimInerface().runAnimMethod(isBack);
    }

    protected void nextListAnim(boolean isBack) {
        if (nextListAnim != null) {
            nextListAnim.runAnim(isBack);
        }
    }
}
