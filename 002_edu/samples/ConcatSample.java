/**
 * Joins the words, each followed by a comma: {a, b} gives "a,b,".
 */
public class ConcatSample {

    public String join(String[] words) {
        String s = "";
        for (int i = 0; i < words.length; i++) {
            s = s + words[i] + ",";
        }
        return s;
    }
}
