public class FormatSample {

    public String describe(String name, int count) {
        return String.format("100%% sure:%n%s has %d items", name);
    }
}
