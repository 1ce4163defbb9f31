/*
 * Carries one saved scorecard as an immutable value. The constructor stores its 24 arguments in
 * final fields, and each getter returns one field unchanged, with no checks or derived values. The
 * row, golfer and nine ids are primitive longs, while the handicap and the 18 hole scores are
 * Integer objects, so any of those can be null.
 */
package com.minotor.golfscoring3;

/**
 * Plain holder for one scorecard row: row id, golfer id, handicap, date text, the front and back
 * nine course ids and the score of each of the 18 holes.
 */
public class ScorecardItem {
  private final long scorecardId;
  private final long golferId;
  /**
   * Integer rather than int, so a null handicap is kept as given.
   */
  private final Integer handicap;
  private final String dated;
  private final long courseF9Id;
  private final long courseB9Id;
  /**
   * s1 to s18 hold the scores in the order the constructor receives them.
   */
  private final Integer s1;
  private final Integer s2;
  private final Integer s3;
  private final Integer s4;
  private final Integer s5;
  private final Integer s6;
  private final Integer s7;
  private final Integer s8;
  private final Integer s9;
  private final Integer s10;
  private final Integer s11;
  private final Integer s12;
  private final Integer s13;
  private final Integer s14;
  private final Integer s15;
  private final Integer s16;
  private final Integer s17;
  private final Integer s18;

  /**
   * All arguments are positional and the 18 scores share one type, so two swapped scores still
   * compile and are stored under the wrong holes without any error.
   */
  public ScorecardItem(long scorecardId, long golferId, Integer handicap, String dated,
                      long courseF9Id, long courseB9Id,
                      Integer s1, Integer s2, Integer s3, Integer s4, Integer s5, Integer s6,
                      Integer s7, Integer s8, Integer s9, Integer s10, Integer s11, Integer s12,
                      Integer s13, Integer s14, Integer s15, Integer s16, Integer s17, Integer s18) {
    this.scorecardId = scorecardId;
    this.golferId = golferId;
    this.handicap = handicap;
    this.dated = dated;
    this.courseF9Id = courseF9Id;
    this.courseB9Id = courseB9Id;
    this.s1 = s1;
    this.s2 = s2;
    this.s3 = s3;
    this.s4 = s4;
    this.s5 = s5;
    this.s6 = s6;
    this.s7 = s7;
    this.s8 = s8;
    this.s9 = s9;
    this.s10 = s10;
    this.s11 = s11;
    this.s12 = s12;
    this.s13 = s13;
    this.s14 = s14;
    this.s15 = s15;
    this.s16 = s16;
    this.s17 = s17;
    this.s18 = s18;
  }

  public long getScorecardId() {
    return scorecardId;
  }

  public long getGolferId() {
    return golferId;
  }

  public Integer getHandicap() {
    return handicap;
  }

  public String getDated() {
    return dated;
  }

  /**
   * getCourseF9Id and getCourseB9Id return the ids as stored; nothing here checks that they name
   * courses.
   */
  public long getCourseF9Id() {
    return courseF9Id;
  }

  public long getCourseB9Id() {
    return courseB9Id;
  }

  /**
   * Returns the boxed value, and assigning a null result to an int throws NullPointerException on
   * unboxing.
   */
  public Integer getS1() {
    return s1;
  }

  public Integer getS2() {
    return s2;
  }

  public Integer getS3() {
    return s3;
  }

  public Integer getS4() {
    return s4;
  }

  public Integer getS5() {
    return s5;
  }

  public Integer getS6() {
    return s6;
  }

  public Integer getS7() {
    return s7;
  }

  public Integer getS8() {
    return s8;
  }

  public Integer getS9() {
    return s9;
  }

  public Integer getS10() {
    return s10;
  }

  public Integer getS11() {
    return s11;
  }

  public Integer getS12() {
    return s12;
  }

  public Integer getS13() {
    return s13;
  }

  public Integer getS14() {
    return s14;
  }

  public Integer getS15() {
    return s15;
  }

  public Integer getS16() {
    return s16;
  }

  public Integer getS17() {
    return s17;
  }

  public Integer getS18() {
    return s18;
  }
}
