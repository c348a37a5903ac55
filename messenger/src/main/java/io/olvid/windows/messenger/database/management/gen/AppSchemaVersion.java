/*
 * Lists the schema versions in upgrade order; current points at the newest one, VERSION_15.
 */
package io.olvid.windows.messenger.database.management.gen;


public enum AppSchemaVersion {

  VERSION_0,
  VERSION_1,
  VERSION_2,
  VERSION_3,
  VERSION_4,
  VERSION_5,
  VERSION_6,
  VERSION_7,
  VERSION_8,
  VERSION_9,
  VERSION_10,
  VERSION_11,
  VERSION_12,
  VERSION_13,
  VERSION_14,
  VERSION_15;

  
  public static final AppSchemaVersion current = VERSION_15;

}
