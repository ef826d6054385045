/*
 * Carries one location with the id and name of its city and of that city's region, as a plain bean
 * with no logic. Every field is a wrapper type or a string, so anything not set reads back as null
 * rather than 0.
 */
package org.branotec.web.rest.dto;

/**
 * A location in the location list, with its city and that city's region.
 */
public class FacilityDTO {
    /**
     * Ids are Integer, not int, so a row without a city or region can leave those ids null.
     */
    private Integer locationId;
    private String locationName;
    private Integer cityId;
    private String cityName;
    private Integer regionId;
    private String regionName;

    public Integer getLocationId() {
        return locationId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
