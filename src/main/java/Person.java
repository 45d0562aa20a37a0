/*
 * Tracks one student's books: each held book maps to a smeared flag, and books borrowed from
 * another school also map to that school's name. hasTypeB limits the student to one B book at a
 * time. returnBook turns this state into a code for the caller.
 */
import java.util.HashMap;

public class Person {
    private String name;
    //布尔变量，true则为污损书籍，false则为正常书籍
    private HashMap<String, Boolean> books;
    private HashMap<String, String> fromSchools;
    private boolean hasTypeB;

    public Person(String name) {
        this.name = name;
        books = new HashMap<>();
        fromSchools = new HashMap<>();
        hasTypeB = false;
    }

    /**
     * The school is the part of the name before the first hyphen.
     */
    public String getSchool() {
        String[] words = name.split("-");
        return words[0];
    }

    public void borrowFromOut(String bookNumber, String schoolName) {
        //借阅进来的书一定正常
        books.put(bookNumber, false);
        fromSchools.put(bookNumber, schoolName);
        if (bookNumber.charAt(0) == 'B') {
            hasTypeB = true;
        }
    }

    /**
     * Same tests as borrowBook, but changes nothing.
     */
    public boolean canOrder(String bookNumber) {
        if (bookNumber.charAt(0) == 'B' && !hasTypeB) {
            return true;
        }
        if (bookNumber.charAt(0) == 'C' && !books.containsKey(bookNumber)) {
            return true;
        }
        return false;
    }

    /**
     * Refuses, changing nothing, when a B book is already held or that C book is held.
     */
    public boolean borrowBook(String bookNumber) {
        if (bookNumber.charAt(0) == 'B' && !hasTypeB) {
            books.put(bookNumber, false);
            hasTypeB = true;
            return true;
        }
        if (bookNumber.charAt(0) == 'C' && !books.containsKey(bookNumber)) {
            books.put(bookNumber, false);
            return true;
        }
        return false;
    }

    /**
     * Records an order fill without checks; the rules were checked when the order was placed.
     */
    public void getOrderBook(String bookNumber) {
        books.put(bookNumber, false);
        if (bookNumber.charAt(0) == 'B') {
            hasTypeB = true;
        }
    }

    public boolean getHasTypeB() {
        return hasTypeB;
    }

    public String getName() {
        return name;
    }

    public boolean hasBook(String bookNumber) {
        return books.containsKey(bookNumber);
    }

    public void smearBook(String bookNumber) {
        books.put(bookNumber, true);
    }

    /**
     * Forgets the book in both maps; losing a B lets the student take another.
     */
    public void lostBook(String bookNumber) {
        books.remove(bookNumber);
        fromSchools.remove(bookNumber);
        if (bookNumber.charAt(0) == 'B') {
            hasTypeB = false;
        }
    }

    /**
     * Codes are ok for a clean own-school book, !ok if smeared, the lending school's name for a
     * clean borrowed one, and that name with a leading ! if smeared. For example, a smeared book
     * lent by S2 returns !S2.
     */
    public String returnBook(String bookNumber) {
        if (!books.containsKey(bookNumber)) {
            System.out.println("bug!!! " + name + " don't have the book " + bookNumber);
        }
        boolean smear = books.get(bookNumber);
        books.remove(bookNumber);
        if (bookNumber.charAt(0) == 'B') {
            hasTypeB = false;
        }
        boolean out = fromSchools.containsKey(bookNumber);
        if (smear && !out) {
            return "!ok";
        } else if (!smear && !out) {
            return "ok";
        } else {
            //如果没有被污损，我们只需要返回来源的学校名字即可
            //如果有污损，则前面要加上！
            String schoolName = fromSchools.get(bookNumber);
            fromSchools.remove(bookNumber);
            if (!smear) {
                return schoolName;
            } else {
                return "!" + schoolName;
            }
        }
    }
}
