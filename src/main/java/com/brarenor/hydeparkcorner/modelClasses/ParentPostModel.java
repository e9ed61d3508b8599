/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.brarenor.hydeparkcorner.modelClasses;

public class ParentPostModel {
}
