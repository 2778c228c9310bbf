package com.zalrolix.gallerylib.bestphoto

/**
 * 所有后照片处理（如：相似度移除）决策抽象：允许外部替换策略。
 */
interface PostPhotoFilter {
    /**
     * 是否保留给定的照片。
     * @param item 待筛选照片
     * @param existing 已筛选照片列表
     * @return true 保留；false 移除
     */
    fun accept(item: BestPhotoItem, existing: List<BestPhotoItem>): Boolean?
}
