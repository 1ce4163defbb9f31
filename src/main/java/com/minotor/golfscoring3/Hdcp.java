package com.minotor.golfscoring3;

/**
 * The stroke indexes of a course's nine holes, as a club data file's hdcp element holds them.
 */
public class Hdcp {
}
