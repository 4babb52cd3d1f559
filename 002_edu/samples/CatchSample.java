/*
 * Checks that the file can be opened, then creates an instance of the named class; any exception
 * leaves the field null.
 */
import java.io.FileInputStream;

public class CatchSample {

    private Object loaded;

    public void load(String file, String className) {
        try {
            FileInputStream in = new FileInputStream(file);
            in.close();
            loaded = Class.forName(className).newInstance();
        } catch (Exception e) {
            loaded = null;
        }
    }
}
