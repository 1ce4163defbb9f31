/*
 * Holds one golfer row (id, name, image path, handicap and telephone) as plain mutable fields with
 * getters and setters; toString returns the name, so anything that shows items by toString lists
 * golfers by name.
 */
package com.minotor.golfscoring3;

public class GolferItem {
  private long rowId;
  private String golfername;
  private String imagepath;
  /**
   * Boxed, so it may be null.
   */
  private Integer hdcp;
  private String tel;

  public GolferItem(long rowId, String golfername, String imagepath, Integer hdcp, String tel) {
    this.rowId = rowId;
    this.golfername = golfername;
    this.imagepath = imagepath;
    this.hdcp = hdcp;
    this.tel = tel;
  }

  public long getRowId() {
    return rowId;
  }

  public void setRowId(long rowId) {
    this.rowId = rowId;
  }

  public String getGolfername() {
    return golfername;
  }

  public void setGolfername(String golfername) {
    this.golfername = golfername;
  }

  public String getImagepath() {
    return imagepath;
  }

  public void setImagepath(String imagepath) {
    this.imagepath = imagepath;
  }

  public Integer getHdcp() {
    return hdcp;
  }

  public void setHdcp(Integer hdcp) {
    this.hdcp = hdcp;
  }

  public String getTel() {
    return tel;
  }

  public void setTel(String tel) {
    this.tel = tel;
  }

  @Override
  public String toString() {
    return getGolfername();
  }
}
