package com.minotor.golfscoring3;

/**
 * Plain holder for one golfcourse row: database row id, its club, the course name and the par of
 * each of its nine holes.
 */
public class GolfcourseItem {
  private final long rowId;
  private final GolfclubItem golfclub;
  private final String courseName;
  private final Integer p1;
  private final Integer p2;
  private final Integer p3;
  private final Integer p4;
  private final Integer p5;
  private final Integer p6;
  private final Integer p7;
  private final Integer p8;
  private final Integer p9;

  public GolfcourseItem(long rowId, GolfclubItem golfclub, String courseName,
                        Integer p1, Integer p2, Integer p3, Integer p4, Integer p5, Integer p6, Integer p7, Integer p8, Integer p9) {
    this.rowId = rowId;
    this.golfclub = golfclub;
    this.courseName = courseName;
    this.p1 = p1;
    this.p2 = p2;
    this.p3 = p3;
    this.p4 = p4;
    this.p5 = p5;
    this.p6 = p6;
    this.p7 = p7;
    this.p8 = p8;
    this.p9 = p9;
  }

  public long getRowId() {
    return rowId;
  }

  public GolfclubItem getGolfclub() {
    return golfclub;
  }

  public String getCourseName() {
    return courseName;
  }

  /**
   * The nine pars in hole order.
   */
  public Integer[] getPars() {
    return new Integer[]{p1, p2, p3, p4, p5, p6, p7, p8, p9};
  }

  /**
   * Returns the course name, so spinners that render items through toString show it.
   */
  @Override
  public String toString() {
    return courseName;
  }
}
