/*
 * Declares a class with an empty body: no fields, constructors or methods.
 */
package com.brarenor.hydeparkcorner.socket;

public class SocketIOManager {
}
