/*
 * Declares an interface with no members, so implementing it needs no code.
 */
package com.zalrolix.swbusiness.repository

interface ISwRepositoryDelegate {}
