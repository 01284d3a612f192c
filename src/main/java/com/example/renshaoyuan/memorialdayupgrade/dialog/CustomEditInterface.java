package com.example.renshaoyuan.memorialdayupgrade.dialog;

/**
 * 自定义dialog接口
 */
public interface CustomEditInterface {

    /**
     * 点击确定,传入输入框输入的内容
     */
    public  void clickEditSure(String editOneContent,String editTwoContent);

    /**
     * 点击取消
     */
    public void clickCancel();

}
