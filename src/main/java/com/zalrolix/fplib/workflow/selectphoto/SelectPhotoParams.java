/*
 * Serializable set of public fields recording where and how a photo selection was started; strings
 * default to null and flags to false.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import java.io.Serializable;

/**
 * 记录SelectPhotoView选择图片时的状态，如果需要增加状态，在这里添加即可
 */
public class SelectPhotoParams implements Serializable {
    public static final String FROM_SELECT_PROJECT_TYPE = "select_project_type";
    public String banner;
    public String action;
    public String fromWhere;
    public boolean fromMyDeals;
    public boolean enableRecentPhoto;
    public boolean isMDCalendarWorkflow = false;
    public boolean isCreateNewCalendar = false;// 用于判断Create New Calendar
}
