/*
 * Common type of the parsed server answers that IWaiterRequest gives to listeners, which cast it
 * to the concrete class.
 */
package com.jalnetro.jalnetro.other;

public abstract class ServerResponse {
}
