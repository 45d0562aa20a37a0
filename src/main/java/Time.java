/*
 * Counts simulation days from 1 and renders them as 2023 calendar dates, so day 1 prints
 * 2023-01-01.
 */
import java.time.LocalDate;

public class Time {
    private int day = 1;

    @Override
    public String toString() {
        LocalDate date = LocalDate.ofYearDay(2023, day);
        return date.toString();
    }

    public String nextDay() {
        LocalDate date = LocalDate.ofYearDay(2023, day + 1);
        return date.toString();
    }

    public int getDay() {
        return day;
    }

    public boolean addDay() {
        day++;
        // True when the new day is 4, 7, 10 and so on, which is every third day after day 1.
        if (day % 3 == 1) return true;
        return false;
    }
}
