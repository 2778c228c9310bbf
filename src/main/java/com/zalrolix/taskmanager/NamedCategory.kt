/*
 * Category that holds just its name; Category.fromName builds one on each call.
 */
package com.zalrolix.taskmanager

class NamedCategory(override val name: String) : Category
