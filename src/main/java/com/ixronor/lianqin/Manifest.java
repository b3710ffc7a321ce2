/*
 * Holds the app's push-receive permission name as a constant.
 */
package com.ixronor.lianqin;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.ixronor.lianqin.permission.MIPUSH_RECEIVE";
  }
}
