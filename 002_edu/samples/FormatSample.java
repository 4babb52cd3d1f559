public class FormatSample {

    public void report(String name, int count) {
        System.out.printf("100%% sure:%n%s has %d items", name);
    }
}
