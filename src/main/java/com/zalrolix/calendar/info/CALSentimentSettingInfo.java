/*
 * A mutable value object for one sentiment setting. equals and hashCode both use all four public
 * fields, so equal objects always hash alike.
 */
package com.zalrolix.calendar.info;

import java.util.Objects;

public class CALSentimentSettingInfo {


    public String templateId;
    public String key;
    public boolean isHidden;
    public int sortIndex;

    /**
     * This method is final, so subclasses cannot change equality. Changing a field while the
     * object is in a HashSet or used as a HashMap key changes its hash and makes it unfindable.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof CALSentimentSettingInfo))
            return false;
        CALSentimentSettingInfo that = (CALSentimentSettingInfo) o;
        return isHidden == that.isHidden && sortIndex == that.sortIndex && Objects.equals(templateId, that.templateId) && Objects.equals(key, that.key);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(templateId, key, isHidden, sortIndex);
    }

    @Override
    public final String toString() {
        return "CALSentimentSettingInfo{" +
                "templateId='" + templateId + '\'' +
                ", key='" + key + '\'' +
                ", isHidden=" + isHidden +
                ", sortIndex=" + sortIndex +
                '}';
    }
}
