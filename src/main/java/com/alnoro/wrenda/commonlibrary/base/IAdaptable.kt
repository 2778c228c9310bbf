/*
 * Declares an empty interface that types can implement without adding any members.
 */
package com.alnoro.wrenda.commonlibrary.base

interface IAdaptable
