/*
 * Checks once, through reflection in a static initializer, whether Context declares
 * getExternalFilesDir(String), and keeps the answer; calling prepare() just forces that
 * initialization.
 */
package com.cyvotia.app471836.storage;

public class StorageApiWrapper {

  private static boolean isGetExternalFilesDirMethodAvailable;
  
  static {
    try {
      Class<?> contextClass = Class.forName("android.content.Context");
      // getDeclaredMethod sees only methods declared on Context itself, not inherited ones.
      contextClass.getDeclaredMethod("getExternalFilesDir", String.class);
      isGetExternalFilesDirMethodAvailable = true;
    }
    catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
    catch (NoSuchMethodException e) {
      isGetExternalFilesDirMethodAvailable = false;
    }
  }
    
  public static void prepare() {
    // Just to trigger the static init block
  }
    
  public static boolean isGetExternalFilesDirMethodAvailable() {
    return isGetExternalFilesDirMethodAvailable;
  }


}
