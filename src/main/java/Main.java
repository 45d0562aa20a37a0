/*
 * Runs the simulation from standard input: it reads the schools and their stock, then replays the
 * request lines in order. For each request it first settles transfers and loans between schools
 * when the day changes. It then moves the shared curDay up to the request's day, running the
 * arranging steps on days addDay flags, and hands the request to the school named in the student
 * id. One more transfer and loan pass runs after the last request. The people map and curDay are
 * given to every School constructor.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Scanner;

public class Main {
    public static void main(String[] args) {
        Time curDay = new Time();
        HashMap<String, Person> people = new HashMap<String, Person>();
        //用arraylist存放学校们
        ArrayList<School> schools = new ArrayList<>();
        // Parallel to schools, so indexOf on a name gives that School's index.
        ArrayList<String> schoolNames = new ArrayList<>();
        Scanner in = new Scanner(System.in);
        int t = Integer.parseInt(in.nextLine());
        for (int i = 0; i < t; i++) {
            String schoolInfo = in.nextLine();
            String[] words = schoolInfo.split(" ");
            School school = new School(words[0], curDay, people);
            // initBooks gets the stock count and the same Scanner the school lines come from.
            school.initBooks(Integer.parseInt(words[1]), in);
            schools.add(school);
            schoolNames.add(school.getName());
        }
        System.out.println("[2023-01-01] arranging librarian arranged all the books");

        int m = Integer.parseInt(in.nextLine());
        for (int i = 0; i < m; i++) {
            String req = in.nextLine();
            Request request = new Request(req);
            Person stu;
            // People are keyed by the full student id and created on first use, so a student's
            // books and orders carry over between requests.
            if (!people.containsKey(request.getStu())) {
                stu = new Person(request.getStu());
                people.put(request.getStu(), stu);
            } else {
                stu = people.get(request.getStu());
            }
            //实现每日有序，处理前面的返还等操作
            adjustTime(request, curDay, schools, schoolNames);
            //学校每天自会出结果
            addDay(request, curDay, schools);
            //找到存放数据的school，交予其存放
            String schoolName = request.getSchoolName();
            // The school is the id's prefix before the first hyphen; a name not read at startup
            // makes indexOf return -1 and get throw.
            schools.get(schoolNames.indexOf(schoolName)).handleRequest(request, stu);
        }
        // No request follows to call adjustTime, so this pass runs the transfer and loan steps
        // once more, printing only transport lines and the text lentOut returns.
        for (School elm : schools) {
            ArrayList<Trans> list = elm.transferOut();
            for (Trans trans : list) {
                System.out.println("[" + curDay + "] " + trans.getDstSchool() + "-" + trans.getBookNumber() +
                        " got transported by purchasing department in " + elm.getName());
            }
            ArrayList<Request> reqs = elm.waitBorrow();
            // Once a student's B request is filled in a pass, that student's later B requests are
            // skipped, neither lent nor failed.
            HashSet<String> neglectBorderStu = new HashSet<>();
            for (Request tryReq : reqs) {
                if (tryReq.getBookNumber().charAt(0) == 'B' &&
                        neglectBorderStu.contains(tryReq.getStu())) {
                    continue;
                }
                boolean success = false;
                for (School outSchool : schools) {
                    if (outSchool.equals(elm)) {
                        continue;
                    }
                    // lentOut returns the literal "false" when a school cannot lend and otherwise
                    // the text to print; schools are tried in input order and the first lender
                    // wins.
                    String transport = outSchool.lentOut(tryReq);
                    if (!transport.equals("false")) {
                        success = true;
                        System.out.println(transport);
                        break;
                    }
                }
                if (!success) {
                    //记得处理无法的情况，同步信息
                    elm.waitBorrowFail(tryReq);
                } else {
                    if (tryReq.getBookNumber().charAt(0) == 'B') {
                        neglectBorderStu.add(tryReq.getStu());
                    }
                }
            }
        }
    }

    /**
     * Advances curDay a day at a time to the request's day. Whenever addDay returns true, all
     * schools collect, the arrange line is printed, then all schools arrange.
     */
    private static void addDay(Request request, Time curDay, ArrayList<School> schools) {
        while (request.getDay() > curDay.getDay()) {
            boolean arrange = curDay.addDay();
            if (arrange) {
                for (School elm : schools) {
                    elm.collect();
                }
                System.out.println("[" + curDay + "] arranging librarian arranged all the books");
                for (School elm : schools) {
                    elm.arrange();
                }
            }
        }
    }

    /**
     * Runs only at a day change. For each school it returns borrowed books to their owners and
     * tries to fill waiting requests from the other schools, with the same one-B rule as main.
     * Lines are buffered so all transport lines print first, then receive lines, then borrow
     * lines, across all schools; transports carry today's date and the rest the next day's.
     */
    private static void adjustTime(Request request, Time curDay, ArrayList<School> schools,
                                   ArrayList<String> schoolNames) {
        if (request.getDay() > curDay.getDay()) {
            ArrayList<String> transports = new ArrayList<>();
            ArrayList<String> receives = new ArrayList<>();
            ArrayList<String> borrows = new ArrayList<>();
            for (School elm : schools) {
                //进行归还处理
                transferBack(elm, curDay, transports, receives, schools, schoolNames);
                //进行借阅处理
                ArrayList<Request> reqs = elm.waitBorrow();
                HashSet<String> neglectBorderStu = new HashSet<>();
                for (Request tryReq : reqs) {
                    if (tryReq.getBookNumber().charAt(0) == 'B' &&
                            neglectBorderStu.contains(tryReq.getStu())) {
                        continue;
                    }
                    boolean success = false;
                    for (School outSchool : schools) {
                        if (outSchool.equals(elm)) {
                            continue;
                        }
                        String transport = outSchool.lentOut(tryReq);
                        if (transport.equals("false")) {
                            continue;
                        }
                        success = true;
                        transports.add(transport);
                        receives.add("[" + curDay.nextDay() + "] " + outSchool.getName() + "-" +
                                tryReq.getBookNumber() + " got received by purchasing department in " +
                                elm.getName());
                        borrows.add("[" + curDay.nextDay() + "] purchasing department lent " +
                                outSchool.getName() + "-" + tryReq.getBookNumber() + " to " +
                                tryReq.getStu());
                        borrows.add("[" + curDay.nextDay() + "] " + tryReq.getStu() +
                                " borrowed " + outSchool.getName() + "-" + tryReq.getBookNumber() +
                                " from purchasing department");
                        //借阅后
                        elm.borrowFromOut(tryReq, outSchool.getName());
                        break;
                    }
                    if (!success) {
                        //记得处理无法的情况，同步信息
                        elm.waitBorrowFail(tryReq);
                    } else {
                        if (tryReq.getBookNumber().charAt(0) == 'B') {
                            neglectBorderStu.add(tryReq.getStu());
                        }
                    }
                }
            }
            for (String elm : transports) {
                System.out.println(elm);
            }
            for (String elm : receives) {
                System.out.println(elm);
            }
            for (String elm : borrows) {
                System.out.println(elm);
            }
        }
    }

    /**
     * Empties the school's outgoing transfers. Each one gives a transport line dated today and a
     * receive line dated the next day, and puts the book back into the destination school's
     * purchasing department, found by name through schoolNames.
     */
    private static void transferBack(School elm, Time curDay, ArrayList<String> transports,
                                     ArrayList<String> receives, ArrayList<School> schools,
                                     ArrayList<String> schoolNames) {
        ArrayList<Trans> list = elm.transferOut();
        for (Trans trans : list) {
            transports.add("[" + curDay + "] " + trans.getDstSchool() + "-" + trans.getBookNumber() +
                    " got transported by purchasing department in " + elm.getName());
            receives.add("[" + curDay.nextDay() + "] " + trans.getDstSchool() + "-" + trans.getBookNumber() +
                    " got received by purchasing department in " + trans.getDstSchool());
            schools.get(schoolNames.indexOf(trans.getDstSchool())).returnToPurchaseDep(trans.getBookNumber());
        }
    }
}
