/*
 * A location mapped by Jackson with short keys. The primitive fields (type, timestamp, latitude,
 * longitude) are always written and read back as 0 when their key is missing. The boxed fields are
 * left out when null, so their absence stays distinct from zero. Unknown keys are skipped when
 * reading.
 */
package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A shared location, mirroring the Location table. The type is the id given by
 * Location.idFromType (1 sent once, 2 live sharing, 3 sharing finished).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonLocation {
    /**
     * Plain int: a JSON without "t" reads as 0, which is none of the three type ids.
     */
    @JsonProperty("t")
    private int type;
    @JsonProperty("ts")
    private long timestamp;
    /**
     * Boxed, so it is written only when set.
     */
    @JsonProperty("c")
    private Long count;
    /**
     * The sharing interval and expiration are boxed and so are left out of the JSON unless set.
     */
    @JsonProperty("si")
    private Long sharingInterval;
    @JsonProperty("se")
    private Long sharingExpiration;
    /**
     * Latitude and longitude are primitives, so a missing key deserializes as 0.0 and not as null.
     */
    @JsonProperty("lat")
    private double latitude;
    @JsonProperty("lon")
    private double longitude;
    /**
     * Altitude and precision are boxed so that "not known" (null) can be told apart from an actual
     * 0.
     */
    @JsonProperty("alt")
    private Double altitude;
    @JsonProperty("pr")
    private Float precision;
    /**
     * Optional text, omitted from the JSON when null.
     */
    @JsonProperty("ad")
    private String address;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public Long getSharingInterval() {
        return sharingInterval;
    }

    public void setSharingInterval(Long sharingInterval) {
        this.sharingInterval = sharingInterval;
    }

    public Long getSharingExpiration() {
        return sharingExpiration;
    }

    public void setSharingExpiration(Long sharingExpiration) {
        this.sharingExpiration = sharingExpiration;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Float getPrecision() {
        return precision;
    }

    public void setPrecision(Float precision) {
        this.precision = precision;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
