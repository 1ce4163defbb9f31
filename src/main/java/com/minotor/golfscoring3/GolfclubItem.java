package com.minotor.golfscoring3;

/**
 * Plain holder for one golfclub row: database row id, name, image path, address, phone number
 * and position.
 */
public class GolfclubItem {
  private final long rowId;
  private final String golfclubname;
  private final String imagePath;
  private final String address;
  private final String tel;
  private final String lat;
  private final String lng;

  public GolfclubItem(long rowId, String golfclubname, String imagePath, String address, String tel,
                      String lat, String lng) {
    this.rowId = rowId;
    this.golfclubname = golfclubname;
    this.imagePath = imagePath;
    this.address = address;
    this.tel = tel;
    this.lat = lat;
    this.lng = lng;
  }

  public long getRowId() {
    return rowId;
  }

  public String getGolfclubname() {
    return golfclubname;
  }

  public String getImagePath() {
    return imagePath;
  }

  public String getTel() {
    return tel;
  }

  /**
   * Returns the name, so widgets that render items through toString show the club name.
   */
  @Override
  public String toString() {
    return golfclubname;
  }
}
