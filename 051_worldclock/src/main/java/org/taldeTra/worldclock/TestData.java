/*
 * Plain holder of public name, gmt and date fields, with no behavior.
 */
package org.taldeTra.worldclock;

import java.util.Date;

public class TestData {
    public String name;
    public int gmt;
    public Date date;
}
