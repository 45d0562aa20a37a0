/*
 * Parses one input line "[date] student operation book" into the day of year, student id,
 * operation word, book number and the school prefix of the id.
 */
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class Request {
    private int day;
    private String stu;
    private String op;
    private String bookNumber;
    private String schoolName;

    public Request(String req) {
        //返回一个数组
        String[] words = req.split(" ");
        // Strips the brackets around the ISO date before parsing.
        String dayStr = words[0].substring(1, words[0].length() - 1);
        LocalDate date = LocalDate.parse(dayStr, DateTimeFormatter.ISO_DATE);
        // Day of year, the number Main compares with curDay.getDay().
        this.day = date.getDayOfYear();
        this.stu = words[1];
        this.op = words[2];
        this.bookNumber = words[3];
        String[] words2 = this.stu.split("-");
        this.schoolName = words2[0];
    }

    /**
     * Maps the operation words to 1 to 4; any other word prints a debug line and returns 0.
     */
    public int getOp() {
        if (this.op.equals("borrowed")) {
            return 1;
        }
        if (this.op.equals("smeared")) {
            return 2;
        }
        if (this.op.equals("lost")) {
            return 3;
        }
        if (this.op.equals("returned")) {
            return 4;
        }
        System.out.println("debug:request分析操作异常");
        return 0;
    }

    public String getStu() {
        return stu;
    }

    public String getBookNumber() {
        return bookNumber;
    }

    public int getDay() {
        return day;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
