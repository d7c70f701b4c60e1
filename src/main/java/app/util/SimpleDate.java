/*
 * Stores a calendar day as separate day, month and year ints and compares instances by value over
 * all three fields.
 */
package app.util;

import java.time.LocalDate;

public class SimpleDate {
    private int day;
    private int month;
    private int year;

    /**
     * Reads the current day from LocalDate.now(), which uses the system clock and the default time
     * zone.
     */
    private SimpleDate(){
        LocalDate now = LocalDate.now();
        this.day = now.getDayOfMonth();
        this.month = now.getMonthValue();
        this.year = now.getYear();
    }

    private SimpleDate(int year, int month, int day){
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * Validates through LocalDate.of, which throws for values such as month 13 or day 30 in month
     * 2. On failure the stack trace is printed and null is returned, so callers must check for
     * null.
     */
    public static SimpleDate create(int year, int month, int day){
        try {
            // will throw an exception if the date is invalid
            LocalDate.of(year, month, day);
            return new SimpleDate(year, month, day);
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    public int getDay(){
        return day;
    }

    public int getMonth(){
        return month;
    }

    public int getYear(){
        return year;
    }

    @Override public boolean equals(Object obj){
        if(!(obj instanceof SimpleDate)){
            return false;
        }
        SimpleDate date = (SimpleDate)obj;
        return day == date.day && month == date.month && year == date.year;
    }

    @Override public int hashCode(){
        // Combines the three fields with multiplier 31, so objects that equals reports as equal
        // always hash the same.
        return (year * 31 + month) * 31 + day;
    }

    @Override public String toString(){
        // Prints the day first, then the month and year, separated by single spaces and without
        // zero padding.
        return String.format("%s %s %s", day, month, year);
    }



}
