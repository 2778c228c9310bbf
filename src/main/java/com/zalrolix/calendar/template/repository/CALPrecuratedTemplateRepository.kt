/*
 * Serves precurated layout templates from an in-memory source backed by a database source. A
 * lookup reads memory first, falls back to the database and caches what it finds. reloadFromDb
 * copies every stored template into memory, and saveAll writes to memory and then to the database.
 */
package com.zalrolix.calendar.template.repository

import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.template.db.entity.CALPrecuratedTemplateEntity
import com.zalrolix.calendar.template.source.PrecuratedTemplateDbDataSource
import com.zalrolix.calendar.template.source.PrecuratedTemplateMemoryDataSource
import com.zalrolix.calendar.template.toPrecuratedTemplateEntity
import com.zalrolix.calendar.template.toTemplate

class CALPrecuratedTemplateRepository : ICALTemplateRepository {
    companion object {
        /**
         * Created on first use; getInstance returns this same object on every call.
         */
        private val instance by lazy { CALPrecuratedTemplateRepository() }

        /** The one repository over the precurated template sources. */
        fun getInstance(db: PrecuratedTemplateDbDataSource, memory: PrecuratedTemplateMemoryDataSource): CALPrecuratedTemplateRepository = instance
    }
    
    override fun getByUid(uid: String): CALLayoutTemplate? {
        // Memory is looked up directly by uid.
        val templateInMemory = PrecuratedTemplateMemoryDataSource.templatesById[uid]
        return if (templateInMemory != null) {
            templateInMemory
        } else {
            val templateEntity = PrecuratedTemplateDbDataSource.database.value.findByUid(uid)
            val templateInDb = templateEntity?.toTemplate()
            // Only found templates are cached; a uid absent from both sources returns null and
            // queries the database again on the next call.
            if (templateInDb != null) {
                PrecuratedTemplateMemoryDataSource.addTemplate(templateInDb)
            }
            templateInDb
        }
    }

    /**
     * Receive all templates from our db then reload them to MemoryDataSource
     */
    override fun reloadFromDb() {
        // A null result from getAll becomes an empty list, and entities whose toTemplate gives
        // null are dropped.
        val allTemplates = PrecuratedTemplateDbDataSource.database.value.getAll()
            ?.mapNotNull { precuratedTemplateEntity: CALPrecuratedTemplateEntity ->
                precuratedTemplateEntity.toTemplate()
            } ?: emptyList()
        PrecuratedTemplateMemoryDataSource.addTemplates(allTemplates)
    }

    /**
     * Save all templates into dbSource; they will be added into memory too
     */
    override fun saveAll(list: ArrayList<CALLayoutTemplate>) {
        // Memory is filled before the database insert, so these templates are visible to the
        // lookups before the write runs.
        PrecuratedTemplateMemoryDataSource.addTemplates(list)
        // Converts each template to a precurated entity, collected into an ArrayList sized to the
        // input.
        val templateEntities = list.map { it.toPrecuratedTemplateEntity() }.toCollection(ArrayList<CALPrecuratedTemplateEntity>(list.size))
        PrecuratedTemplateDbDataSource.database.value.insertAll(templateEntities)
    }

    override fun getById(id: String): CALLayoutTemplate? {
        // idByKey maps this id to the key used in templatesById; a null or empty entry counts as a
        // memory miss.
        val templateIdInMemory = PrecuratedTemplateMemoryDataSource.idByKey[id]
        val templateInMemory = if (!templateIdInMemory.isNullOrEmpty()) {
            PrecuratedTemplateMemoryDataSource.templatesById[templateIdInMemory]
        } else null
        return if (templateInMemory != null) {
            templateInMemory
        } else {
            // Load template info from db
            val templateEntity: CALPrecuratedTemplateEntity? = PrecuratedTemplateDbDataSource.database.value.findById(id)
            val templateInDb = templateEntity?.toTemplate()
            // Caching the loaded template lets later calls with the same id be answered from
            // memory.
            if (templateInDb != null) {
                PrecuratedTemplateMemoryDataSource.addTemplate(templateInDb)
            }
            templateInDb
        }
    }
}
