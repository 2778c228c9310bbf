package com.zalrolix.gallerylib.bestphoto

/**
 * 相似度检测抽象接口。
 */
interface SimilarityDetector
