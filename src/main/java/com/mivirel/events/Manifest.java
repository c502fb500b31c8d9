/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.mivirel.events;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.mivirel.events.hapi.permission.C2D_MESSAGE";
  }
}
