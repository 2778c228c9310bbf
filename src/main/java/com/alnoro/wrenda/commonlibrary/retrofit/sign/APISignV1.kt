/*
 * Declares a signer type that implements IAPISign and has no members of its own.
 */
package com.alnoro.wrenda.commonlibrary.retrofit.sign

class APISignV1 : IAPISign
