package com.jalnetro.jalnetro.other;

/**
 * The base of the server's answers; IWaiterRequest reads each answer into the subclass of its request.
 */
public abstract class ServerResponse {
}
