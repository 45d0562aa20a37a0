/*
 * Keeps book numbers handed to it until returnBook returns them in arrival order as a new list and
 * empties the store.
 */
import java.util.ArrayList;

public class BorrowLibrarian {
    private ArrayList<String> keepBooks;

    public BorrowLibrarian() {
        keepBooks = new ArrayList<>();
    }

    public void keepBook(String bookNumber) {
        keepBooks.add(bookNumber);
    }

    public ArrayList<String> returnBook() {
        ArrayList<String> books = new ArrayList<>();
        for (String elm : keepBooks) {
            books.add(elm);
        }
        keepBooks.clear();
        return books;
    }
}
