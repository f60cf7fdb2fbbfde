package com.ralnoro.mkt.mobile.sdk.beacon;

/**
 * A class to represent a discovered beacon.
 */
public class Beacon {

    private String UUID;
    private Short major;
    private Short minor;
    private Float range;

    /**
     * Create a beacon
     * @param UUID
     * @param major
     * @param minor
     * @param range - The estimated range of the beacon
     */
    public Beacon(String UUID, Short major, Short minor, Float range) {
        this.UUID = UUID;
        this.major = major;
        this.minor = minor;
        this.range = range;
    }

    public String getUUID() {
        return UUID;
    }

    public Short getMajor() {
        return major;
    }

    public Short getMinor() {
        return minor;
    }
    
    /**
     * @return the estimated range of the beacon
     */
    public Float getRange() {
    	return range;
    }

    
    /**
     * Note that the beacon we match can have different range but should otherwise
     * have exactly the same values.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Beacon)) {
            return false;
        }

        Beacon other = (Beacon) obj;
        // Equality uses UUID, major and minor only, so the same beacon seen at a different range
        // still matches. This beacon's UUID, major and minor must be non-null, or this line throws
        // a NullPointerException.
        return getUUID().equals(other.getUUID()) && getMajor().equals(other.getMajor()) && getMinor().equals(other.getMinor());
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals and leaves out range, so equal beacons always
        // hash alike. For example, UUID "u", major 1 and minor 2 hash the string "u12".
        return (UUID + major + minor).hashCode();
    }
    
    @Override
    public String toString() {
    	return UUID + "::" + major + "::" + minor + " (" + range + ")";
    }
}
