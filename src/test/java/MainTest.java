/*
 * Feeds Main.main a scripted standard input and captures everything it prints, then checks the
 * resulting log of the library simulation. The input starts with a school count. Each school
 * follows as a name and a book count, then that many "id copies flag" lines. A request count comes
 * next, then that many dated request lines. run swaps the global System.in and System.out around a
 * single main call. Tests compare its result either exactly with assertEquals or as an ordered
 * subsequence with assertInOrder, which lets unrelated log lines interleave.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs Main.main on a small input and checks the printed log.
 */
public class MainTest {
    /**
     * Joins the lines with "\n" and appends one more, so the last request is terminated like a
     * typed line. It returns the captured output split on "\n"; an empty output yields a
     * one-element list holding "", not an empty list.
     */
    private static List<String> run(String... lines) {
        // The previous streams are saved before replacement because System.setIn and System.setOut
        // change process-wide state that every later test also uses.
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(
                    (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)));
            // Autoflush and UTF-8 encoding make the bytes in out match the UTF-8 decoding below,
            // which matters for the non-ASCII expected line in the last test.
            System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
            Main.main(new String[0]);
        } finally {
            // Restoring in finally keeps later tests on the real streams even when main throws.
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        // Lines are split only at "\n", so any "\r" would stay inside a line and break exact
        // equality.
        return Arrays.asList(out.toString(StandardCharsets.UTF_8).split("\n"));
    }

    /**
     * Passes when the expected lines occur in the log in the given order, with any other lines
     * allowed between them.
     */
    private static void assertInOrder(List<String> log, String... expected) {
        int from = 0;
        for (String line : expected) {
            // The search starts at from and ignores earlier lines, so at is relative to from
            // rather than to the whole log.
            int at = log.subList(from, log.size()).indexOf(line);
            // The failure message names the position searched from and dumps the whole log.
            assertTrue(at >= 0, "missing after line " + from + ": " + line + "\n" + log);
            // Moves past the matched line; for example a match at at=2 with from=3 sets from to 6.
            // Two equal expected lines, such as the repeated fine lines in smearLoseAndReturn,
            // therefore need two distinct log lines.
            from += at + 1;
        }
    }

    @Test
    void openingArrangesOnTheFirstDay() {
        // Two schools are loaded and the request count is 0. The only expected output is the
        // arrangement that opens day one.
        List<String> log = run("2", "BUAA 2", "B-0001 1 N", "C-0001 2 Y", "PKU 1", "A-0001 1 N", "0");
        assertEquals(List.of("[2023-01-01] arranging librarian arranged all the books"), log);
    }

    @Test
    void borrowingByDeskAndMachine() {
        // One user sends five borrow requests on the same day, and each one is preceded by a
        // machine query in the expected log.
        List<String> log = run("1", "BUAA 4", "A-0001 1 N", "B-0001 1 N", "B-0002 1 N", "C-0001 2 N", "5",
                "[2023-01-01] BUAA-1 borrowed A-0001",
                "[2023-01-01] BUAA-1 borrowed B-0001",
                "[2023-01-01] BUAA-1 borrowed C-0001",
                "[2023-01-01] BUAA-1 borrowed B-0002",
                "[2023-01-01] BUAA-1 borrowed C-0001");
        // In the expected log, the A book is only queried and never lent. The first B book comes
        // from the desk and the C book from the machine. A second B book and a second copy of
        // C-0001 are both refused.
        assertEquals(List.of(
                "[2023-01-01] arranging librarian arranged all the books",
                "[2023-01-01] BUAA-1 queried A-0001 from self-service machine",
                "[2023-01-01] self-service machine provided information of A-0001",
                "[2023-01-01] BUAA-1 queried B-0001 from self-service machine",
                "[2023-01-01] self-service machine provided information of B-0001",
                "[2023-01-01] borrowing and returning librarian lent BUAA-B-0001 to BUAA-1",
                "[2023-01-01] BUAA-1 borrowed BUAA-B-0001 from borrowing and returning librarian",
                "[2023-01-01] BUAA-1 queried C-0001 from self-service machine",
                "[2023-01-01] self-service machine provided information of C-0001",
                "[2023-01-01] self-service machine lent BUAA-C-0001 to BUAA-1",
                "[2023-01-01] BUAA-1 borrowed BUAA-C-0001 from self-service machine",
                "[2023-01-01] BUAA-1 queried B-0002 from self-service machine",
                "[2023-01-01] self-service machine provided information of B-0002",
                "[2023-01-01] borrowing and returning librarian refused lending BUAA-B-0002 to BUAA-1",
                "[2023-01-01] BUAA-1 queried C-0001 from self-service machine",
                "[2023-01-01] self-service machine provided information of C-0001",
                "[2023-01-01] self-service machine refused lending BUAA-C-0001 to BUAA-1"), log);
    }

    @Test
    void smearLoseAndReturn() {
        // On day 2 the user loses the C book and smears the B book, then returns the B book.
        List<String> log = run("1", "BUAA 2", "B-0001 1 N", "C-0001 1 N", "6",
                "[2023-01-01] BUAA-1 borrowed B-0001",
                "[2023-01-01] BUAA-1 borrowed C-0001",
                "[2023-01-02] BUAA-1 lost C-0001",
                "[2023-01-02] BUAA-1 smeared B-0001",
                "[2023-01-02] BUAA-1 returned B-0001",
                "[2023-01-04] BUAA-2 borrowed B-0001");
        // Two fine pairs are expected, one for the loss and one for the smear. The returned book
        // is repaired that day, and the next loan waits for the day-4 arrangement.
        assertInOrder(log,
                "[2023-01-02] BUAA-1 got punished by borrowing and returning librarian",
                "[2023-01-02] borrowing and returning librarian received BUAA-1's fine",
                "[2023-01-02] BUAA-1 got punished by borrowing and returning librarian",
                "[2023-01-02] borrowing and returning librarian received BUAA-1's fine",
                "[2023-01-02] BUAA-1 returned BUAA-B-0001 to borrowing and returning librarian",
                "[2023-01-02] borrowing and returning librarian collected BUAA-B-0001 from BUAA-1",
                "[2023-01-02] BUAA-B-0001 got repaired by logistics division in BUAA",
                "[2023-01-04] arranging librarian arranged all the books",
                "[2023-01-04] borrowing and returning librarian lent BUAA-B-0001 to BUAA-2");
    }

    @Test
    void interSchoolLoanIsSentBackToItsOwner() {
        // The first school holds no books. The second school holds C-0009 flagged Y and C-0008
        // flagged N.
        List<String> log = run("2", "BUAA 0", "PKU 2", "C-0009 1 Y", "C-0008 1 N", "4",
                "[2023-01-01] BUAA-1 borrowed C-0009",
                "[2023-01-01] BUAA-1 borrowed C-0008",
                "[2023-01-02] BUAA-1 returned C-0009",
                "[2023-01-03] BUAA-2 borrowed C-0001");
        // The Y-flagged copy is transported out on the day of the request and received a day
        // later, when the purchasing department lends it. After its return it is transported back
        // and arrives the following day.
        assertInOrder(log,
                "[2023-01-01] PKU-C-0009 got transported by purchasing department in PKU",
                "[2023-01-02] PKU-C-0009 got received by purchasing department in BUAA",
                "[2023-01-02] purchasing department lent PKU-C-0009 to BUAA-1",
                "[2023-01-02] BUAA-1 borrowed PKU-C-0009 from purchasing department",
                "[2023-01-02] BUAA-1 returned PKU-C-0009 to self-service machine",
                "[2023-01-02] PKU-C-0009 got transported by purchasing department in BUAA",
                "[2023-01-03] PKU-C-0009 got received by purchasing department in PKU");
        // C-0008 is flagged N, so PKU does not lend it and BUAA-1 orders it instead.
        assertFalse(log.contains("[2023-01-01] PKU-C-0008 got transported by purchasing department in PKU"));
        // The order for C-0008 is placed with the borrower's own school, so the book id carries
        // that school's prefix.
        assertTrue(log.contains("[2023-01-01] BUAA-1 ordered BUAA-C-0008 from ordering librarian"));
    }

    @Test
    void lostLoanFromAnotherSchoolLeavesALaterOwnCopyAtHome() {
        // Both schools own C-0009. The home copy goes to BUAA-2, so BUAA-1's loan must come from
        // the other school, and that copy is then lost.
        List<String> log = run("2", "BUAA 1", "C-0009 1 N", "PKU 1", "C-0009 1 Y", "6",
                "[2023-01-01] BUAA-2 borrowed C-0009",
                "[2023-01-01] BUAA-1 borrowed C-0009",
                "[2023-01-02] BUAA-1 lost C-0009",
                "[2023-01-02] BUAA-2 returned C-0009",
                "[2023-01-04] BUAA-1 borrowed C-0009",
                "[2023-01-05] BUAA-1 returned C-0009");
        // After BUAA-2 returns the home copy, BUAA-1 borrows and returns that copy.
        assertInOrder(log,
                "[2023-01-04] BUAA-1 borrowed BUAA-C-0009 from self-service machine",
                "[2023-01-05] BUAA-1 returned BUAA-C-0009 to self-service machine");
        // Returning the home copy must not trigger a transport to the other school.
        assertFalse(log.contains("[2023-01-05] PKU-C-0009 got transported by purchasing department in BUAA"));
    }

    @Test
    void smearedBookFromAnotherSchoolIsFinedAndSentBack() {
        // A borrowed Y-flagged book from the other school is smeared and then returned.
        List<String> log = run("2", "BUAA 0", "PKU 1", "C-0009 1 Y", "3",
                "[2023-01-01] BUAA-1 borrowed C-0009",
                "[2023-01-02] BUAA-1 smeared C-0009",
                "[2023-01-02] BUAA-1 returned C-0009");
        // The expected order is fine, return at the machine, repair, and then transport back, all
        // on the same day.
        assertInOrder(log,
                "[2023-01-02] BUAA-1 got punished by borrowing and returning librarian",
                "[2023-01-02] BUAA-1 returned PKU-C-0009 to self-service machine",
                "[2023-01-02] self-service machine collected PKU-C-0009 from BUAA-1",
                "[2023-01-02] PKU-C-0009 got repaired by logistics division in BUAA",
                "[2023-01-02] PKU-C-0009 got transported by purchasing department in BUAA");
    }

    @Test
    void reservationIsServedAtTheNextArrangement() {
        // BUAA-2 asks for four books while C-0001 is on loan; the school owns no C-0002 to C-0004.
        List<String> log = run("1", "BUAA 1", "C-0001 1 N", "7",
                "[2023-01-01] BUAA-1 borrowed C-0001",
                "[2023-01-01] BUAA-2 borrowed C-0001",
                "[2023-01-01] BUAA-2 borrowed C-0002",
                "[2023-01-01] BUAA-2 borrowed C-0003",
                "[2023-01-01] BUAA-2 borrowed C-0004",
                "[2023-01-02] BUAA-1 returned C-0001",
                "[2023-01-04] BUAA-3 borrowed C-0001");
        // Three orders are recorded on day 1. On day 4 the arrangement comes before the ordering
        // librarian lends the returned copy to BUAA-2.
        assertInOrder(log,
                "[2023-01-01] BUAA-2 ordered BUAA-C-0001 from ordering librarian",
                "[2023-01-01] ordering librarian recorded BUAA-2's order of BUAA-C-0001",
                "[2023-01-01] ordering librarian recorded BUAA-2's order of BUAA-C-0002",
                "[2023-01-01] ordering librarian recorded BUAA-2's order of BUAA-C-0003",
                "[2023-01-04] arranging librarian arranged all the books",
                "[2023-01-04] ordering librarian lent BUAA-C-0001 to BUAA-2",
                "[2023-01-04] BUAA-2 borrowed BUAA-C-0001 from ordering librarian",
                "[2023-01-04] BUAA-3 queried C-0001 from self-service machine");
        // A fourth order on one day is not recorded.
        assertFalse(log.contains("[2023-01-01] BUAA-2 ordered BUAA-C-0004 from ordering librarian"));
        // The reserved copy is held for BUAA-2, so the machine does not lend it to BUAA-3.
        assertFalse(log.contains("[2023-01-04] self-service machine lent BUAA-C-0001 to BUAA-3"));
    }

    @Test
    void purchaseBuysAtLeastThreeCopies() {
        // The school starts with no books, and two users order C-0005 on day 1.
        List<String> log = run("1", "BUAA 0", "4",
                "[2023-01-01] BUAA-1 borrowed C-0005",
                "[2023-01-01] BUAA-2 borrowed C-0005",
                "[2023-01-04] BUAA-3 borrowed C-0005",
                "[2023-01-04] BUAA-4 borrowed C-0005");
        // The purchase is logged before the day-4 arrangement. Its copies fill both orders and one
        // machine loan, and the fourth user has to order again.
        assertInOrder(log,
                "[2023-01-04] BUAA-C-0005 got purchased by purchasing department in BUAA",
                "[2023-01-04] arranging librarian arranged all the books",
                "[2023-01-04] ordering librarian lent BUAA-C-0005 to BUAA-1",
                "[2023-01-04] ordering librarian lent BUAA-C-0005 to BUAA-2",
                "[2023-01-04] self-service machine lent BUAA-C-0005 to BUAA-3",
                "[2023-01-04] BUAA-4 ordered BUAA-C-0005 from ordering librarian");
    }

    @Test
    void cancelledOrderIsNotPurchased() {
        // Four users order B-0005 on day 1, and on day 2 BUAA-1 borrows a different B book.
        List<String> log = run("1", "BUAA 1", "B-0001 1 Y", "6",
                "[2023-01-01] BUAA-1 borrowed B-0005",
                "[2023-01-01] BUAA-2 borrowed B-0005",
                "[2023-01-01] BUAA-3 borrowed B-0005",
                "[2023-01-01] BUAA-4 borrowed B-0005",
                "[2023-01-02] BUAA-1 borrowed B-0001",
                "[2023-01-05] BUAA-5 borrowed B-0005");
        // BUAA-4's order is filled on day 4, but on day 5 BUAA-5 still has to order.
        assertInOrder(log,
                "[2023-01-04] ordering librarian lent BUAA-B-0005 to BUAA-4",
                "[2023-01-05] BUAA-5 ordered BUAA-B-0005 from ordering librarian");
        // No B-0005 copy is left for a desk loan to BUAA-5.
        assertFalse(log.contains("[2023-01-05] borrowing and returning librarian lent BUAA-B-0005 to BUAA-5"));
    }

    @Test
    void orderCancelledToZeroBuysNothing() {
        // The only order for B-0005 belongs to BUAA-1, who borrows another B book the next day.
        List<String> log = run("1", "BUAA 1", "B-0001 1 N", "3",
                "[2023-01-01] BUAA-1 borrowed B-0005",
                "[2023-01-02] BUAA-1 borrowed B-0001",
                "[2023-01-04] BUAA-2 borrowed B-0005");
        // Nothing is lent at the day-4 arrangement, so BUAA-2 has to order.
        assertInOrder(log,
                "[2023-01-04] arranging librarian arranged all the books",
                "[2023-01-04] BUAA-2 ordered BUAA-B-0005 from ordering librarian");
    }

    @Test
    void everyThirdDayIsArranged() {
        // The two requests are eight days apart.
        List<String> log = run("1", "BUAA 1", "C-0001 1 N", "2",
                "[2023-01-01] BUAA-1 borrowed C-0001",
                "[2023-01-09] BUAA-2 borrowed C-0001");
        // Arrangements are expected on days 1, 4 and 7 even though no requests fall on those later
        // days.
        assertInOrder(log,
                "[2023-01-01] arranging librarian arranged all the books",
                "[2023-01-04] arranging librarian arranged all the books",
                "[2023-01-07] arranging librarian arranged all the books",
                "[2023-01-09] BUAA-2 queried C-0001 from self-service machine");
    }

    @Test
    void returnOnTheLastDayIsTransported() {
        // The input ends with the return of a book borrowed from the other school.
        List<String> log = run("2", "BUAA 0", "PKU 1", "B-0009 1 Y", "2",
                "[2023-01-01] BUAA-1 borrowed B-0009",
                "[2023-01-02] BUAA-1 returned B-0009");
        // The transport back still happens on the final day, as the last log line.
        assertEquals("[2023-01-02] PKU-B-0009 got transported by purchasing department in BUAA",
                log.get(log.size() - 1));
    }

    @Test
    void unknownActionPrintsOneMessageAndGoesOn() {
        // The first request uses an unknown verb, and the second is an ordinary borrow.
        List<String> log = run("1", "BUAA 1", "C-0001 1 N", "2",
                "[2023-01-01] BUAA-1 jumped C-0001",
                "[2023-01-01] BUAA-1 borrowed C-0001");
        // The unknown request prints exactly this fixed debug line and nothing else, and the next
        // request is processed normally.
        assertEquals(List.of(
                "[2023-01-01] arranging librarian arranged all the books",
                "debug:request分析操作异常",
                "[2023-01-01] BUAA-1 queried C-0001 from self-service machine",
                "[2023-01-01] self-service machine provided information of C-0001",
                "[2023-01-01] self-service machine lent BUAA-C-0001 to BUAA-1",
                "[2023-01-01] BUAA-1 borrowed BUAA-C-0001 from self-service machine"), log);
    }
}
