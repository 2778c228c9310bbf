/*
 * Carries two request details: whether the action came from a click, given at construction and
 * changeable later, and a source string that stays null until setFromWhere is called.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

public class CustomParams {

    private boolean isFromClick;
    private String fromWhere;

    public CustomParams(boolean fromClick){
        isFromClick = fromClick;
    }
    public String getFromWhere() {
        return fromWhere;
    }

    public boolean isFromClick() {
        return isFromClick;
    }

    public void setFromClick(boolean fromClick) {
        isFromClick = fromClick;
    }
    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }
}
