package com.zalrolix.views.dialog.entity;

/** One ink style that InkStyleSelectView shows as a dot and hands to its listener's choice. */
public class Style {
}
