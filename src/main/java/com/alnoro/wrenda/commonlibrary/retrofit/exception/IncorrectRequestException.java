/*
 * Unchecked exception with no fields, message constructor or extra behaviour.
 */
package com.alnoro.wrenda.commonlibrary.retrofit.exception;

public class IncorrectRequestException extends RuntimeException {}
