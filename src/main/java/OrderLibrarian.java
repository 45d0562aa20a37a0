/*
 * Holds one school's pending book orders and fills them from returned books. order accepts at most
 * three orders per student per day and stores each as entries at the same index of bookNumbers and
 * stu. noticeBook walks those pairs oldest first, lends matching books and returns the rest. The
 * cancel methods drop one student's pairs from both lists together.
 */
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class OrderLibrarian {
    /**
     * Day of year of the latest order; a request on a later day resets the per-day counts.
     */
    private int lastDay;
    /**
     * Student name to books accepted that day; refused orders are not added, so only accepted ones
     * count toward three.
     */
    private HashMap<String, HashSet<String>> stuOrder;
    /**
     * Parallel with stu: entry i of both is one order, oldest first, so every removal must hit
     * both lists.
     */
    private ArrayList<String> bookNumbers;
    private ArrayList<Person> stu;
    private Time curDay;
    private String name;

    public OrderLibrarian(HashMap<String, Book> books,Time curDay,String name) {
        lastDay = 1;
        stuOrder = new HashMap<>();
        bookNumbers = new ArrayList<>();
        stu = new ArrayList<>();
        this.curDay = curDay;
        this.name = name;
    }

    public void order(Request request, Person stu, String bookNumber) {
        if (request.getDay() > lastDay) {
            lastDay = request.getDay();
            stuOrder.clear();
        }
        if (!stuOrder.containsKey(stu.getName())) {
            stuOrder.put(stu.getName(), new HashSet<>());
        }
        if (stuOrder.get(stu.getName()).size() == 3) {
            //已经预约了3本书
            return;
        }
        //说明合法，给出输出
        int tag = 0;
        // A B order needs the student to hold no B book, and a C order needs that C book not held.
        // Neither may repeat a pending order of the same student.
        if (bookNumber.charAt(0) == 'B' && !stu.getHasTypeB() && !hasRepeatOrder(stu, bookNumber)) {
            tag = 1;
            stuOrder.get(stu.getName()).add(bookNumber);
            bookNumbers.add(bookNumber);
            this.stu.add(stu);
        }
        if (bookNumber.charAt(0) == 'C' && !stu.hasBook(bookNumber) && !hasRepeatOrder(stu, bookNumber)) {
            tag = 1;
            stuOrder.get(stu.getName()).add(bookNumber);
            bookNumbers.add(bookNumber);
            this.stu.add(stu);
        }
        if (tag == 1) {
            // The date printed comes from lastDay, not curDay.
            LocalDate date = LocalDate.ofYearDay(2023, lastDay);
            System.out.println("[" + date + "] " + stu.getName() + " ordered " + stu.getSchool() + "-" +
                    bookNumber + " from ordering librarian");
            System.out.println("[" + date + "] ordering librarian recorded " + stu.getName() + "'s order of "
                    + stu.getSchool() + "-" + bookNumber);
        }
    }

    /**
     * Works on a copy of the collected list and removes one copy per filled order. For example,
     * collected [C1, C1] with C1 ordered by a, b and c gives copies to a and b, keeps c's order
     * and returns an empty list.
     */
    public ArrayList<String> noticeBook(ArrayList<String> collectBook) {
        ArrayList<String> unorderedBook = new ArrayList<>();
        for (String elm : collectBook) {
            unorderedBook.add(elm);
        }
        Iterator<String> iteratorBook = bookNumbers.iterator();
        Iterator<Person> iteratorStu = stu.iterator();
        while (iteratorBook.hasNext() && iteratorStu.hasNext()) {
            String bookNumber = iteratorBook.next();
            Person student = iteratorStu.next();
            // A B order is dropped once its student holds a B book, even if the book came in. So
            // after a student's first B order is filled here, a later one is dropped.
            if (student.getHasTypeB() && bookNumber.charAt(0) == 'B') {
                //已经借到B类书，预约作废
                iteratorBook.remove();
                iteratorStu.remove();
            } else if (unorderedBook.contains(bookNumber)) {
                student.getOrderBook(bookNumber);
                System.out.println("[" + curDay + "] ordering librarian lent " + name + "-" + bookNumber +
                        " to " + student.getName());
                System.out.println("[" + curDay + "] " + student.getName() + " borrowed " + name + "-" +
                        bookNumber + " from ordering librarian");
                unorderedBook.remove(bookNumber);
                iteratorBook.remove();
                iteratorStu.remove();
            }
        }
        return unorderedBook;
    }

    /**
     * Linear scan of the parallel lists, matching the student by name.
     */
    private boolean hasRepeatOrder(Person student, String bookNumber) {
        for (int i = 0; i < bookNumbers.size(); i++) {
            if (bookNumbers.get(i).equals(bookNumber) && stu.get(i).getName().equals(student.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every pending B order of the student, matched by name.
     */
    public void cancelBorder(Person stu) {
        Iterator<String> iteratorBook = bookNumbers.iterator();
        Iterator<Person> iteratorStu = this.stu.iterator();
        while (iteratorBook.hasNext() && iteratorStu.hasNext()) {
            String bookNumber = iteratorBook.next();
            Person student = iteratorStu.next();
            if (student.getName().equals(stu.getName()) && bookNumber.charAt(0) == 'B') {
                //Person值没变，可以直接equal，name应该一样
                iteratorBook.remove();
                iteratorStu.remove();
            }
        }
    }

    public void cancelCorder(Person stu, String book) {
        Iterator<String> iteratorBook = bookNumbers.iterator();
        Iterator<Person> iteratorStu = this.stu.iterator();
        while (iteratorBook.hasNext() && iteratorStu.hasNext()) {
            String bookNumber = iteratorBook.next();
            Person student = iteratorStu.next();
            if (student.getName().equals(stu.getName()) && bookNumber.equals(book)) {
                //Person值没变，可以直接equal，name应该一样
                iteratorBook.remove();
                iteratorStu.remove();
            }
        }
    }
}
