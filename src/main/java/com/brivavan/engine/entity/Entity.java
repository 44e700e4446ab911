/*
 * Empty type used as a reference by roles and the map manager.
 */
package com.brivavan.engine.entity;

public class Entity {
}
