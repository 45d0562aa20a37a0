/**
 * Holds a book number and its destination school, created by School when a returned book belongs
 * elsewhere.
 */
public class Trans {
    private String bookNumber;
    private String dstSchool;

    public Trans(String bookNumber, String dstSchool) {
        this.bookNumber = bookNumber;
        this.dstSchool = dstSchool;
    }

    public String getBookNumber() {
        return bookNumber;
    }

    public String getDstSchool() {
        return dstSchool;
    }
}
