/*
 * Chooses the template repository for a lookup: the designer repository with the designer database
 * and memory sources when isDesigner is true, otherwise the precurated repository with its own
 * pair.
 */
package com.zalrolix.calendar.template

import com.zalrolix.calendar.template.repository.CALDesignerTemplateRepository
import com.zalrolix.calendar.template.repository.CALPrecuratedTemplateRepository
import com.zalrolix.calendar.template.repository.ICALTemplateRepository
import com.zalrolix.calendar.template.source.DesignerTemplateDbDataSource
import com.zalrolix.calendar.template.source.DesignerTemplateMemoryDataSource
import com.zalrolix.calendar.template.source.PrecuratedTemplateDbDataSource
import com.zalrolix.calendar.template.source.PrecuratedTemplateMemoryDataSource

object InjectorUtils {
    fun getTemplateRepository(isDesigner: Boolean): ICALTemplateRepository {
        return if (isDesigner) {
            // Each call goes through getInstance with the same source objects, so whether one
            // instance is reused is decided by the repository classes.
            CALDesignerTemplateRepository.getInstance(
                DesignerTemplateDbDataSource,
                DesignerTemplateMemoryDataSource)
        } else {
            CALPrecuratedTemplateRepository.getInstance(
                PrecuratedTemplateDbDataSource,
                PrecuratedTemplateMemoryDataSource)
        }
    }
}
