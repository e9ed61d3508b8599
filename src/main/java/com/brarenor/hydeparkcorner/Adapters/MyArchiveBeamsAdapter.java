/*
 * Declares a class with no fields or methods.
 */
package com.brarenor.hydeparkcorner.Adapters;

public class MyArchiveBeamsAdapter {
}
