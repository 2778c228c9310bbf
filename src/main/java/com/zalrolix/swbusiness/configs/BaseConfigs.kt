/*
 * Empty open supertype that the configuration data classes in this package extend.
 */
package com.zalrolix.swbusiness.configs

open class BaseConfigs {

}
