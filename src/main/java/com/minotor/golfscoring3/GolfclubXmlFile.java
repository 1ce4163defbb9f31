package com.minotor.golfscoring3;

/**
 * One entry of the club data file list: the title shown to the user and the asset's base name.
 */
public class GolfclubXmlFile {
    private final String title;
    private final String fileName;

    public GolfclubXmlFile(String title, String fileName) {
        this.title = title;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the title, so spinners that render items through toString show it.
     */
    @Override
    public String toString() {
        return title;
    }
}
