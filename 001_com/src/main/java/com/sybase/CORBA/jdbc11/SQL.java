package com.sybase.CORBA.jdbc11;

import java.math.BigDecimal;

/**
 * JDBC values of the IDL types BCD::Decimal and BCD::Money (the number's text, e.g. "-12.50",
 * as bytes) and MJD::Date, MJD::Time and MJD::Timestamp (the modified Julian day number, day 0
 * being 17 November 1858, and the seconds since midnight, in UTC).
 */
public class SQL
{
    private static final long MJD_1970 = 40587;
    private static final double MILLIS_A_DAY = 86400000.0;

    public static BigDecimal getBigDecimal(BCD.Decimal value)
    {
        return new BigDecimal(new String(value.value));
    }

    public static BigDecimal getBigDecimal(BCD.Money value)
    {
        return new BigDecimal(new String(value.value));
    }

    public static java.sql.Date getDate(MJD.Date value)
    {
        return new java.sql.Date(millis(value.dateValue, 0));
    }

    public static java.sql.Time getTime(MJD.Time value)
    {
        return new java.sql.Time(millis(MJD_1970, value.timeValue));
    }

    public static java.sql.Timestamp getTimestamp(MJD.Timestamp value)
    {
        return new java.sql.Timestamp(millis(value.dateValue, value.timeValue));
    }

    private static long millis(double day, double seconds)
    {
        return Math.round((day - MJD_1970) * MILLIS_A_DAY + seconds * 1000);
    }
}
