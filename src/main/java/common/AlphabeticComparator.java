/*
 * Orders StationInfo objects by user name, ignoring case by lowercasing both names first.
 */
package common;

import java.util.Comparator;

class AlphabeticComparator
        implements Comparator {
    public int compare(Object o1, Object o2) {
        StationInfo s1 = (StationInfo) o1;
        StationInfo s2 = (StationInfo) o2;
        return s1.getUserName().toLowerCase().compareTo(s2.getUserName().toLowerCase());
    }
}
