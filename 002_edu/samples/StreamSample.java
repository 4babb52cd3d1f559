/*
 * Copies the named file byte by byte into the given stream, then prints how many bytes it copied.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StreamSample {

    public void copy(String name, OutputStream out) throws IOException {
        FileInputStream in = new FileInputStream(name);
        int count = 0;
        int b;
        // read() returns -1 only at end of file.
        while ((b = in.read()) != -1) {
            out.write(b);
            count++;
        }
        in.close();
        System.out.println(count + " bytes copied");
    }
}
