/*
 * A province with its name, division code and list of cities; each City holds only a name and a
 * code. Neither level has setters, so nothing here edits them after loading.
 */
package cn.com.syrerel.modern.model;

import java.util.List;

/**
 * A province of the bundled region.json, with its cities.
 */
public class Region {

    private String divisionName;
    private String divisionCode;
    private List<City> city;

    public String getDivisionName() {
        return divisionName;
    }

    public String getDivisionCode() {
        return divisionCode;
    }

    public List<City> getCity() {
        return city;
    }

    public static class City {
        private String cityDivisionName;
        private String cityDivisionCode;

        public String getCityDivisionName() {
            return cityDivisionName;
        }

        public String getCityDivisionCode() {
            return cityDivisionCode;
        }
    }
}
