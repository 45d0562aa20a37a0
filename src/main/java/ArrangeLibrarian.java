/*
 * Gathers book numbers that come back to a school and shelves them. collect drains the borrowing
 * and logistic librarians and the purchasing department's returns, then appends new purchases.
 * arrange lets the ordering librarian serve waiting orders first and puts only the leftovers into
 * the books map it shares with its caller.
 */
import java.util.ArrayList;
import java.util.HashMap;

public class ArrangeLibrarian {
    private BorrowLibrarian borrowLibrarian;
    private LogisticLibrarian logisticLibrarian;
    private HashMap<String, Book> books;
    private OrderLibrarian orderLibrarian;
    private PurchaseDep purchaseDep;

    public ArrangeLibrarian(BorrowLibrarian borrowLibrarian, LogisticLibrarian logisticLibrarian, OrderLibrarian orderLibrarian, PurchaseDep purchaseDep, HashMap<String, Book> books) {
        this.borrowLibrarian = borrowLibrarian;
        this.logisticLibrarian = logisticLibrarian;
        this.orderLibrarian = orderLibrarian;
        this.purchaseDep = purchaseDep;
        this.books = books;
    }

    public ArrayList<String> collect() {
        ArrayList<String> collectBook = new ArrayList<>();
        // Every source empties itself when read, so calling collect twice in a row yields an empty
        // list.
        collectBook.addAll(borrowLibrarian.returnBook());
        collectBook.addAll(logisticLibrarian.returnBook());
        //我们不经过借书馆员管理的书会出现
        collectBook.addAll(purchaseDep.arrangeReturnBooks());
        collectBook.addAll(purchaseDep.purchase());
        return collectBook;
    }

    public void arrange(ArrayList<String> collectBook) {
        ArrayList<String> unorderedBook = orderLibrarian.noticeBook(collectBook);
        for (String elm : unorderedBook) {
            if (!books.containsKey(elm)) {
                // A new Book starts at one copy, so three leftovers of an unknown number end as
                // one Book with three copies.
                Book book = new Book(elm, true);
                books.put(elm, book);
            } else {
                books.get(elm).addCopy();
            }
        }
    }
}
