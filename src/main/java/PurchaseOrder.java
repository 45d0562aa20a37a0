/**
 * A purchase request: the asking student's id and the book number, both fixed at construction.
 */
public class PurchaseOrder {
    private String stu;
    private String bookNumber;

    public PurchaseOrder(String stu, String bookNumber) {
        this.stu = stu;
        this.bookNumber = bookNumber;
    }

    public String getStu() {
        return stu;
    }

    public String getBookNumber() {
        return bookNumber;
    }
}
