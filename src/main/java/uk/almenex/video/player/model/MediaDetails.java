package uk.almenex.video.player.model;

import java.io.Serializable;

/**
 * Extra metadata for a media item; all fields start at zero or null.
 */
public class MediaDetails implements Serializable {
    private String genre;
    private float rate;
    private float volume;
    private int year;
    private int rating;
    private long fileSize;

    public MediaDetails() {
    }

    /**
     * Rating and fileSize are left at 0 by this constructor.
     */
    public MediaDetails(String genre, int year, float rate, float volume) {
        this.genre = genre;
        this.year = year;
        this.rate = rate;
        this.volume = volume;
    }

    public MediaDetails(String genre) {
        this.genre = genre;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getGenre() {
        return genre;
    }

    public int getYear() {
        return year;
    }

    public long getFileSize() {
        return fileSize;
    }

    public float getRate() {
        return rate;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof MediaDetails) {
            MediaDetails other = (MediaDetails) o;
            if (rating != 0 && other.rating != 0 && rating == other.rating) {
                result = true;
            } else if (genre == null ? other.genre == null : genre.equals(other.genre)) {
                result = true;
            }
        }
        return result;
    }

    public float getVolume() {
        return volume;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
