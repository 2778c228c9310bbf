/*
 * Declares no overrides, so every callback keeps the interface's own implementation.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

private class GridViewListenerNoOp : CALDragGridViewNewV2.IWDGridViewListener
