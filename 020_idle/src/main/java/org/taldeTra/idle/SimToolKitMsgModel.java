/*
 * Holds one SIM toolkit message string in a single shared instance, created on the first
 * getInstance call; it is null until set.
 */
package org.taldeTra.idle;

public class SimToolKitMsgModel {
  private static SimToolKitMsgModel instance = null;

  private String SimToolkitMsg;

  private SimToolKitMsgModel() {
  }

  public static SimToolKitMsgModel getInstance() {
    if (instance == null) {
      instance = new SimToolKitMsgModel();
    }

    return instance;

  }

  public void setSimToolkitMsg(String msg) {
    SimToolkitMsg = msg;
  }

  public String getSimToolkitMsg() {
    return SimToolkitMsg;
  }


}
