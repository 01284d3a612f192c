package com.example.renshaoyuan.memorialdayupgrade.dialog;

/**
 * 自定义dialog接口
 */
public interface CustomCommonInterface {

    /**
     * 点击确定
     */
    public  void clickSure();

    /**
     * 点击取消
     */
    public void clickCancel();
}
