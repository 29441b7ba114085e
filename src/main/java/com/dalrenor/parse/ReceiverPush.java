/*
 * Empty public class with no fields, methods or declared constructors.
 */
package com.dalrenor.parse;

public class ReceiverPush{}
