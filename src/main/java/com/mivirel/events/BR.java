/*
 * Integer ids for bindable property names, numbered 0 to 12 in the same order as
 * DataBinderMapper's name table, so each id indexes its own name there.
 */
package com.mivirel.events;

public class BR {
  public static final int _all = 0;

  public static final int about = 1;

  public static final int companyName = 2;

  public static final int email = 3;

  public static final int jobTitle = 4;

  public static final int linkedin = 5;

  public static final int password = 6;

  public static final int phone = 7;

  public static final int picture = 8;

  public static final int sponsor = 9;

  public static final int title = 10;

  public static final int user = 11;

  public static final int userId = 12;
}
