package com.minotor.golfscoring3;

/**
 * One tee of a course, as a club data file's optional tee element holds it.
 */
public class Tee {
}
