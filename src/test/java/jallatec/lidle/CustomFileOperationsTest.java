/*
 * Checks, in a temporary folder, that CustomFileOperations appends each write as its own line,
 * that searchFile matches whole lines only (so the prefix "ali" is not found), and that
 * eraseContents leaves the file empty.
 */
package jallatec.lidle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomFileOperationsTest {
    @Test
    void appendsSearchesWholeLinesAndErases(@TempDir Path dir) throws Exception {
        Path path = dir.resolve("names.txt");
        CustomFileOperations file = new CustomFileOperations(path.toString());
        file.writeToFile("alice");
        file.writeToFile("bob");
        assertTrue(file.searchFile("alice"));
        assertTrue(file.searchFile("bob"));
        assertFalse(file.searchFile("ali"));
        file.eraseContents();
        assertEquals(0, Files.size(path));
    }
}
