/*
 * Collects purchase requests and returned books for one school until the next arranging day.
 * purchaseBooks counts requests per book number, and orders keeps each request with its student.
 * The cancel methods lower the count once for each request they remove. purchase turns the counts
 * into copies and clears both; arrangeReturnBooks drains the returned books, and both are read by
 * the arranging librarian's collect.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class PurchaseDep {
    private HashMap<String, Integer> purchaseBooks;
    private ArrayList<PurchaseOrder> orders;
    private ArrayList<String> returnBooks;
    private Time curDay;
    private String schoolName;

    public PurchaseDep(Time curDay, String schoolName) {
        purchaseBooks = new HashMap<>();
        orders = new ArrayList<>();
        returnBooks = new ArrayList<>();
        this.curDay = curDay;
        this.schoolName = schoolName;
    }

    public void cancelBorder(String stu) {
        //定位到将要取消的order
        Iterator<PurchaseOrder> iterator = orders.iterator();
        while (iterator.hasNext()) {
            PurchaseOrder elm = iterator.next();
            if (elm.getBookNumber().charAt(0) == 'B' && elm.getStu().equals(stu)) {
                iterator.remove();
                // The count exists because every order added through purchaseOrder raised it.
                int value = purchaseBooks.get(elm.getBookNumber());
                purchaseBooks.put(elm.getBookNumber(), value - 1);
            }
        }
    }

    public void cancelCorder(String stu, String bookNumber) {
        Iterator<PurchaseOrder> iterator = orders.iterator();
        while (iterator.hasNext()) {
            PurchaseOrder elm = iterator.next();
            if (elm.getBookNumber().equals(bookNumber) && elm.getStu().equals(stu)) {
                iterator.remove();
                int value = purchaseBooks.get(elm.getBookNumber());
                purchaseBooks.put(elm.getBookNumber(), value - 1);
            }
        }
    }

    public void purchaseOrder(String bookNumber, String stu) {
        if (!purchaseBooks.containsKey(bookNumber)) {
            purchaseBooks.put(bookNumber, 1);
        } else {
            int value = purchaseBooks.get(bookNumber);
            purchaseBooks.put(bookNumber, value + 1);
        }
        orders.add(new PurchaseOrder(stu, bookNumber));
    }

    public void addReturnBooks(String bookNumber) {
        returnBooks.add(bookNumber);
    }

    /**
     * Returns the queued numbers as a new list and empties the queue.
     */
    public ArrayList<String> arrangeReturnBooks() {
        ArrayList<String> newList = new ArrayList<>();
        newList.addAll(returnBooks);
        returnBooks.clear();
        return newList;
    }

    /**
     * Buys at least three copies of each requested book, or the exact count if higher: one request
     * gives 3 copies, four give 4.
     */
    public ArrayList<String> purchase() {
        ArrayList<String> books = new ArrayList<>();
        for (String elm : purchaseBooks.keySet()) {
            int num = purchaseBooks.get(elm);
            // A count that dropped to zero through cancellations buys nothing.
            if (num > 0 && num < 3) {
                num = 3;
            }
            for (int i = 0; i < num; i++) {
                books.add(elm);
            }
        }
        // Prints one purchase line per distinct book, in the order its first request came in; a
        // book whose requests were all cancelled gets no line.
        HashSet<String> bookNumbers = new HashSet<>();
        for (PurchaseOrder order : orders) {
            if (!bookNumbers.contains(order.getBookNumber())) {
                System.out.println("[" + curDay + "] " + schoolName + "-" + order.getBookNumber() +
                        " got purchased by purchasing department in " + schoolName);
                bookNumbers.add(order.getBookNumber());
            }
        }
        //记得清空
        orders.clear();
        purchaseBooks.clear();
        return books;
    }
}
