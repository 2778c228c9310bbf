package com.zalrolix.views.pcuview;

/**
 * Lets callers show or hide an object without knowing how the hiding is done.
 */
public interface IViewShowStrategy  {

    /**
     * 设置对象的显示或者隐藏状态
     * @param bVisible 对象需要显示的状态
     */
    void setVisible(boolean bVisible);

}
