package com.cymetec.pointcenter.dialog;

/**
 * 對話框的一個按鈕: 按下時做什麼, 按鈕上的文字 (null 為預設).
 */
public interface DialogButtonListener {
    void onClick();

    String getButtonText();
}
