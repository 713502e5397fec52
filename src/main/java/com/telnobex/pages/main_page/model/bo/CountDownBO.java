/*
 * One auto-close timer choice: the label shown in the dialog and its length in seconds.
 */
package com.telnobex.pages.main_page.model.bo;

/**
 * 自动关闭倒计时选项
 */
public class CountDownBO {

    public String label;
    public long seconds;

    public CountDownBO(String label, long seconds) {
        this.label = label;
        this.seconds = seconds;
    }
}
