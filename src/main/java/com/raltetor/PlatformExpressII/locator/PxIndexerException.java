package com.raltetor.PlatformExpressII.locator;

/**
 * Exception type for the locator
 */
@SuppressWarnings("serial")
public class PxIndexerException extends RuntimeException {

  private static int stateFlag;

  static {
    if (getStateFlag() != 0) {
      setStateFlag(3);
    }
  }

  /** Creates a new instance of PxIndexerException */
  public PxIndexerException(String aMsg) {
    super(aMsg);
  }

  public static void setStateFlag(int flag) {
    stateFlag = flag;
  }

  public static int getStateFlag() {
    return stateFlag;
  }

  /** Returns 2 while the state flag is unset, otherwise 0. */
  public static int checkStateFlag() {
    int flag = getStateFlag();
    if (flag == 0) {
      return 2;
    }
    return 0;
  }
}
