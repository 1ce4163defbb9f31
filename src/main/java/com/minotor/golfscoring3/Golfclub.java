package com.minotor.golfscoring3;

/**
 * One golf club as read from a club data file: name, image path, address, phone and position.
 */
public class Golfclub {
    private final String clubName;
    private final String imagePath;
    private final String address;
    private final String tel;
    private final String lat;
    private final String lng;

    public Golfclub(String clubName, String imagePath, String address, String tel, String lat, String lng) {
        this.clubName = clubName;
        this.imagePath = imagePath;
        this.address = address;
        this.tel = tel;
        this.lat = lat;
        this.lng = lng;
    }

    public String getClubName() {
        return clubName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    /**
     * Returns the name, so spinners that render items through toString show the club name.
     */
    @Override
    public String toString() {
        return clubName;
    }
}
