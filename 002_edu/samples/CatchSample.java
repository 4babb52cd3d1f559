import java.io.FileInputStream;

public class CatchSample {

    public int firstByte(String name) {
        try {
            FileInputStream in = new FileInputStream(name);
            int b = in.read();
            in.close();
            return b;
        } catch (Exception e) {
            return -1;
        }
    }
}
