/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.zalrolix.fp.commonbusiness.tracking

class FirebaseHelper
