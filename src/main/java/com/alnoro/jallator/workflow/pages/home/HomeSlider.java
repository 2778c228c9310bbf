/*
 * Plain data holder pairing a slider image URL with its sort position.
 */
package com.alnoro.jallator.workflow.pages.home;

public class HomeSlider {
    public String imageUrl;
    public Integer sortIndex;
}
