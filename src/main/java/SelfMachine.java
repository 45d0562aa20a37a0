/*
 * Answers availability queries against the school's shared books map and prints the query and
 * reply lines on every call, whether or not the book is found.
 */
import java.util.HashMap;

public class SelfMachine {
    private HashMap<String, Book> books;
    private Time curDay;

    public SelfMachine(Time curDay, HashMap<String, Book> books) {
        this.curDay = curDay;
        this.books = books;
    }

    public boolean queryBooks(String stu, String bookNumber) {
        System.out.println("[" + curDay + "] " + stu
                + " queried " + bookNumber
                + " from self-service machine");
        System.out.println("[" + curDay
                + "] self-service machine provided information of "
                + bookNumber);

        if (!books.containsKey(bookNumber)) return false;
        else {
            // A book with no copies counts as not found.
            if (books.get(bookNumber).getCopyNumber() <= 0) return false;
            else {
                // A found non-A book has one copy taken right away, so the count already reflects
                // the pending loan; A books are never decremented here.
                if (bookNumber.charAt(0) != 'A') {
                    books.get(bookNumber).subCopy();
                }
                return true;
            }
        }
    }
}
