/*
 * Names three scheduling modes; the code shown attaches no behaviour to them.
 */
package unnamed;

public enum ScheduleMode {
  IMMEDIATE,
  BOUNDARY,
  END
}
