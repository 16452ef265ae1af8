/*
 * Appends lines to, clears, prints and searches one text file whose name is fixed at construction.
 * The constructor opens the file in append mode and closes it at once, which creates the file if
 * it is missing without truncating it. Each later call opens its own reader or writer, keeps it in
 * the shared fields, and closes it when it finishes normally; finalize closes the last reader and
 * writer again. Caught exceptions are printed to standard output instead of being thrown, so
 * callers never see I/O failures.
 */
package jallatec.lidle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

public class CustomFileOperations {

    private FileWriter fw;
    private PrintWriter pw;
    private BufferedWriter bw;
    private FileReader fr;
    private BufferedReader br;

    private String fileName;

    CustomFileOperations(String file) {
        this.fileName = file;
        try {
            // Append mode (true) creates an absent file but keeps any existing text.
            this.fw = new FileWriter(fileName, true);
            this.fw.close();
        }
        catch (Exception ex) {
            print(ex);
        }
    }

    public void writeToFile(String buffer) {
        try {
            fw = new FileWriter(fileName, true);
            bw = new BufferedWriter(fw);
            pw = new PrintWriter(bw);
        }
        catch (Exception ex) {
            print(ex);
            return;
        }

        // println adds a line separator, so each call adds exactly one line; close flushes the
        // buffered text down through the BufferedWriter to the FileWriter.
        pw.println(buffer);
        pw.close();
    }


    public void eraseContents() {
        try {
            // Opening a PrintWriter on the name truncates the file to zero length before anything
            // is printed.
            try(PrintWriter delete = new PrintWriter(fileName)){
                delete.print("");//remove contents of the file
                delete.flush();
            }
        }
        catch (Exception ex) {
            print(ex);
        }
    }

    public void readFromFile() {
        try {
            fr = new FileReader(fileName);
            br = new BufferedReader(fr);

            String str;
            while ((str = br.readLine()) != null) {
                print(str);
            }
            br.close();
        }
        catch (Exception ex) {
            print(ex);
        }
    }

    public boolean searchFile(String buffer) {
        try {
            fr = new FileReader(fileName);
            br = new BufferedReader(fr);

            String str;
            while ((str = br.readLine()) != null) {
                // Whole-line, case-sensitive match: a stored line "abc " does not match "abc".
                if(str.equals(buffer)) {
                    br.close();
                    return true;
                }
            }
            br.close();
        }
        catch (Exception ex) {
            print(ex);
        }
        // Reached both when no line matches and when reading failed, so false cannot tell the two
        // apart.
        return false;
    }

    /**
     * Closes the reader and writer when the object is finalized.
     *
     * @throws Throwable
     */
    @Override
    public void finalize() throws Throwable {
        try {
            br.close();
            pw.close();
        }
        catch (Exception ex) {
            print(ex);
        }
        finally {
            super.finalize();
        }
    }


    /**
     * println calls toString on the argument, so exceptions print as their class and message.
     */
    public static void print(Object message) { System.out.println(message); }}
