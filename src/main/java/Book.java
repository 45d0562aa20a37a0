/**
 * Holds one catalogue entry: a book number, how many copies are on the shelf and a lent-out flag.
 * Copies change only one at a time, through subCopy and addCopy.
 */
public class Book {
    private String bookNumber;
    private int copyNumber;
    private boolean lentOut;

    public Book(String bookNumber, boolean lentOut) {
        this.bookNumber = bookNumber;
        this.lentOut = lentOut;
        this.copyNumber = 1;
    }

    /**
     * Parses "number count flag" split on single spaces; only a flag of exactly Y sets lentOut.
     */
    public Book(String info) {
        String[] words = info.split(" ");
        this.bookNumber = words[0];
        this.copyNumber = Integer.parseInt(words[1]);
        if (words[2].equals("Y")) {
            this.lentOut = true;
            return;
        }
        this.lentOut = false;
    }

    public String getBookNumber() {
        return bookNumber;
    }

    public int getCopyNumber() {
        return copyNumber;
    }

    @Override
    public String toString() {
        return bookNumber + " has " + copyNumber + " copies.";
    }

    public void subCopy() {
        this.copyNumber = this.copyNumber - 1;
    }

    public void addCopy() {
        this.copyNumber = this.copyNumber + 1;
    }

    public boolean canLentOut() {
        return lentOut;
    }
}
