/*
 * Holds one nine-hole course from a club data file: the club and course names, a par (p1..p9) and
 * a stroke index (h1..h9) for each hole. All values are set once by the constructor and read
 * through one getter each. clubName has no getter, so it is stored but never read back.
 */
package com.minotor.golfscoring3;

/**
 * One nine-hole course as read from a club data file: its club, its name, the par (p1..p9) and
 * the stroke index (h1..h9) of each hole.
 */
public class Golfcourse {
    private final String clubName;
    private final String courseName;
    private final int p1;
    private final int p2;
    private final int p3;
    private final int p4;
    private final int p5;
    private final int p6;
    private final int p7;
    private final int p8;
    private final int p9;
    private final int h1;
    private final int h2;
    private final int h3;
    private final int h4;
    private final int h5;
    private final int h6;
    private final int h7;
    private final int h8;
    private final int h9;

    /**
     * The argument order is two names, then the nine pars in hole order, then the nine stroke
     * indexes in hole order. Swapping the two runs of nine ints still compiles but exchanges par
     * and stroke index.
     */
    public Golfcourse(String clubName, String courseName,
                      int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9,
                      int h1, int h2, int h3, int h4, int h5, int h6, int h7, int h8, int h9) {
        this.clubName = clubName;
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
        this.h1 = h1;
        this.h2 = h2;
        this.h3 = h3;
        this.h4 = h4;
        this.h5 = h5;
        this.h6 = h6;
        this.h7 = h7;
        this.h8 = h8;
        this.h9 = h9;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getP1() {
        return p1;
    }

    public int getP2() {
        return p2;
    }

    public int getP3() {
        return p3;
    }

    public int getP4() {
        return p4;
    }

    public int getP5() {
        return p5;
    }

    public int getP6() {
        return p6;
    }

    public int getP7() {
        return p7;
    }

    public int getP8() {
        return p8;
    }

    public int getP9() {
        return p9;
    }

    /**
     * Returns the stroke index of hole 1, where getP1 returns its par.
     */
    public int getH1() {
        return h1;
    }

    public int getH2() {
        return h2;
    }

    public int getH3() {
        return h3;
    }

    public int getH4() {
        return h4;
    }

    public int getH5() {
        return h5;
    }

    public int getH6() {
        return h6;
    }

    public int getH7() {
        return h7;
    }

    public int getH8() {
        return h8;
    }

    public int getH9() {
        return h9;
    }
}
