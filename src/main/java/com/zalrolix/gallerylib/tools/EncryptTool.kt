/*
 * Declares EncryptTool, a class with no members.
 */
package com.zalrolix.gallerylib.tools

class EncryptTool
