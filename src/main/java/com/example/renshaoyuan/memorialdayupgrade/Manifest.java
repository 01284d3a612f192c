/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.example.renshaoyuan.memorialdayupgrade;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.coolApps.countDays.permission.C2D_MESSAGE";
  }
}
