/*
 * Declares an empty marker type that both signer classes implement.
 */
package com.alnoro.wrenda.commonlibrary.retrofit.sign

interface IAPISign
