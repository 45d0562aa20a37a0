/*
 * Runs one school's library. It takes each user request, routes it to the self-service machine or
 * a librarian, and prints the resulting event lines stamped with the current day. One books map
 * and one Time object are passed by reference to several helpers, so stock changes and day
 * advances are seen by all of them. Unmet borrow requests and returned books that belong to other
 * schools are queued here until waitBorrow and transferOut drain them. collect must run before
 * arrange.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

public class School {
    private String name;
    private Time curDay;
    /**
     * Keyed by person name, since requests are resolved through people.get(request.getStu()).
     */
    private HashMap<String, Person> people;
    /**
     * Borrow requests that could not be served today, held until waitBorrow drains them;
     * requestBorrow keeps at most one entry per student and book pair.
     */
    private ArrayList<Request> waitBorrowReq;
    private HashMap<String, Book> books;
    private SelfMachine selfMachine;
    private BorrowLibrarian borrowLibrarian;
    private OrderLibrarian orderLibrarian;
    private LogisticLibrarian logisticLibrarian;
    private ArrangeLibrarian arrangeLibrarian;
    private PurchaseDep purchaseDep;
    /**
     * Returned books that belong to another school, as book and destination pairs, held until
     * transferOut drains them.
     */
    private ArrayList<Trans> transOut;
    /**
     * Set by collect and read by arrange; it stays null until collect first runs.
     */
    private ArrayList<String> collectBook;

    public School(String name, Time curDay, HashMap<String, Person> people) {
        this.name = name;
        this.curDay = curDay;
        this.people = people;

        books = new HashMap<>();
        selfMachine = new SelfMachine(curDay, books);
        borrowLibrarian = new BorrowLibrarian();
        orderLibrarian = new OrderLibrarian(books, curDay, name);
        logisticLibrarian = new LogisticLibrarian();
        purchaseDep = new PurchaseDep(curDay, name);
        // Built last because it takes the other helpers and the books map.
        arrangeLibrarian = new ArrangeLibrarian(
                borrowLibrarian, logisticLibrarian,
                orderLibrarian, purchaseDep, books
        );

        waitBorrowReq = new ArrayList<>();
        transOut = new ArrayList<>();
    }

    /**
     * Reads n lines and keys each parsed Book by its number; a repeated number replaces the
     * earlier entry.
     */
    public void initBooks(int n, Scanner in) {
        for (int i = 0; i < n; i++) {
            String info = in.nextLine();
            Book book = new Book(info);
            books.put(book.getBookNumber(), book);
        }
    }

    public String getName() {
        return name;
    }

    public void collect() {
        collectBook = arrangeLibrarian.collect();
    }

    public void arrange() {
        arrangeLibrarian.arrange(collectBook);
    }

    public void returnToPurchaseDep(String bookNumber) {
        purchaseDep.addReturnBooks(bookNumber);
    }

    /**
     * Returns a copy of the queued transfers and empties the queue, so each transfer is handed out
     * once.
     */
    public ArrayList<Trans> transferOut() {
        ArrayList<Trans> newList = new ArrayList<>();
        newList.addAll(transOut);
        transOut.clear();
        return newList;
    }

    /**
     * Dispatches on op: 1 borrow, 2 smear, 3 lost with a fine, 4 return; any other op does
     * nothing.
     */
    public void handleRequest(Request request, Person stu) {
        int op = request.getOp();
        if (op == 1) requestBorrow(stu, request);
        if (op == 2) stu.smearBook(request.getBookNumber());
        if (op == 3) {
            stu.lostBook(request.getBookNumber());
            printPunish(stu);
        }
        if (op == 4) {
            String bookNumber = request.getBookNumber();
            String ans = stu.returnBook(bookNumber);
            String schoolName = stu.getSchool();
            // returnBook answers "ok" or "!ok" for books kept here, and otherwise the owning
            // school's name. A leading '!' marks a fined case that also gets a repair line, so
            // "!X" queues the book for school X after the fine.
            if (ans.equals("!ok")) {
                logisticLibrarian.keepBook(bookNumber);
            } else if (ans.equals("ok")) {
                borrowLibrarian.keepBook(bookNumber);
            } else {
                schoolName = ans.charAt(0) == '!' ?
                        ans.substring(1) : ans;
                transOut.add(new Trans(bookNumber, schoolName));
            }
            // Output order is the fine lines, then the return lines, then the repair line.
            if (ans.charAt(0) == '!') printPunish(stu);
            printReturn(stu, bookNumber, schoolName);
            if (ans.charAt(0) == '!') printRepair(bookNumber, schoolName);
        }
    }

    /**
     * Like transferOut, hands over the pending requests and leaves the queue empty.
     */
    public ArrayList<Request> waitBorrow() {
        ArrayList<Request> newList = new ArrayList<>();
        newList.addAll(waitBorrowReq);
        waitBorrowReq.clear();
        return newList;
    }

    /**
     * Serves another school's request. It returns the literal "false" when the book is unknown,
     * cannot be lent out or has no copies. Otherwise it takes one copy and returns the transport
     * line, e.g. "[<day>] S-<book> got transported by purchasing department in S" for school S.
     */
    public String lentOut(Request request) {
        String bookNumber = request.getBookNumber();
        if (!books.containsKey(bookNumber)
                || !books.get(bookNumber).canLentOut()
                || books.get(bookNumber).getCopyNumber() <= 0) {
            return "false";
        }

        books.get(bookNumber).subCopy();
        return "[" + curDay + "] " + name + "-"
                + bookNumber + " got transported by purchasing department in "
                + name;
    }

    /**
     * A book starting with 'B' cancels the student's B order without naming the book, while any
     * other book cancels only the order for that number.
     */
    public void borrowFromOut(Request request, String schoolName) {
        Person stu = people.get(request.getStu());
        if (request.getBookNumber().charAt(0) == 'B') {
            orderLibrarian.cancelBorder(stu);
            purchaseDep.cancelBorder(stu.getName());
        } else {
            orderLibrarian.cancelCorder(stu, request.getBookNumber());
            purchaseDep.cancelCorder(stu.getName(), request.getBookNumber());
        }
        stu.borrowFromOut(
                request.getBookNumber(), schoolName
        );
    }

    /**
     * Only a book this school has no entry for triggers a purchase; the order is placed either
     * way.
     */
    public void waitBorrowFail(Request request) {
        Person stu = people.get(request.getStu());
        if (!books.containsKey(request.getBookNumber())) {
            purchaseDep.purchaseOrder(request.getBookNumber(),
                    request.getStu());
        }
        orderLibrarian.order(request, stu, request.getBookNumber());
    }

    /**
     * When a book is found, queryBooks has already taken one copy of any non-A book, which is why
     * a refusal hands that book to the borrowing librarian.
     */
    private void requestBorrow(Person stu, Request request) {
        boolean find = selfMachine.queryBooks(
                request.getStu(), request.getBookNumber()
        );
        if (find) {
            String bookNumber = request.getBookNumber();
            boolean borrow = stu.borrowBook(bookNumber);
            if (!borrow) {
                // only non-A books are refused and kept by the librarian
                if (request.getBookNumber().charAt(0) != 'A') {
                    printRefuse(stu, bookNumber);
                    borrowLibrarian.keepBook(bookNumber);
                }
            } else {
                printBorrow(stu, bookNumber);
                // After a B book is lent, the student's B orders are cancelled and every waiting
                // request from that student is dropped, whatever its book.
                if (bookNumber.charAt(0) == 'B') {
                    orderLibrarian.cancelBorder(stu);
                    purchaseDep.cancelBorder(stu.getName());
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // scanning the list.
                    Iterator<Request> iterator = waitBorrowReq.iterator();
                    while (iterator.hasNext()) {
                        Request req = iterator.next();
                        if (req.getStu().equals(stu.getName())) {
                            iterator.remove();
                        }
                    }
                }
            }
        } else {
            // Queued only if the student may order it and the same student and book pair is not
            // already waiting.
            if (stu.canOrder(request.getBookNumber())) {
                boolean same = false;
                for (Request req : waitBorrowReq) {
                    if (req.getBookNumber().
                            equals(request.getBookNumber())
                            && req.getStu().equals(request.getStu())) {
                        same = true;
                        break;
                    }
                }
                if (!same) waitBorrowReq.add(request);
            }
        }
    }

    /**
     * Books starting with 'C' go through the self-service machine and every other prefix through
     * the librarian; each case prints the lender line, then the borrower line.
     */
    private void printBorrow(Person stu, String bookNumber) {
        if (bookNumber.charAt(0) == 'C') {
            System.out.println("[" + curDay
                    + "] self-service machine lent "
                    + stu.getSchool() + "-" + bookNumber
                    + " to " + stu.getName());
            System.out.println("[" + curDay + "] "
                    + stu.getName() + " borrowed "
                    + stu.getSchool() + "-"
                    + bookNumber + " from self-service machine");
        } else {
            System.out.println("[" + curDay
                    + "] borrowing and returning librarian lent "
                    + stu.getSchool() + "-"
                    + bookNumber + " to " + stu.getName());
            System.out.println("[" + curDay + "] "
                    + stu.getName() + " borrowed "
                    + stu.getSchool() + "-" + bookNumber
                    + " from borrowing and returning librarian");
        }
    }

    private void printRefuse(Person stu, String bookNumber) {
        if (bookNumber.charAt(0) == 'C') {
            System.out.println("[" + curDay
                    + "] self-service machine refused lending "
                    + stu.getSchool() + "-"
                    + bookNumber + " to " + stu.getName());
        } else {
            System.out.println("[" + curDay
                    + "] borrowing and returning librarian refused lending "
                    + stu.getSchool() + "-"
                    + bookNumber + " to " + stu.getName());
        }
    }

    /**
     * schoolName can differ from this school when the returned book belongs elsewhere, so it names
     * the book's own school in the output.
     */
    private void printReturn(Person stu, String bookNumber, String schoolName) {
        if (bookNumber.charAt(0) == 'C') {
            System.out.println("[" + curDay + "] " + stu.getName()
                    + " returned " + schoolName + "-" + bookNumber
                    + " to self-service machine");
            System.out.println("[" + curDay
                    + "] self-service machine collected "
                    + schoolName + "-" + bookNumber
                    + " from " + stu.getName());
        } else {
            System.out.println("[" + curDay + "] " + stu.getName()
                    + " returned " + schoolName + "-"
                    + bookNumber
                    + " to borrowing and returning librarian");
            System.out.println("[" + curDay
                    + "] borrowing and returning librarian collected "
                    + schoolName + "-" + bookNumber
                    + " from " + stu.getName());
        }
    }

    /**
     * Prints the fine as two lines, always credited to the borrowing and returning librarian.
     */
    private void printPunish(Person stu) {
        System.out.println("[" + curDay + "] " + stu.getName()
                + " got punished by borrowing and returning librarian");
        System.out.println("[" + curDay
                + "] borrowing and returning librarian received "
                + stu.getName() + "'s fine");
    }

    /**
     * The repair is credited to this school's logistics division even when the book belongs to
     * schoolName.
     */
    private void printRepair(String bookNumber, String schoolName) {
        System.out.println("[" + curDay + "] " + schoolName + "-"
                + bookNumber + " got repaired by logistics division in "
                + name);
    }
}
